/*
 * Turns the hint dialog into a reward notice with a fixed title and only the positive button. Its
 * listener interface gives nativee an empty default, so callers implement only positive.
 */
package com.drarilia.wallpaper.dialog;

import android.content.Context;
import android.view.View;

import com.drarilia.wallpaper.R;

public class RedDialog extends HintDialog {
    public RedDialog(Context context, int themeResId, String ecpm) {
        super(context, themeResId, ecpm);
        setTitle("恭喜获得奖励");
        findViewById(R.id.negative_text).setVisibility(View.GONE);
    }

    public interface DialogClickLisener extends HintDialog.DialogClickLisener {
        default void nativee() {
        }
    }
}
