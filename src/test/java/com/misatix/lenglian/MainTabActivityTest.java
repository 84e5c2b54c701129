/*
 * Logs in as a shop and checks that each tab index opens its own fragment class. The title must be
 * filled with the agent's name. Exit must finish both the tab screen and another screen started
 * afterwards.
 */
package com.misatix.lenglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.misatix.lenglian.app.MyApplication;

import org.junit.Test;

/** Jobs 4 and 11: the main tabs, the agent's name in the title, and exit. */
public class MainTabActivityTest extends Harness {

	@Test
	public void shopSwitchesTabsSeesAgentNameAndExits() throws Exception {
		// With the agent cleared, the title starts empty, so the wait shows it was filled later.
		MyApplication.getInstance().agent = null;
		MainTabActivity main = tabs("shop1", null);
		assertTrue(tab(main, 0) instanceof ProductListFragment);
		assertTrue(tab(main, 1) instanceof OrderFragment);
		assertTrue(tab(main, 2) instanceof MyselfFragment);
		TextView title = (TextView) main.findViewById(R.id.agentTitle);
		waitFor(() -> title.getText().length() > 0);
		assertEquals(MyApplication.getInstance().agent.getAgentName(), title.getText().toString());

		// Started as a separate screen so exit is seen to close more than the one clicked.
		OrderingActivity ordering = start(OrderingActivity.class, null);
		main.findViewById(R.id.exit).performClick();
		assertTrue(main.isFinishing());
		assertTrue(ordering.isFinishing());
	}
}
