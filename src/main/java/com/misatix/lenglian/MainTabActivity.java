/*
 * Main screen after login. It records itself with ActivityManager so the exit button can close
 * every recorded screen, and copies the "key" extra into the static agentId. It builds three tabs
 * from the fragments, icons and titles arrays, read by the same index. The title shows the agent
 * name from MyApplication at once. A receiver registered here keeps the title current and is
 * unregistered in onDestroy.
 */
package com.misatix.lenglian;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misatix.lenglian.app.ActivityManager;
import com.misatix.lenglian.app.MyApplication;

/**
 * 主界面：订货、订单、我的 三个页签
 */
public class MainTabActivity extends FragmentActivity {
	/**代理商选中的商户id，没有传入时沿用上一次的*/
	public static String agentId;
	/**订单列表是否已加载过*/
	public static boolean orderListLoad;

	/**
	 * The three arrays are read together by index, so they must keep the same length and order.
	 * Each title also serves as its tab's tag.
	 */
	private Class<?>[] fragments = { ProductListFragment.class,
			OrderFragment.class, MyselfFragment.class };
	private int[] icons = { R.drawable.tab_home_page,
			R.drawable.tab_home_order, R.drawable.tab_home_myself };
	private String[] titles = { "订货", "订单", "我的" };

	FragmentTabHost tabHost;
	TextView title;
	BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		// A null extra leaves agentId at its previous value, so the last chosen shop carries over.
		String key = getIntent().getStringExtra("key");
		if (key != null) {
			agentId = key;
		}
		// Cleared on every creation, so each new tab screen starts with the order list marked as
		// not yet loaded.
		orderListLoad = false;
		setContentView(R.layout.main_tab_layout);
		title = (TextView) findViewById(R.id.agentTitle);
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().exit(MainTabActivity.this);
			}
		});
		if (MyApplication.getInstance().agent != null) {
			title.setText(MyApplication.getInstance().agent.getAgentName());
		}
		// The receiver is registered against this activity, and onDestroy must unregister this
		// same object.
		receiver = MyApplication.getInstance().getTitleChangeBro(this, title);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragments.length; i++) {
			// One indicator view is inflated per tab. The icon and label come from the same index
			// as the fragment class.
			View item = getLayoutInflater().inflate(R.layout.tab_item_view, null);
			((ImageView) item.findViewById(R.id.imageview))
					.setImageResource(icons[i]);
			((TextView) item.findViewById(R.id.menuTitle)).setText(titles[i]);
			tabHost.addTab(tabHost.newTabSpec(titles[i]).setIndicator(item),
					fragments[i], null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate through getTitleChangeBro.
		unregisterReceiver(receiver);
	}
}
