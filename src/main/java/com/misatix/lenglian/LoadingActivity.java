/*
 * Splash screen that logs in again with the last user kept in the database. onCreate loads that
 * user and autoLogin posts the stored name and password on a worker thread, or opens LoginActivity
 * after two seconds if there is none. The handler reads the login reply: on "ok" it fills the user
 * and token in MyApplication, opens AgentListActivity or MainTabActivity by agent id, finishes,
 * then fetches agent info and, for non-agents, user info. Those replies come back through the same
 * handler, filling MyApplication.agent and currentUser, and the agent reply sends the title
 * broadcast.
 */
package com.misatix.lenglian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.misatix.lenglian.app.Constants;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.ShortAgent;
import com.misatix.lenglian.bean.User;
import com.misatix.lenglian.db.DatabaseHelper;
import com.misatix.lenglian.network.HttpPostCoreJava;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

	User user;

	DatabaseHelper db;

	HttpPostCoreJava post;

	/**
	 * All three reply strings are written on worker threads and read by the handler once the
	 * matching message arrives.
	 */
	String result;
	String agentRes;
	String userRes;

	public static final int LOGIN_OK = 1;
	public static final int LOGIN_NOUSER = 2;
	public static final int FINISH_AGENTINFO = 3;
	public static final int FINISH_USERINFO = 4;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_OK:
				String token = null;
				try {
					// An empty reply counts as a failed login and goes back to LoginActivity.
					if (TextUtils.isEmpty(result)) {
						StatService.onEvent(LoadingActivity.this,
								"actionLoginFailure", "登录失败");

						toastShort("登陆失败：服务器没有返回信息");
						startActivity(new Intent(LoadingActivity.this,
								LoginActivity.class));
					} else {
						JSONObject json = new JSONObject(result);
						String status = json.getString("msg");
						if ("ok".equals(status)) {
							StatService.onEvent(LoadingActivity.this,
									"actionLoginSuccess", "登录成功");

							token = json.getString("token");
							String agentId = json.getString("agentId");
							saveUser(token, agentId);
							MyApplication.getInstance().token = token;
							// Any agent id other than "0" marks an agent: "0" opens
							// MainTabActivity, "12" opens AgentListActivity.
							MyApplication.getInstance().isAgent = "0"
									.equals(MyApplication.getInstance().currentUser
											.getAgentId()) ? false : true;
							if (MyApplication.getInstance().isAgent) {
								startActivity(new Intent(LoadingActivity.this,
										AgentListActivity.class));
							} else {
								startActivity(new Intent(LoadingActivity.this,
										MainTabActivity.class));
								// User info is fetched only for non-agents.
								getUserInfo(token);
							}

						} else {
							StatService.onEvent(LoadingActivity.this,
									"actionLoginFailure", "登录失败");
							toastShort("登陆失败：" + status);

							startActivity(new Intent(LoadingActivity.this,
									LoginActivity.class));
						}
					}
					// finish() runs after each of the three outcomes above, but agent info is
					// fetched only when token was set, that is only after "ok".
					finish();
					if (token != null) {
						getAgentInfo(token);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case LOGIN_NOUSER:
				startActivity(new Intent(LoadingActivity.this,
						LoginActivity.class));
				finish();
				break;

			case FINISH_AGENTINFO:
				if (!TextUtils.isEmpty(agentRes)) {
					try {
						JSONObject json = new JSONObject(agentRes);
						String name = json.getString("AgentName");
						String mobile = json.getString("Mobile");
						ShortAgent sa = new ShortAgent(name, mobile);
						MyApplication.getInstance().agent = sa;
						// Tells receivers of Constants.BRO_ACTION_AGENTTITLE that
						// MyApplication.agent now holds the fetched name.
						sendTitleBrocast();
						Log.d("steven", "loading agent info :" + agentRes);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case FINISH_USERINFO:
				try {
					if (!TextUtils.isEmpty(userRes)) {
						StatService.onEvent(LoadingActivity.this,
								"viewUserInfo", "个人信息");
						JSONObject json = new JSONObject(userRes);
						String account = json.getString("Account");
						String mobile = json.getString("Mobile");
						String address = json.getString("Address");

						// currentUser was set by saveUser before getUserInfo started, so it is the
						// same user loaded at startup.
						MyApplication.getInstance().currentUser
								.setName(account);
						MyApplication.getInstance().currentUser
								.setMobile(mobile);
						MyApplication.getInstance().currentUser
								.setAddress(address);
					}
					Log.d("steven", "get user info :" + userRes);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		};
	};

	public void sendTitleBrocast() {
		Intent i = new Intent();
		i.setAction(Constants.BRO_ACTION_AGENTTITLE);

		sendBroadcast(i);
	}

	/**
	 * Updates the user loaded from the database in memory with the new token, agent id and login
	 * time and makes it the current user; nothing is written back to the database here.
	 */
	public void saveUser(String token, String agentId) {
		user.setAgentId(agentId);
		user.setToken(token);
		user.setName(user.getName());
		user.setPwd(user.getPwd());
		user.setLogintime(System.currentTimeMillis());

		MyApplication.getInstance().currentUser = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		post = new HttpPostCoreJava();

		db = DatabaseHelper.getInstance();
		user = db.getLastUser();
		autoLogin();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void autoLogin() {
		// user is null when the database holds no earlier user.
		if (user != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The loading screen stays up one second before the login request goes
						// out.
						Thread.sleep(1000);
						result = post.login(user.getName(), user.getPwd());
						// If login throws, no message is sent and the screen stays open.
						handler.sendEmptyMessage(LOGIN_OK);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						handler.sendEmptyMessage(LOGIN_NOUSER);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	public void getAgentInfo(final String token) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					agentRes = post.getAgentInfo(token);
					handler.sendEmptyMessage(FINISH_AGENTINFO);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public void getUserInfo(final String token) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					userRes = post.getUserInfo(token);
					handler.sendEmptyMessage(FINISH_USERINFO);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

}
