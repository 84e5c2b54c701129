/*
 * Runs the checkout screen. It pre-fills name, mobile and address from the current user and lists
 * the cart rows held in the local database, with a summary of the item count and, for non-agents,
 * the total price. On submit it checks the form and that the cart is not empty. It then builds an
 * order string from the cart and posts it on a worker thread with either the agent or the user
 * token. The handler reads the reply's "msg"; on "ok" it empties the cart, opens `MainTabActivity`
 * and closes this screen.
 */
package com.misatix.lenglian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.misatix.lenglian.adapter.PlanOrderListAdapter;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.ShoppingCart;
import com.misatix.lenglian.db.DatabaseHelper;
import com.misatix.lenglian.network.HttpPostCoreJava;
import com.misatix.lenglian.views.InfoProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderingActivity extends BaseActivity implements View.OnClickListener{

	private ImageView exit;
	TextView back,planOrder,title;
	ListView listView;
	ArrayList<String> typeIds=new ArrayList<String>();
	List<ShoppingCart> list=new ArrayList<ShoppingCart>();
	PlanOrderListAdapter adapter;
	EditText name,mobile,address,remark;
	Button toorder;
	/**
	 * These first hold the current user's values from `init`, then the trimmed form input on
	 * submit. `goOrder` reads `addressStr` and `remarkStr` from here.
	 */
	String nameStr,mobileStr,addressStr,remarkStr;
	DatabaseHelper db;
	InfoProgressDialog dialog;
	String userRes,result;
	public static final int FINISH_TOORDER=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeIds=getIntent().getStringArrayListExtra("typeids");
		db=DatabaseHelper.getInstance();
		setContentView(R.layout.order);
		name=(EditText) findViewById(R.id.name);
		mobile=(EditText) findViewById(R.id.mobile);
		address=(EditText) findViewById(R.id.address);
		remark=(EditText) findViewById(R.id.more);
		planOrder=(TextView) findViewById(R.id.planOrder);
		title=(TextView) findViewById(R.id.title);
		listView=(ListView) findViewById(R.id.list);
		toorder=(Button) findViewById(R.id.toorder);
		exit=(ImageView) findViewById(R.id.exit);
		back=(TextView) findViewById(R.id.back);
		exit.setOnClickListener(this);
		back.setOnClickListener(this);
		toorder.setOnClickListener(this);
		dialog=new InfoProgressDialog(this);
		init();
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
	
	public void init(){
		if(MyApplication.getInstance().agent!=null){
			title.setText(MyApplication.getInstance().agent.getAgentName());
		}
		if(MyApplication.getInstance().currentUser!=null){
			nameStr=MyApplication.getInstance().currentUser.getName();
			mobileStr=MyApplication.getInstance().currentUser.getMobile();
			addressStr=MyApplication.getInstance().currentUser.getAddress();
		}
		// `TextUtils.isEmpty` is true for null, so a missing user or missing field shows an empty
		// box instead of "null".
		name.setText(TextUtils.isEmpty(nameStr)?"":nameStr);
		mobile.setText(TextUtils.isEmpty(mobileStr)?"":mobileStr);
		address.setText(TextUtils.isEmpty(addressStr)?"":addressStr);
		list=db.getAllCountCarts();
		listView.setAdapter(new PlanOrderListAdapter(this, list, listView));
		// Agents see only the item count, while other users also see the total price from the
		// database.
		if(MyApplication.isAgent){
			planOrder.setText(db.getTotalCount()+"件商品");
		}else{
			planOrder.setText(db.getTotalCount()+"件商品，"+db.getTotalPrice()+"元");
		}
	}
	
	/**
	 * Recomputes the same summary from the database, so it reflects cart changes made after
	 * `init`.
	 */
	public void change(){
		if(MyApplication.isAgent){
			planOrder.setText(db.getTotalCount()+"件商品");
		}else{
			planOrder.setText(db.getTotalCount()+"件商品，"+db.getTotalPrice()+"元");
		}
	}
	
	// Builds "productId-count" pairs joined by '#'
	public String getOrderValue(){
		// Rereads the cart at submit time, so the order uses current counts rather than the rows
		// loaded in `init`.
		List<ShoppingCart> temp=db.getAllCountCarts();
		StringBuffer ov=new StringBuffer();
		for(int i=0;i<temp.size();i++){
			ShoppingCart sc=temp.get(i);
			ov.append(sc.getProductId()+"-"+sc.getCount());
			// The separator goes between pairs only. For example, product 12 with count 3 and
			// product 40 with count 1 give "12-3#40-1", and an empty cart gives "".
			if(i!=temp.size()-1){
				ov.append("#");
			}
		}
		return ov.toString();
	}
	
	public void goOrder(){
		dialog.setMessage("正在下单....");
		dialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpPostCoreJava post=new HttpPostCoreJava();
					// `isAgent` is static. Agents order with `agentToken` and everyone else with
					// `token`.
					String token=MyApplication.getInstance().isAgent?MyApplication.getInstance().agentToken:MyApplication.getInstance().token;
					// Besides the cart string, only the address and remark from the form go into
					// the request; name and mobile are checked but not passed.
					result=post.toOrder(token, getOrderValue(),addressStr,remarkStr);
					handler.sendEmptyMessage(FINISH_TOORDER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_TOORDER:
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					if(!TextUtils.isEmpty(result)){
						JSONObject json=new JSONObject(result);
						String status=json.getString("msg");
						// The cart is emptied only after the server answers "ok"; any other reply
						// leaves it intact so the user can retry.
						if("ok".equals(status)){
							toastShort("恭喜您，下单成功！");
							StatService.onEvent(OrderingActivity.this, "actionOrderSuccess", "下单成功");
							db.cleanCart();
							startActivity(new Intent(OrderingActivity.this,MainTabActivity.class));
							finish();
						}else{
							toastShort("抱歉，下单失败！");
							StatService.onEvent(OrderingActivity.this, "actionOrderFailure", "下单失败");
						}
					}else{
						StatService.onEvent(OrderingActivity.this, "actionOrderFailure", "下单失败");
						toastShort("抱歉，下单失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			MyApplication.getInstance().exit(this);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.toorder:
				nameStr=name.getText().toString().trim();
				mobileStr=mobile.getText().toString().trim();
				addressStr=address.getText().toString().trim();
				remarkStr=remark.getText().toString().trim();
				// Checks run in order: name, mobile, address, then cart count. The first failure
				// shows its toast and stops, so an empty cart is reported only after all three
				// fields are filled.
				if(TextUtils.isEmpty(nameStr)){
					toastShort("您还没有输入账号呢！");
				}else if(TextUtils.isEmpty(mobileStr)){
					toastShort("您还没有输入手机号码呢！");
				}else if(TextUtils.isEmpty(addressStr)){
					toastShort("您还没有输入地址呢！");
				}else if(db.getTotalCount()>0){
					goOrder();
				}else{
					Toast.makeText(OrderingActivity.this, "您还没有选择商品！",Toast.LENGTH_SHORT).show();
				}
			break;
		}
	}

}
