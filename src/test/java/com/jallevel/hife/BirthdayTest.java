/*
 * Robolectric tests drive the birthday game screens against the server held by the Backend rule.
 * They cover the entry screen's music and links, the candle game fed by a fake microphone, and the
 * prize form with its checks. They also cover sending wishes to members with near birthdays, the
 * scrolling wishes with their energy bar, and the rules page. Most tests sign in before building a
 * screen, and some first edit backend.server.data() so the screen reads changed data. The
 * microphone source is process-wide shadow state, so the blowing test clears it when it ends.
 */
package com.jallevel.hife;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {
	/**
	 * Each test gets a backend server from this rule; tests edit its data() JSON before building
	 * screens and read it afterwards to check what was sent.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Casts without checking, so passing a view that is not a TextView throws ClassCastException.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void entryPlaysMusicAndOpensItsScreens() {
		Backend.signIn(Backend.USER, Backend.PASSWORD);
		// a tap before the wishes have loaded counts as none
		synchronized (backend.server) {
			BirthdayGamesActivity loading = Robolectric.buildActivity(BirthdayGamesActivity.class).setup().get();
			loading.findViewById(R.id.startBirthdayimg).performClick();
			assertEquals(BirthdayGamesStartActivity.class.getName(),
					shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		}
		// Built after the lock is released, so this screen's wish request can finish.
		BirthdayGamesActivity entry = Robolectric.buildActivity(BirthdayGamesActivity.class).setup().get();
		// Music starts during setup and loops until the back key stops it.
		assertTrue(entry.mediaPlayer01.isPlaying());
		assertTrue(entry.mediaPlayer01.isLooping());
		// A non-null thetanmuList marks the wishes as loaded; this member has wishes, so the start
		// image now leads to the wishes screen instead of the game.
		Backend.waitFor(() -> entry.thetanmuList != null);
		entry.findViewById(R.id.startBirthdayimg).performClick();
		assertEquals(BirthdayGamesFenxiangAfterActivity.class.getName(),
				shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		entry.findViewById(R.id.otherimg).performClick();
		assertEquals(BirthdayGamesOtherActivity.class.getName(),
				shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		entry.findViewById(R.id.collarcake).performClick();
		// The whole URL is compared, including the doubled slash, so any change to the base
		// address or to how the path is joined fails this line.
		assertEquals("http://127.0.0.1:8089/HLIFE_SITE//wap/birthdayIndex.do", shadowOf(entry).getNextStartedActivity().getDataString());
		// Back must both stop the looping music and finish the screen; both are checked below.
		entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(entry.mediaPlayer01.isPlaying());
		assertTrue(entry.isFinishing());

		// A second account whose loaded wishes send the start tap to the game, just like the
		// unloaded case above.
		Backend.signIn("13800000002", "654321");
		BirthdayGamesActivity noWishes = Robolectric.buildActivity(BirthdayGamesActivity.class).setup().get();
		Backend.waitFor(() -> noWishes.thetanmuList != null);
		noWishes.findViewById(R.id.startBirthdayimg).performClick();
		assertEquals(BirthdayGamesStartActivity.class.getName(),
				shadowOf(noWishes).getNextStartedActivity().getComponent().getClassName());
	}

	/** The microphone hears a steady level, as a mean sample amplitude. */
	private static void microphone(short level) {
		// The source replaces what every AudioRecord read returns in this process until
		// clearSource is called. Each read fills the requested range with level and reports it all
		// as read, so any average of the samples equals level exactly.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				// For example, offset 0 and size 1024 set entries 0 to 1023 to level and leave the
				// rest of the buffer untouched.
				java.util.Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, level);
				return sizeInShorts;
			}
		});
	}

	@Test
	public void blowingInTheLowBandPutsTheCandleOutThenSharesAndOpensPrizes() throws Exception {
		Backend.signIn(Backend.USER, Backend.PASSWORD);
		// 4000 leaves the candle lit, as the GONE check below shows, while 3400 later puts it out;
		// the test name calls 3400 the low band.
		microphone((short) 4000);
		BirthdayGamesStartActivity game = Robolectric.buildActivity(BirthdayGamesStartActivity.class).setup().get();
		ImageView flame = (ImageView) game.findViewById(R.id.startimageView1);
		assertTrue(((AnimationDrawable) flame.getBackground()).isRunning());
		// The real half-second sleep gives the game's reading thread time to take samples, and
		// idling the main looper then runs the UI work it posted, so the visibility check sees the
		// state that 4000 produced.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, game.findViewById(R.id.startimageView2).getVisibility());

		// Swapping the source while the game runs changes only the samples that later reads
		// return.
		microphone((short) 3400);
		// The three views are awaited in this order: the blown-out candle, then the next image,
		// then the share button.
		Backend.waitFor(() -> game.findViewById(R.id.startimageView2).getVisibility() == View.VISIBLE);
		Backend.waitFor(() -> game.findViewById(R.id.startimageView123).getVisibility() == View.VISIBLE);
		Backend.waitFor(() -> game.findViewById(R.id.fenxiang).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, game.findViewById(R.id.startimageView3).getVisibility());

		game.findViewById(R.id.fenxiang).performClick();
		Intent share = shadowOf(game).getNextStartedActivity();
		// Sharing goes through a chooser that wraps the real send intent, whose text begins with
		// the birthday greeting.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("今天是我生日"));
		// The rules image has to be scrolled into reach before it is tapped; the helper's true
		// result is asserted.
		assertTrue(Backend.scrollsTo(game, R.id.starthdgzimg));
		game.findViewById(R.id.starthdgzimg).performClick();
		assertEquals(BirthdayGamesRuleActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// The prize button reads the loaded wishes, so it is tapped only after they arrive.
		Backend.waitFor(() -> game.thetanmuList != null);
		game.findViewById(R.id.startdhlpimg).performClick();
		// The wish count goes to the prize screen as the int extra ThetanmuList; this member has
		// 2, and -1 would mean the extra was missing.
		assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("ThetanmuList", -1));
		ShadowAudioRecord.clearSource();
	}

	/**
	 * getChildAt indexes the on-screen children, not adapter positions, so the row is shifted by
	 * the first visible position; for example, row 2 with first visible 0 is child 2.
	 */
	private static void exchange(ListView prizes, int row, String name, String phone, String address) {
		View item = prizes.getChildAt(row - prizes.getFirstVisiblePosition());
		((EditText) item.findViewById(R.id.listname)).setText(name);
		((EditText) item.findViewById(R.id.listphone)).setText(phone);
		((EditText) item.findViewById(R.id.listadd)).setText(address);
		// The click reads the name, phone and address from this same item view.
		item.findViewById(R.id.dhbotton).performClick();
	}

	@Test
	public void prizesFollowTheWishCountAndNeedEveryField() throws Exception {
		Backend.signIn(Backend.USER, Backend.PASSWORD);
		// Opened with 2 wishes; the prize rows that this count allows are decided from this extra.
		BirthdayGmaesGiftsActivity gifts = Robolectric.buildActivity(BirthdayGmaesGiftsActivity.class,
				new Intent().putExtra("ThetanmuList", 2)).setup().get();
		ListView prizes = (ListView) gifts.findViewById(R.id.lplistviw);
		// Four prize rows; the first row's text1 shows the top prize.
		assertEquals(4, prizes.getAdapter().getCount());
		assertEquals("1等奖:iphone", text(prizes.getChildAt(0).findViewById(R.id.text1)));
		// Row 1 asks for more wishes than 2, so it is refused with the not-enough-wishes toast
		// before any field is read.
		exchange(prizes, 1, "张三", "13800000001", "北京市朝阳区");
		assertEquals("您的祝福不够，请兑换对应档次的奖品，或再次分享拉祝福吧！", ShadowToast.getTextOfLatestToast());
		// Each field left empty in turn gives its own toast and does not send.
		exchange(prizes, 2, "", "13800000001", "北京市朝阳区");
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		exchange(prizes, 2, "张三", "", "北京市朝阳区");
		assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
		exchange(prizes, 2, "张三", "13800000001", "");
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		// Row 2 is within reach of 2 wishes and all fields are filled, so the exchange is sent and
		// the success toast shows.
		exchange(prizes, 2, "张三", "13800000001", "北京市朝阳区");
		Backend.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// The exchange is the first one stored, at index 0, which shows that the refused attempts
		// above stored nothing.
		JSONObject stored = backend.server.data().getJSONArray("exchanges").getJSONObject(0);
		// The stored Address is the typed address followed by "||2".
		assertEquals("北京市朝阳区||2", stored.getString("Address"));
		assertEquals("张三", stored.getString("ToName"));

		// a view reused for another row exchanges that row's prize
		ShadowToast.reset();
		// Row 0's view is passed as convertView for position 2; the rebound view must exchange row
		// 2's prize, so the click succeeds even though the view first showed row 0.
		View reused = prizes.getAdapter().getView(2, prizes.getChildAt(0), prizes);
		((EditText) reused.findViewById(R.id.listname)).setText("张三");
		((EditText) reused.findViewById(R.id.listphone)).setText("13800000001");
		((EditText) reused.findViewById(R.id.listadd)).setText("北京市朝阳区");
		reused.findViewById(R.id.dhbotton).performClick();
		Backend.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

		// no member stored
		gifts.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().remove("JSONObject").commit();
		// With no stored member, building the gifts screen must finish setup without throwing;
		// that is the only check made here.
		Robolectric.buildActivity(BirthdayGmaesGiftsActivity.class, new Intent().putExtra("ThetanmuList", 2)).setup();
	}

	private static String inDays(int days) {
		// Only month and day are kept, so dates wrap across the year: on 12-30, inDays(7) gives
		// "01-06".
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MM-dd"));
	}

	@Test
	public void othersWithBirthdaysGetAWishOnceAndNotFromThemselves() throws Exception {
		// Four members get birthdays today, in 7 days, in 8 days and tomorrow; the list later
		// shows two rows, the signed-in member first and 李四 second.
		JSONArray members = backend.server.data().getJSONArray("members");
		members.getJSONObject(0).put("birthday_md", inDays(0));
		members.getJSONObject(1).put("birthday_md", inDays(7));
		members.getJSONObject(2).put("birthday_md", inDays(8));
		members.getJSONObject(3).put("birthday_md", inDays(1));
		// no member stored yet
		Robolectric.buildActivity(BirthdayGamesOtherActivity.class).setup();
		Backend.signIn(Backend.USER, Backend.PASSWORD);
		BirthdayGamesOtherActivity others = Robolectric.buildActivity(BirthdayGamesOtherActivity.class).setup().get();
		ListView list = (ListView) others.findViewById(R.id.birthdayotherlistview);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Idling lays out the rows so getChildAt returns them.
		ShadowLooper.idleMainLooper();
		View me = list.getChildAt(0), lisi = list.getChildAt(1);
		assertEquals("李四", text(lisi.findViewById(R.id.shenritishi)));
		// The wish button opens the row's hidden panel with its greeting and change and send
		// buttons.
		lisi.findViewById(R.id.songzhufu).performClick();
		assertEquals(View.VISIBLE, lisi.findViewById(R.id.itemid).getVisibility());
		TextView wish = (TextView) lisi.findViewById(R.id.zhufuyu), mine = (TextView) me.findViewById(R.id.zhufuyu);
		String first = text(wish);
		// Change picks a different canned greeting for this row.
		lisi.findViewById(R.id.change).performClick();
		assertFalse(first.equals(text(wish)));
		String changed = text(wish), myFirst = text(mine);
		// Changing the signed-in member's row gives it a new greeting but leaves 李四's greeting as
		// it was, so each row keeps its own greeting.
		me.findViewById(R.id.change).performClick();
		assertEquals(changed, text(wish));
		assertFalse(myFirst.equals(text(mine)));
		// Send posts the greeting the row currently shows, and the server stores it with the
		// target's id and the sender's name.
		lisi.findViewById(R.id.send).performClick();
		Backend.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 2 is where the new wish is expected to land after the entries already held in the
		// server data.
		JSONObject stored = backend.server.data().getJSONArray("mutuals").getJSONObject(2);
		assertEquals("1002", stored.getString("ToUserID"));
		assertEquals(text(wish), stored.getString("Comment"));
		assertEquals("张三", stored.getString("FromUserName"));
		// A second send to the same member is refused on the device with a toast and no request.
		lisi.findViewById(R.id.send).performClick();
		assertEquals("你已经送过祝福了，不能在送", ShadowToast.getTextOfLatestToast());
		// The signed-in member's own row refuses to send.
		me.findViewById(R.id.send).performClick();
		assertEquals("不能给自己送祝福", ShadowToast.getTextOfLatestToast());
		// a view reused for another row sends to the member it shows
		list.getAdapter().getView(1, me, list).findViewById(R.id.send).performClick();
		assertEquals("你已经送过祝福了，不能在送", ShadowToast.getTextOfLatestToast());

		// without canned greetings the rows still show
		backend.server.data().put("greetings", new JSONArray());
		BirthdayGamesOtherActivity bare = Robolectric.buildActivity(BirthdayGamesOtherActivity.class).setup().get();
		ListView bareList = (ListView) bare.findViewById(R.id.birthdayotherlistview);
		Backend.waitFor(() -> bareList.getAdapter() != null && bareList.getAdapter().getCount() == 2);
		ShadowLooper.idleMainLooper();
		bareList.getChildAt(1).findViewById(R.id.change).performClick();
		assertEquals("", text(bareList.getChildAt(1).findViewById(R.id.zhufuyu)));
	}

	@Test
	public void wishesScrollAsCommentsAndFillTheEnergyBar() {
		Backend.signIn(Backend.USER, Backend.PASSWORD);
		// The controller is kept so the screen can be taken through pause, stop and destroy at the
		// end.
		ActivityController<BirthdayGamesFenxiangAfterActivity> screen = Robolectric.buildActivity(BirthdayGamesFenxiangAfterActivity.class).setup();
		BirthdayGamesFenxiangAfterActivity wishes = screen.get();
		DanmakuView comments = (DanmakuView) wishes.findViewById(R.id.sv_danmakuafter);
		Backend.waitFor(() -> {
			// the comments move on the screen's clock
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			for (BaseDanmaku shown : comments.getShown()) {
				// Wish comments carry this phrase followed by the wish text.
				if (shown.text.contains("送给你祝福：")) {
					return true;
				}
			}
			return false;
		});
		ImageView bar = (ImageView) wishes.findViewById(R.id.nengliangimgafter);
		// The bar's height is the full container height times 2 of 4; the division comes first, so
		// a full height of 302 gives 75 * 2 = 150, not 151.
		int full = wishes.findViewById(R.id.shuizhuafter).getLayoutParams().height;
		assertEquals(full / 4 * 2, bar.getLayoutParams().height);
		// With 2 wishes the second gift shows and the third stays hidden.
		Backend.waitFor(() -> wishes.findViewById(R.id.libao2after).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, wishes.findViewById(R.id.libao3after).getVisibility());
		// the wishes stop with the screen
		screen.pause().stop().destroy();
		org.junit.Assert.assertThrows(IllegalStateException.class, () -> wishes.timer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
			}
		}, 1));
	}

	@Test
	public void rulesShowThenCloseReturns() {
		BirthdayGamesRuleActivity rules = Robolectric.buildActivity(BirthdayGamesRuleActivity.class).setup().get();
		java.util.ArrayList<View> shown = new java.util.ArrayList<View>();
		// findViewsWithText matches text that contains the given words, ignoring case; exactly one
		// view on the rules page holds them.
		rules.getWindow().getDecorView().findViewsWithText(shown, "吹灭蜡烛", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		rules.findViewById(R.id.hdgzcloseimg).performClick();
		assertTrue(rules.isFinishing());
	}
}
