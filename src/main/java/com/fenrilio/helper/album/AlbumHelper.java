/*
 * Loads every external image from the MediaStore on a background task, pairs each one with its
 * thumbnail path, and keeps the result in a static cache shared by all helpers. A helper created
 * while the cache holds photos gets them at once, from its constructor, through onProgress and
 * onSuccess; otherwise it starts a query. AlbumTask first reads the thumbnail table into a map,
 * then walks the image table while reporting progress, and finally replaces the cache on the UI
 * thread. Subclasses override the two empty callbacks.
 */
package com.fenrilio.helper.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.fenrilio.helper.album.entity.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AlbumHelper {

	private static final List<Photo> BASE_PHOTOS = new ArrayList<Photo>();

	/**
	 * At most one task runs at a time, and onPostExecute clears this field. Calling update() while
	 * a query is running does nothing, and only the helper that started the task receives its
	 * onSuccess.
	 */
	private static AlbumTask ALBUM_TASK = null;

	public AlbumHelper(Context context) {
		// An empty result leaves the cache empty, so every later helper queries again.
		if (BASE_PHOTOS.size() > 0) {
			onProgress(BASE_PHOTOS.size(), BASE_PHOTOS.size());
			onSuccess(collection(BASE_PHOTOS));
		} else
			update(context);
	}

	/**
	 * Shallow copy: callers may change the list without touching the cache, but the Photo objects
	 * are shared.
	 */
	private List<Photo> collection(List<Photo> photos) {
		List<Photo> _photos = new ArrayList<Photo>(photos.size());
		for (Photo p : photos) {
			_photos.add(p);
		}
		return _photos;
	}

	public void update(Context context) {
		if (ALBUM_TASK == null) {
			ALBUM_TASK = new AlbumTask();
			ALBUM_TASK.execute(context.getContentResolver());
		}
	}

	protected void onProgress(int amount, int position) {
	}

	protected void onSuccess(List<Photo> photos) {
	}

	private class AlbumTask extends AsyncTask<ContentResolver, Integer, List<Photo>> {

		@Override
		protected List<Photo> doInBackground(ContentResolver... params) {
			// The cache is rebuilt from scratch on every update, not merged. The rows are read into
			// a list of their own, which onPostExecute stores on the UI thread.
			List<Photo> photos = new ArrayList<Photo>();

			ContentResolver cr = params[0];

			// image id -> thumbnail path
			HashMap<String, String> thumbnails = new HashMap<String, String>();

			String[] proj = { Media._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };

			Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, proj, null, null, null);

			if (cursor.moveToFirst()) {

				int _id = 0;
				int _image_id = 0;
				String _data = null;

				int _idColumn = cursor.getColumnIndex(Media._ID);
				int _image_idColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
				int _dataColumn = cursor.getColumnIndex(Thumbnails.DATA);

				do {
					_id = cursor.getInt(_idColumn);
					_image_id = cursor.getInt(_image_idColumn);
					_data = cursor.getString(_dataColumn);

					// Keyed by the image id as a string, so it matches the _ID strings read from
					// the image table below.
					thumbnails.put(String.valueOf(_image_id), _data);
				} while (cursor.moveToNext());
			}
			cursor.close();

			String[] projection = { Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME };
			cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

			// The first report is (amount, 0), sent before any row is read.
			int amount = cursor.getCount();
			publishProgress(amount, 0);

			String _id = null;
			String _path = null;
			String _display_name = null;
			String _title = null;
			String _size = null;
			String _bucket_display_name = null;
			String _bucket_id = null;
			String _picasa_id = null;
			Photo photo = null;

			if (cursor.moveToFirst()) {
				int _idColumn = cursor.getColumnIndexOrThrow(Media._ID);
				int _pathColumn = cursor.getColumnIndexOrThrow(Media.DATA);
				int _display_nameColumn = cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME);
				int _titleColumn = cursor.getColumnIndexOrThrow(Media.TITLE);
				int _sizeColumn = cursor.getColumnIndexOrThrow(Media.SIZE);
				int _bucket_display_nameColumn = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				int _bucket_idColumn = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);
				int _picasa_idColumn = cursor.getColumnIndexOrThrow(Media.PICASA_ID);

				do {
					_id = cursor.getString(_idColumn);
					_path = cursor.getString(_pathColumn);
					_display_name = cursor.getString(_display_nameColumn);
					_title = cursor.getString(_titleColumn);
					_size = cursor.getString(_sizeColumn);
					_bucket_display_name = cursor.getString(_bucket_display_nameColumn);
					_bucket_id = cursor.getString(_bucket_idColumn);
					_picasa_id = cursor.getString(_picasa_idColumn);

					photo = new Photo();
					photo.id = _id;
					photo.path = _path;
					// Null when the image has no thumbnail row.
					photo.thumbnail_path = thumbnails.get(_id);

					photos.add(photo);

					// Positions are zero-based, so for 10 images the last report is (10, 9);
					// onProgressUpdate does not read the third value.
					publishProgress(amount, cursor.getPosition(), 3);
				} while (cursor.moveToNext());
			}

			return photos;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onProgress(values[0], values[1]);
		}

		@Override
		protected void onPostExecute(List<Photo> result) {
			BASE_PHOTOS.clear();
			BASE_PHOTOS.addAll(result);
			onSuccess(result);
			// Cleared only after onSuccess, so an update() called from inside onSuccess is still
			// ignored.
			ALBUM_TASK = null;
		}

	}
}
