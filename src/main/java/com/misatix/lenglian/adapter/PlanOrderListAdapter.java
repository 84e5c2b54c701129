/*
 * Lists the ShoppingCart entries on the OrderingActivity screen with name, price, count and a
 * thumbnail, and lets the user change each count. The minus and plus buttons edit the bound entry
 * in memory, write it through the DatabaseHelper singleton and then call OrderingActivity.change
 * so the activity can refresh whatever depends on the cart. Image loading follows the URL-tag
 * scheme, where the row's ImageView carries the URL until the downloaded bitmap is applied.
 */
package com.misatix.lenglian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misatix.lenglian.OrderingActivity;
import com.misatix.lenglian.R;
import com.misatix.lenglian.bean.ShoppingCart;
import com.misatix.lenglian.db.DatabaseHelper;
import com.misatix.lenglian.utils.ImageDownloader;
import com.misatix.lenglian.utils.ImageDownloader.OnImageDownload;

import java.util.List;

public class PlanOrderListAdapter extends BaseAdapter {
	private List<ShoppingCart> data;
	private LayoutInflater lLayoutInflater;
	ImageDownloader mDownloader;
	OrderingActivity ctx;
	ListView mListView;
	DatabaseHelper db;
	int preTotal;

	public PlanOrderListAdapter(OrderingActivity activity, List<ShoppingCart> data,
			ListView mListView) {
		this.mListView = mListView;
		this.data = data;
		lLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx = activity;
		db = DatabaseHelper.getInstance();
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public ShoppingCart getItem(int position) {
		return (data == null) ? null : data.get(position);
	}

	public List<ShoppingCart> getData() {
		return data;
	}

	public void setData(List<ShoppingCart> data) {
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
			convertView = lLayoutInflater.inflate(R.layout.plan_order_item,
					null);
			lViewHolder = new ViewHolder();
			lViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			lViewHolder.price = (TextView) convertView.findViewById(R.id.price);
			lViewHolder.subBtn = (TextView) convertView
					.findViewById(R.id.subBtn);
			lViewHolder.addBtn = (TextView) convertView
					.findViewById(R.id.addBtn);
			lViewHolder.countLabel = (TextView) convertView
					.findViewById(R.id.countLabel);
			lViewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(lViewHolder);
		} else {
			lViewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners act on the same object that sits in data, which lets
		// data.remove(sc) find it.
		final ShoppingCart sc = data.get(position);
		lViewHolder.title.setText(sc.getName());
		lViewHolder.price.setText("￥" + sc.getPrice());
		lViewHolder.countLabel.setText(sc.getCount() + "");

		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}

		final String thumUrl = sc.getImage();
		lViewHolder.pic.setTag(thumUrl);
		if (mDownloader != null) {
			mDownloader.imageDownload(thumUrl, lViewHolder.pic,
					"/lenglian/ShoppingCart", ctx,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap mBitmap,
								String c_url, ImageView mimageView) {
							if (mListView != null) {
								ImageView mImageView = (ImageView) mListView
										.findViewWithTag(c_url);
								if (mImageView != null) {
									mImageView.setImageBitmap(mBitmap);
									mImageView.setTag("");
								}
							}

						}
					});
		}

		lViewHolder.subBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = sc.getCount();
				// Decrementing stops at one: a count of 2 becomes 1 and is updated in the
				// database, while a count of 1 removes the entry from the list, refreshes the
				// ListView and deletes the database row.
				if (count > 1) {
					count--;
					lViewHolder.countLabel.setText(count + "");
					sc.setCount(count);
					db.updateCart(sc);
				} else {
					data.remove(sc);
					// notifyDataSetChanged is needed because the row count shrinks; the label is
					// not edited here since the row will be rebound.
					notifyDataSetChanged();
					db.deleteCartById(sc.getId());
				}
				// Called after both branches, so the activity hears about removals as well as
				// decrements.
				ctx.change();
			}
		});

		lViewHolder.addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = sc.getCount();
				count++;
				// The label is set directly so the row shows the new count without rebinding the
				// whole list; there is no upper limit on the count.
				lViewHolder.countLabel.setText(count + "");
				sc.setCount(count);
				db.updateCart(sc);
				ctx.change();
			}
		});

		return convertView;
	}

	static final class ViewHolder {
		TextView title, price, subBtn, countLabel, addBtn;
		ImageView pic;
	}
}
