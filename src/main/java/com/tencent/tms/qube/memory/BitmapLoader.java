/*
 * Decodes, creates and rotates bitmaps through one lazily created shared instance, and reads an
 * image's rotation so callers can pass it to rotateBitmap. Each decode and create entry point
 * catches OutOfMemoryError and hands it to recoverFromOom, which ends the process instead of
 * returning. The constructor picks a device-dependent colour-depth preference and the thumbnail
 * folder path, which later decode and orientation calls read. Orientation comes from the media
 * store for files under the thumbnail folder, and from EXIF data for all other paths.
 */
package com.tencent.tms.qube.memory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.qube.storage.StoragePaths;
import qrom.component.log.QRomLog;

public final class BitmapLoader {

	private static BitmapLoader instance = null;

	/**
	 * True below Honeycomb; on those versions createDecodeOptions never sets inMutable.
	 */
	public static boolean legacyBitmapApi = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	private static String thumbnailDir = null;
	private static long lastTimestamp = 0L;
	private static int lastOrientation = -1;

	private static final HashSet<String> blockedPackages = new HashSet<String>();
	private static final ArrayList<String> knownBadModels = new ArrayList<String>();

	static {
		blockedPackages.add("com.tencent.mm");
		knownBadModels.add("huawei p1");
		knownBadModels.add("huawei c8813");
	}

	private ArrayList<Releasable> releasables;
	private boolean pendingFlush = false;
	private long lastFlushTime = 0;
	private boolean preferArgb8888 = false;

	public static interface Releasable {
		void release();
	}

	@SuppressLint("DefaultLocale")
	private BitmapLoader() {
		// A model containing any entry of knownBadModels, or a blank model, sets preferArgb8888,
		// so RGB_565 requests are decoded as ARGB_8888 instead.
		final String deviceModel = Build.MODEL.trim().toLowerCase();

		if (!TextUtils.isEmpty(deviceModel)) {
			boolean foundInList = false;
			for (final String knownBadModel : knownBadModels) {
				if (deviceModel.contains(knownBadModel)) {
					foundInList = true;
					break;
				}
			}
			preferArgb8888 = foundInList;
		} else {
			preferArgb8888 = true;
		}

		// Stored upper-cased so readOrientation can match paths by prefix regardless of letter
		// case.
		thumbnailDir = (StoragePaths.getExternalStorageRoot().getAbsolutePath()
				+ File.separator + "DCIM" + File.separator + ".thumbnails")
				.toUpperCase();
	}

	/**
	 * The instance is built on the first call, which also sets the static thumbnailDir used by
	 * readOrientation.
	 */
	public static BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	public Bitmap decodeFile(String pathName) {
		Bitmap bitmap = null;

		if (!TextUtils.isEmpty(pathName)) {
			try {
				// A file that cannot be decoded yields null from BitmapFactory rather than an
				// exception.
				bitmap = BitmapFactory.decodeFile(pathName);
			} catch (OutOfMemoryError oom) {
				recoverFromOom();
			}
		}

		return bitmap;
	}

	public Bitmap decodeFileWithOptions(String pathName, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(pathName)) {
			try {
				bitmap = BitmapFactory.decodeFile(pathName, options);
			} catch (OutOfMemoryError oom) {
				recoverFromOom();
			}
		}

