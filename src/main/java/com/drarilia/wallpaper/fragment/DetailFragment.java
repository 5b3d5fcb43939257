/*
 * Shows one image, taken from the serialized ImageModel under the "model" argument, and lends its
 * loader to other screens.
 */
package com.drarilia.wallpaper.fragment;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.drarilia.wallpaper.R;
import com.drarilia.wallpaper.model.ImageModel;
import com.drarilia.wallpaper.request.HttpUtil;

import java.io.IOException;

public class DetailFragment extends BaseFragment {
    @Override
    protected int initLayout() {
        return R.layout.fragment_detail;
    }

    @Override
    protected void initView(View view) {
        // The inflated root itself is cast to ImageView, so fragment_detail must be a bare
        // ImageView.
        loadImage((ImageView) view, ((ImageModel) getArguments().getSerializable("model")).image);
    }

    public static void loadImage(ImageView imageView, String url) {
        // The blocking get runs on a new thread because network calls are not allowed on the main
        // thread. The decoded bitmap is posted back through the view, and a failure only logs.
        new Thread(() -> {
            try {
                byte[] bytes = HttpUtil.get(url);
                imageView.post(() -> imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
            } catch (IOException e) {
                Log.e("DetailFragment", url, e);
            }
        }).start();
    }
}
