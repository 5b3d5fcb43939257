/*
 * Shows a row of category tabs above an image grid and opens the detail screen at the tapped
 * image. initData starts getCategory. When refreshCategory runs, it adds one tab per category and
 * selects the first, which asks getImages for page 1 of 30 items. refresh then swaps the grid's
 * contents. The selected category is kept so that its title can go to the detail screen.
 */
package com.drarilia.wallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilia.wallpaper.R;
import com.drarilia.wallpaper.model.ClassifyModel;
import com.drarilia.wallpaper.model.ImageModel;
import com.drarilia.wallpaper.ui.DetailActivity;

import java.util.List;

public class HomeFragment extends BaseHomeFragment {
    private LinearLayout categoryLayout;
    private ArrayAdapter<ImageModel> adapter;
    private ClassifyModel category;

    @Override
    protected int initLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        categoryLayout = view.findViewById(R.id.category_layout);
        // Resource id 0 is never inflated because getView builds every cell itself. The adapter
        // shares imageList, so refresh only has to change that list and notify.
        adapter = new ArrayAdapter<ImageModel>(getContext(), 0, imageList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call makes a new view and starts a new download, ignoring convertView.
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                DetailFragment.loadImage(imageView, getItem(position).image);
                return imageView;
            }
        };
        GridView imageGrid = view.findViewById(R.id.image_grid);
        imageGrid.setAdapter(adapter);
        // Sends the current list, the tapped position and the last selected category's title under
        // "data", "position" and "name".
        imageGrid.setOnItemClickListener((parent, v, position, id) -> startActivity(new Intent(getContext(), DetailActivity.class)
                .putExtra("data", imageList).putExtra("position", position).putExtra("name", category.title)));
    }

    @Override
    protected void initData(Context mContext) {
        getCategory();
    }

    @Override
    protected void refreshCategory() {
        // Adds one TextView per category after any tabs already in the layout.
        for (ClassifyModel model : classifyModelList) {
            TextView titleText = new TextView(getContext());
            titleText.setText(model.title);
            titleText.setPadding(30, 30, 30, 30);
            titleText.setOnClickListener(v -> select(model));
            categoryLayout.addView(titleText);
        }
        // An empty category list leaves the grid empty instead of failing on get(0).
        if (!classifyModelList.isEmpty()) select(classifyModelList.get(0));
    }

    private void select(ClassifyModel model) {
        category = model;
        // Always asks for page 1 with 30 items per page for the chosen id.
        getImages(model.id, 1, 30);
    }

    @Override
    protected void refresh(int category_id, List<ImageModel> list) {
        // Replaces the list rather than appending to it, so images from an earlier category or
        // page never stay mixed in.
        imageList.clear();
        imageList.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
