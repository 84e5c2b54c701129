/*
 * Wraps LitePal DataSupport queries for two stored types: users, looked up by name and by login
 * time, and shopping cart rows, looked up by type id and product id. Callers reach it through
 * getInstance, which creates one shared instance on first use. That instance holds no other state,
 * so every method reads or writes the database directly. Cart totals are recomputed from all rows
 * on each call rather than cached.
 */
package com.misatix.lenglian.db;

import android.content.ContentValues;
import android.util.Log;

import com.misatix.lenglian.bean.ShoppingCart;
import com.misatix.lenglian.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 *  数据库操作的统一入口
 */
public class DatabaseHelper {
	/**
	 * Stays null until the first getInstance call fills it.
	 */
	private static DatabaseHelper db=null;
	
	private DatabaseHelper(){
		
	}
	
	public static DatabaseHelper getInstance( ){
		if(db==null){
			db=new DatabaseHelper();
		}
		return db;
	}
	
	//------------<用户信息相关>------------------------------------
	/**
	 * 判断当前要登录的用户是否已经存在
	 * @param name
	 * @return true如果用户已经存在,false如果用户不存在
	 */
	public boolean userExists(String name){
		List<User > list=DataSupport.where("name = ?",name).find(User.class);
		Log.d("dev", "user list:"+list);
		return list.size()>0;
	}
	
	/**
	 * 取logintime最大的一个user即为最后登录的用户
	 * @return 
	 */
	public User getLastUser(){
		// Finds the largest logintime, then queries for rows whose logintime equals that value
		// written as a string; if no row matches, null is returned.
		double d=DataSupport.max(User.class, "logintime", double.class);
		List<User > list=DataSupport.where("logintime = ?",""+d).find(User.class);
		Log.d("dev", "max userlist:"+list);
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 更新指定用户名的用户 其他字段值
	 */
	public void updateUser(User user){
		// Writes the user's set fields to every row whose name equals this user's name, so rows
		// that share a name all change.
		user.updateAll("name =  ?",user.getName());
	}

	
	//------------<购物车相关>------------------------------------
	/**
	 * 更新购物车1.如果当前分类的当前产品存在直接更新产品数量；2.否则新创建
	 * @param sc
	 */
	public void updateCart(ShoppingCart sc){
		// Existence is checked by the type and product id pair. When a row is found, only the
		// count column is rewritten, in the row whose id equals the passed cart's id.
		if(getCurrentCart(sc.getTypeId(),sc.getProductId()) == null){
			sc.save();
		}else{
			ContentValues values=new ContentValues();
			values.put("count", sc.getCount());
			DataSupport.update(ShoppingCart.class, values, sc.getId());
		}
	}
	
	/**
	 *  获取指定分类 指定产品 的购物车信息
	 */
	public ShoppingCart getCurrentCart(String tid,String pid ){
		List<ShoppingCart > list=null;
		ShoppingCart cart=null;
		list=DataSupport.where("typeid = ? and productid = ?",tid,pid).find(ShoppingCart.class);
		// When several rows share the pair, the first one is taken; when there are none, the
		// method returns null.
		if(list != null && list.size() !=0){
			cart=list.get(0);
		}
		return cart;
	}
	
	/**
	 * 获取指定分类的产品数量
	 */
	public int getOneTypeCount(String tid){
		List<ShoppingCart > list=null;
		list=DataSupport.where("typeid = ?",tid).find(ShoppingCart.class);
		int c=0;
		// Sums the counts across the type's rows; for example, rows with counts 2 and 3 give 5,
		// and no rows give 0.
		for(ShoppingCart s :list ){
			c=c+s.getCount();
		}
		return c;
	}
	
	
	/**
	 * 返回所有可用的购物车carts
	 * @return
	 */
	public List<ShoppingCart> getAllCountCarts(){
		List<ShoppingCart> list=getAllCarts();
		List<ShoppingCart > listCart=new ArrayList<ShoppingCart>();
		for(ShoppingCart sc : list){
			// Rows whose count is zero or below are dropped.
			if(sc.getCount() > 0){
				listCart.add(sc);
			}
		}
		
		return listCart;
	}
	
	/**
	 * 获取所有的购物车
	 */
	public List<ShoppingCart > getAllCarts(){
		return DataSupport.findAll(ShoppingCart.class);
	}
	
	/**
	 *  获取购物车总价格
	 * @return
	 */
	public double getTotalPrice(){
		double dp=0;
		List<ShoppingCart> listCarts=getAllCarts();
		for(ShoppingCart sc: listCarts){
			// Each row adds its count times its unit price, so 3 items at 2.5 add 7.5; an empty
			// cart gives 0.
			dp=dp+sc.getCount()*sc.getPrice();
		}
		return dp;
	}
	
	/**
	 * Sums the count over all cart rows, including any with zero; an empty cart gives 0.
	 */
	public int getTotalCount(){
		int count=0;
		List<ShoppingCart> listCarts=getAllCarts();
		for(ShoppingCart sc : listCarts){
			count +=sc.getCount();
		}
		return count;
	}
	
	public void deleteCartById(int id){
		DataSupport.delete(ShoppingCart.class, id);
	}
	
	
	public void cleanCart(){
		DataSupport.deleteAll(ShoppingCart.class);
	}
}
