/*
 * Rewrites the EXIF orientation tag of a JPEG in place.
 */
package com.pridarel.game.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtil {

	/**
	 * 把照片的旋转角度设为0
	 */
	public static void setPictureDegreeZero(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the tag changes; the pixel data stays as captured, so viewers no longer rotate
			// the image.
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
			// Writes the changed tag back into the file at path.
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
