/*
 * Runs the order screen through a whole order against the shop API. It fills the cart with three
 * lines, one of count 0, and checks the summary, the order string and the toasts for missing form
 * fields. It then edits the cart from the list rows, sends the order and reads it back from the
 * order list, and checks that an empty cart is refused. A second test shows that an agent sees
 * only the item count.
 */
package com.misatix.lenglian;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.Order;
import com.misatix.lenglian.db.DatabaseHelper;
import com.misatix.lenglian.network.HttpPostCoreJava;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the order screen's cart, its checks and sending the order. */
public class OrderingActivityTest extends Harness {

	/**
	 * Breaks one field at a time: it puts value in the given field, presses the order button, and
	 * puts the old text back so the next call starts from a valid form. It returns the latest
	 * toast, so each call must raise a new one.
	 */
	static String checkWith(OrderingActivity a, int field, String value) {
		EditText e = (EditText) a.findViewById(field);
		String old = e.getText().toString();
		e.setText(value);
		a.findViewById(R.id.toorder).performClick();
		e.setText(old);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checksEditsTheCartAndSendsTheOrder() throws Exception {
		login("shop1", "123456");
		waitFor(() -> MyApplication.getInstance().currentUser.getMobile());
		cart("1", "1", 2, 12.5);
		cart("2", "14", 1, 5.5);
		cart("1", "3", 0, 32);
		OrderingActivity a = start(OrderingActivity.class, null);
		assertEquals("shop1", a.name.getText().toString());
		assertEquals("13900000101", a.mobile.getText().toString());
		// The summary counts 2 + 1 = 3 items and 2 × 12.5 + 1 × 5.5 = 30.5. The count-0 line is
		// left out of both the summary and the productId-count order string.
		assertEquals("3件商品，30.5元", a.planOrder.getText().toString());
		assertEquals("1-2#14-1", a.getOrderValue());

		assertEquals("您还没有输入账号呢！", checkWith(a, R.id.name, ""));
		assertEquals("您还没有输入手机号码呢！", checkWith(a, R.id.mobile, ""));
		// A single space counts as no address, so the check looks at the text without its blanks.
		assertEquals("您还没有输入地址呢！", checkWith(a, R.id.address, " "));

		// Taking the second row's count from 1 to 0 removes its line and leaves one row. Adding to
		// the first row then makes 3 × 12.5 = 37.5 and the order string 1-3.
		View second = a.listView.getAdapter().getView(1, null, a.listView);
		second.findViewById(R.id.subBtn).performClick();
		assertEquals(1, a.listView.getAdapter().getCount());
		View first = a.listView.getAdapter().getView(0, null, a.listView);
		first.findViewById(R.id.addBtn).performClick();
		assertEquals("3件商品，37.5元", a.planOrder.getText().toString());
		assertEquals("1-3", a.getOrderValue());

		a.remark.setText("早上送");
		a.findViewById(R.id.toorder).performClick();
		// Sending leads to the tab screen, announces success and empties the cart.
		assertEquals(".MainTabActivity", nextStarted(a).getComponent().getShortClassName());
		assertEquals("恭喜您，下单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DatabaseHelper.getInstance().getAllCarts().size());
		// Reads the first entry of the first order page, taken here as the newest, and checks its
		// fee, its remark and the line's count as sent.
		String orders = new HttpPostCoreJava().getOrderList("1", "1", MyApplication.getInstance().token);
		Order newest = new Gson().fromJson(orders, Order[].class)[0];
		assertEquals("37.5", newest.getTotalFee());
		assertEquals("早上送", newest.getRemark());
		assertEquals("3", newest.getOrderDetails().get(0).getCount());

		// A second order screen opened after the cart was emptied has no goods, so pressing order
		// is refused.
		OrderingActivity empty = start(OrderingActivity.class, null);
		empty.findViewById(R.id.toorder).performClick();
		assertEquals("您还没有选择商品！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agentSeesTheCountWithoutPrice() throws Exception {
		// With the agent flag set, the summary shows only the item count: 2, then 3 after one add.
		MyApplication.isAgent = true;
		cart("1", "1", 2, 12.5);
		OrderingActivity a = start(OrderingActivity.class, null);
		assertEquals("2件商品", a.planOrder.getText().toString());
		a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.addBtn).performClick();
		assertEquals("3件商品", a.planOrder.getText().toString());
	}
}
