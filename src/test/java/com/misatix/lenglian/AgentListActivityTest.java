/*
 * Robolectric test of the agent's shop list against the local shop API. It sets a device position,
 * logs in as an agent, and checks that the first page holds ten shops nearest first. Loading more
 * then adds three, and refreshing returns to one page. Tapping the first shop must open the tabs
 * with that shop's id as "key". With the server stopped, a refresh must show the empty footer, and
 * tapping it must start nothing.
 */
package com.misatix.lenglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3: an agent's shops, nearest first from the device's position, paged, and picking one. */
public class AgentListActivityTest extends Harness {

	@Test
	public void shopsNearestFirstPagedAndTapOpensThatShop() throws Exception {
		// The last known GPS fix is set before the activity starts, so it already exists when the
		// screen asks for a position.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.6);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		AgentListActivity a = start(AgentListActivity.class, login("agent1", "123456"));
		waitFor(() -> a.list.size() == 10);
		assertEquals("113", a.list.get(0).getId());
		for (int i = 1; i < a.list.size(); i++) {
			// Distances are compared as integers; compared as text, "900" would sort after "1000".
			assertTrue(Integer.parseInt(a.list.get(i - 1).getMeters())
					<= Integer.parseInt(a.list.get(i).getMeters()));
		}
		a.onLoad();
		// 13 is the first page of 10 plus a final page of 3.
		waitFor(() -> a.list.size() == 13);
		a.onRefresh();
		waitFor(() -> a.list.size() == 10);

		// Position 1 is the first shop, because position 0 is the AutoListView header.
		a.listView.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(".MainTabActivity", next.getComponent().getShortClassName());
		assertEquals("113", next.getStringExtra("key"));

		server.stop();
		// Setting server to null keeps the harness's @After from stopping it a second time.
		server = null;
		a.onRefresh();
		waitFor(() -> a.listView.findViewById(R.id.noData).getVisibility() == View.VISIBLE);

		// The tap goes through the window at the centre of the noData text. Because the footer was
		// added as not selectable, no screen may start.
		View footer = a.listView.findViewById(R.id.noData);
		int[] at = new int[2];
		footer.getLocationInWindow(at);
		float x = at[0] + footer.getWidth() / 2f, y = at[1] + footer.getHeight() / 2f;
		View window = a.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
