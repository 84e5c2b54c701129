/*
 * Read-only order with its detail lines. Fields are exposed through getters only, and the status
 * and the total are both kept as Strings.
 */
package com.misatix.lenglian.bean;

import java.util.List;

public class Order {
	private String Id;
	/**订单号*/
	private String OrderNo;
	/**创建时间*/
	private String CreateTime;
	/**特殊要求*/
	private String Remark;
	/**合计*/
	private String TotalFee;
	/**状态 见Constants.ORDER_**/
	private String Status;
	/**订单明细*/
	private List<OrderDetail> OrderDetails;

	public String getId() {
		return Id;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getRemark() {
		return Remark;
	}
	public String getTotalFee() {
		return TotalFee;
	}
	/**
	 * In OrderFragmentTest, "1" rows are labelled new and show a cancel icon. "2" rows are
	 * labelled printed and have no icon. "3" rows are labelled cancelled.
	 */
	public String getStatus() {
		return Status;
	}
	public List<OrderDetail> getOrderDetails() {
		return OrderDetails;
	}
	@Override
	public String toString() {
		return "Order [OrderNo=" + OrderNo + ", Status=" + Status + "]";
	}

}
