/*
 * Runs the goods tab of the main screen against the shop API. Each test opens the tabs for an
 * account, takes the first tab's fragment and waits for its first page of 10 goods. The tests
 * cover the notice bar, switching categories and paging, a refresh that overtakes a load, and a
 * bad reply that leaves the list alone. They also cover the plus and minus buttons keeping one
 * cart line per product, an agent browsing a shop without prices, and thumbnails that are shown
 * and kept on disk.
 */
package com.misatix.lenglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misatix.lenglian.bean.ShoppingCart;
import com.misatix.lenglian.db.DatabaseHelper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 5, 6 and 10: goods by category, the cart on the goods screen, thumbnails. */
public class ProductListFragmentTest extends Harness {

	/**
	 * Goes through tabs and tab for the account and optional intent, takes tab 0, and returns once
	 * its list holds the 10 goods of a first page.
	 */
	static ProductListFragment goods(String account, Intent intent) throws Exception {
		ProductListFragment f = tab(tabs(account, intent), 0);
		waitFor(() -> f.proList.size() == 10);
		return f;
	}

	@Test
	public void shopBrowsesNoticeCategoriesAndPages() throws Exception {
		ProductListFragment f = goods("shop1", null);
		// The notice bar shows non-empty text until its close button hides it with GONE.
		assertEquals(View.VISIBLE, f.adLayout.getVisibility());
		assertTrue(f.adtv.getText().length() > 0);
		f.closeTip.performClick();
		assertEquals(View.GONE, f.adLayout.getVisibility());

		// The first category starts selected, and its title is drawn in the selected blue.
		assertTrue(f.typeList.get(0).isSelected());
		TextView first = (TextView) f.typeAdapter.getView(0, null, null).findViewById(R.id.title);
		assertEquals(f.getResources().getColor(R.color.text_select_blue), first.getCurrentTextColor());
		// Loading the next page adds 3 goods to the first 10, for 13 in all.
		f.onLoad();
		waitFor(() -> f.proList.size() == 13);

		// Picking category 1 replaces the list with its 4 goods, moves the selection and stores
		// the category's id in the static typeId.
		f.onItemClick(f.typeListView, null, 1, 1);
		waitFor(() -> f.proList.size() == 4);
		assertTrue(f.typeList.get(1).isSelected() && !f.typeList.get(0).isSelected());
		assertEquals(f.typeList.get(1).getId(), ProductListFragment.typeId);
	}

	@Test
	public void aRefreshReplacesALoadInFlightAndABadReplyKeepsTheList() throws Exception {
		ProductListFragment f = goods("shop1", null);
		// A load is followed at once by a refresh. The list is then cleared, so only a first page
		// can bring it back to exactly 10, and a following load again reaches 13.
		f.onLoad();
		f.onRefresh();
		f.proList.clear();
		waitFor(() -> f.proList.size() == 10);
		f.onLoad();
		waitFor(() -> f.proList.size() == 13);

		// After errorPage() the refresh's reply starts with '<', which is not JSON. Once no
		// FINISH_LIST message is pending, the list must still hold its 13 goods.
		errorPage();
		f.onRefresh();
		waitFor(() -> f.productListRes.startsWith("<"));
		waitFor(() -> !f.handler.hasMessages(ProductListFragment.FINISH_LIST));
		assertEquals(13, f.proList.size());
	}

	@Test
	public void plusAndMinusKeepOneCartLinePerProduct() throws Exception {
		ProductListFragment f = goods("shop1", null);
		// Two taps on one row's plus give a single cart line of count 2, not two lines. The
		// expected summary uses Java's own text for 2 × price, and the first category's badge
		// counts both items.
		View row = f.productAdapter.getView(1, null, f.productListView);
		row.findViewById(R.id.addBtn).performClick();
		row.findViewById(R.id.addBtn).performClick();
		List<ShoppingCart> cart = DatabaseHelper.getInstance().getAllCarts();
		assertEquals(1, cart.size());
		assertEquals(2, cart.get(0).getCount());
		double price = Double.parseDouble(f.proList.get(1).getPrice());
		assertEquals("2件商品，" + 2 * price + "元", f.planOrder.getText().toString());
		TextView badge = (TextView) f.typeAdapter.getView(0, null, null).findViewById(R.id.countLayout);
		assertEquals("2", badge.getText().toString());

		// Minus takes the row's label and the cart total from 2 back to 1.
		row.findViewById(R.id.subBtn).performClick();
		assertEquals("1", ((TextView) row.findViewById(R.id.countLabel)).getText().toString());
		assertEquals(1, DatabaseHelper.getInstance().getTotalCount());
	}

	@Test
	public void agentBrowsesItsShopWithTheShopTokenAndSeesNoPrice() throws Exception {
		// The intent extra key picks shop 101 for the agent, and the fragment then holds a shop
		// token.
		Intent shop = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
				.putExtra("key", "101");
		ProductListFragment f = goods("agent1", shop);
		assertNotNull(f.agentToken);
		// An agent sees only the item count. The price view is INVISIBLE, so it still takes its
		// space in the row.
		assertEquals("0件商品", f.planOrder.getText().toString());
		View row = f.productAdapter.getView(0, null, f.productListView);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.price).getVisibility());
	}

	@Test
	public void thumbnailsArriveAndAreKept() throws Exception {
		ProductListFragment f = goods("shop1", null);
		// Waits until the second visible row's picture has become a bitmap, that is, until its
		// image has arrived and been set.
		waitFor(() -> {
			View row = f.productListView.getChildAt(1);
			return row != null && ((ImageView) row.findViewById(R.id.pic))
					.getDrawable() instanceof BitmapDrawable;
		});
		// The pictures are also written under lenglian/product in the app's files folder. list()
		// gives null when that folder is missing, so the test then fails with an exception instead
		// of the assertion.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lenglian/product");
		assertTrue(dir.list().length > 0);
	}
}
