/*
 * Robolectric tests that drive the mall screens against the server held by the Backend rule. They
 * cover the main screen's mall tab with its product list and ad pager, the classification grid
 * with its levels and back key, the product list with sorting, paging, search and opening a row,
 * and the cart's select-all box. The helpers read what a screen shows: names walks a ListView's
 * adapter between header and footer rows, rows waits until that count is reached, kinds flattens
 * the grid's TableLayout into label views, and shown joins their texts for comparison.
 */
package com.jallevel.hife;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallTest {
	/**
	 * Tests change this server's data through backend.server before building the screen that reads
	 * it.
	 */
	@Rule
	public Backend backend = new Backend();


	/** The names the list shows, header and footer left out. */
	private static List<Object> names(ListView list) {
		List<Object> names = new ArrayList<Object>();
		// Adapter positions include header and footer views, so the loop skips them. With no
		// header, eight products and one footer, it reads positions 0 to 7.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A fresh view from a null convertView holds exactly what the adapter binds for this
			// position, whether or not the row is laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.malltitilename)).getText().toString());
		}
		return names;
	}

	private static List<Object> rows(ListView list, int count) {
		// The adapter check comes first so that names is not called while getAdapter() is still
		// null; the && stops evaluation there.
		Backend.waitFor(() -> list.getAdapter() != null && names(list).size() == count);
		return names(list);
	}

	/** The kinds the classification grid shows. */
	private static List<TextView> kinds(MallClassificationActivity screen) {
		List<TextView> kinds = new ArrayList<TextView>();
		// Each table row holds cells that are ViewGroups with the label TextView as their first
		// child; a cell built any other way would fail the casts below.
		TableLayout table = (TableLayout) screen.findViewById(R.id.ClassGrid);
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				kinds.add((TextView) ((ViewGroup) row.getChildAt(c)).getChildAt(0));
			}
		}
		return kinds;
	}

	private static String shown(MallClassificationActivity screen) {
		List<Object> names = new ArrayList<Object>();
		for (TextView kind : kinds(screen)) {
			names.add(kind.getText());
		}
		// List.toString gives the "[a, b]" form that the assertions compare against.
		return names.toString();
	}

	private static void back(MallClassificationActivity screen) {
		// onKeyDown must return true, so the screen itself handles each back press here instead of
		// passing it on.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void mallTabShowsRecommendedProductsAdsAndOpensTheirScreens() throws Exception {
		// an ad without a picture adds no page, and the others are still shown
		backend.server.data().getJSONArray("mallProducts").put(new JSONObject().put("id", "M099")
				.put("tags", new org.json.JSONArray().put("mallad")).put("index_img", ""));
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		// the ads come after the timer's first tick, which then finds no pager yet
		synchronized (backend.server) {
			main.findViewById(R.id.id_tab_shangcheng).performClick();
			ShadowLooper.idleMainLooper();
			Thread.sleep(4500);
		}
		// Page 4 of the main pager is the mall tab, and its icon must switch to the pressed
		// drawable.
		assertEquals(4, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
		assertEquals(R.drawable.tab_shangcheng_pressed, shadowOf(((android.widget.ImageView)
				main.findViewById(R.id.id_tab_shangcheng_img)).getDrawable()).getCreatedFromResId());
		Backend.waitFor(() -> main.findViewById(R.id.malllistview) != null);
		ListView list = (ListView) main.findViewById(R.id.malllistview);
		assertEquals("五常大米5kg", rows(list, 8).get(0));
		ViewPager ads = (ViewPager) main.findViewById(R.id.malladviewpage);
		// Two pages are expected even though the data now holds the picture-less ad M099.
		Backend.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
		// The pager only reaches page 1 by advancing on its own, so this waits for the automatic
		// advance.
		Backend.waitFor(() -> ads.getCurrentItem() == 1);

		main.findViewById(R.id.mallclassimg).performClick();
		// getNextStartedActivity removes the intent it returns, so the second check below sees
		// only the intent from the button.
		assertEquals(MallClassificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.mallclassificationbutton).performClick();
		assertEquals(MallClassificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Position 1 is the second product, because this list has no header view; its detail shows
		// the name, supplier and picture checked below.
		shadowOf(list).performItemClick(1);
		MalldetailsActivity detail = Backend.next(main, MalldetailsActivity.class);
		assertEquals("花生油5L", Backend.text(detail, R.id.mallshopname));
		assertEquals("京东超市", Backend.text(detail, R.id.mallgongyingshang));
		Backend.waitForPicture(detail, R.id.mallshopidimage);
	}

	@Test
	public void classificationStepsThroughItsLevelsAndBack() {
		MallClassificationActivity screen = Robolectric.buildActivity(MallClassificationActivity.class).setup().get();
		// The top level shows eight kinds. The first kind has two children, the second of those
		// has two more, and tapping a kind at the third level starts the product list.
		assertEquals(8, kinds(screen).size());
		kinds(screen).get(0).performClick();
		Backend.waitFor(() -> kinds(screen).size() == 2);
		assertEquals("[粮油调味, 地方特产]", shown(screen));
		kinds(screen).get(1).performClick();
		assertEquals("[腊味, 干货]", shown(screen));
		kinds(screen).get(1).performClick();
		Intent after = shadowOf(screen).getNextStartedActivity();
		// The chosen kind travels as the Aftername extra, and the target extra selects the
		// filtered list.
		assertEquals("干货", after.getStringExtra("Aftername"));
		assertEquals("allclassificationafter", after.getStringExtra("target"));

		// One back press from the third level restores the second level, which still offers its
		// first kind's children below.
		back(screen);
		assertEquals("[粮油调味, 地方特产]", shown(screen));
		kinds(screen).get(0).performClick();
		assertEquals("[大米, 食用油]", shown(screen));
		// Two back presses from the third level return to the eight top kinds.
		back(screen);
		back(screen);
		assertEquals(8, kinds(screen).size());
		kinds(screen).get(4).performClick();
		// The fifth kind has a single child. The screen stays open while that child is shown.
		Backend.waitFor(() -> "[洗发沐浴]".equals(shown(screen)));
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.all_classification_onclick).performClick();
		assertEquals("All", shadowOf(screen).getNextStartedActivity().getStringExtra("target"));
	}

	/** A sort tap puts one end of the order first, a second tap the other. */
	private static void reversesOnASecondTap(ClassificationAfterActivity list, int sort, String lowest, String highest) {
		ListView rows = (ListView) list.findViewById(R.id.classificationafterlistview);
		list.findViewById(sort).performClick();
		// The first tap may sort either way, so either end is accepted as the first row. The
		// second tap must then put the other end first.
		Backend.waitFor(() -> lowest.equals(names(rows).get(0)) || highest.equals(names(rows).get(0)));
		String other = lowest.equals(names(rows).get(0)) ? highest : lowest;
		list.findViewById(sort).performClick();
		Backend.waitFor(() -> other.equals(names(rows).get(0)));
	}

	@Test
	public void productListSortsSearchesPullsAndOpensARow() {
		ClassificationAfterActivity list = Robolectric.buildActivity(ClassificationAfterActivity.class,
				new Intent().putExtra("target", "All")).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.classificationafterlistview);
		assertEquals(10, rows(rows, 10).size());
		assertEquals(View.VISIBLE, list.findViewById(R.id.alltext).getVisibility());
		((View) list.findViewById(R.id.footer_hint_text).getParent()).performClick();
		rows(rows, 15);

		reversesOnASecondTap(list, R.id.layout_price, "花生油5L", "儿童积木");
		reversesOnASecondTap(list, R.id.layout_sales_volume, "阿克苏苹果", "去屑洗发水");
		// The first row of the current sort is remembered. Loading another page after sorting
		// replaces the adapter, which the test detects by identity, and the first row must stay
		// the same, so the sort order survives paging.
		String first = names(rows).get(0).toString();
		Object before = rows.getAdapter();
		((View) list.findViewById(R.id.footer_hint_text).getParent()).performClick();
		Backend.waitFor(() -> rows.getAdapter() != before);
		assertEquals(first, names(rows).get(0));
		// Another tap on the sales sort must flip the order again, so a different row comes first.
		list.findViewById(R.id.layout_sales_volume).performClick();
		Backend.waitFor(() -> !first.equals(names(rows).get(0)));

		((TextView) list.findViewById(R.id.edtsearchname)).setText("苹果");
		list.findViewById(R.id.classificationsearchimg).performClick();
		// The search text narrows the list to two rows.
		assertEquals(2, rows(rows, 2).size());

		// Here position 1 opens the row that names reports first, which matches the list having
		// one header view.
		shadowOf(rows).performItemClick(1);
		MalldetailsActivity detail = Backend.next(list, MalldetailsActivity.class);
		assertEquals(names(rows).get(0), Backend.text(detail, R.id.mallshopname));

		ClassificationAfterActivity kind = Robolectric.buildActivity(ClassificationAfterActivity.class,
				new Intent().putExtra("target", "allclassificationafter").putExtra("Aftername", "大米")).setup().get();
		ListView kindRows = (ListView) kind.findViewById(R.id.classificationafterlistview);
		assertEquals("五常大米5kg", rows(kindRows, 2).get(0));
		assertEquals("大米", Backend.text(kind, R.id.choicetext));
		// Runs any tasks still queued on the main looper before the test ends.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void cartSelectsEveryRowThenClearsThem() {
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		main.findViewById(R.id.id_tab_gouwuche).performClick();
		Backend.waitFor(() -> main.findViewById(R.id.shopcatlistview) != null);
		ListView cart = (ListView) main.findViewById(R.id.shopcatlistview);
		// The cart holds five rows.
		assertEquals(5, cart.getAdapter().getCount());
		CheckBox all = (CheckBox) main.findViewById(R.id.catcheckselect);
		all.performClick();
		ShadowLooper.idleMainLooper();
		// Only rows that are laid out as children are checked; rows scrolled out of view are not
		// inspected.
		for (int i = 0; i < cart.getChildCount(); i++) {
			assertTrue(((CheckBox) cart.getChildAt(i).findViewById(R.id.itemcheck)).isChecked());
		}
		// A second tap on the select-all box must clear every row again.
		all.performClick();
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < cart.getChildCount(); i++) {
			assertFalse(((CheckBox) cart.getChildAt(i).findViewById(R.id.itemcheck)).isChecked());
		}
	}
}
