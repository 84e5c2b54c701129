/*
 * Opens the "my" tab for shop1 and checks that it shows the account, password and phone. It checks
 * the toasts for an empty phone and an empty address, then saves new details. The server must then
 * return the new phone and address and accept the new password.
 */
package com.misatix.lenglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.network.HttpPostCoreJava;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 9: my details, their checks and saving them. */
public class MyselfFragmentTest extends Harness {

	@Test
	public void showsChecksAndSavesTheUser() throws Exception {
		MainTabActivity main = tabs("shop1", null);
		waitFor(() -> MyApplication.getInstance().currentUser.getMobile());
		MyselfFragment f = tab(main, 2);
		assertEquals("shop1", f.name.getText().toString());
		assertEquals("123456", f.pwd.getText().toString());
		assertEquals("13900000101", f.phone.getText().toString());

		// Each clean button empties its field. The checks fire in order: phone first, then
		// address.
		f.cleanPhone.performClick();
		f.confirmBtn.performClick();
		assertEquals("您还没有输入手机号码呢！", ShadowToast.getTextOfLatestToast());
		f.phone.setText("13911112222");
		f.cleanAdd.performClick();
		f.confirmBtn.performClick();
		assertEquals("您还没有输入地址呢！", ShadowToast.getTextOfLatestToast());
		f.address.setText("新地址");
		f.cleanPwd.performClick();
		assertEquals("", f.pwd.getText().toString());
		f.pwd.setText("654321");
		f.confirmBtn.performClick();
		// Two toasts were already shown, so this waits for the save result.
		assertEquals("修改成功！", toastAfter(2));
		assertEquals("13911112222", MyApplication.getInstance().currentUser.getMobile());
		// Asks the server directly with the session token and logs in with the new password,
		// confirming that the change reached it.
		String info = new HttpPostCoreJava().getUserInfo(MyApplication.getInstance().token);
		assertTrue(info.contains("13911112222") && info.contains("新地址"));
		assertTrue(new HttpPostCoreJava().login("shop1", "654321").contains("\"ok\""));
	}
}
