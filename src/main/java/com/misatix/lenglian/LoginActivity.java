/*
 * Manual login screen. onClick checks that account and password are not empty, then login shows a
 * progress dialog and posts them on a worker thread. On FINISH_LOGIN the handler closes the dialog
 * and, if the reply's msg is "ok", saves the user to the database, sets the token and agent flag,
 * opens AgentListActivity or MainTabActivity, starts the info fetches and finishes; otherwise it
 * toasts the reason and stays. Agent and user info replies then fill MyApplication.agent and
 * currentUser, and the agent reply sends the title broadcast.
 */
package com.misatix.lenglian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.misatix.lenglian.app.ActivityManager;
import com.misatix.lenglian.app.Constants;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.ShortAgent;
import com.misatix.lenglian.bean.User;
import com.misatix.lenglian.db.DatabaseHelper;
import com.misatix.lenglian.network.HttpPostCoreJava;
import com.misatix.lenglian.views.InfoProgressDialog;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText accE, pwdE;
	Button submit;
	String accStr, pwdStr;
	DatabaseHelper db;
	HttpPostCoreJava post;
	String result;
	InfoProgressDialog dialog;

	/**
	 * Uses accStr and pwdStr from the last button press; an account already stored is updated,
	 * otherwise a new row is saved.
	 */
	public void saveUser(String token, String agentId) {
		User user = new User();
		user.setAgentId(agentId);
		user.setToken(token);
		user.setName(accStr);
		user.setPwd(pwdStr);
		user.setLogintime(System.currentTimeMillis());
		if (db.userExists(user.getName())) {
			db.updateUser(user);
		} else {
			user.save();
		}

		MyApplication.getInstance().currentUser = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		db = DatabaseHelper.getInstance();
		post = new HttpPostCoreJava();
		setContentView(R.layout.login);
		accE = (EditText) findViewById(R.id.account);
		pwdE = (EditText) findViewById(R.id.pwd);
		submit = (Button) findViewById(R.id.loginBtn);
		submit.setOnClickListener(this);
		dialog = new InfoProgressDialog(this);
		dialog.setMessage("正在登陆....");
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

	/**
	 * Message codes here (1 to 3) are this class's own and differ from LoadingActivity's.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case FINISH_LOGIN:
				// The dialog is closed first, so it goes away for failures and unreadable replies
				// too.
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject json = new JSONObject(result);
						String status = json.getString("msg");
						if ("ok".equals(status)) {
							StatService.onEvent(LoginActivity.this,
									"actionLoginSuccess", "登录成功");
							String token = json.getString("token");
							String agentId = json.getString("agentId");
							MyApplication.getInstance().token = token;

							saveUser(token, agentId);
							// Any agent id other than "0" marks an agent, which picks the next
							// screen below.
							MyApplication
									.getInstance().isAgent = "0"
									.equals(MyApplication.getInstance().currentUser
											.getAgentId()) ? false : true;
							if (MyApplication.getInstance().isAgent) {
								startActivity(new Intent(LoginActivity.this,
										AgentListActivity.class));
							} else {
								startActivity(new Intent(LoginActivity.this,
										MainTabActivity.class));
								getUserInfo(token);
							}

							// Agent info is fetched for both roles; its reply still reaches this
							// handler after finish(), because the handler is bound to the main
							// looper.
							getAgentInfo(token);
							finish();
						} else {
							StatService.onEvent(LoginActivity.this,
									"actionLoginFailure", "登录失败");
							toastShort("登陆失败：" + status);

						}
					} else {
						StatService.onEvent(LoginActivity.this,
								"actionLoginFailure", "登录失败");
						toastShort("登陆失败：服务器没有返回信息");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FINISH_AGENTINFO:
				if (!TextUtils.isEmpty(agentRes)) {
					try {
						JSONObject json = new JSONObject(agentRes);
						String name = json.getString("AgentName");
						String mobile = json.getString("Mobile");
						ShortAgent sa = new ShortAgent(name, mobile);
						MyApplication.getInstance().agent = sa;
						sendTitleBrocast();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case FINISH_USERINFO:
				try {
					if (!TextUtils.isEmpty(userRes)) {
						StatService.onEvent(LoginActivity.this,
								"viewUserInfo", "个人信息");
						JSONObject json = new JSONObject(userRes);
						String account = json.getString("Account");
						String mobile = json.getString("Mobile");
						String address = json.getString("Address");

						MyApplication.getInstance().currentUser
								.setName(account);
						MyApplication.getInstance().currentUser
								.setMobile(mobile);
						MyApplication.getInstance().currentUser
								.setAddress(address);
						Log.d("steven", "get user info :" + userRes);
					}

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

	public static final int FINISH_LOGIN = 1;
	public static final int FINISH_AGENTINFO = 2;
	public static final int FINISH_USERINFO = 3;

	/**
	 * If post.login throws, no message is sent and the dialog stays on screen.
	 */
	public void login(final String acc, final String pwd) {
		dialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Each login and agent-info call replaces post with a new client; getUserInfo
					// uses whichever one post holds.
					post = new HttpPostCoreJava();
					result = post.login(acc, pwd);
					handler.sendEmptyMessage(FINISH_LOGIN);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Written on worker threads and read by the handler after the matching message.
	 */
	String agentRes, userRes;

	public void getAgentInfo(final String token) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					post = new HttpPostCoreJava();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			// The trimmed values are kept in fields because saveUser reads them after the reply.
			accStr = accE.getText().toString().trim();
			pwdStr = pwdE.getText().toString().trim();
			// The account is checked first, so at most one toast appears per press.
			if (TextUtils.isEmpty(accStr)) {
				toastShort("您还没有输入账号呢！");
			} else if (TextUtils.isEmpty(pwdStr)) {
				toastShort("您还没有输入密码呢！");
			} else {
				login(accStr, pwdStr);
			}
			break;

		default:
			break;
		}

	}

}
