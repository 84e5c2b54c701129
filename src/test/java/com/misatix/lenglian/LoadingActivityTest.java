/*
 * Tests how the launch screen chooses the next screen from users saved with LitePal. startedFrom
 * saves an older user with logintime 1 and then the given user stamped with the current time, so
 * the launch must pick the newest one. It returns the short class name of the screen started.
 */
package com.misatix.lenglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher logs the last saved user in again, or asks for a login. */
public class LoadingActivityTest extends Harness {

	static String startedFrom(String name, String pwd) throws Exception {
		// A null name leaves the table empty, so no saved user exists.
		if (name != null) {
			User old = new User();
			old.setName("old");
			old.setPwd("x");
			old.setLogintime(1);
			old.save();
			User last = new User();
			last.setName(name);
			last.setPwd(pwd);
			last.setLogintime(System.currentTimeMillis());
			last.save();
		}
		Intent next = nextStarted(start(LoadingActivity.class, null));
		return next.getComponent().getShortClassName();
	}

	@Test
	public void noSavedUserGoesToLogin() throws Exception {
		assertEquals(".LoginActivity", startedFrom(null, null));
	}

	@Test
	public void savedShopGoesToTabsAndAgentToItsShops() throws Exception {
		assertEquals(".MainTabActivity", startedFrom("shop1", "123456"));
		assertEquals("shop1", MyApplication.getInstance().currentUser.getName());
		assertTrue(!MyApplication.isAgent);
		// This call saves two more users. The agent is now newest, so it is chosen and isAgent
		// becomes true.
		assertEquals(".AgentListActivity", startedFrom("agent1", "123456"));
		assertTrue(MyApplication.isAgent);
	}

	@Test
	public void refusedSavedLoginShowsWhyAndGoesToLogin() throws Exception {
		assertEquals(".LoginActivity", startedFrom("shop1", "wrong"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登陆失败："));
	}
}
