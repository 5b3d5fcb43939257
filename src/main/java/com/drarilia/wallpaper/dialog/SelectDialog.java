/*
 * Builds a vertical list of three choices in code. The first two download the image and set it as
 * the home-screen or lock-screen wallpaper, and the third only closes the dialog.
 */
package com.drarilia.wallpaper.dialog;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilia.wallpaper.utils.DonwloadSaveImg;

import java.io.ByteArrayInputStream;

public class SelectDialog extends Dialog {
    public SelectDialog(Context context, String imageUrl, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        String[] choices = {"设为桌面壁纸", "设为锁屏壁纸", "取消"};
        // flags lines up index for index with choices. The 0 for cancel is the value the click
        // handler tests to skip the download.
        int[] flags = {WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK, 0};
        for (int i = 0; i < choices.length; i++) {
            TextView choice = new TextView(context);
            choice.setText(choices[i]);
            choice.setPadding(48, 36, 48, 36);
            int which = flags[i];
            choice.setOnClickListener(v -> {
                dismiss();
                // A null crop rect applies the whole image, and which limits it to one screen.
                // fetch toasts the success or failure text.
                if (which != 0) DonwloadSaveImg.fetch(context, imageUrl, bytes -> WallpaperManager.getInstance(context)
                        .setStream(new ByteArrayInputStream(bytes), null, true, which), "设置成功", "设置失败");
            });
            layout.addView(choice);
        }
        setContentView(layout);
    }
}
