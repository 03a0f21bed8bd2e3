/*
 * Robolectric tests of the main screen and the screens it opens, run against the Backend rule's
 * server. They cover the tab pager and icons, the city spinner, the home lists, notices and ads,
 * the welfare paging, the member tab and avatar, password change, settings, update check, logout,
 * the keep-alive service and sign-in failures. Several tests edit backend.server.data() before
 * signing in so the screens load changed data. Two tests stop the server and start a new one on
 * the default port, storing it back in backend.server.
 */
package com.jallevel.hife;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.jallevel.communication.AHttpClient;
import com.jallevel.communication.HeartbeatService;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

import backend.BackendServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * Tabs fill their pages lazily, so this taps the tab and then waits until the wanted view
	 * exists.
	 */
	private static View page(MainActivity main, int tab, int id) {
		main.findViewById(tab).performClick();
		Backend.waitFor(() -> main.findViewById(id) != null);
		return main.findViewById(id);
	}

	/**
	 * Some screens are started from the application context, so they are read from the
	 * application's shadow instead of the activity's.
	 */
	private static Intent nextFromApp() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void tabsSwitchPagesAndIconsAndTheSpinnerSetsTheTemplet() {
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
		// The tabs are tapped in this order, and tab i shows page (i + 1) % 4: welfare 1, mine 2,
		// settings 3, home 0.
		int[] tabs = { R.id.id_tab_fuli, R.id.id_tab_wode, R.id.id_tab_shezhi, R.id.id_tab_shouye };
		int[] icons = { R.id.id_tab_fuli_img, R.id.id_tab_wode_img, R.id.id_tab_shezhi_img, R.id.id_tab_shouye_img };
		int[] pressed = { R.drawable.tab_fuli_pressed, R.drawable.tab_wode_pressed, R.drawable.set_1, R.drawable.tab_shouye_pressed };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals((i + 1) % 4, pager.getCurrentItem());
			ImageButton icon = (ImageButton) main.findViewById(icons[i]);
			// Each tapped tab's icon shows its pressed drawable; settings uses set_1.
			assertEquals(pressed[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// After the loop ends on home, the welfare icon is back to normal, so leaving a tab resets
		// its icon.
		assertEquals(R.drawable.tab_fuli_normal,
				shadowOf(((ImageButton) main.findViewById(R.id.id_tab_fuli_img)).getDrawable()).getCreatedFromResId());
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
		assertEquals(2, spinner.getAdapter().getCount());
		// The second spinner entry sets the static templet to T02, and later category lists load
		// that templet's data, which holds only P101 for TJBJ.
		spinner.setSelection(1);
		Backend.waitFor(() -> "T02".equals(MainActivity.templet));
		NextActivity shanghai = Robolectric.buildActivity(NextActivity.class, new Intent().putExtra("target", "TJBJ")).setup().get();
		ListView list = (ListView) shanghai.findViewById(R.id.nextlistview);
		Backend.waitFor(() -> CategoryTest.ids(list).equals(java.util.Arrays.asList("P101")));
	}

	@Test
	public void homeShowsListsNoticesAdsAndOpensItsScreens() throws Exception {
		// an ad without a picture adds no page, and the others are still shown
		backend.server.data().getJSONArray("products").put(new JSONObject().put("id", "P099").put("tags", new org.json.JSONArray().put("ad")).put("index_img", ""));
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		ListView list = (ListView) main.findViewById(R.id.listview);
		// The home list has ten rows with P023 first; the hottest button reorders them so P008
		// comes first.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("P023", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("id"));
		main.findViewById(R.id.mainzuire).performClick();
		Backend.waitFor(() -> "P008".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("id")));
		TextView notice = (TextView) main.findViewById(R.id.notice);
		Backend.waitFor(() -> notice.getText().toString().contains("体检预约请提前三天"));
		ViewPager ads = (ViewPager) main.findViewById(R.id.advertisementvp);
		// Three ad pages, none of them for the product without a picture.
		Backend.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);

		// The tap opens the row now first, P008, in its own category WYXS.
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopxiangqingOtherActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P008", detail.getStringExtra("id"));
		assertEquals("WYXS", detail.getStringExtra("theCategoryType"));

		main.findViewById(R.id.layoutwyxss).performClick();
		assertEquals("WYXS", shadowOf(main).getNextStartedActivity().getStringExtra("target"));
		main.findViewById(R.id.layoutydjss).performClick();
		assertEquals(SportsandfitnessActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.layouthwyds).performClick();
		assertEquals(OutdoorsportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.qrcode).performClick();
		// The QR code page is started from the application context.
		assertEquals("file:///android_asset/html/weixin/ma.html", nextFromApp().getDataString());
		main.findViewById(R.id.layoutyypxs).performClick();
		assertEquals(main.getString(R.string.page_Amateur_training), nextFromApp().getStringExtra("title"));
		main.findViewById(R.id.layoutsiwws).performClick();
		assertEquals(BirthdayGamesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The new notice is added before the home page is left, so only a rebuilt page can show
		// it.
		backend.server.data().getJSONArray("notices").put(new JSONObject().put("title", "食堂新菜单"));
		// a finished swipe to 设置 and back: the home page's view is made again
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
		// Page 3 is far enough from page 0 that the home page's view is dropped, so its notice
		// view goes away.
		pager.setCurrentItem(3, false);
		Backend.waitFor(() -> main.findViewById(R.id.notice) == null);
		// the ads come again after the timer's first tick, which then finds none
		synchronized (backend.server) {
			pager.setCurrentItem(0, false);
			ShadowLooper.idleMainLooper();
			Thread.sleep(4500);
		}
		Backend.waitFor(() -> main.findViewById(R.id.notice) != null);
		TextView again = (TextView) main.findViewById(R.id.notice);
		Backend.waitFor(() -> again.getText().toString().contains("食堂新菜单"));
		// split with -1 keeps empty ends, so the number of pieces minus one is the number of
		// matches: "A元旦福利已开放兑换B" gives 2 pieces, 1 match. The rebuilt notice must not repeat the
		// old text.
		assertEquals(1, again.getText().toString().split("元旦福利已开放兑换", -1).length - 1);
		// The rebuilt page must not add a second spinner to the scroll view.
		assertNull(main.findViewById(R.id.scrollView1).findViewById(R.id.spinner));
		ViewPager adsAgain = (ViewPager) main.findViewById(R.id.advertisementvp);
		// Once ads are loaded again the pager moves past page 0 by itself.
		Backend.waitFor(() -> adsAgain.getAdapter() != null && adsAgain.getCurrentItem() != 0);
	}

	@Test
	public void welfareLoadsTheNextPageOnPullUpAndOpensARow() throws Exception {
		// rows without a picture show the placeholder
		org.json.JSONArray products = backend.server.data().getJSONArray("products");
		// Every product except P023 loses its picture, so those rows show the placeholder.
		for (int i = 0; i < products.length(); i++) {
			if (!"P023".equals(products.getJSONObject(i).optString("id"))) {
				products.getJSONObject(i).remove("index_img");
			}
		}
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		ListView list = (ListView) page(main, R.id.id_tab_fuli, R.id.listviewfuli);
		// the header row comes first, the load-more footer last
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		((View) main.findViewById(R.id.footer_hint_text).getParent()).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 18);
		// After loading, the footer's hint returns to its normal text.
		assertEquals(main.getString(R.string.footer_hint_load_normal),
				((TextView) main.findViewById(R.id.footer_hint_text)).getText().toString());
		// Position 1 is the first row after the header, P023.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("P023", detail.getStringExtra("id"));
	}

	@Test
	public void myTabShowsTheMemberSetsTheAvatarAndOpensItsPages() throws Exception {
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		TextView name = (TextView) page(main, R.id.id_tab_wode, R.id.myname);
		assertEquals("张三", name.getText().toString());
		assertEquals(Backend.USER, ((TextView) main.findViewById(R.id.mynumber)).getText().toString());

		main.findViewById(R.id.layoutgerenxinxi).performClick();
		// The personal page is started for a result and built from that intent.
		Intent personal = shadowOf(main).getNextStartedActivityForResult().intent;
		GerenActivity geren = Robolectric.buildActivity(GerenActivity.class, personal).setup().get();
		assertEquals("张三", ((TextView) geren.findViewById(R.id.loginname)).getText().toString());
		// A 40 by 40 PNG in the cache directory stands for the picture the user picks.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		geren.findViewById(R.id.touxiang_m).performClick();
		Intent pick = shadowOf(geren).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning the picked file saves the avatar as MrLv.jpg under hsh/hif/images on external
		// storage.
		shadowOf(geren).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "hsh/hif/images/MrLv.jpg").exists());

		main.findViewById(R.id.layout1).performClick();
		Intent messages = shadowOf(main).getNextStartedActivity();
		// The message page is opened with the signed-in user's id in its query.
		assertTrue(messages.getDataString().startsWith("file:///android_asset/html/info_list.html?userid=" + Backend.USER));
		ShowWebViewActivity web = Robolectric.buildActivity(ShowWebViewActivity.class, messages).setup().get();
		assertEquals(main.getString(R.string.my_new_Msg), ((TextView) web.findViewById(R.id.webtitle)).getText().toString());
		// A key other than back leaves the web screen open.
		web.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing());
		// The web screen shares the HTTP client's session as a JSESSIONID cookie for the base URL.
		assertTrue(CookieManager.getInstance().getCookie(AHttpClient.getAndroidHttpClient().getBaseURL())
				.contains("JSESSIONID=" + AHttpClient.getAndroidHttpClient().getjSessionId()));
		main.findViewById(R.id.layout3).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("file:///android_asset/html/yjfk.html"));
		main.findViewById(R.id.layoutdingdan).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("file:///android_asset/html/fenlei.html"));
		main.findViewById(R.id.layoutfuli).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("file:///android_asset/html/my_fl.html"));
		main.findViewById(R.id.linoutaddress).performClick();
		// The address entry only shows a coming-soon toast.
		assertEquals("敬请期待 !", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills the current, new and repeated password fields, then taps the button.
	 */
	private static void changePassword(PassWordActivity screen, String current, String password, String again) {
		((TextView) screen.findViewById(R.id.current_password)).setText(current);
		((TextView) screen.findViewById(R.id.newpassword)).setText(password);
		((TextView) screen.findViewById(R.id.Confirm_new_password)).setText(again);
		screen.findViewById(R.id.outbutton).performClick();
	}

	@Test
	public void passwordChangeChecksItsRulesThenTheNextSignInNeedsTheNewPassword() {
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		page(main, R.id.id_tab_wode, R.id.layout2).performClick();
		PassWordActivity screen = Backend.next(main, PassWordActivity.class);
		// Checks are made one at a time: a wrong current password, a mismatched repeat, then
		// lengths 5 and 15, which get the same length message. The screen stays open through all
		// of them.
		changePassword(screen, "wrong1", "abcdef", "abcdef");
		assertEquals(screen.getString(R.string.my_newPassword_MsgError), ShadowToast.getTextOfLatestToast());
		changePassword(screen, Backend.PASSWORD, "abcdef", "abcdeg");
		assertEquals(screen.getString(R.string.my_newPassword_MsgNoMatch), ShadowToast.getTextOfLatestToast());
		changePassword(screen, Backend.PASSWORD, "abcde", "abcde");
		assertEquals(screen.getString(R.string.my_newPassword_MsgHit), ShadowToast.getTextOfLatestToast());
		changePassword(screen, Backend.PASSWORD, "abcdefghijklmno", "abcdefghijklmno");
		assertEquals(screen.getString(R.string.my_newPassword_MsgHit), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// Nine characters, Chinese included, pass every check; the screen finishes with the
		// success toast.
		changePassword(screen, Backend.PASSWORD, "新密码abcdef", "新密码abcdef");
		Backend.waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.my_newPassword_MsgOK), ShadowToast.getTextOfLatestToast());
		// Signing in with the new password succeeds, so the server stored it.
		Backend.signIn(Backend.USER, "新密码abcdef");
	}

	@Test
	public void settingsStoreTheImageSwitchCheckUpdatesAndLogOut() throws Exception {
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		Switch images = (Switch) page(main, R.id.id_tab_shezhi, R.id.switch1);
		// Turning the switch on stores loadImage as false, both in the preferences and in the
		// static field.
		images.setChecked(true);
		assertFalse(main.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("loadImage", true));
		assertFalse(MainActivity.loadImage);

		main.findViewById(R.id.layout4shezhi).performClick();
		// With the server's version equal to the app's, the check only shows a toast; raising it
		// to 1.1 brings up a dialog with the release notes.
		Backend.waitFor(() -> "您的版本是最新版本，无需更新！".equals(ShadowToast.getTextOfLatestToast()));
		backend.server.data().getJSONObject("newestVersion").put("version", "1.1");
		main.findViewById(R.id.layout4shezhi).performClick();
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("修复已知问题"));
		// Accepting the download fails with a toast and leaves no file in the app's autoupdate
		// directory or on external storage.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> "下载失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(main.getDir("autoupdate", 0), "autoupdate.apk").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "autoupdate").exists());

		main.findViewById(R.id.layout5shezhi).performClick();
		assertEquals("file:///android_asset/html/about_app.html", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.outbuttonshezhi).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Confirming logout finishes the main screen and opens the login screen.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void heartbeatServiceRunsItsKeepAliveLoop() {
		Robolectric.buildService(HeartbeatService.class).create();
		// create is expected to start a thread running the service's loop; the check looks for any
		// live thread whose stack has a frame from the service class.
		boolean running = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> java.util.Arrays
				.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().equals(HeartbeatService.class.getName())));
		assertTrue(running);
	}

	@Test
	public void signInRefusesAWrongPasswordAndReportsAMissingServer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The count preference is set to 1 before a new login screen is built, so that screen
		// starts with it.
		login.getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.loginuser)).setText(Backend.USER);
		((TextView) login.findViewById(R.id.loginpassword)).setText("wrong-password");
		login.findViewById(R.id.loginbutton).performClick();
		String error = login.getString(R.string.login_Error);
		Backend.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// With the server stopped, a correct password gives the server-busy toast and the screen
		// stays open.
		backend.server.stop();
		((TextView) login.findViewById(R.id.loginpassword)).setText(Backend.PASSWORD);
		login.findViewById(R.id.loginbutton).performClick();
		String busy = login.getString(R.string.Server_busy);
		Backend.waitFor(() -> busy.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A new server is started on the default port and stored, so backend.server refers to a
		// running server again.
		backend.server = BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	@Test
	public void aLostSessionIsRenewedBySigningInAgain() throws Exception {
		Backend.signIn(Backend.USER, Backend.PASSWORD);
		String first = AHttpClient.getAndroidHttpClient().getjSessionId();
		// A restarted server no longer knows the old session; the heartbeat still answers online,
		// and the client now holds a new session id.
		backend.server.stop();
		backend.server = BackendServer.start(BackendServer.DEFAULT_PORT);
		JSONObject answer = AHttpClient.getAndroidHttpClient().getJSONData("mobile/heartbeat.do", "{}");
		assertEquals("在线！", answer.getString("reason"));
		assertNotNull(AHttpClient.getAndroidHttpClient().getjSessionId());
		assertFalse(first.equals(AHttpClient.getAndroidHttpClient().getjSessionId()));
	}
}
