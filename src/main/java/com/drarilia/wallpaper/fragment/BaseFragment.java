/*
 * Gives each fragment a preferences helper and a fixed start-up order while its view is created.
 * Subclasses supply the layout id, wire their views in initView, and may then load data in
 * initData.
 */
package com.drarilia.wallpaper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drarilia.wallpaper.utils.SharedPreferencesDB;

public abstract class BaseFragment extends Fragment {
    protected SharedPreferencesDB sharedPreferencesDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper is made again on every onCreateView, so it is only ready once view creation
        // has begun.
        sharedPreferencesDB = new SharedPreferencesDB(getContext());
        View view = inflater.inflate(initLayout(), container, false);
        initView(view);
        initData(getContext());
        return view;
    }

    protected abstract int initLayout();

    protected abstract void initView(View view);

    protected void initData(Context mContext) {
    }
}
