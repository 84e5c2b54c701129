package com.misatix.lenglian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misatix.lenglian.bean.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the paged order list, statuses, cancelling and calling the seller. */
public class OrderFragmentTest extends Harness {

	/**
	 * Opens the order tab for shop1 and waits for the first page of ten orders.
	 */
	static OrderFragment orders() throws Exception {
		OrderFragment f = tab(tabs("shop1", null), 1);
		waitFor(() -> f.list.size() == 10);
		return f;
	}

	/**
	 * Builds a fresh row view for the first order with the given status, or returns null if none
	 * has it.
	 */
	static View row(OrderFragment f, String status) {
		for (int i = 0; i < f.list.size(); i++) {
			if (f.list.get(i).getStatus().equals(status)) {
				return f.adapter.getView(i, null, f.listView);
			}
		}
		return null;
	}

	static String label(View row) {
		return ((TextView) row.findViewById(R.id.cancelLabel)).getText().toString();
	}

	@Test
	public void pagesShowStatusesAndCancelANewOrder() throws Exception {
		OrderFragment f = orders();
		View fresh = row(f, "1");
		assertEquals("新订单", label(fresh));
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.cancelIcon).getVisibility());
		assertEquals("已打印", label(row(f, "2")));
		assertEquals(View.GONE, row(f, "2").findViewById(R.id.cancelIcon).getVisibility());
		assertEquals("已取消", label(row(f, "3")));
		Order newest = f.list.get(0);
		LinearLayout lines = (LinearLayout) f.adapter.getView(0, null, f.listView)
				.findViewById(R.id.itemLayout);
		// The row holds one child view per detail line.
		assertEquals(newest.getOrderDetails().size(), lines.getChildCount());

		f.onLoad();
		waitFor(() -> f.list.size() == 13);

		// Row 0 is the newest order, shown as new. Its cancel icon opens a confirmation dialog.
		f.adapter.getView(0, null, f.listView).findViewById(R.id.cancelIcon).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("取消成功！", toastAfter(0));
		// After cancelling, the list reloads from the first page with ten rows. The same order
		// leads the list, now with status "3".
		waitFor(() -> f.list.size() == 10 && "3".equals(f.list.get(0).getStatus()));
		assertEquals(newest.getId(), f.list.get(0).getId());

		// Keeps the id of the last printed order. Sending it straight to the handler skips the
		// hidden icon and the dialog, so the server's refusal toast can be checked.
		String printed = null;
		for (Order o : f.list) {
			printed = "2".equals(o.getStatus()) ? o.getId() : printed;
		}
		Message.obtain(f.handler, OrderFragment.CANCEL_ORDER, printed).sendToTarget();
		assertEquals("抱歉，取消失败！", toastAfter(1));
	}

	@Test
	public void callsTheSeller() throws Exception {
		OrderFragment f = orders();
		f.call.performClick();
		Intent call = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	/**
	 * Covers two failure cases. An error page instead of data adds no rows, and no server at all
	 * shows the query-failed toast. Both close the loading dialog.
	 */
	@Test
	public void failedFetchOrBadReplyAddsNoRowsAndClosesTheDialog() throws Exception {
		OrderFragment f = orders();
		errorPage();
		f.onLoad();
		waitFor(() -> !f.dialog.isShowing());
		assertEquals(10, f.list.size());

		gateway.stop(0);
		gateway = null;
		f.onLoad();
		// Waits for a toast beyond those already shown.
		assertEquals("抱歉，查询失败！", toastAfter(ShadowToast.shownToastCount()));
		waitFor(() -> !f.dialog.isShowing());
		assertEquals(10, f.list.size());
	}
}
