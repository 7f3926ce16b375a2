/*
 * Writes a bitmap as a PNG file under SAVE_REAL_PATH, creating the folder when it is absent, and
 * then tells the media scanner about the file.
 */
package com.evvoro.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves images in the app's folder on external storage.
 */
public class FlieUtils {
    public static final String SAVE_REAL_PATH = Environment.getExternalStorageDirectory().getPath() + "/evvoro/";

    public static void saveFile(Bitmap bm, String fileName, Context context) throws IOException {
        File dir = new File(SAVE_REAL_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 is ignored.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        // Lets the gallery find the picture.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
