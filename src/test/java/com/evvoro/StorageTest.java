/*
 * Exercises SDCardUtils' image files with external storage reported as mounted. Two PNG files are
 * saved, and the first save's media-scanner broadcast must name the saved file's path. A URL
 * ending in a saved name reads back an image, and one ending in another name reads null. Deleting
 * the image folder then makes the first URL read null as well.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.evvoro.utils.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageTest {

    @Test
    public void imagesAreSavedReadBackByUrlAndDeleted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // In native graphics mode Bitmap.compress really encodes, so the saved bytes are a
        // decodable 8 by 8 PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertTrue(SDCardUtils.saveImage("game_icon.png", png.toByteArray()));
        assertTrue(SDCardUtils.saveImage("game_bg.png", png.toByteArray()));
        // Each saved image is handed to the media scanner.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(SDCardUtils.getImageDir(), "game_icon.png").getPath(), scan.getData().getPath());

        assertNotNull(SDCardUtils.readImage("http://www.images-host.example/upload/game/game_icon.png"));
        assertNull(SDCardUtils.readImage("http://www.images-host.example/upload/game/other.png"));
        // The expected 2 matches the two files saved above.
        assertEquals(2, SDCardUtils.delFile(new File(SDCardUtils.getImageDir())));
        assertNull(SDCardUtils.readImage("http://www.images-host.example/upload/game/game_icon.png"));
    }
}
