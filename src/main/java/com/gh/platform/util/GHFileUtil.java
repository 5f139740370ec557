/*
 * Image helpers that turn a stored photo into a smaller, upright JPEG and then into bytes or
 * Base64. getImage runs the full path. It reads only the image size, decodes a subsampled bitmap,
 * rotates it by its EXIF angle through readPictureDegree and rotaingImageView, then lowers JPEG
 * quality in the private compressImage. imgToBase64 and imgToBytes re-encode any bitmap at quality
 * 100 for sending.
 */
package com.gh.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class GHFileUtil {
	/**
	 * Re-encodes as JPEG, lowering quality by 10 each pass until the output is at most targetSize
	 * KB, or quality 0 is reached.
	 */
	private static Bitmap compressImage(Bitmap image, int targetSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int options = 100;
		while (true) {
			// compress appends to baos, so the reset before the next pass is needed; without it
			// each measured length would include all earlier attempts. With targetSize 100, a 350
			// KB result at quality 100 loops, 150 KB at 90 loops, and 95 KB at 80 stops; quality
			// runs 100, 90 down to 0, at most eleven passes, and at 0 the loop stops whatever the
			// size.
			image.compress(format, options, baos);
			int length = baos.toByteArray().length;
			// Integer division rounds down, so output of up to 103423 bytes (101*1024-1) counts as
			// 100 KB and meets a target of 100.
			if (length / 1024 > targetSize && options > 0) {
				baos.reset();
				options -= 10;
				format = Bitmap.CompressFormat.JPEG;
			} else {
				break;
			}
		}

		// The result is a bitmap decoded back from the chosen JPEG bytes, so its memory use
		// depends on width and height, not on targetSize.
		Bitmap bitmap = BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, null);

		return bitmap;
	}

	/**
	 * sdcard  图片压缩
	 * 
	 * @param filePath
	 *            图片本地路径
	 * @param targetSize
	 *            目标尺寸(KB)
	 */
	public static Bitmap compressImage(String filePath, int targetSize)
			throws Exception {
		File file = new File(filePath);
		if (!file.exists())
			throw new Exception("File path is error");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Decodes the file at full resolution, with no subsampling, and then runs the same quality
		// loop as the private overload.
		Bitmap image = BitmapFactory.decodeFile(filePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int options = 100;
		while (true) {
			image.compress(format, options, baos);
			int length = baos.toByteArray().length;
			if (length / 1024 > targetSize && options > 0) {
				baos.reset();
				options -= 10;
				format = Bitmap.CompressFormat.JPEG;
			} else {
				break;
			}
		}

		Bitmap bitmap = BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, null);

		return bitmap;
	}

	public static Bitmap getImage(String srcPath, int targetSize)
			throws Exception {
		File file = new File(srcPath);
		if (!file.exists())
			throw new Exception("File path is error");

		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		newOpts.inJustDecodeBounds = true;
		// While inJustDecodeBounds is set, decodeFile only fills outWidth and outHeight and loads
		// no pixels, so the large image is not yet in memory.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float size = 0f;
		// Landscape images wider than 480 are scaled by w/480, portrait images taller than 800 by
		// h/800, and others not at all. For example, 1920x1080 gives 4.0, so inSampleSize is 4 and
		// the result is about 480x270, while 1000x600 gives 2.08, which is cast to 2. Square
		// images take the else branch and keep size 1.
		if (w > h && w > 480f) {
			size = w / 480f;
		} else if (w < h && h > 800f) {
			size = h / 800f;
		} else {
			size = 1;
		}

		if (size <= 0)
			size = 1;
		newOpts.inSampleSize = (int) size;

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// The decoded bitmap carries no orientation, so the angle is read from the file's EXIF
		// data and applied before compression.
		int angle = readPictureDegree(file.getAbsolutePath());
		bitmap = rotaingImageView(angle, bitmap);
		return compressImage(bitmap, targetSize);
	}

	/**
	 * 图片转成base64
	 * 
	 * @param bitmap
	 */
	public static String imgToBase64(Bitmap bitmap) throws Exception {
		String imgBase64 = null;
		if (bitmap == null) {
			throw new Exception("bitmap not foune!");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes at quality 100, so the byte size is not the size compressImage aimed for.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		baos.flush();
		baos.close();
		// Base64.DEFAULT wraps the output with line breaks.
		imgBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return imgBase64;
	}

	/**
	 * Produces the same JPEG bytes as imgToBase64, returned without encoding.
	 */
	public static byte[] imgToBytes(Bitmap bitmap) throws Exception {
		byte[] imgBytes = null;
		if (bitmap == null) {
			throw new Exception("bitmap not foune!");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		baos.flush();
		baos.close();

		imgBytes = baos.toByteArray();

		return imgBytes;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to an angle; normal, undefined, mirrored or
			// transposed orientations, and any file that ExifInterface cannot read, give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 *            被旋转角度
	 * @param bitmap
	 *            图片对象
	 * @return 旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return returnBm;
	}
	
}
