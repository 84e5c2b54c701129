/*
 * Shows one row per Order with its number, creation time, remark, total and status label, and
 * lists the order's detail lines as generated views inside the row. Rows are recycled through a
 * ViewHolder in the view tag, so every bind rewrites the texts and rebuilds the detail area.
 * Tapping the cancel icon opens a confirmation dialog. Confirming posts an
 * OrderFragment.CANCEL_ORDER message carrying the order id to the Handler passed in, and the
 * adapter itself changes neither the list nor the order.
 */
package com.misatix.lenglian.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misatix.lenglian.OrderFragment;
import com.misatix.lenglian.R;
import com.misatix.lenglian.app.Constants;
import com.misatix.lenglian.bean.Order;
import com.misatix.lenglian.bean.OrderDetail;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	int preTotal;
	private List<Order> data;
	private LayoutInflater lLayoutInflater;
	Activity ctx;
	/**
	 * Must be non-null before any cancel is confirmed, since sendMessage is called on it without a
	 * check.
	 */
	Handler handler;

	public OrderListAdapter(Activity activity, List<Order> data, Handler handler) {
		this.data = data;
		lLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx = activity;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Order getItem(int position) {
		return (data == null) ? null : data.get(position);
	}

	public List<Order> getData() {
		return data;
	}

	public void setData(List<Order> data) {
		this.data = data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder lViewHolder;
		if (convertView == null) {
			convertView = lLayoutInflater.inflate(R.layout.order_list_item,
					null);
			lViewHolder = new ViewHolder();
			lViewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);
			lViewHolder.no = (TextView) convertView.findViewById(R.id.orderId);
			lViewHolder.time = (TextView) convertView
					.findViewById(R.id.createTime);
			lViewHolder.more = (TextView) convertView.findViewById(R.id.more);
			lViewHolder.sum = (TextView) convertView
					.findViewById(R.id.totalPrice);
			lViewHolder.cancelLabel = (TextView) convertView
					.findViewById(R.id.cancelLabel);
			lViewHolder.cancelIcon = (ImageView) convertView
					.findViewById(R.id.cancelIcon);

			convertView.setTag(lViewHolder);
		} else {
			lViewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the dialog listeners below capture this row's order; each bind installs new
		// listeners, so a recycled row cancels the order it currently shows.
		final Order c = data.get(position);
		lViewHolder.no.setText("订  单  号：" + c.getOrderNo());
		lViewHolder.time.setText("创建时间：" + c.getCreateTime());
		// A null remark is shown as an empty string instead of the text "null".
		lViewHolder.more
				.setText("特殊要求    " + (c.getRemark() == null ? "" : c.getRemark()));
		lViewHolder.sum.setText("合计：" + c.getTotalFee() + "元");
		
		Log.d("steven", "order:"+c.getCreateTime()+"/ status:"+c.getStatus());
		// Only these three status values change the label and the icon's visibility; the cancel
		// icon is made visible only for new orders, so canceled or printed orders offer no cancel
		// button.
		if (Constants.ORDER_NEW.equals(c.getStatus())) {
			lViewHolder.cancelLabel.setText("新订单");
			lViewHolder.cancelIcon.setVisibility(View.VISIBLE);
			
		} else if (Constants.ORDER_CANCELED.equals(c.getStatus())) {
			lViewHolder.cancelLabel.setText("已取消");
			lViewHolder.cancelIcon.setVisibility(View.GONE);
		} else if (Constants.ORDER_PRINT.equals(c.getStatus())) {
			lViewHolder.cancelLabel.setText("已打印");
			lViewHolder.cancelIcon.setVisibility(View.GONE);
		}
		
		// A recycled row still holds the detail views of the order it showed before; without
		// clearing them, the details of several orders would pile up in one row.
		lViewHolder.itemLayout.removeAllViews();
		for (OrderDetail od : c.getOrderDetails()) {
			addDetail(lViewHolder.itemLayout, od);
		}

		lViewHolder.cancelIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on the Activity passed to the constructor, which an
				// AlertDialog needs as its window context.
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage("您确定要取消订单吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// CANCEL_ORDER with the order id as obj asks the handler to cancel
								// that order; dismissing only closes the dialog.
								Message msg = Message.obtain();
								msg.what = OrderFragment.CANCEL_ORDER;
								msg.obj = c.getId();
								handler.sendMessage(msg);
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});

		return convertView;
	}

	/**
	 * Appends one row to parent with the goods name aligned left, the count centered and the size
	 * aligned right, all gray and vertically centered; it is called once per OrderDetail, so an
	 * order with three details gets three rows.
	 */
	public void addDetail(LinearLayout parent, OrderDetail od) {
		TextView name = new TextView(ctx);
		name.setText(od.getGoodsName());
		name.setGravity(Gravity.CENTER_VERTICAL);
		TextView count = new TextView(ctx);
		count.setText(od.getCount());
		count.setGravity(Gravity.CENTER_VERTICAL);
		TextView size = new TextView(ctx);
		size.setText(od.getSize());
		size.setGravity(Gravity.CENTER_VERTICAL);

		name.setTextColor(ctx.getResources().getColor(R.color.common_gray));
		count.setTextColor(ctx.getResources().getColor(R.color.common_gray));
		size.setTextColor(ctx.getResources().getColor(R.color.common_gray));

		RelativeLayout rl = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 60);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addView(name, lp1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 60);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addView(count, lp2);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 60);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addView(size, lp3);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 60);
		parent.addView(rl, rlp);
	}

	static final class ViewHolder {
		LinearLayout itemLayout;
		TextView cancelLabel, no, time, more, sum;
		ImageView cancelIcon;
	}
}
