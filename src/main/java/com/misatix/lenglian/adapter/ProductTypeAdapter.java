/*
 * Renders the list of product categories, coloring the selected one's name and showing a badge
 * with the number DatabaseHelper.getOneTypeCount returns for that category. The database is
 * queried on every bind, so the badge follows database changes once the list is redrawn.
 */
package com.misatix.lenglian.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misatix.lenglian.R;
import com.misatix.lenglian.bean.ProductType;
import com.misatix.lenglian.db.DatabaseHelper;

import java.util.List;

public class ProductTypeAdapter extends BaseAdapter {
	private List<ProductType> lData;
	private LayoutInflater lLayoutInflater;
	Context ctx;
	DatabaseHelper db;

	public ProductTypeAdapter(Activity activity, List<ProductType> data) {
		this.lData = data;
		lLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx = activity;
		db = DatabaseHelper.getInstance();
	}

	@Override
	public int getCount() {
		return (lData == null) ? 0 : lData.size();
	}

	@Override
	public ProductType getItem(int position) {

		return (lData == null) ? null : lData.get(position);
	}

	public List<ProductType> getData() {
		return lData;
	}

	public void setData(List<ProductType> lData) {
		this.lData = lData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder lViewHolder;
		if (convertView == null) {
			convertView = lLayoutInflater.inflate(R.layout.product_type_item,
					null);
			lViewHolder = new ViewHolder();
			lViewHolder.shopTitle = (TextView) convertView
					.findViewById(R.id.title);
			lViewHolder.countLayout = (TextView) convertView
					.findViewById(R.id.countLayout);
			convertView.setTag(lViewHolder);
		} else {
			lViewHolder = (ViewHolder) convertView.getTag();
		}

		// lData is read without a null check; getCount returns 0 for a null list, so this is only
		// reached when the list exists.
		ProductType c = lData.get(position);

		// 设置每行的内容
		int count = db.getOneTypeCount(c.getId());
		// Both branches set visibility explicitly because a recycled row may still show another
		// category's badge; a count of 0 or less hides it.
		if (count > 0) {
			lViewHolder.countLayout.setVisibility(View.VISIBLE);
			lViewHolder.countLayout.setText(count + "");
		} else {
			lViewHolder.countLayout.setVisibility(View.GONE);
		}

		lViewHolder.shopTitle.setText(c.getName());
		// The color is likewise reset on every bind, so only rows whose item reports isSelected
		// keep the highlight.
		if (c.isSelected()) {
			lViewHolder.shopTitle.setTextColor(ctx.getResources().getColor(
					R.color.text_select_blue));
		} else {
			lViewHolder.shopTitle.setTextColor(ctx.getResources().getColor(
					R.color.common_gray));
		}

		return convertView;
	}

	class ViewHolder {
		TextView shopTitle, countLayout;
	}
}
