/*
 * Base activity that runs a picture pick. startAlbum or startCamera remembers the target ImageView
 * and starts an outside activity, and onActivityResult routes the result by request code.
 * handleUri then either resolves a file path directly or first sends the picture through the
 * system crop activity. Subclasses supply the crop choice, the output folder and the result
 * handler. The target view, the camera Uri and the crop path are fields shared between the start
 * call and the result call, so a second pick started before the first returns overwrites them.
 */
package com.example.tiaoweipin.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fenrilio.helper.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture from the album or the camera, crops it when getCrop() asks for it, and hands
 * the file path to resultPhotoPath together with the ImageView given to startAlbum/startCamera.
 * The cropped picture is written to getCameraAbsolutePath().
 */
public abstract class PictureHandlerActivity extends BaseActivity {
	/**
	 * The request codes tell the three results apart in onActivityResult, so they must differ.
	 */
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_CROP = 3;

	private ImageView imageView;
	//相机照片的Uri
	private Uri cameraUri;
	//裁减后照片的文件路径
	private String cropPath;

	/**
	 * 相机照片存放的文件夹路径 (the crop's output goes there)
	 */
	protected abstract String getCameraAbsolutePath();

	/**
	 * 照片裁减状态
	 */
	protected abstract Crop getCrop();

	/**
	 * 选好(裁减好)的照片路径
	 */
	protected abstract void resultPhotoPath(ImageView imageView, String path);

	/**
	 * 从相册选择
	 */
	protected void startAlbum(ImageView imageView) {
		this.imageView = imageView;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 拍照. The camera writes to a new MediaStore entry: a file:// Uri in EXTRA_OUTPUT is refused
	 * when the intent leaves the process, and MediaStore takes no file path (_data) from us.
	 */
	protected void startCamera(ImageView imageView) {
		this.imageView = imageView;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// cameraUri is kept in a field because the camera's result intent need not carry the
		// picture's Uri.
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks end here with no callback, so resultPhotoPath is never called
		// without a picture.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_ALBUM:
			// For the album, the chosen picture's Uri comes in the result intent.
			handleUri(data.getData());
			break;
		case REQUEST_CAMERA:
			handleUri(cameraUri);
			break;
		case REQUEST_CROP:
			// The crop wrote to cropPath, which was set before the crop started; the path is
			// handed on without checking that the file exists.
			resultPhotoPath(imageView, cropPath);
			break;
		default:
			break;
		}
	}

	/**
	 * Crops the picture first when getCrop() says so; the crop's result comes back as REQUEST_CROP.
	 */
	private void handleUri(Uri uri) {
		// getCrop is asked at result time, not at start, so its answer when the picture arrives is
		// what counts.
		if (!getCrop().isCrop()) {
			String path = getPath(uri);
			// A null path, from a stream that cannot be read, ends quietly without calling
			// resultPhotoPath.
			if (path != null)
				resultPhotoPath(imageView, path);
			return;
		}
		File file = newFile("crop_");
		// Kept in a field because the crop's result arrives in a later onActivityResult call.
		cropPath = file.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop activity read a content Uri that it could not otherwise open.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// The crop writes straight to this file, and return-data false keeps the bitmap out of the
		// result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * The file path of a picture: the MediaStore DATA column when that file can be read, or else a
	 * copy of its stream in the cache dir. Null when the stream cannot be read.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// The DATA path is used only when it is set and readable; a path the app cannot
				// open falls through to the copy below.
				if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null
						&& new File(cursor.getString(index)).canRead())
					return cursor.getString(index);
			} finally {
				cursor.close();
			}
		}
		// The timestamp makes each copy a new file in the cache dir; nothing here deletes older
		// copies.
		File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
		try {
			// openInputStream throws FileNotFoundException, which is an IOException, when the Uri
			// cannot be opened, so this path returns null.
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A copy cut short may stay in the cache dir, but null tells the caller to give up.
			return null;
		}
		return file.getAbsolutePath();
	}

	private File newFile(String prefix) {
		File dir = new File(getCameraAbsolutePath());
		// Creates the folder and any missing parents, and does nothing when they already exist.
		dir.mkdirs();
		// Example: prefix crop_ at 1700000000000 ms gives crop_1700000000000.jpg.
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
