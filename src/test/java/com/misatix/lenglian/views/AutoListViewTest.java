/*
 * Tests the list's paging footer and pull-to-refresh on a plain activity. setUp puts an
 * AutoListView with a string adapter on screen and counts how often its load and refresh listeners
 * fire. page() adds rows, reports the result size and lays the list out tall enough to show every
 * row before an idle scroll, so the list can decide whether to ask for more. pull() feeds it a
 * down, move and up touch.
 */
package com.misatix.lenglian.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misatix.lenglian.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paging and pull-to-refresh rules that the shop, goods and order lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {
	AutoListView list;
	/**
	 * The adapter shows this list itself, so rows appended by page() appear after
	 * notifyDataSetChanged.
	 */
	List<String> rows = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	/**
	 * These count how often each listener has fired, and a new test instance starts both at 0.
	 */
	int loads, refreshes;

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		list = new AutoListView(a, null);
		adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		list.setOnLoadListener(() -> loads++);
		list.setOnRefreshListener(() -> refreshes++);
		a.setContentView(list);
	}

	void page(int size) {
		for (int i = 0; i < size; i++) {
			rows.add("row " + rows.size());
		}
		// Tells the list how many rows the last result brought, which is what its footer choice
		// rests on.
		list.setResultSize(size);
		adapter.notifyDataSetChanged();
		// An 8000-pixel-high layout puts every row on screen, so the idle event below sees the end
		// of the list.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	int shown(int id) {
		return list.findViewById(id).getVisibility();
	}

	@Test
	public void fullPageLoadsMoreOnceAndShortPageEndsLoading() {
		page(10);
		assertEquals(1, loads);
		// A second idle event while the first load is still open asks for nothing more. After
		// onLoadComplete, a page of 3, shorter than the full 10, shows the loadFull footer and
		// starts no further load.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
		list.onLoadComplete();
		page(3);
		assertEquals(1, loads);
		assertEquals(View.VISIBLE, shown(R.id.loadFull));
		assertEquals(View.GONE, shown(R.id.more));
		assertEquals(View.GONE, shown(R.id.noData));
	}

	@Test
	public void emptyFirstPageSaysNoData() {
		// A first page of 0 rows asks for no more and shows noData instead of loadFull.
		page(0);
		assertEquals(0, loads);
		assertEquals(View.VISIBLE, shown(R.id.noData));
		assertEquals(View.GONE, shown(R.id.loadFull));
	}

	void pull(float distance) {
		// The touch goes down at y 10, moves by distance pixels and lifts at the same place.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	@Test
	public void pullPastTheHeaderRefreshesAndAShortPullDoesNot() {
		page(2);
		// A 4-pixel pull does not refresh, but a 2000-pixel pull refreshes once. The refreshing
		// view shows until onRefreshComplete, which then fills in the last-update text.
		pull(4);
		assertEquals(0, refreshes);
		pull(2000);
		assertEquals(1, refreshes);
		assertEquals(View.VISIBLE, shown(R.id.refreshing));
		list.onRefreshComplete();
		assertEquals(View.GONE, shown(R.id.refreshing));
		assertTrue(((TextView) list.findViewById(R.id.lastUpdate)).getText().length() > 0);
	}
}
