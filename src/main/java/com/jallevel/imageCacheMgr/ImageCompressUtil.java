/*
 * Shrinks bitmaps in two ways. getCompimageWithBitmap re-encodes as JPEG at falling quality until
 * the bytes fit a limit, then decodes the result. loadImage first subsamples a file by a power of
 * two, then applies that compression, then rotates.
 */
package com.jallevel.imageCacheMgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageCompressUtil {

	/** 默认压缩到的大小(字节) */
	private static final int DEFAULT_SIZE = 100 * 1024;
	private static final int DEFAULT_QUALITY = 90;

	public static Bitmap getCompimageWithBitmap(Bitmap image) {
		return getCompimageWithBitmap(image, DEFAULT_SIZE, DEFAULT_QUALITY);
	}

	/**
	 * 以JPEG质量压缩, 从quality起每次降10, 直到不大于size字节
	 */
	public static Bitmap getCompimageWithBitmap(Bitmap image, int size, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps 90, 80, 70 and so on down to 10, then stops even if the output is still
		// too large, so the result can exceed size.
		while (out.size() > size && quality > 10) {
			quality -= 10;
			out.reset();
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// Decoding the JPEG bytes returns a bitmap with the same pixel dimensions that carries the
		// compression artefacts.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}

	/**
	 * 读取图片文件: 宽高缩到不大于maxSide, 压缩到不大于size字节, 再旋转degree度
	 */
	public static Bitmap loadImage(String path, int maxSide, int size, int degree) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Trace: for 4000x3000 with maxSide 1000, 4000/2=2000 is at least 1000 so sample becomes
		// 2, 4000/4=1000 makes it 4, and 4000/8=500 stops the loop. Sample 4 decodes at 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		bitmap = getCompimageWithBitmap(bitmap, size, DEFAULT_QUALITY);
		if (degree != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// Filtering smooths the rotated pixels, and a 90 degree rotation swaps width and
			// height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}
}
