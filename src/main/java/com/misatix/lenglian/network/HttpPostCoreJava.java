/*
 * Builds form-encoded POST requests for the shop API. Each public method packs its arguments into
 * name/value pairs under the field names the server expects, then passes them with one of the
 * endpoint constants to sendPost. sendPost sends the request synchronously with a new
 * DefaultHttpClient and returns the response body as a string, or null if any step throws. Every
 * request except login carries a token field. Because each call blocks until a reply or a timeout,
 * callers must run it off the Android main thread.
 */
package com.misatix.lenglian.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpPostCoreJava {
	
	//公共地址
	public static final String PRODUCT="http://www.shop-api.example/api/goods/GetCategoryGoods";
	/**
	 * Each endpoint constant is an absolute URL passed unchanged to sendPost.
	 */
	public static final String PRODUCT_TYPE="http://www.shop-api.example/api/goods/GetCategorys";
	public static final String LOGIN="http://www.shop-api.example/api/user/login";
	public static final String NOTICE="http://www.shop-api.example/api/user/GetNotice";
	public static final String USER_SAVE="http://www.shop-api.example/api/user/UserEdit";
	public static final String USER_INFO="http://www.shop-api.example/api/user/GetUserInfo";
	public static final String AGENT_TOKEN="http://www.shop-api.example/api/user/GetShopToken";
	public static final String AGENTS="http://www.shop-api.example/api/user/GetAgentUserInfo";
	//订单
	public static  final String ORDER_CREATE="http://www.shop-api.example/api/Order/Create";
	public static  final String ORDER_LIST="http://www.shop-api.example/api/Order/list";
	public static  final String ORDER_CANCEL="http://www.shop-api.example/api/Order/Cancel";
	//商品
	public static final String ONE_TYPE_COUNT="http://www.shop-api.example/api/goods/GetCateoryGoodsCount";
	//代理商-简单信息
	public static final String AGENT_INFO="http://www.shop-api.example/api/user/GetAgentInfo";
	

	/**
	 * Posts only the token and returns the raw reply, or null on failure.
	 */
	public String getAgentInfo(String tok){
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", tok));
		return sendPost(AGENT_INFO, list);
	}
	
	
	/**
	 * Sends the order's id and the token, both as text.
	 */
	public String cancelOrder(String oid,String tok){
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", oid));
		list.add(new BasicNameValuePair("token", tok));
		return sendPost(ORDER_CANCEL, list);
	}
	
	/**
	 * Page size and index are sent as text exactly as given, so the caller formats the numbers.
	 */
	public String getOrderList(String pagesize,String pageindex,String tok){
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("pageSize", pagesize));
		list.add(new BasicNameValuePair("pageIndex", pageindex));
		list.add(new BasicNameValuePair("token", tok));
		return sendPost(ORDER_LIST, list);
	}
	
	
	
	/**
	 * orderValue goes out as one already-serialized string and is logged before sending; address
	 * and remark travel alongside it.
	 */
	public String toOrder(String token,String ordervalue,String add,String remark){
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", token));
		list.add(new BasicNameValuePair("orderValue", ordervalue));
		list.add(new BasicNameValuePair("address", add));
		list.add(new BasicNameValuePair("remark", remark));
		Log.d("dev", "order orderValue :"+ordervalue );
		return sendPost(ORDER_CREATE, list);
	}
	
	
	/**
	 *更改用户信息
	 */
	public String modifyUser(String token,String mobile,String add,String pwd){
		// The keys Mobile and Address are capitalized, unlike the lowercase keys in the other
		// requests, so renaming them changes the form that is sent.
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", token));
		list.add(new BasicNameValuePair("Mobile", mobile));
		list.add(new BasicNameValuePair("Address", add));
		list.add(new BasicNameValuePair("pwd", pwd));
		return sendPost(USER_SAVE, list);
	}
	
	/**
	 *获取用户信息
	 */
	public String getUserInfo(String token ){
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", token));
		return sendPost(USER_INFO, list);
	}
	
	/**
	 * 获取指定代理商的店铺token
	 */
	public String getAgentToken(String token,String agentid){
		// The caller's token authenticates the request, and id names the agent whose token is
		// wanted.
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", token));
		list.add(new BasicNameValuePair("id", agentid));
		return sendPost(AGENT_TOKEN, list);
	}
	
	/**
	 *商品列表
	 */
	public String getProductList(String cid,String pagesize,String pageindex,String token){
		// categoryId selects the category; page size and index are passed through unchanged as
		// text.
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("categoryId", cid));
		list.add(new BasicNameValuePair("pageSize", pagesize));
		list.add(new BasicNameValuePair("pageIndex", pageindex));
		list.add(new BasicNameValuePair("token", token));
		return sendPost(PRODUCT, list);
	}
	
	/**
	 *商品分类
	 */
	public String getProductType(String token){
		// Needs only the token, and the reply is returned unparsed.
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", token));
		return sendPost(PRODUCT_TYPE, list);
	}
	
	/**
	 *登陆
	 */
	public String login(String acc,String pwd){
		// This is the only request without a token; account and pwd are sent as plain form fields.
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("account", acc));
		list.add(new BasicNameValuePair("pwd", pwd));
		return sendPost(LOGIN, list);
	}
	
	/**
	 *公告
	 */
	public String getNotice(String token){
		// Takes only the token and returns the notice reply as raw text.
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", token));
		return sendPost(NOTICE, list);
	}
	
	/**
	 *获取附近代理商
	 */
	public String getAgents(String token,String lng,String lat,String pIndex,String pSize){
		// Longitude and latitude are passed as strings in whatever format the caller gives,
		// followed by the paging fields.
		List<NameValuePair > list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", token));
		list.add(new BasicNameValuePair("lng", lng));
		list.add(new BasicNameValuePair("lat", lat));
		list.add(new BasicNameValuePair("pageIndex", pIndex));
		list.add(new BasicNameValuePair("pageSize",pSize));
		return sendPost(AGENTS, list);
	}
	
	
	/**
	 * 发送post请求
	 * @param url
	 * @param list
	 * @return 响应内容,请求失败时为null
	 */
	public String sendPost(String url,List<NameValuePair > list){
		// Stays null unless the body is read, so a failure at any step below yields null.
		String str=null;
		try {
			//1 请求对象
			HttpPost request=new HttpPost(url);
			//2设置请求实体
			UrlEncodedFormEntity httpEntity=new UrlEncodedFormEntity(list,"UTF-8");
			request.setEntity(httpEntity);
			//3 创建客户端
			HttpClient client=new DefaultHttpClient();
			//4设置请求参数
			client.getParams().setParameter("http.connection.timeout", 10000);
			// The connect and read timeouts are both 10000 ms, so a server that does not answer
			// can block the caller for about ten seconds in each phase.
			client.getParams().setParameter("http.socket.timeout", 10000);
			
			// The body is read whatever the status code is, so error replies also come back as
			// text.
			HttpResponse httpResponse=client.execute(request);
			//5返回结果
			str=EntityUtils.toString(httpResponse.getEntity());
			
		} catch (Exception e) {
			// Any exception, including a timeout or an encoding error, is printed and swallowed,
			// and the caller sees only the null return.
			e.printStackTrace();
		}
		return str;
	}

}
