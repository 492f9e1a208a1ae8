/*
 * Checks that an AlbumHelper created while another one is still reading the media store never
 * receives photos. Pictures, registered as the provider for the media authority, serves two
 * images. Its cursor blocks when moving to the second row until the test counts goOn down, and
 * firstRead tells the test that the read has reached that point. Album only records what onSuccess
 * delivers.
 */
package com.fenrilio.helper.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.example.tiaoweipin.Shop;
import com.fenrilio.helper.album.entity.Photo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumHelperTest {

	/**
	 * Each latch counts down only once, so a second test in this class would find both already
	 * open.
	 */
	static final CountDownLatch firstRead = new CountDownLatch(1);
	static final CountDownLatch goOn = new CountDownLatch(1);

	/** Two pictures; the album's query waits after the first until the test lets it go on. */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() {
			return true;
		}
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A query for any other URI gets an empty cursor with the requested columns.
			if (!uri.equals(Media.EXTERNAL_CONTENT_URI))
				return new MatrixCursor(projection);
			MatrixCursor cursor = new MatrixCursor(projection) {
				public boolean onMove(int oldPosition, int newPosition) {
					// Position 1 is the second row, so the block comes after the first row has
					// been read. The wait gives up after ten seconds and the read then goes on.
					if (newPosition == 1) {
						firstRead.countDown();
						try {
							goOn.await(10, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
					}
					return true;
				}
			};
			// MatrixCursor throws if a row's length differs from the number of projected columns,
			// so the helper's projection must have eight columns.
			cursor.addRow(new Object[] { "1", "b", null, "/a.jpg", "a.jpg", "a", "1", "album" });
			cursor.addRow(new Object[] { "2", "b", null, "/b.jpg", "b.jpg", "b", "1", "album" });
			return cursor;
		}
		public String getType(Uri uri) {
			return null;
		}
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static class Album extends AlbumHelper {
		List<Photo> photos;
		Album(Context context) {
			super(context);
		}
		protected void onSuccess(List<Photo> photos) {
			this.photos = photos;
		}
	}

	@Test
	public void aHelperMadeWhileTheAlbumIsReadGetsNoPartOfIt() throws Exception {
		// MediaStore URIs use the authority "media", so the helper's query reaches Pictures.
		Robolectric.setupContentProvider(Pictures.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		Album first = new Album(context);
		// Waits until the first helper's read has reached the second row and is held there.
		assertTrue(firstRead.await(10, TimeUnit.SECONDS));
		Album during = new Album(context);
		goOn.countDown();
		Shop.idleUntil(() -> first.photos != null);
		assertEquals(2, first.photos.size());
		// The helper created during the read gets nothing. A helper created after the read has
		// ended has both photos as soon as its constructor returns, with no idling.
		assertNull(during.photos);
		assertEquals(2, new Album(context).photos.size());
	}
}
