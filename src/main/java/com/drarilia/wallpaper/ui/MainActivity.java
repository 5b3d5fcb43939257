/*
 * Hosts the home fragment in the content area. It is added only on a fresh start, because after
 * recreation the fragment manager restores it.
 */
package com.drarilia.wallpaper.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.drarilia.wallpaper.fragment.HomeFragment;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
