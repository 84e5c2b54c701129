/*
 * Shows a paged list of agents fetched for the device's current position. onCreate wires the list
 * view and starts the Baidu location client, and each location result writes the address line and
 * calls getList with the coordinates and current page. getList runs the request on a worker
 * thread, parses the JSON reply into templist and posts FINISH_AGENT, and the handler then merges
 * that page into list on the main thread. Pull-to-refresh sets freshType 0 and page 1 so the
 * handler replaces the rows, while load-more sets freshType 1 so it appends them; tapping a row
 * opens MainTabActivity with that agent's id.
 */
package com.misatix.lenglian;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misatix.lenglian.adapter.AgentsListAdapter;
import com.misatix.lenglian.app.Constants;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.Agent;
import com.misatix.lenglian.db.DatabaseHelper;
import com.misatix.lenglian.network.HttpPostCoreJava;
import com.misatix.lenglian.views.AutoListView;
import com.misatix.lenglian.views.InfoProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class AgentListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AutoListView.OnLoadListener,
		AutoListView.OnRefreshListener {
	AutoListView listView;
	InfoProgressDialog dialog;
	TextView title, ad;
	AgentsListAdapter adapter;
	/**
	 * Rows shown by the adapter; only the handler changes it, while templist holds the last page
	 * and is replaced by the worker thread.
	 */
	List<Agent> list = new ArrayList<Agent>();
	List<Agent> templist = new ArrayList<Agent>();
	/**
	 * Next page to request: it starts at 1 and goes up by one after each fetch that parses.
	 */
	int page = 1;
	/**
	 * 0 makes the handler clear the rows before adding the page (refresh), 1 makes it append (load
	 * more); it starts at 1 so the first fetch appends to the empty list.
	 */
	public int freshType = 1;
	String result;
	HttpPostCoreJava netCore;
	DatabaseHelper db;
	BroadcastReceiver receiver;
	private LocationClient mLocationClient;
	MyLocationListener listener;
	private ImageView exit;

	public static final int FINISH_AGENT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = DatabaseHelper.getInstance();
		setContentView(R.layout.agent_list);
		ad = (TextView) findViewById(R.id.soff);
		title = (TextView) findViewById(R.id.agentTitle);
		listView = (AutoListView) findViewById(R.id.plist);
		exit = (ImageView) findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().exit(AgentListActivity.this);

			}
		});
		netCore = new HttpPostCoreJava();
		listView.setOnItemClickListener(this);
		listView.setPageSize(Constants.LIST_PAGESIZE);
		adapter = new AgentsListAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		if (MyApplication.getInstance().agent != null) {
			title.setText(MyApplication.getInstance().agent.getAgentName());
		}
		InitLocation();

	}

	@Override
	protected void onResume() {
		// One receiver for the activity's life; onDestroy unregisters it.
		if (receiver == null) {
			receiver = MyApplication.getInstance().getTitleChangeBro(this, title);
		}

		super.onResume();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// The no-argument Handler is bound to the main looper, because the field is built when
			// the activity is created, so this branch may touch views.
			case FINISH_AGENT:
				try {
					if (freshType == 0) {
						list.clear();
						listView.onRefreshComplete();
					} else if (freshType == 1) {
						listView.onLoadComplete();
					}
					// After a refresh returning 10 rows, list holds just those 10; after a
					// load-more it holds the old rows plus the new ones, and the page's own count
					// goes to the list view, which was given the page size in onCreate.
					list.addAll(templist);
					adapter.setData(list);
					listView.setResultSize(templist.size());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(this, MainTabActivity.class);
		// List positions are one ahead of list, so position 1 maps to list.get(0).
		i.putExtra("key", list.get(position - 1).getId());
		startActivity(i);

	}

	@Override
	public void onRefresh() {
		freshType = 0;
		// A refresh always asks for page 1 again, and a good reply moves page on to 2.
		page = 1;
		getList(lng + "", lat + "", page + "");

	}

	@Override
	public void onLoad() {
		freshType = 1;
		getList(lng + "", lat + "", page + "");

	}

	public void getList(final String lgd, final String ltd, final String pIndex) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpPostCoreJava post = new HttpPostCoreJava();
					result = post.getAgents(MyApplication.getInstance().token,
							lgd, ltd, pIndex, Constants.LIST_PAGESIZE + "");
					Gson gson = new Gson();

					templist = gson.fromJson(result,
							new TypeToken<List<Agent>>() {
							}.getType());

					if (templist.size() > 0) {
						StatService.onEvent(AgentListActivity.this,
								"viewUserList", "商户列表");
					}
					handler.sendEmptyMessage(FINISH_AGENT);
					// page rises only after a reply parses, so a failed load asks for the same
					// page next time.
					page += 1;
				} catch (Exception e) {
					e.printStackTrace();
					// No reply, or one that is not a shop list: no rows, but the list still completes.
					templist = new ArrayList<Agent>();
					handler.sendEmptyMessage(FINISH_AGENT);
				}

			}
		}).start();

	}

	/**
	 * Both stay 0.0 until the first location result, so a refresh before then sends "0.0" for
	 * each.
	 */
	double lat, lng;

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			ad.setText(location.getAddrStr());
			lat = location.getLatitude();
			lng = location.getLongitude();

			// With page still 1, the first result requests page 1.
			getList(lng + "", lat + "", page + "");
		}
	}

	private void InitLocation() {

		mLocationClient = new LocationClient(this);
		listener = new MyLocationListener();
		mLocationClient.registerLocationListener(listener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		mLocationClient.setLocOption(option);
		// Results arrive at MyLocationListener after start().
		mLocationClient.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Stops the location client started in InitLocation.
		mLocationClient.stop();
	}

}
