/*
 * Shows the user's orders as a paged list that supports pull-to-refresh and load-more. Each page
 * is fetched on a worker thread and parsed by Gson into `tempList`. A FINISH_ORDERLIST message
 * then has the main-thread handler merge it into `list`, which the adapter displays. `freshType`
 * decides whether that merge replaces the rows (0) or appends them (1). The adapter holds the same
 * handler and can post CANCEL_ORDER with an order id; a successful cancel reloads from page 1.
 * `MainTabActivity.orderListLoad` stops `onResume` from reloading after the first load.
 */
package com.misatix.lenglian;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misatix.lenglian.adapter.OrderListAdapter;
import com.misatix.lenglian.app.Constants;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.Order;
import com.misatix.lenglian.network.HttpPostCoreJava;
import com.misatix.lenglian.views.AutoListView;
import com.misatix.lenglian.views.InfoProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderFragment extends Fragment implements View.OnClickListener,AutoListView.OnLoadListener,AutoListView.OnRefreshListener {

	View root;
	TextView callPerson;
	ImageButton call;
	InfoProgressDialog dialog;
	AutoListView listView;
	OrderListAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is changed only on the main thread, in `onResume`
	 * and in the handler.
	 */
	List<Order> list=new ArrayList<Order>();
	HttpPostCoreJava netCore;
	String orderRes;
	Gson gson=new Gson();
	/**
	 * Next 1-based page to request. The worker raises it after each fetch that completes, and
	 * refresh, first resume and cancel reset it to 1.
	 */
	int page=1;
	/**
	 * 0 means refresh, where the handler clears the rows before adding the page; 1 means
	 * load-more, where it appends. The default 1 makes the first load from `onResume` append to
	 * the list it has just cleared.
	 */
	public int freshType=1;
	/**
	 * Hand-off from the worker thread to the handler; it is always set before FINISH_ORDERLIST is
	 * posted, so the handler never adds a stale page.
	 */
	List<Order> tempList;
	String cancelRes;
	String agentRes;
	public static final int FINISH_ORDERLIST=0;
	public static final int CANCEL_ORDER=1;
	public static final int FINISH_CANCEL_ORDER=2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = inflater
					.inflate(R.layout.order_list, null);
			listView=(AutoListView) root.findViewById(R.id.list);
			call=(ImageButton) root.findViewById(R.id.call);
			callPerson=(TextView) root.findViewById(R.id.callPerson);
			call.setOnClickListener(this);
			// The adapter gets the handler so list rows can post CANCEL_ORDER back to this
			// fragment.
			adapter=new OrderListAdapter(getActivity(), list, handler);
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
			listView.setOnLoadListener(this);
			netCore=new HttpPostCoreJava();
			dialog=new InfoProgressDialog(getActivity());
			dialog.setMessage("正在加载...");
			if(MyApplication.getInstance().agent!=null){
				callPerson.setText("联系卖家："+MyApplication.getInstance().agent.getAgentName());
			}
		}
		
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	public void cancelOrder(final String id){
		dialog.setMessage("取消订单中...");
		dialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					cancelRes=netCore.cancelOrder(id, MyApplication.getInstance().token);
					handler.sendEmptyMessage(FINISH_CANCEL_ORDER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Only the first resume loads. The handler sets the flag after that load, so later resumes
		// keep the current rows and page.
		if(!MainTabActivity.orderListLoad){
			list.clear();
			page=1;
			getOrders(page+"");
		}
	}
	
	public void getOrders(final String pIndex){
		dialog.setMessage("正在加载订单...");
		dialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Requests `Constants.LIST_PAGESIZE` rows for page `pIndex`, passing the token
					// with the request.
					orderRes=netCore.getOrderList(Constants.LIST_PAGESIZE+"", pIndex, MyApplication.getInstance().token);
					if(!TextUtils.isEmpty(orderRes)){
						tempList=gson.fromJson(orderRes, new TypeToken<List<Order>>(){}.getType());
						StatService.onEvent(getActivity(), "viewOrderList", "我的订单");
					}else{
						// A failed fetch adds no rows; the toast is shown on the UI thread.
						tempList=new ArrayList<Order>();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "抱歉，查询失败！", Toast.LENGTH_SHORT).show();
							}
						});
					}
					handler.sendEmptyMessage(FINISH_ORDERLIST);
					// Incremented on the worker thread after posting. For example, the first load
					// requests "1" and leaves `page` at 2, so the next load-more asks for "2". An
					// empty reply also advances the page; the exception path does not, so the next
					// load-more retries the same page.
					page++;
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that is not an order list adds no rows and still closes the dialog.
					tempList=new ArrayList<Order>();
					handler.sendEmptyMessage(FINISH_ORDERLIST);
				}
			}
		}).start();
	}
	
	Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_ORDERLIST:
				MainTabActivity.orderListLoad=true;
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					// Refresh clears the old rows before adding the fresh page and closes the pull
					// header; load-more only closes the footer.
					if(freshType==0){
						list.clear();
						listView.onRefreshComplete();
					}else if(freshType==1){
						listView.onLoadComplete();
					}
					list.addAll(tempList);
					adapter.setData(list);
					// Receives the size of this page alone, not the running total.
					listView.setResultSize(tempList.size());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The adapter must put the order id in `msg.obj` as a String.
			case CANCEL_ORDER:
				String id=(String) msg.obj;
				cancelOrder(id);
				break;
			case FINISH_CANCEL_ORDER:
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					if(!TextUtils.isEmpty(cancelRes)){
						JSONObject json=new JSONObject(cancelRes);
						String status=json.getString("msg");
						// After a successful cancel the list is cleared and page 1 is fetched
						// again, keeping the current `freshType`.
						if("ok".equals(status)){
							Toast.makeText(getActivity(), "取消成功！", Toast.LENGTH_SHORT).show();
							list.clear();
							page=1;
							getOrders(page+"");
						}else{
							Toast.makeText(getActivity(), "抱歉，取消失败！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getActivity(), "抱歉，取消失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any parse error, including a reply without "msg", is shown as a cancel
					// failure.
					Toast.makeText(getActivity(), "抱歉，取消失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.exit:
			MyApplication.getInstance().exit(getActivity());
			break;
		case R.id.call:
			if(MyApplication.getInstance().agent!=null){
				// Dials the agent's mobile number directly with ACTION_CALL, which needs the
				// CALL_PHONE permission. Nothing happens when no agent is set.
				Uri uri = Uri.parse("tel:"+MyApplication.getInstance().agent.getMobile());
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 and marks the fetch so the handler replaces the rows instead
		// of appending.
		freshType=0;
		page=1;
		getOrders(page+"");
	}

	@Override
	public void onLoad() {
		freshType=1;
		getOrders(page+"");
	}

}
