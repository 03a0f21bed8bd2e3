/*
 * Tests the picture loading of three list adapters with real decoding, so a picture that is not
 * fetched really shows as missing. fetchingThenBare builds two rows: the first has a picture URL
 * on the local backend, the second has an empty picture. latePictureStaysOff binds row 0, rebinds
 * the same view to row 1 as a scrolling list does, then lets the fetch finish and checks that the
 * image did not change. letTheDownloadsEnd alternates short sleeps with main-looper idling so that
 * background fetches and the UI updates they post both get to run.
 */
package com.jallevel.hife;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import com.jallevel.list.Fulilist;
import com.jallevel.list.Malllist;
import com.jallevel.list.Outdoorsportlist;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Pictures the lists fetch and cache, decoded for real so that a cache miss is a miss. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {
	@Rule
	public Backend backend = new Backend();
	/**
	 * The application context that every adapter under test is built with.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		// External storage is reported as mounted before each test, for code that checks the
		// storage state before caching.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Two list rows: the first's picture is still to be fetched, the second has none. */
	private static ArrayList<Map<String, Object>> fetchingThenBare() {
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Appending System.nanoTime makes each URL new, so no picture fetched or cached by an
		// earlier call matches it.
		for (String picture : new String[] { "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + BackendServer.PREFIX
				+ "images/p1.png?" + System.nanoTime(), "" }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("index_img", picture);
			rows.add(row);
		}
		return rows;
	}

	private static void letTheDownloadsEnd() throws InterruptedException {
		// Twenty rounds of 50 ms give the downloads about one second in total, with posted work
		// run after each round.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Reuses the first row's view for the second while the first's picture is fetched, as a
	 * scrolling list does: the late picture must not land on the row shown now.
	 */
	private static ImageView latePictureStaysOff(Adapter adapter, int imageId) throws InterruptedException {
		View row = adapter.getView(0, null, null);
		// Row 1 has no picture, so after this call the view belongs to a row that has nothing to
		// fetch.
		adapter.getView(1, row, null);
		ImageView image = (ImageView) row.findViewById(imageId);
		Drawable shown = image.getDrawable();
		letTheDownloadsEnd();
		// Asserting the very same Drawable object proves that the late download for row 0 did not
		// replace the image.
		assertSame(shown, image.getDrawable());
		return image;
	}

	@Test
	public void aReusedRowShowsItsOwnPicture() throws Exception {
		latePictureStaysOff(new Malllist(context, fetchingThenBare(), true), R.id.mallimg);
		latePictureStaysOff(new Fulilist(context, fetchingThenBare(), true), R.id.listimg1);

		Outdoorsportlist outdoor = new Outdoorsportlist(context, fetchingThenBare(), true);
		ImageView image = latePictureStaysOff(outdoor, R.id.huwaiiimage);
		// The image's parent is the reused row view, which is bound to row 0 again and then to row
		// 1.
		View row = (View) image.getParent();
		outdoor.getView(0, row, null);
		// Row 0 now shows its fetched picture rather than the xiangqing_pic placeholder, while row
		// 1 without a picture must fall back to the placeholder.
		assertNotEquals(R.drawable.xiangqing_pic, shadowOf(image.getDrawable()).getCreatedFromResId());
		outdoor.getView(1, row, null);
		assertEquals(R.drawable.xiangqing_pic, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPictureThatCannotBeCachedStillShows() throws Exception {
		// A plain file now occupies the path hsh in external storage, so nothing can be created
		// under that name as a directory. The fetched picture must still be shown, and it must not
		// be the placeholder.
		new File(Environment.getExternalStorageDirectory(), "hsh").createNewFile();
		ImageView image = (ImageView) new Malllist(context, fetchingThenBare(), true).getView(0, null, null)
				.findViewById(R.id.mallimg);
		letTheDownloadsEnd();
		assertNotNull(image.getDrawable());
		assertNotEquals(R.drawable.xiangqing_pic, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
