/*
 * Robolectric tests of the category lists opened by NextActivity, each picked by a "target" code.
 * They check each list's title, its sorting, search and paging, the filter screen and the result
 * it returns, the product detail pages, the outdoor activities and some screens opened directly by
 * intent. Expected ids and row counts come from the data held by the Backend rule's server. The
 * ids and waitForRows helpers are also used by MainScreensTest.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	/**
	 * Gives each test a running server whose data these lists load.
	 */
	@Rule
	public Backend backend = new Backend();

	/** The ids of the rows a list shows, header and load-more footer left out. */
	static List<Object> ids(ListView list) {
		// Each adapter item is a Map holding an "id". The loop runs between the header and footer
		// counts: with 1 header, 7 rows and 1 footer the count is 9 and i goes from 1 to 7.
		List<Object> ids = new ArrayList<Object>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("id"));
		}
		return ids;
	}

	/**
	 * Waits for exactly count product rows, then reads the ids again once they have arrived.
	 */
	static List<Object> waitForRows(ListView list, int count) {
		Backend.waitFor(() -> list.getAdapter() != null && ids(list).size() == count);
		return ids(list);
	}

	/**
	 * The "target" extra selects which category the list screen loads.
	 */
	private static NextActivity open(String target) {
		return Robolectric.buildActivity(NextActivity.class,
				new Intent().putExtra("target", target)).setup().get();
	}


	@Test
	public void eachCategoryShowsItsTitleAndList() {
		// Each entry holds the target code, the expected title and the id expected first in the
		// default order.
		String[][] categories = { { "WYXS", "文艺演出", "P007" }, { "TJBJ", "健康体检", "P001" },
				{ "XJLY", "休假旅游", "P013" }, { "JZCG", "集中采购", "P019" } };
		for (String[] category : categories) {
			NextActivity next = open(category[0]);
			assertEquals(category[1], Backend.text(next, R.id.nexttitle));
			List<Object> ids = waitForRows((ListView) next.findViewById(R.id.nextlistview),
					"WYXS".equals(category[0]) ? 10 : "XJLY".equals(category[0]) ? 6 : 7);
			assertEquals(category[2], ids.get(0));
		}
	}

	@Test
	public void sortsReverseOnASecondTapAndSearchAndPagingWork() {
		NextActivity next = open("TJBJ");
		ListView list = (ListView) next.findViewById(R.id.nextlistview);
		waitForRows(list, 7);
		// A first tap on a sort button orders one way and a second tap reverses it: sales give
		// P005 then P003, and price gives P025 then P006.
		next.findViewById(R.id.nextxiaoliang).performClick();
		Backend.waitFor(() -> "P005".equals(ids(list).get(0)));
		next.findViewById(R.id.nextxiaoliang).performClick();
		Backend.waitFor(() -> "P003".equals(ids(list).get(0)));
		next.findViewById(R.id.nextjiage).performClick();
		Backend.waitFor(() -> "P025".equals(ids(list).get(0)));
		next.findViewById(R.id.nextjiage).performClick();
		Backend.waitFor(() -> "P006".equals(ids(list).get(0)));
		next.findViewById(R.id.nextxinpin).performClick();
		Backend.waitFor(() -> "P025".equals(ids(list).get(0)));
		next.findViewById(R.id.nextxinpin).performClick();
		Backend.waitFor(() -> "P001".equals(ids(list).get(0)));
		// A third tap on new items flips back to the first order, P025; the general button then
		// returns the default order with P001 first.
		next.findViewById(R.id.nextxinpin).performClick();
		Backend.waitFor(() -> "P025".equals(ids(list).get(0)));
		next.findViewById(R.id.nextzonghe).performClick();
		Backend.waitFor(() -> "P001".equals(ids(list).get(0)));

		((TextView) next.findViewById(R.id.edt_operator_name)).setText("体检");
		next.findViewById(R.id.syncOperatorImg).performClick();
		waitForRows(list, 6);
		next.findViewById(R.id.nextxiaoliang).performClick();
		// Sorting keeps the keyword, so the count stays at six while the order changes.
		Backend.waitFor(() -> "P005".equals(ids(list).get(0)) && ids(list).size() == 6);
		((TextView) next.findViewById(R.id.edt_operator_name)).setText("女性 体检");
		next.findViewById(R.id.syncOperatorImg).performClick();
		Backend.waitFor(() -> ids(list).equals(java.util.Arrays.asList("P003")));
		((TextView) next.findViewById(R.id.edt_operator_name)).setText("");
		next.findViewById(R.id.nextzonghe).performClick();
		waitForRows(list, 7);

		NextActivity art = open("WYXS");
		ListView rows = (ListView) art.findViewById(R.id.nextlistview);
		waitForRows(rows, 10);
		((View) art.findViewById(R.id.footer_hint_text).getParent()).performClick();
		waitForRows(rows, 12);
	}

	/** Taps a filter label and waits until its list shows the given number of rows. */
	private static ListView openList(ScreeningActivity filter, int label, int id, int count) {
		// Each tap on a label toggles its list, so a list already open would close on this tap.
		ListView list = (ListView) filter.findViewById(id);
		filter.findViewById(label).performClick();
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void filterReturnsSellerRegionAndNameAndTheListIsFiltered() {
		NextActivity next = open("TJBJ");
		ListView list = (ListView) next.findViewById(R.id.nextlistview);
		waitForRows(list, 7);
		// The filter is started for a result; building it from that intent passes the category on
		// to it.
		next.findViewById(R.id.Screening).performClick();
		Intent toFilter = shadowOf(next).getNextStartedActivityForResult().intent;
		ScreeningActivity filter = Robolectric.buildActivity(ScreeningActivity.class, toFilter).setup().get();

		ListView sellers = (ListView) filter.findViewById(R.id.shanghulistview);
		// The seller label toggles its list, open then closed; the third tap, made inside
		// openList, opens it again and loads two sellers.
		filter.findViewById(R.id.layoutmerchant).performClick();
		assertEquals(View.VISIBLE, sellers.getVisibility());
		filter.findViewById(R.id.layoutmerchant).performClick();
		assertEquals(View.GONE, sellers.getVisibility());
		openList(filter, R.id.layoutmerchant, R.id.shanghulistview, 2);
		ListView regions = openList(filter, R.id.layoutarea, R.id.diqulistview, 6);
		// Picking a seller writes its name into the label and closes the list.
		shadowOf(sellers).performItemClick(1);
		assertEquals("爱康国宾", Backend.text(filter, R.id.Disappear1));
		assertEquals(View.GONE, sellers.getVisibility());

		shadowOf(regions).performItemClick(0);
		assertEquals("朝阳区", Backend.text(filter, R.id.Disappear2));
		assertEquals(View.GONE, regions.getVisibility());

		((TextView) filter.findViewById(R.id.Screeningtext)).setText("口腔");
		// Confirming finishes with the chosen seller and region ids: seller row 1 is S05 and
		// region row 0 is R01.
		filter.findViewById(R.id.screeningDetermineid).performClick();
		assertTrue(filter.isFinishing());
		Intent result = shadowOf(filter).getResultIntent();
		assertEquals("S05", result.getStringExtra("TheID"));
		assertEquals("R01", result.getStringExtra("ThelocalID"));
		// The result is handed back to the list screen directly; seller, region and keyword
		// together leave only P025.
		shadowOf(next).receiveResult(toFilter, shadowOf(filter).getResultCode(), result);
		Backend.waitFor(() -> ids(list).equals(java.util.Arrays.asList("P025")));
	}

	@Test
	public void resetClearsTheFilter() {
		// Built from an intent with only the category type, without going through a list screen.
		ScreeningActivity filter = Robolectric.buildActivity(ScreeningActivity.class,
				new Intent().putExtra("theCategoryType", "TJBJ")).setup().get();
		shadowOf(openList(filter, R.id.layoutmerchant, R.id.shanghulistview, 2)).performItemClick(0);
		shadowOf(openList(filter, R.id.layoutarea, R.id.diqulistview, 6)).performItemClick(1);
		((TextView) filter.findViewById(R.id.Screeningtext)).setText("口腔");
		// Reset empties the keyword and both chosen labels, and the confirm that follows returns
		// no seller or region id.
		filter.findViewById(R.id.Reset).performClick();
		assertEquals("", Backend.text(filter, R.id.Screeningtext));
		assertEquals("", Backend.text(filter, R.id.Disappear1));
		assertEquals("", Backend.text(filter, R.id.Disappear2));
		filter.findViewById(R.id.screeningDetermineid).performClick();
		assertNull(shadowOf(filter).getResultIntent().getStringExtra("TheID"));
		assertNull(shadowOf(filter).getResultIntent().getStringExtra("ThelocalID"));
	}

	@Test
	public void detailShowsTheProductAndBooksByCategory() {
		// Each entry holds the category, the booking page it opens and the label on the booking
		// button; JZCG books into a purchase list on its own page.
		String[][] pages = { { "TJBJ", "tjxx.html", "申请预约" }, { "WYXS", "dpxx.html", "申请预约" },
				{ "XJLY", "dpxx.html", "申请预约" }, { "JZCG", "dd_xx.html", "放入采购单" } };
		for (String[] page : pages) {
			NextActivity next = open(page[0]);
			ListView list = (ListView) next.findViewById(R.id.nextlistview);
			// At least six rows, since the categories load 6, 7 or 10.
			Backend.waitFor(() -> list.getAdapter() != null && ids(list).size() >= 6);
			shadowOf(list).performItemClick(1);
			Intent toDetail = shadowOf(next).getNextStartedActivity();
			// The detail screen is built from the list's intent, so its name and price come from
			// that intent's extras.
			ShopxiangqingOtherActivity detail = Robolectric.buildActivity(ShopxiangqingOtherActivity.class, toDetail).setup().get();
			assertEquals(toDetail.getStringExtra("name"), Backend.text(detail, R.id.shopname1));
			assertEquals(toDetail.getStringExtra("price"), Backend.text(detail, R.id.shopprice1));
			assertEquals(page[2], Backend.text(detail, R.id.yuyue1));
			assertTrue(shadowOf((WebView) detail.findViewById(R.id.shopxiangqingwebview)).getLastLoadedUrl()
					.startsWith("file:///android_asset/html/sp_xx.html?"));
			Backend.waitForPicture(detail, R.id.shopidimage1);
			detail.findViewById(R.id.yuyue1).performClick();
			// The booking page is opened with the user id as the first query parameter.
			assertTrue(shadowOf(detail).getNextStartedActivity().getDataString()
					.startsWith("file:///android_asset/html/" + page[1] + "?userid="));
		}
		NextActivity next = open("JZCG");
		ListView list = (ListView) next.findViewById(R.id.nextlistview);
		waitForRows(list, 7);
		// Position 7 is not a product in the JZCG list, and tapping it gives the no-project
		// warning.
		shadowOf(list).performItemClick(7);
		assertEquals(next.getString(R.string.page_Warning_NoProj), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void outdoorActivitiesListAndOpenTheirDetail() {
		OutdoorsportActivity outdoor = Robolectric.buildActivity(OutdoorsportActivity.class).setup().get();
		ListView list = (ListView) outdoor.findViewById(R.id.Outdoorsportlistview);
		// Three outdoor activities; the detail of the one at row 1 shows its name and address.
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(1);
		OutdoorsportXiangqingActivity detail = Backend.next(outdoor, OutdoorsportXiangqingActivity.class);
		assertEquals("奥森夜跑", Backend.text(detail, R.id.sportnamexiangqing));
		assertEquals("北京市朝阳区科荟路", Backend.text(detail, R.id.sportaddrxiangqing));
		Backend.waitForPicture(detail, R.id.sportimage);
	}

	@Test
	public void screensOpenedByIntentDoTheirJobs() {
		// The category JZCG sets the button label to 放入采购单 and makes booking open the purchase
		// page dd_xx.html.
		Bundle product = new Bundle();
		product.putString("id", "P001");
		product.putString("name", "全面体检套餐");
		product.putString("theCategoryType", "JZCG");
		product.putString("seller_id", "S01");
		ShopxiangqingActivity detail = Robolectric.buildActivity(ShopxiangqingActivity.class,
				new Intent().putExtras(product)).setup().get();
		assertEquals("全面体检套餐", Backend.text(detail, R.id.shopname));
		assertEquals("放入采购单", Backend.text(detail, R.id.yuyue));
		detail.findViewById(R.id.xiangqinglayout).performClick();
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("file:///android_asset/html/sp_xx.html?"));
		detail.findViewById(R.id.yuyue).performClick();
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("file:///android_asset/html/dd_xx.html?"));

		Intent withType = new Intent().putExtra("theCategoryType", "TJBJ");
		AreadetailsActivity areas = Robolectric.buildActivity(AreadetailsActivity.class, withType).setup().get();
		ListView regions = (ListView) areas.findViewById(R.id.Arealistview);
		Backend.waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getCount() == 6);
		// The progress bar must be closed once the six regions have loaded.
		assertFalse(areas.pBar2.isShowing());
		shadowOf(regions).performItemClick(1);
		// A region pick finishes with result code 2 and its LocalID; row 1 is R02.
		assertEquals(2, shadowOf(areas).getResultCode());
		assertEquals("R02", shadowOf(areas).getResultIntent().getStringExtra("LocalID"));

		BusinessdetailsActivity sellers = Robolectric.buildActivity(BusinessdetailsActivity.class, withType).setup().get();
		ListView list = (ListView) sellers.findViewById(R.id.merchantlistview);
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(0);
		// A seller pick finishes with result code 1 and its ID; row 0 is S01.
		assertEquals(1, shadowOf(sellers).getResultCode());
		assertEquals("S01", shadowOf(sellers).getResultIntent().getStringExtra("ID"));

		// These two screens only need setup to pass and their back buttons to finish them.
		ActivityController<ClassificationdetailsActivity> kinds = Robolectric.buildActivity(ClassificationdetailsActivity.class).setup();
		kinds.get().findViewById(R.id.classificationback).performClick();
		assertTrue(kinds.get().isFinishing());
		ActivityController<AmateurtrainingActivity> training = Robolectric.buildActivity(AmateurtrainingActivity.class).setup();
		training.get().findViewById(R.id.trainback).performClick();
		assertTrue(training.get().isFinishing());
	}
}
