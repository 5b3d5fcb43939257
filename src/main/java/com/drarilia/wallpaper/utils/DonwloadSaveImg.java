/*
 * Downloads an image on a background thread, hands the bytes to an action given by the caller, and
 * toasts a success or failure text on the main thread. Saving to the public Pictures folder is one
 * such action.
 */
package com.drarilia.wallpaper.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.drarilia.wallpaper.request.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DonwloadSaveImg {
    public static void donwloadImg(Context context, String url) {
        fetch(context, url, bytes -> {
            // Names the file after the URL's last path segment, so .../1_Scenery/scenery-3.png
            // becomes Pictures/scenery-3.png. Files.write replaces any file of that name.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Uri.parse(url).getLastPathSegment());
            Files.write(file.toPath(), bytes);
            // Asks the media scanner to index the new file so gallery apps can list it.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        }, "保存成功", "保存失败");
    }

    public static void fetch(Context context, String url, Use use, String done, String failed) {
        // The application context is used for the toast, so it does not depend on the calling
        // activity.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result = done;
            try {
                use.bytes(HttpUtil.get(url));
            } catch (IOException e) {
                Log.e("DonwloadSaveImg", url, e);
                // An IOException from either the download or the action picks the failure text.
                // Any other exception ends the thread without a toast.
                result = failed;
            }
            String text = result;
            main.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }).start();
    }

    public interface Use {
        void bytes(byte[] bytes) throws IOException;
    }
}
