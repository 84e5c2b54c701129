/*
 * Lets the signed-in user view and edit their mobile number, address and password. The fields are
 * filled from the app-wide current user. On confirm, the entered values go to the server on a
 * worker thread. The handler then reads the reply on the main thread and, if the reply's "msg" is
 * "ok", copies those same values back into the cached user. The click handler, the worker thread
 * and the handler share the values through the fields `result`, `mobileStr`, `addStr` and
 * `pwdStr`.
 */
package com.misatix.lenglian;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.network.HttpPostCoreJava;
import com.misatix.lenglian.views.InfoProgressDialog;

import org.json.JSONObject;

public class MyselfFragment extends Fragment implements View.OnClickListener{

	/**
	 * Cached inflated layout, reused on every later `onCreateView` call so views, listeners and
	 * typed text survive view recreation.
	 */
	View root;
	EditText name,pwd,phone,address;
	Button confirmBtn;
	ImageView cleanPwd,cleanPhone,cleanAdd;
	InfoProgressDialog dialog;
	String mobileStr,addStr,pwdStr,result;
	
	public static final int FINISH_MODIFYUSER=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, view lookup, listener binding and `init` run only the first time, because
		// `root` stays set for the fragment's lifetime.
		if (root == null) {
			root = inflater
					.inflate(R.layout.myinfo, null);
			name=(EditText) root.findViewById(R.id.name);
			pwd=(EditText) root.findViewById(R.id.pwd);
			phone=(EditText) root.findViewById(R.id.phone);
			address=(EditText) root.findViewById(R.id.address);
			confirmBtn=(Button) root.findViewById(R.id.confirmBtn);	
			cleanPwd=(ImageView) root.findViewById(R.id.cleanPwd);
			cleanPhone=(ImageView) root.findViewById(R.id.cleanPhone);
			cleanAdd=(ImageView) root.findViewById(R.id.cleanAdd);
			confirmBtn.setOnClickListener(this);
			cleanPwd.setOnClickListener(this);
			cleanPhone.setOnClickListener(this);
			cleanAdd.setOnClickListener(this);
			init();
		}
		
		// A reused `root` may still be attached to the container from a previous view; detaching
		// it avoids adding a view that already has a parent.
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
	}

	/**
	 * Creates the progress dialog and pre-fills the form; when there is no current user the fields
	 * keep their layout defaults.
	 */
	public void init(){
		dialog=new InfoProgressDialog(getActivity());
		dialog.setMessage("正在保存...");
		if(MyApplication.getInstance().currentUser!=null){
			name.setText(MyApplication.getInstance().currentUser.getName());
			pwd.setText(MyApplication.getInstance().currentUser.getPwd());
			phone.setText(MyApplication.getInstance().currentUser.getMobile());
			address.setText(MyApplication.getInstance().currentUser.getAddress());
		}
	}
	
	/**
	 * The request runs off the main thread. Its reply is stored in `result` before the message is
	 * posted, so the handler reads a finished value.
	 */
	public void modifyInfo(final String mobile,final String add,final String pwd){
		dialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpPostCoreJava post=new HttpPostCoreJava();
					result=post.modifyUser(MyApplication.getInstance().token, mobile, add, pwd);
					handler.sendEmptyMessage(FINISH_MODIFYUSER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.exit:
			MyApplication.getInstance().exit(getActivity());
			break;
		case R.id.cleanPwd:
			pwd.setText("");
			break;
		case R.id.cleanPhone:
			phone.setText("");
			break;
		case R.id.cleanAdd:
			address.setText("");
			break;
		case R.id.confirmBtn:
			// Trimmed values are kept in fields so the handler can copy exactly what was sent into
			// the cached user after success.
			mobileStr=phone.getText().toString().trim();
			addStr=address.getText().toString().trim();
			pwdStr=pwd.getText().toString().trim();
			// Mobile is checked before address and only the first missing one is reported; the
			// password is not checked, so an empty password is still sent.
			if(TextUtils.isEmpty(mobileStr)){
				Toast.makeText(getActivity(), "您还没有输入手机号码呢！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(addStr)){
				Toast.makeText(getActivity(), "您还没有输入地址呢！", Toast.LENGTH_SHORT).show();
			}else{
				modifyInfo(mobileStr, addStr, pwdStr);
			}
			break;
		}
	}
	
	/**
	 * Created with the fragment on the main thread, so `handleMessage` runs there, where the
	 * dialog and toasts may be touched.
	 */
	Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_MODIFYUSER:
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					// A null or empty reply gets the same failure toast as a reply whose "msg" is
					// not "ok". A reply without a "msg" key throws, and that is only logged.
					if(!TextUtils.isEmpty(result)){
						JSONObject json=new JSONObject(result);
						String status=json.getString("msg");
						if("ok".equals(status)){
							Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_SHORT).show();
							// The cached user is updated only after the server confirms, so a
							// failed save leaves it unchanged.
							MyApplication.getInstance().currentUser.setMobile(mobileStr);
							MyApplication.getInstance().currentUser.setAddress(addStr);
							MyApplication.getInstance().currentUser.setPwd(pwdStr);
						}else{
							Toast.makeText(getActivity(), "抱歉，修改失败！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getActivity(), "抱歉，修改失败！", Toast.LENGTH_SHORT).show();
					}
					Log.d("lenglian", "result:"+result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
