/*
 * Tests the login screen against the local shop API: the checks for empty fields, a refused login
 * that saves nothing, and good logins. Good logins save one row per account and route shops to the
 * tabs and agents to their shop list.
 */
package com.misatix.lenglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.User;
import com.misatix.lenglian.db.DatabaseHelper;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowToast;

/** Job 2: logging in, its checks, saving the user and routing by role. */
public class LoginActivityTest extends Harness {

	@Test
	public void emptyFieldsAndRefusedLoginShowTheirToasts() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.loginBtn).performClick();
		// The checks run in order: an empty account first, then an empty password once the account
		// is filled.
		assertEquals("您还没有输入账号呢！", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.account)).setText("shop1");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("您还没有输入密码呢！", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.pwd)).setText("bad");
		login.findViewById(R.id.loginBtn).performClick();
		// Two check toasts were already shown, so toastAfter(2) waits for the third toast, which
		// is the refusal.
		assertEquals("登陆失败：用户名或密码错误", toastAfter(2));
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login leaves no User row behind.
		assertEquals(0, DataSupport.findAll(User.class).size());
	}

	@Test
	public void goodLoginSavesTheUserOnceRoutesByRoleAndLoadsDetails() throws Exception {
		assertEquals(".MainTabActivity", login("shop1", "123456").getComponent().getShortClassName());
		// waitFor returns once the value is non-null. These lines wait for the user's details and
		// the agent to arrive after login.
		waitFor(() -> MyApplication.getInstance().currentUser.getMobile());
		waitFor(() -> MyApplication.getInstance().agent);
		assertEquals(".MainTabActivity", login("shop1", "123456").getComponent().getShortClassName());
		// A second login with the same account keeps a single row, and that account is still the
		// last user.
		assertEquals(1, DataSupport.findAll(User.class).size());
		assertEquals("shop1", DatabaseHelper.getInstance().getLastUser().getName());

		assertEquals(".AgentListActivity", login("agent1", "123456").getComponent().getShortClassName());
		assertEquals("agent1", DatabaseHelper.getInstance().getLastUser().getName());
		// A different account adds a second row and becomes the last user.
		assertEquals(2, DataSupport.findAll(User.class).size());
	}
}
