/*
 * Saves, reads and deletes image files under the directory FlieUtils.SAVE_REAL_PATH on external
 * storage. saveImage and readImage first check that storage is mounted, and they create the
 * directory on demand through getImageDir. Saved images are also inserted into the media store and
 * announced to the media scanner.
 */
package com.evvoro.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evvoro.InitApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Description:SDCard工具。
 */
public class SDCardUtils {

	/**
	 * Writes fileByte to a file named path inside the image directory, replacing any existing
	 * file, and returns true only if the write completed. If storage is unmounted or path is null,
	 * it returns false without writing.
	 */
	public static boolean saveImage(String path, byte[] fileByte) {
		boolean flag = false;
		if (isUseable() && path != null) {
			File file = new File(getImageDir(), path);
			if (file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream fileOutStr = new FileOutputStream(file);
				fileOutStr.write(fileByte);
				fileOutStr.flush();
				fileOutStr.close();
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The media-store insert and the scan broadcast run only after a successful write; a
			// failed insert is printed and does not change the returned true.
			if (flag) {
				try {
					MediaStore.Images.Media.insertImage(
							InitApplication.context.getContentResolver(), file.getAbsolutePath(), path, null);
				} catch (FileNotFoundException ee) {
					ee.printStackTrace();
				}
				InitApplication.context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(file)));
			}

		}
		return flag;
	}

	/**
	 * Description:判断SDCard是否可用。 <br />
	 */
	public static boolean isUseable() {

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}


	/**
	 * Description:获取图片下载保存路径。 <br />
	 */
	public static String getImageDir() {
		File file = new File(FlieUtils.SAVE_REAL_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		return FlieUtils.SAVE_REAL_PATH;
	}

	/**
	 * 获取图片保存的名称
	 */
	public static String getFileName(String url) {
		// Keeps the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; a url with no slash
		// is returned whole, because lastIndexOf gives -1 and substring then starts at 0.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 读取本地图片
	 */
	public static Bitmap readImage(String url) {
		Bitmap bm = null;
		if (isUseable() && url != null) {
			// Looks the file up by the url's last segment, so it finds images saved under that
			// same name; it returns null if the file is absent or cannot be decoded.
			File file = new File(getImageDir(), getFileName(url));
			if (file.exists()) {
				try {
					bm = BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}



	/**
	 * 删除这个文件夹内部的文件 返回删除文件的个数
	 */
	public static int delFile(File fileItem) {
		// Recurses through the folder, deleting and counting only regular files; folders are left
		// in place and not counted. For example, a folder holding two files and a subfolder with
		// one file returns 3.
		int fCount = 0;
		if (fileItem.isFile()) {
			fileItem.delete();
			fCount = fCount + 1;
		} else {
			File[] listFile = fileItem.listFiles();
			if ((listFile != null) && (listFile.length > 0)) {
				for (File itemFile : listFile) {
					fCount = fCount + delFile(itemFile);
				}
			}
		}
		return fCount;
	}


}
