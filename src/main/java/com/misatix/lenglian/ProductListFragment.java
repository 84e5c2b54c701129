/*
 * Shows a product catalogue with a category list beside a paged, pull-to-refresh product list, a
 * notice banner, and a cart summary read from the local database. Each network call runs on its
 * own thread and posts a message to the handler, which parses the JSON with Gson or JSONObject and
 * updates the views. Agent users first fetch an agent token, then the categories and agent info;
 * other users fetch the categories with the app token straight away. Loading the categories
 * selects the first one and requests its first page. Later pages, refreshes and category taps go
 * through getTypesList, with freshType and page set beforehand and read by the handler.
 */
package com.misatix.lenglian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misatix.lenglian.adapter.ProductListAdapter;
import com.misatix.lenglian.adapter.ProductTypeAdapter;
import com.misatix.lenglian.app.Constants;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.Product;
import com.misatix.lenglian.bean.ProductType;
import com.misatix.lenglian.db.DatabaseHelper;
import com.misatix.lenglian.network.HttpPostCoreJava;
import com.misatix.lenglian.views.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the listener for banner clicks, category taps, refresh and load-more, and
 * passes itself to ProductListAdapter as its CountChange callback.
 */
public class ProductListFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, AutoListView.OnLoadListener,  AutoListView.OnRefreshListener,
		ProductListAdapter.CountChange {
	// 商品分类列表
	List<ProductType> typeList = new ArrayList<ProductType>();
	/**
	 * Backs productAdapter; each reply either replaces or extends it, depending on freshType.
	 */
	List<Product> proList = new ArrayList<Product>();
	/**
	 * Holds only the most recently parsed page, so its size is what a single request returned.
	 */
	List<Product> proTempList = new ArrayList<Product>();
	ListView typeListView;
	AutoListView productListView;
	RelativeLayout adLayout;
	TextView adtv;
	TextView planOrder;
	ImageView closeTip;
	Button toorder;
	ProductTypeAdapter typeAdapter;
	ProductListAdapter productAdapter;
	/**
	 * The worker threads write these reply strings just before posting their message code, and the
	 * handler reads them in the matching branch.
	 */
	String typeRes;
	String productListRes;
	/**
	 * Stays null for non-agent users; once set, every product request uses it in place of the app
	 * token.
	 */
	public String agentToken;
	/**
	 * Message codes that select the handler branch.
	 */
	public final static int FINISH_NOTICE = 0;
	public final static int FINISH_TYPE = 1;
	public final static int FINISH_LIST = 2;
	public final static int FINISH_AGENTOKEN = 4;
	public final static int FINISH_AGENTINFO = 5;
	HttpPostCoreJava netCore;
	Gson gson;
	DatabaseHelper db;
	String agentTokenRes;
	String noticeRes;
	String notice;
	String agentRes;
	/**
	 * The view is cached, so the fragment inflates and loads only once and later calls reuse the
	 * same data.
	 */
	View root;
	int last = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (root == null) {
			root = inflater.inflate(R.layout.product_list, null);

			typeListView = (ListView) root.findViewById(R.id.ptype);
			productListView = (AutoListView) root.findViewById(R.id.plist);
			adLayout = (RelativeLayout) root.findViewById(R.id.saleoff);
			adtv = (TextView) root.findViewById(R.id.soff);
			planOrder = (TextView) root.findViewById(R.id.planOrder);
			closeTip=(ImageView)root.findViewById(R.id.closeTip);
			toorder=(Button)root.findViewById(R.id.toorder);
			closeTip.setOnClickListener(this);
			toorder.setOnClickListener(this);
			typeAdapter = new ProductTypeAdapter(getActivity(), typeList);
			typeListView.setAdapter(typeAdapter);
			productListView.setPageSize(Constants.LIST_PAGESIZE);
			productAdapter = new ProductListAdapter(getActivity(), proList, productListView,this);
			productListView.setAdapter(productAdapter);
			productListView.setOnRefreshListener(this);
			productListView.setOnLoadListener(this);
			typeListView.setOnItemClickListener(this);
			netCore = new HttpPostCoreJava();
			gson = new Gson();
			db = DatabaseHelper.getInstance();
			// The notice is fetched in both modes with the app token.
			getNotice(MyApplication.getInstance().token);

			// Agents see only the item count; other users also see the total price from the
			// database.
			if (MyApplication.getInstance().isAgent) {
				getAgentToken();
				planOrder.setText(db.getTotalCount() + "件商品");
			} else {
				getTypes(MyApplication.getInstance().token);
				planOrder.setText(db.getTotalCount() + "件商品，"
						+ db.getTotalPrice() + "元");
			}
		}

		// A cached root may still be attached to an earlier container, and returning it while it
		// has a parent would throw, so it is detached first.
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

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Recomputes the summary from the database on each resume, so totals changed while the
		// fragment was hidden are shown.
		change();
		productAdapter.notifyDataSetChanged();
	}

	@Override
	public void change() {
		typeAdapter.notifyDataSetChanged();
		if (MyApplication.getInstance().isAgent) {
			planOrder.setText(db.getTotalCount() + "件商品");
		} else {
			planOrder.setText(db.getTotalCount() + "件商品，"
					+ db.getTotalPrice() + "元");
		}
	}

	public void getAgentInfo(final String token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					agentRes = netCore.getUserInfo(token);
					handler.sendEmptyMessage(FINISH_AGENTINFO);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, and
	 * every view update from a worker thread goes through here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_NOTICE:
				try {
					JSONObject json = new JSONObject(noticeRes);
					notice = json.getString("Content");
					// An empty Content hides the banner; a parse failure leaves it as it was.
					if (TextUtils.isEmpty(notice)) {
						adLayout.setVisibility(View.GONE);
					} else {
						adLayout.setVisibility(View.VISIBLE);
						adtv.setVisibility(View.VISIBLE);
						adtv.setText(notice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FINISH_TYPE:
				try {
					if (!TextUtils.isEmpty(typeRes)) {
						typeList = gson.fromJson(typeRes,
								new TypeToken<List<ProductType>>() {
								}.getType());
						// An empty category array makes get(0) throw, and the catch then skips
						// loading any products.
						typeList.get(0).setSelected(true);
						for (ProductType pt : typeList) {
							// These ids go to OrderingActivity when the order button is pressed.
							typeIds.add(pt.getId());
						}
						
						typeAdapter.setData(typeList);
						typeAdapter.notifyDataSetChanged();
						String token = null;
						if (typeList != null && typeList.size() > 0) {
							typeId = typeList.get(0).getId();
							if (agentToken == null) {
								token = MyApplication.getInstance().token;
							} else {
								token = agentToken;
							}
							// On the first load page is 1 and freshType is still its initial 1, so
							// the reply is appended to the empty proList and ends with
							// onLoadComplete.
							getTypesList(typeId, Constants.LIST_PAGESIZE + "", page + "", token);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FINISH_LIST:
				// A reply to a request that a refresh or another category has since replaced is
				// dropped; page moves on for the latest request only.
				if (msg.arg1 != requests) {
					break;
				}
				productListRes = (String) msg.obj;
				// Page advances on every accepted reply, even an empty one: after page 1 it
				// becomes 2, which onLoad then requests.
				page++;
				try {
					if (!TextUtils.isEmpty(productListRes)) {
						StatService.onEvent(getActivity(), "viewGoodsList",
								"产品列表");
						proTempList = gson.fromJson(productListRes,
								new TypeToken<List<Product>>() {
								}.getType());
						
						// freshType 0 (refresh or category change) replaces the list, and 1
						// (load-more) appends to it.
						if(freshType==0){
							proList.clear();
							productListView.onRefreshComplete();
						}else if(freshType==1){
							productListView.onLoadComplete();
						}
					
						proList.addAll(proTempList);
						
						productAdapter.setData(proList);
						// Reports the size of the page just received to the list view, which was
						// given the page size in onCreateView.
						productListView.setResultSize(proTempList.size());
						productAdapter.notifyDataSetChanged();
						productAdapter.setData(proList);
						productAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FINISH_AGENTOKEN:
				try {
					if (!TextUtils.isEmpty(agentTokenRes)) {
						JSONObject json = new JSONObject(agentTokenRes);
						String status = json.getString("msg");
						// Only an "ok" reply stores the agent token globally and starts the
						// category and agent-info fetches in parallel.
						if ("ok".equals(status)) {
							agentToken = json.getString("userToken");
							MyApplication.getInstance().agentToken=agentToken;
							getTypes(agentToken);
							getAgentInfo(agentToken);
						} else {
							Toast.makeText(getActivity(), "代理商 token获取失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FINISH_AGENTINFO:
				try {
					// Fields are set one at a time, so if Address is missing, name and mobile are
					// already updated; the error is swallowed.
					JSONObject json = new JSONObject(agentRes);
					String account = json.getString("Account");
					String mobile = json.getString("Mobile");
					String address = json.getString("Address");
					MyApplication.getInstance().currentUser.setName(account);
					MyApplication.getInstance().currentUser.setMobile(mobile);
					MyApplication.getInstance().currentUser.setAddress(address);
					Log.d("appdebug", "get agent info :" + agentRes);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	public void getNotice(final String token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					noticeRes = netCore.getNotice(token);
					handler.sendEmptyMessage(FINISH_NOTICE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void getAgentToken() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The request combines the app token with MainTabActivity.agentId.
					agentTokenRes = netCore.getAgentToken(
							MyApplication.getInstance().token,
							MainTabActivity.agentId);
					handler.sendEmptyMessage(FINISH_AGENTOKEN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void getTypes(final String token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					typeRes = netCore.getProductType(token);
					handler.sendEmptyMessage(FINISH_TYPE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void getTypesList(final String cid, final String pageSize,
			final String pageIndex, final String token) {
		// The counter is bumped on the calling thread before the worker starts: a load tagged 2
		// followed by a category tap tagged 3 means the reply tagged 2 is dropped.
		final int request = ++requests;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The reply travels in the message with its request number; the handler
					// advances page.
					handler.obtainMessage(FINISH_LIST, request, 0, netCore.getProductList(cid,
							pageSize, pageIndex, token)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The 1-based index of the next page to request.
	 */
	private int page = 1;
	/** Number of the latest product list request; only its reply is shown. */
	private int requests;
	public static  double totalPrice;
	public static int totalCount;
	/**
	 * Static, so the selected category id is shared by every instance; refresh and load-more read
	 * it.
	 */
	public static String typeId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			MyApplication.getInstance().exit(getActivity());
			break;
		case R.id.toorder:
			// The ordering screen opens only when the database holds at least one item.
			if(db.getTotalCount()>0){
				Intent toorder = new Intent(getActivity(), OrderingActivity.class);
				toorder.putStringArrayListExtra("typeids", typeIds);
				getActivity().startActivity(toorder);
			}else{
				Toast.makeText(getActivity(), "您还没有选择商品！", Toast.LENGTH_SHORT)
				.show();
			}
			break;
		case R.id.closeTip:
		    // Hiding the banner is local; the layout comes back only if a later notice reply sets
		    // it visible.
		    if (adLayout.getVisibility() == View.VISIBLE) {
                adLayout.setVisibility(View.GONE);
            }
            break;
		}
	}

	ArrayList<String> typeIds = new ArrayList<String>();
	public int freshType=1;
	@Override
	public void onRefresh() {
		// A refresh re-requests page 1 of the current category and replaces the list once the
		// reply arrives.
		freshType=0;
		page = 1;
		String token = null; 
		if(agentToken==null){
			token = MyApplication.getInstance().token;
		}else{
			token = agentToken;
		}
		getTypesList(typeId, Constants.LIST_PAGESIZE + "", page + "", token);
	}

	@Override
	public void onLoad() {
		// Load-more leaves page alone, since the handler already advanced it after the previous
		// reply.
		freshType=1;
		String token = null; 
		if(agentToken==null){
			token = MyApplication.getInstance().token;
		}else{
			token = agentToken;
		}
		getTypesList(typeId, Constants.LIST_PAGESIZE + "", page + "", token);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.ptype:
			// The tapped row becomes the only selected category before the adapter redraws.
			freshSelectColor(position);
			typeAdapter.notifyDataSetChanged();
            typeId=typeList.get(position).getId();
            freshType=0;
            page = 1;
            String token = null; 
    		if(agentToken==null){
    			token = MyApplication.getInstance().token;
    		}else{
    			token = agentToken;
    		}
            getTypesList(typeId, Constants.LIST_PAGESIZE + "", page + "", token);
            // This scrolls back to the old items at once, because the new category's first page
            // arrives later and replaces them.
            if(productAdapter.getCount()>0){
                productListView.setSelection(0);
            }
			break;
		}
	}

	/**
	 * Marks exactly the row at position as selected and clears the flag on every other row.
	 */
	public void freshSelectColor(int position) {
		for (int i = 0; i < typeList.size(); i++) {
			if (i == position) {
				typeList.get(position).setSelected(true);
			} else {
				typeList.get(i).setSelected(false);
			}
		}
	}
}
