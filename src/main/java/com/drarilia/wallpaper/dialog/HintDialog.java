/*
 * Shows a two-button dialog with its body text fixed at construction and a title that setTitle
 * writes into the layout's own title view. Each button dismisses the dialog first and then calls
 * positive or nativee on the listener.
 */
package com.drarilia.wallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.drarilia.wallpaper.R;

public class HintDialog extends Dialog {
    private DialogClickLisener listener;

    public HintDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        setContentView(R.layout.dialog_hint);
        ((TextView) findViewById(R.id.content_text)).setText(content);
        // setListener has to run before either button is tapped, because both handlers call the
        // listener directly.
        findViewById(R.id.positive_text).setOnClickListener(v -> {
            dismiss();
            listener.positive();
        });
        findViewById(R.id.negative_text).setOnClickListener(v -> {
            dismiss();
            listener.nativee();
        });
    }

    public void setListener(DialogClickLisener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    public interface DialogClickLisener {
        void positive();

        void nativee();
    }
}
