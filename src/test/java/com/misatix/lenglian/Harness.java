package com.misatix.lenglian;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.ShoppingCart;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/** Each test runs against a fresh shop API stand-in, as the app does against the real one. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	ShopApiServer server;
	HttpServer gateway;

	@Before
	public void startServer() throws Exception {
		server = ShopApiServer.start();
		// Static fields outlive a single test in one process, so they are reset before each test.
		MyApplication.isAgent = false;
		MainTabActivity.agentId = null;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		if (gateway != null) {
			gateway.stop(0);
		}
	}

	/** In the API's place, a gateway that answers every request with an error page. */
	void errorPage() throws Exception {
		server.stop();
		server = null;
		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		gateway.createContext("/", ex -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes();
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		gateway.start();
	}

	/** Runs the main looper while the app's worker threads answer, until the value is there. */
	static <T> T waitFor(Callable<T> value) throws Exception {
		// The wait lasts up to 15 seconds, polling every 20 ms. Null and false count as not there
		// yet, and any other value is returned.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			// Idling the main looper lets work posted from worker threads, such as handler
			// messages, run between polls.
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.call();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(20);
		}
		fail("timed out");
		return null;
	}

	static Intent nextStarted(final Activity activity) throws Exception {
		return waitFor(() -> shadowOf(activity).getNextStartedActivity());
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup runs create, start and resume, so the screen's onCreate work has run on return.
		return c.setup().get();
	}

	/** A cart line as the goods screen stores it. */
	public static void cart(String type, String product, int count, double price) {
		ShoppingCart sc = new ShoppingCart();
		sc.setTypeId(type);
		sc.setProductId(product);
		sc.setCount(count);
		sc.setPrice(price);
		sc.setName("goods " + product);
		sc.save();
	}

	/** Logs in through the login screen and returns the screen it opens. */
	static Intent login(String account, String pwd) throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.pwd)).setText(pwd);
		login.findViewById(R.id.loginBtn).performClick();
		Intent next = nextStarted(login);
		assertNotNull(next);
		return next;
	}

	/** The main tabs as a shop (or an agent's chosen shop) opens them after logging in. */
	static MainTabActivity tabs(String account, Intent intent) throws Exception {
		Intent next = login(account, "123456");
		return start(MainTabActivity.class, intent == null ? next : intent);
	}

	@SuppressWarnings("unchecked")
	static <T> T tab(MainTabActivity main, int index) {
		// The looper is idled so the fragment transaction commits before the fragment is looked up
		// by its tag.
		main.tabHost.setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return (T) main.getSupportFragmentManager().findFragmentByTag(
				main.tabHost.getCurrentTabTag());
	}

	/** Waits for a toast after the given number of toasts and returns its text. */
	static String toastAfter(int shown) throws Exception {
		// Pass in the toast count from before the action. The wait lasts until a newer toast has
		// appeared.
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
