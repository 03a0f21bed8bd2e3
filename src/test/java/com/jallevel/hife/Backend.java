package com.jallevel.hife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jallevel.communication.AHttpClient;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend stand-in on the settings' port, a fresh session, and waiting for the app. */
public class Backend extends ExternalResource {
	public static final String USER = "13800000001";
	public static final String PASSWORD = "123456";
	public BackendServer server;

	static {
		// The host's part: Android's URLConnection.getContent() hands back the stream, where the
		// JVM's decodes pictures with AWT; the screens that read pictures that way expect Android's.
		try {
			// The factory can be set only once per JVM. A second call throws an Error, which is
			// caught so that later test classes still run.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	@Override
	protected void before() throws Throwable {
		// Started before each test and stopped in after().
		server = BackendServer.start(BackendServer.DEFAULT_PORT);
		// The host's part: every sound the app plays is a known short clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// The HTTP client is shared across tests, so the previous test's session is cleared.
		AHttpClient.getAndroidHttpClient().Logout();
		// Screens opened directly see the templet (北京) that signing in gives these members.
		MainActivity.templet = "T01";
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Each pass runs the main looper, then sleeps 20 ms so background threads can post their
		// results.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs whatever was posted as the condition came true.
		ShadowLooper.idleMainLooper();
	}

	/** The text a screen shows in a view. */
	public static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the picture downloaded for a view replaces the layout's placeholder. */
	public static void waitForPicture(Activity activity, int id) {
		android.widget.ImageView picture = (android.widget.ImageView) activity.findViewById(id);
		// True once the drawable no longer comes from the placeholder resource.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.xiangqing_pic);
	}

	/** Scrolls the screen to a view, as a user does, and says whether it then lies wholly on the screen. */
	public static boolean scrollsTo(Activity activity, int id) {
		android.view.View view = activity.findViewById(id);
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		ShadowLooper.idleMainLooper();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Only the bottom edge is checked against the window height.
		return at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight();
	}

	/** Starts the activity that the given one started last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if a different activity was started.
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Signs in through the login screen, as a user does, and opens the main screen. */
	public static MainActivity signIn(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The count is written through the first instance and read by the second, which is the one
		// used.
		login.getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(R.id.loginuser)).setText(user);
		((android.widget.EditText) login.findViewById(R.id.loginpassword)).setText(password);
		login.findViewById(R.id.loginbutton).performClick();
		final LoginActivity shown = login;
		// The login screen finishes once sign-in succeeds.
		waitFor(shown::isFinishing);
		return next(login, MainActivity.class);
	}
}