		return bitmap;
	}

	public Bitmap decodeResource(Resources res, int id) {
		Bitmap bitmap = null;

		if (res != null) {
			try {
				bitmap = BitmapFactory.decodeResource(res, id);
			} catch (OutOfMemoryError oom) {
				recoverFromOom();
			}
		}

		return bitmap;
	}

	public Bitmap decodeResourceWithConfig(Resources res, int id, Bitmap.Config config, boolean mutable) {
		Bitmap bitmap = null;

		if (res != null) {
			try {
				// createDecodeOptions may return null, in which case the resource is decoded with
				// default settings.
				bitmap = BitmapFactory.decodeResource(res, id, createDecodeOptions(config, preferArgb8888, mutable));
			} catch (OutOfMemoryError oom) {
				recoverFromOom();
			} catch(Exception e) {}
		}

		return bitmap;
	}

	public Bitmap decodeResourceWithOptions(Resources res, int id, BitmapFactory.Options options) {
		Bitmap bitmap = null;

		// Resource id 0 is treated as absent and returns null without decoding.
		if (res != null && id != 0) {
			try {
				bitmap = BitmapFactory.decodeResource(res, id, options);
			} catch (OutOfMemoryError oom) {
				recoverFromOom();
			}
		}

		return bitmap;
	}

	public Bitmap decodeStream(InputStream is, BitmapFactory.Options options) {
		Bitmap bitmap = null;

		if (is != null) {
			try {
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} catch (OutOfMemoryError oom) {
				recoverFromOom();
			} catch (Exception e) {

			} finally {
				// The stream is closed even after a successful decode, so callers must not reuse
				// it.
				try {
					is.close();
				} catch (IOException ioe) {
				}
			}
		}

		return bitmap;
	}

	public Bitmap decodeAsset(AssetManager assets, String assetName, BitmapFactory.Options options) {
		Bitmap bitmap = null;

		if (assets != null && !TextUtils.isEmpty(assetName)) {
			InputStream in = null;
			try {
				in = assets.open(assetName);
				if (in != null) {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				}
			} catch (OutOfMemoryError oom) {
				recoverFromOom();
			} catch(Exception e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch(IOException ioe) {

					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * A blank entry name or a missing entry returns null; an IOException opening the archive also
	 * yields null.
	 */
	public Bitmap decodeFromZip(File zipFile,String entryName, BitmapFactory.Options options) {
		Bitmap iconBitmap = null;
		if(null != entryName && !TextUtils.isEmpty(entryName)) {
			ZipFile zip = null;
			try{
				zip = new ZipFile(zipFile);
				ZipEntry entry = zip.getEntry(entryName);
				if(null != entry){
					InputStream inputStream = zip.getInputStream(entry);
					if(null != inputStream){
						// decodeStream closes the entry stream, and the finally block below then
						// closes the archive.
						iconBitmap = getInstance()
								.decodeStream(inputStream, options);
					}
				}
			} catch (IOException e) {
			} finally {
				try {
					if(null != zip){
						zip.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return iconBitmap;
	}

	public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		Bitmap bitmap = null;

		if (width > 0 && height > 0) {
			try {
				if (config != null) {
					bitmap = Bitmap.createBitmap(width, height, config);
				} else {
					// A null config falls back to ARGB_8888; a zero or negative size returns null
					// without allocating.
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				}
			} catch (OutOfMemoryError oom) {
				recoverFromOom();
			}
		}

		return bitmap;
	}

	// Notifies the registered releasables, reports the event and kills the process.
	private void recoverFromOom() {
		if (releasables != null) {
			for (Releasable releasable : releasables) {
				releasable.release();
			}
		}

		System.gc();

		UserStatAction.reportCount("QLAUNCHER_WIFI_COUNT_75");

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Returns a power-of-two sample size no larger than the larger rounded side ratio. Example: a
	 * 4000x3000 image with a 1000x1000 target gives ratios 4 and 3, so 4 is chosen and the loop
	 * returns 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// The larger ratio wins, so both sides end up at or below the target, up to rounding.
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;

			if (inSampleSize > 1) {
				// largest power of two not above the ratio
				int powerOfTwo = 1;
				// For a ratio of 3 the loop doubles once to 2, then stops because 3/2 = 1 is below
				// 2. Ratios that round to 1, such as 1.4, skip the loop and return 1.
				while (inSampleSize < powerOfTwo || inSampleSize / 2 >= powerOfTwo) {
					powerOfTwo *= 2;
				}
				return powerOfTwo;
			}
		}

		return inSampleSize;
	}

	@SuppressLint("NewApi")
	private static BitmapFactory.Options createDecodeOptions(Bitmap.Config config, boolean forceArgb8888, boolean mutable) {
		BitmapFactory.Options options = null;

		// Options are built only for a non-ARGB_8888 config, or for a mutable request on newer
		// versions. Otherwise the method returns null, which means default decoding.
		if ((config != null && config != Bitmap.Config.ARGB_8888) || (!legacyBitmapApi && mutable)) {
			options = new BitmapFactory.Options();
			// Only RGB_565 is upgraded. Example: RGB_565 with forceArgb8888 true becomes
			// ARGB_8888, while ALPHA_8 passes through unchanged.
			final Bitmap.Config preferConfig = config == Bitmap.Config.RGB_565 && forceArgb8888 ? Bitmap.Config.ARGB_8888 : config;

			if (!legacyBitmapApi) {
				options.inMutable = mutable;
			}

			options.inPreferredConfig = preferConfig;
		}

		return options;
	}

	public Bitmap rotateBitmap(Context context,int angle, Bitmap bitmap) {

		final Bitmap originBmp = bitmap;

		// Zero or negative angles return the input bitmap untouched.
		if (angle > 0 && originBmp != null) {
			final Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			Bitmap returnedBitmap = null;

			try {
				returnedBitmap = Bitmap.createBitmap(originBmp, 0, 0, originBmp.getWidth(), originBmp.getHeight(), matrix, true);
				// The source is recycled only after the rotated copy exists, so callers must
				// switch to the returned bitmap.
				if (!originBmp.isRecycled()) {
					originBmp.recycle();
				}
			} catch (Exception e) {
			}

			// If creating the copy throws, the method returns null and the source stays
			// unrecycled.
			bitmap = returnedBitmap;
		}

		return bitmap;
	}

	public int readOrientation(Context context, String path) {
		int angle = 0;
		if (!TextUtils.isEmpty(path)) {
			final String actionKey = path.toUpperCase(Locale.getDefault());

			// A path inside the thumbnail folder has no reliable EXIF data of its own, so its
			// source image's orientation is looked up instead.
			if(actionKey.startsWith(thumbnailDir)) {
				angle = queryThumbnailOrientation(context, path);
			} else {
				angle = readExifOrientation(path);
			}
		}

		return angle;
	}

	/**
	 * Makes two media store lookups: the thumbnail's _data path gives its image_id, and that id
	 * gives the orientation column of the image row. Any missing row, non-positive id or exception
	 * gives 0.
	 */
	private int queryThumbnailOrientation(Context context, String thumbnailPath) {
		Cursor imageCursor = null;
		Cursor thumbnailCursor = null;
		try {
			Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
			thumbnailCursor = context.getContentResolver().query(thumbnailUri, new String[] { "image_id" }, "_data = ?", new String[] { thumbnailPath }, null);
			if (thumbnailCursor != null && thumbnailCursor.moveToFirst()) {
				int imageId = thumbnailCursor.getInt(0);
				if (imageId > 0) {
					Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					imageCursor = context.getContentResolver().query(imageUri, new String[] { "orientation" }, "_id =  ? ", new String[] { String.valueOf(imageId) }, null);
					if(imageCursor != null && imageCursor.moveToFirst()){
						return imageCursor.getInt(0);
					}
				}
			}
		} catch (Exception e) {

		} finally {
			// This runs even after the early return above, so both cursors are released on every
			// path.
			closeCursor(thumbnailCursor);
			closeCursor(imageCursor);
		}

		return 0;
	}

	private int readExifOrientation(String imagePath) {
		int angle = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(imagePath);
			int value = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation tags map to degrees; mirrored, transposed, unknown or
			// absent values leave the angle at 0.
			switch (value) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
			}
		} catch (IOException ex) {}

		return angle;
	}

	private void closeCursor(Cursor cursor) {
		// Null and already closed cursors are skipped, and a failure to close is logged rather
		// than thrown.
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				QRomLog.e("QubeMemoryEngine", "closeCursor() e = " + e.toString());
			}
		}
	}
}
