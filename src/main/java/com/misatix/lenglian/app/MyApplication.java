/*
 * Application object holding process-wide login state: the token, the agent's ordering token, the
 * current user, the agent, and whether the user is an agent. getInstance returns the object stored
 * in onCreate. getTitleChangeBro ties a title view to broadcasts of
 * Constants.BRO_ACTION_AGENTTITLE.
 */
package com.misatix.lenglian.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.misatix.lenglian.bean.ShortAgent;
import com.misatix.lenglian.bean.User;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
	private static MyApplication instance;
	/**登录用户的token*/
	public String token;
	/**代理商代商户下单用的店铺token*/
	public String agentToken;
	public User currentUser;
	/**所属代理商*/
	public ShortAgent agent;
	public static boolean isAgent;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored once here; every getInstance caller depends on this assignment.
		instance = this;
	}

	/**
	 * 关闭所有界面
	 */
	public void exit(Activity activity) {
		// Closes every screen ActivityManager recorded, including the caller if it was pushed.
		ActivityManager.getInstance().exit();
	}

	/**
	 * 注册并返回一个广播接收者：收到代理商信息后把代理商名显示在标题上
	 */
	public BroadcastReceiver getTitleChangeBro(Activity activity,
			final TextView title) {
		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// agent is read when the broadcast arrives, so the sender must set it before
				// sending. A null agent leaves the title unchanged.
				if (agent != null) {
					title.setText(agent.getAgentName());
				}
			}
		};
		// The caller owns the returned receiver and must unregister it, as MainTabActivity does in
		// onDestroy.
		activity.registerReceiver(receiver, new IntentFilter(
				Constants.BRO_ACTION_AGENTTITLE));
		return receiver;
	}
}
