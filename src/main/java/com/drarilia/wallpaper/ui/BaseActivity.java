/*
 * Creates a preferences helper on start-up, then calls initData before initViews. Subclasses must
 * supply the IP lookup and the permission check and request.
 */
package com.drarilia.wallpaper.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.drarilia.wallpaper.utils.SharedPreferencesDB;

public abstract class BaseActivity extends FragmentActivity {
    protected SharedPreferencesDB sharedPreferencesDB;
    protected String ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferencesDB = new SharedPreferencesDB(this);
        initData();
        initViews();
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    public abstract String getOutNetIP();

    protected abstract boolean hasPermission();

    protected abstract void requestPermission();

    public void expandViewTouchDelegate(View view, int top, int bottom, int left, int right) {
        View parent = (View) view.getParent();
        // Posted to the parent so the hit rect is read after layout, when the view has real
        // bounds.
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            // Grows the rect by the margins. For example, a 40x40 view at (100,100) with every
            // margin 20 answers touches from 80 to 160 on both axes. A parent holds one delegate,
            // so a later call replaces the earlier one.
            bounds.set(bounds.left - left, bounds.top - top, bounds.right + right, bounds.bottom + bottom);
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
