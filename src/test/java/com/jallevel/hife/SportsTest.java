/*
 * Tests the sports venue screens against the backend. They cover the venue list with distances,
 * the sport gallery, the region popup and paging; the site detail with its products and its call
 * and map intents; the booking grid and its selection rules; and the confirmation that submits
 * orders. Helpers read rows and counts from ListViews, step the clock past the list's reload
 * pause, open the booking screen once its grid has children, and tap grid cells by adapter
 * position. The booking and confirmation tests build on each other's data through backend.server:
 * courts and orders.
 */
package com.jallevel.hife;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportsTest {
	@Rule
	public Backend backend = new Backend();


	/** The names of the sites the list shows. */
	private static List<String> sites(ListView list) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each list item is a JSONObject, so names come from the data rather than from row
			// views.
			names.add(((JSONObject) list.getAdapter().getItem(i)).getString("name"));
		}
		return names;
	}

	private static int count(ListView list) {
		// It returns -1 while there is no adapter, so that a wait for any row count, zero
		// included, cannot pass too early.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Lets the screen's 500 ms pause before a reload pass, then waits for the rows. */
	private static void reloadsTo(ListView list, int rows) {
		// Advancing the clock 600 ms clears the 500 ms pause before the reload starts.
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		Backend.waitFor(() -> count(list) == rows);
	}

	@Test
	public void venueSearchListsSitesBySportAndRegionWithTheirDistance() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow GPS provider reports the last known position as 39.93 N, 116.45 E, which the
		// screen uses to compute each site's distance. The expected text ".85km" has no digit
		// before the point.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.93);
		here.setLongitude(116.45);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// sites without a picture are listed too
		JSONArray all = backend.server.data().getJSONArray("sites");
		for (int i = 0; i < all.length(); i++) {
			all.getJSONObject(i).remove("index_img");
		}

		SportsandfitnessActivity sports = Robolectric.buildActivity(SportsandfitnessActivity.class).setup().get();
		ListView list = (ListView) sports.findViewById(R.id.listview1);
		Gallery gallery = (Gallery) sports.findViewById(R.id.gallery);
		// The gallery offers sixteen sports and starts on position 8.
		Backend.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 16);
		assertEquals(8, gallery.getSelectedItemPosition());
		reloadsTo(list, 10);
		assertEquals("朝阳体育馆", sites(list).get(0));
		assertEquals(".85km", Backend.text(sports, R.id.sportsitemlist_jl0));

		((View) sports.findViewById(R.id.footer_hint_text).getParent()).performClick();
		// The footer loads four more sites. All fourteen names must be distinct, so the next page
		// repeats no site.
		Backend.waitFor(() -> count(list) == 14);
		assertEquals(14, new java.util.HashSet<String>(sites(list)).size());

		// Selecting sport 7 reloads the list to one site, and selecting sport 8 again brings back
		// ten.
		gallery.setSelection(7);
		reloadsTo(list, 1);
		gallery.setSelection(8);
		reloadsTo(list, 10);

		sports.findViewById(R.id.id_tab_sportsfit_quyu).performClick();
		Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView regions = (ListView) popup.getContentView().findViewById(R.id.countrygroup);
		// The region popup has seven entries, and entry 0 is the one that stands for all regions.
		assertEquals(7, regions.getAdapter().getCount());
		assertEquals("全部", ((JSONObject) regions.getAdapter().getItem(0)).getString("LOCAL_NAME"));
		assertEquals("朝阳区", ((JSONObject) regions.getAdapter().getItem(1)).getString("LOCAL_NAME"));
		// Picking region 1 shows its name in the bar and reloads the list to three sites.
		shadowOf(regions).performItemClick(1);
		assertEquals("朝阳区", Backend.text(sports, R.id.sportsfit_quyu_txt));
		reloadsTo(list, 3);

		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(sports).getNextStartedActivity();
		assertEquals(SportsandfitnessDtlActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the site's id as site_id.
		assertEquals("G01", detail.getStringExtra("site_id"));
		sports.findViewById(R.id.id_tab_sportsfit_quyu).performClick();
		shadowOf(regions).performItemClick(2);
		reloadsTo(list, 3);
		assertEquals("海淀游泳馆", sites(list).get(0));
		// In this region, a tap on position 1 starts no activity.
		shadowOf(list).performItemClick(1);
		assertNull(shadowOf(sports).getNextStartedActivity());
		// where a comma separates the decimals
		java.util.Locale locale = java.util.Locale.getDefault();
		// The default locale is set to GERMANY so the rating shows a decimal comma, as in "9,8".
		// The finally block restores the old locale so it cannot leak into later tests.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			View first = list.getAdapter().getView(1, null, list);
			assertEquals("9,8", ((TextView) first.findViewById(R.id.sportsitemlist_pj0)).getText().toString());
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	/**
	 * Builds the extras the detail screen reads. mapx is the longitude and mapy the latitude, so
	 * "116.4600" and "39.9300" become the map URI "geo:39.9300,116.4600".
	 */
	private static Bundle site(String id, String name, String mobile, String mapx, String mapy) {
		Bundle bundle = new Bundle();
		bundle.putString("site_id", id);
		bundle.putString("name", name);
		bundle.putString("pj", "9.8");
		bundle.putString("mobile", mobile);
		bundle.putString("addr", "北京市朝阳区工体北路1号");
		bundle.putString("index_img", "http://127.0.0.1:8089/HLIFE_SITE/images/p3.png");
		bundle.putString("mapx", mapx);
		bundle.putString("mapy", mapy);
		return bundle;
	}

	@Test
	public void siteDetailShowsTheSiteItsProductsAndCallsAndMaps() {
		SportsandfitnessDtlActivity detail = Robolectric.buildActivity(SportsandfitnessDtlActivity.class,
				new Intent().putExtras(site("G01", "朝阳体育馆", "010-85550001", "116.4600", "39.9300"))).setup().get();
		assertEquals("朝阳体育馆", Backend.text(detail, R.id.dtlsellername));
		assertEquals("9.8", Backend.text(detail, R.id.dtl_pj));
		assertEquals("010-85550001", Backend.text(detail, R.id.vdianhua));
		ListView products = (ListView) detail.findViewById(R.id.sportdtllistview);
		// The first page holds ten products. The first product shows an item count, a name and the
		// matching sport icon.
		Backend.waitFor(() -> count(products) == 10);
		Backend.waitFor(() -> "2个".equals(Backend.text(detail, R.id.sportdtllist_itemcount)));
		assertEquals("羽毛球", Backend.text(detail, R.id.sportdtllist_itemname));
		ImageView icon = (ImageView) detail.findViewById(R.id.sportdtllist_itemimg);
		assertEquals(R.drawable.yumaoqiu, shadowOf(icon.getDrawable()).getCreatedFromResId());

		detail.findViewById(R.id.phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-85550001", call.getDataString());
		detail.findViewById(R.id.vdizhidt).performClick();
		// The map intent puts mapy before mapx, giving latitude and then longitude.
		assertEquals("geo:39.9300,116.4600", shadowOf(detail).getNextStartedActivity().getDataString());

		((View) detail.findViewById(R.id.footer_hint_text).getParent()).performClick();
		Backend.waitFor(() -> count(products) == 12);
		products.setSelection(2);
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		View notBookable = products.getChildAt(2 - products.getFirstVisiblePosition());
		products.performItemClick(notBookable, 2, 2);
		// The product at row 2 cannot be booked: its view is disabled and a click on it starts
		// nothing.
		assertFalse(notBookable.isEnabled());
		assertNull(shadowOf(detail).getNextStartedActivity());
		shadowOf(products).performItemClick(1);
		Intent booking = shadowOf(detail).getNextStartedActivity();
		assertEquals("GP01", booking.getStringExtra("ID"));
		// the view of a product that can't be booked, reused for one that can
		View reused = products.getAdapter().getView(1, notBookable, products);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.sportsbook).getVisibility());
		Backend.waitFor(() -> ((ImageView) detail.findViewById(R.id.dtlbg)).getDrawable() != null);

		SportsandfitnessDtlActivity bare = Robolectric.buildActivity(SportsandfitnessDtlActivity.class,
				new Intent().putExtras(site("G02", "海淀游泳馆", "123456", "", ""))).setup().get();
		bare.findViewById(R.id.phone).performClick();
		assertEquals(bare.getString(R.string.sport_point_NoPhoneNum), ShadowToast.getTextOfLatestToast());
		bare.findViewById(R.id.vdizhidt).performClick();
		assertEquals(bare.getString(R.string.sport_point_NoGPSData), ShadowToast.getTextOfLatestToast());

		// where a comma separates the decimals
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			SportsandfitnessDtlActivity german = Robolectric.buildActivity(SportsandfitnessDtlActivity.class,
					new Intent().putExtras(site("G01", "朝阳体育馆", "010-85550001", "116.4600", "39.9300"))).setup().get();
			assertEquals("9,8", Backend.text(german, R.id.dtl_pj));
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	private static SportsReserveActivity reserve(String product) {
		Intent intent = new Intent().putExtra("ID", product).putExtra("addr", "北京市朝阳区工体北路1号");
		SportsReserveActivity reserve = Robolectric.buildActivity(SportsReserveActivity.class, intent).setup().get();
		GridView grid = (GridView) reserve.findViewById(R.id.price_grid);
		// tap reads laid-out children, so this waits until the grid has at least one.
		Backend.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		return reserve;
	}

	private static void tap(SportsReserveActivity reserve, int cell) {
		GridView grid = (GridView) reserve.findViewById(R.id.price_grid);
		// The child index is the adapter position minus the first visible position.
		grid.performItemClick(grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, cell);
		ShadowLooper.idleMainLooper();
	}

	private static String date(int days) {
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DATE, days);
		// date(1) is tomorrow in the yyyy-MM-dd form that the date tabs and the subdata extra use.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	@Test
	public void bookingShowsTheNextDaysAndKeepsTheSelectionRules() throws Exception {
		SportsReserveActivity reserve = reserve("GP01");
		assertEquals(date(1), Backend.text(reserve, R.id.date_one));
		assertEquals(date(3), Backend.text(reserve, R.id.date_three));
		GridView grid = (GridView) reserve.findViewById(R.id.price_grid);
		// There are 27 cells, three courts of nine cells each, matching the row size the scroll
		// check uses. Cell 0 is free and cell 18 is taken.
		assertEquals(27, grid.getAdapter().getCount());
		assertTrue(grid.getChildAt(0).isEnabled());
		assertFalse(grid.getChildAt(18).isEnabled());

		// Tapping the same cell twice deselects it, so OK finds nothing picked and only shows a
		// dialog.
		tap(reserve, 2);
		tap(reserve, 2);
		reserve.findViewById(R.id.okbut).performClick();
		assertEquals("请选择场次", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(reserve).getNextStartedActivity());

		// With nine cells a row, cell c is court c / 9 at hour 13 + c % 9. Cell 1 is therefore the
		// first court at 14:00.
		tap(reserve, 1);
		assertEquals("14:00-15:00", Backend.text(reserve, R.id.ti1));
		assertEquals("羽毛球1号场", Backend.text(reserve, R.id.te1));
		// Cell 10 is the second court at 14:00. Mixing courts for this venue brings up the venue's
		// rule dialog, and no second slot opens.
		tap(reserve, 10);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("朝阳体育馆规定"));
		assertEquals(View.GONE, reserve.findViewById(R.id.lay2).getVisibility());
		tap(reserve, 2);
		assertEquals("15:00-16:00", Backend.text(reserve, R.id.ti2));
		// Cell 3, a third hour, is refused, so the second slot keeps 15:00-16:00. Tapping cell 2
		// again clears that slot.
		tap(reserve, 3);
		assertEquals("15:00-16:00", Backend.text(reserve, R.id.ti2));
		tap(reserve, 2);
		assertEquals(View.GONE, reserve.findViewById(R.id.lay2).getVisibility());
		tap(reserve, 2);
		reserve.findViewById(R.id.okbut).performClick();
		Intent next = shadowOf(reserve).getNextStartedActivity();
		assertEquals("C1", next.getStringExtra("stid"));
		// Cells 1 and 2 send hours 14 and 15 on court C1 for tomorrow.
		assertEquals("14", next.getStringExtra("st"));
		assertEquals("15", next.getStringExtra("st2"));
		assertEquals(date(1), next.getStringExtra("subdata"));

		// Product GP20 accepts cell 13, the second court at 17:00, alongside cell 1. Deselecting
		// cell 1 moves that pick into the first slot, and only one hour is sent.
		SportsReserveActivity exempt = reserve("GP20");
		tap(exempt, 1);
		tap(exempt, 13);
		assertEquals("网球2号场", Backend.text(exempt, R.id.te2));
		tap(exempt, 1);
		assertEquals("17:00-18:00", Backend.text(exempt, R.id.ti1));
		assertEquals("网球2号场", Backend.text(exempt, R.id.te1));
		assertEquals(View.GONE, exempt.findViewById(R.id.lay2).getVisibility());
		exempt.findViewById(R.id.okbut).performClick();
		Intent one = shadowOf(exempt).getNextStartedActivity();
		assertEquals("17", one.getStringExtra("st"));
		assertEquals("C32", one.getStringExtra("stid"));
		assertNull(one.getStringExtra("st2"));

		// another date starts with nothing picked
		tap(reserve, 1);
		Object before = grid.getAdapter();
		reserve.findViewById(R.id.date_two).performClick();
		Backend.waitFor(() -> grid.getAdapter() != before);
		assertEquals(View.GONE, reserve.findViewById(R.id.lay1).getVisibility());
		reserve.findViewById(R.id.okbut).performClick();
		assertEquals("请选择场次", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(reserve).getNextStartedActivity());

		// the court numbers follow the grid as it scrolls
		JSONArray courts = backend.server.data().getJSONArray("courts");
		// Adds eleven copies of the first court, C14 to C114, making fourteen courts, enough rows
		// to scroll.
		for (int i = 4; i <= 14; i++) {
			courts.put(new JSONObject(courts.getJSONObject(0).toString()).put("id", "C1" + i).put("sportitemname", "羽毛球" + i + "号场"));
		}
		SportsReserveActivity many = reserve("GP01");
		GridView manyGrid = (GridView) many.findViewById(R.id.price_grid);
		// Scrolls just past four grid rows. The clock is then advanced twice so the scroll
		// callbacks and the work they post both run.
		manyGrid.scrollListBy(manyGrid.getChildAt(0).getHeight() * 4 + 10);
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(manyGrid.getFirstVisiblePosition() >= 4 * 9);
		// The court-number list must follow the grid, so its first row is the grid's first visible
		// cell divided by nine.
		assertEquals(manyGrid.getFirstVisiblePosition() / 9, ((ListView) many.findViewById(R.id.number_list)).getFirstVisiblePosition());

		// a venue with no courts shows an empty grid
		backend.server.data().put("courts", new JSONArray());
		SportsReserveActivity none = Robolectric.buildActivity(SportsReserveActivity.class,
				new Intent().putExtra("ID", "GP01").putExtra("addr", "北京市朝阳区工体北路1号")).setup().get();
		GridView empty = (GridView) none.findViewById(R.id.price_grid);
		Backend.waitFor(() -> empty.getAdapter() != null);
		assertEquals(0, empty.getAdapter().getCount());
	}

	private static Intent confirmation(String courts, String hours, String date) {
		Intent intent = new Intent().putExtra("theproductname", "羽毛球场地").putExtra("theaddr", "北京市朝阳区工体北路1号")
				.putExtra("thevenuename", "朝阳体育馆").putExtra("theproductid", "GP01").putExtra("subdata", date)
				.putExtra("stid", courts.split(",")[0]).putExtra("st", hours.split(",")[0]).putExtra("str", "羽毛球1号场");
		// A second court and hour are added only when courts holds a comma, and hours must then
		// hold two values as well.
		if (courts.contains(",")) {
			intent.putExtra("stid2", courts.split(",")[1]).putExtra("st2", hours.split(",")[1]).putExtra("str2", "羽毛球1号场");
		}
		return intent;
	}

	private static String submit(Intent intent) {
		SportsReserveNextActivity next = Robolectric.buildActivity(SportsReserveNextActivity.class, intent).setup().get();
		next.findViewById(R.id.spbut).performClick();
		// The wait looks for the dialog with the result title rather than any dialog, which skips
		// the progress dialog shown while the order is sent.
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "友情提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Resetting the dialog record makes the next submit wait for a new dialog instead of
		// matching this one.
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void confirmationBooksTheHoursWhichAreThenTaken() throws Exception {
		// no member stored yet
		Robolectric.buildActivity(SportsReserveNextActivity.class, confirmation("C1", "15", date(1))).setup();
		Backend.signIn(Backend.USER, Backend.PASSWORD);
		SportsReserveNextActivity next = Robolectric.buildActivity(SportsReserveNextActivity.class,
				confirmation("C1,C1", "14,15", date(1))).setup().get();
		assertEquals("张三", Backend.text(next, R.id.sploginname));
		assertEquals(Backend.USER, Backend.text(next, R.id.sppmoble));
		assertEquals("14:00-15:00羽毛球1号场\n15:00-16:00羽毛球1号场", Backend.text(next, R.id.sptimename));
		// The submit button must be reachable by scrolling.
		assertTrue(Backend.scrollsTo(next, R.id.spbut));
		assertEquals("您预定成功!", submit(confirmation("C1,C1", "14,15", date(1))));
		JSONArray orders = backend.server.data().getJSONArray("orders");
		// Booking hours 14 and 15 adds two orders. The second order holds hour 15 and the user's
		// mobile.
		assertEquals(2, orders.length());
		assertEquals(15, orders.getJSONObject(1).getInt("hour"));
		assertEquals(Backend.USER, orders.getJSONObject(1).getString("mobile"));

		SportsReserveActivity reserve = reserve("GP01");
		GridView grid = (GridView) reserve.findViewById(R.id.price_grid);
		// Cells 1 and 2, the hours just booked, are now disabled, while cell 3 stays free.
		assertFalse(grid.getChildAt(1).isEnabled());
		assertFalse(grid.getChildAt(2).isEnabled());
		assertTrue(grid.getChildAt(3).isEnabled());

		// Tomorrow's 15:00 is taken, but the same hour the day after can still be booked.
		assertEquals("所选时段已被预订，请重新选择", submit(confirmation("C1", "15", date(1))));
		assertEquals("您预定成功!", submit(confirmation("C1", "15", date(2))));

		// no answer from the server closes the progress dialog with the error
		backend.server.stop();
		assertEquals("系统异常,请联系客服!", submit(confirmation("C1", "16", date(2))));
		// A new server is started on the default port, so backend.server again refers to a running
		// server.
		backend.server = BackendServer.start(BackendServer.DEFAULT_PORT);
	}
}
