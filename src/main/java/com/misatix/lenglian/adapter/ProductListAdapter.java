/*
 * Lists products of the category held in ProductListFragment.typeId, showing name, size, price and
 * a thumbnail, together with how many of each product are in the cart. The cart count is read from
 * DatabaseHelper on each bind. The minus and plus buttons read the cart entry again at click time,
 * change it, persist it and then notify the CountChange callback given to the constructor. When
 * the application marks the user as an agent, prices are hidden.
 */
package com.misatix.lenglian.adapter;

import android.app.Activity;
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

import com.misatix.lenglian.ProductListFragment;
import com.misatix.lenglian.R;
import com.misatix.lenglian.app.MyApplication;
import com.misatix.lenglian.bean.Product;
import com.misatix.lenglian.bean.ShoppingCart;
import com.misatix.lenglian.db.DatabaseHelper;
import com.misatix.lenglian.utils.ImageDownloader;
import com.misatix.lenglian.utils.ImageDownloader.OnImageDownload;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	private List<Product> data;
	private LayoutInflater lLayoutInflater;
	ImageDownloader mDownloader;
	Activity ctx;
	ListView mListView;
	CountChange cc;
	DatabaseHelper db;
	int preTotal;

	/**
	 * Implemented by the caller and invoked after every cart change made from a row, so it can
	 * refresh totals or badges elsewhere.
	 */
	public interface CountChange {
		public void change();
	}

	public ProductListAdapter(Activity activity, List<Product> data,
			ListView mListView, CountChange cc) {
		this.mListView = mListView;
		this.data = data;
		lLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx = activity;
		this.cc = cc;
		db = DatabaseHelper.getInstance();
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Product getItem(int position) {
		return (data == null) ? null : data.get(position);
	}

	public List<Product> getData() {
		return data;
	}

	public void setData(List<Product> data) {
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
			convertView = lLayoutInflater.inflate(R.layout.product_list_item,
					null);
			lViewHolder = new ViewHolder();
			lViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			lViewHolder.price = (TextView) convertView.findViewById(R.id.price);
			lViewHolder.size = (TextView) convertView.findViewById(R.id.size);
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

		final Product c = data.get(position);
		lViewHolder.title.setText(c.getName());

		if (MyApplication.getInstance().isAgent) {
			// INVISIBLE rather than GONE keeps the price's space, so the row layout does not shift
			// for agents.
			lViewHolder.price.setVisibility(View.INVISIBLE);
		} else {
			lViewHolder.price.setVisibility(View.VISIBLE);
			lViewHolder.price.setText("￥" + c.getPrice());
		}
		lViewHolder.size.setText(c.getSize());
		
		// 购物车中该商品的数量
		ShoppingCart sc = db.getCurrentCart(ProductListFragment.typeId, c.getId());
		// A product with no cart entry for the current category shows 0.
		if (sc != null) {
			lViewHolder.countLabel.setText(sc.getCount() + "");
		} else {
			lViewHolder.countLabel.setText("0");
		}

		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}

		final String thumUrl = c.getImage();
		lViewHolder.pic.setTag(thumUrl);
		if (mDownloader != null) {
			mDownloader.imageDownload(thumUrl, lViewHolder.pic,
					"/lenglian/product", ctx, new OnImageDownload() {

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
				// The entry is read again instead of reusing the one from bind, because earlier
				// clicks may have created or changed it since then.
				ShoppingCart sc = db.getCurrentCart(ProductListFragment.typeId,
						c.getId());
				if (sc != null) {
					int count = sc.getCount();
					// The count never drops below zero: 3 becomes 2, while at 0 the entry is
					// written back unchanged and the callback still fires; the entry stays in the
					// database at 0, and with no entry the click does nothing.
					if (count > 0) {
						count--;
						lViewHolder.countLabel.setText(count + "");
						sc.setCount(count);
						db.updateCart(sc);
						cc.change();
					} else if (count == 0) {
						sc.setCount(count);
						db.updateCart(sc);
						cc.change();
					}
				}
			}
		});

		lViewHolder.addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ShoppingCart sc = db.getCurrentCart(ProductListFragment.typeId,
						c.getId());
				if (sc != null) {
					int count = sc.getCount();
					count++;
					lViewHolder.countLabel.setText(count + "");
					sc.setCount(count);
					db.updateCart(sc);
					cc.change();
				} else {
					// The first plus for a product creates its cart entry with count 1 for the
					// current category; Double.parseDouble throws if the product's price text is
					// not a number.
					sc = new ShoppingCart();
					sc.setCount(1);
					sc.setTypeId(ProductListFragment.typeId);
					sc.setProductId(c.getId());
					sc.setPrice(Double.parseDouble(c.getPrice()));
					sc.setName(c.getName());
					sc.setImage(c.getImage());
					// This new entry is stored through its own save call, while later changes go
					// through db.updateCart.
					sc.save();
					lViewHolder.countLabel.setText(sc.getCount() + "");
					cc.change();
				}
			}
		});

		return convertView;
	}

	static final class ViewHolder {
		TextView title, price, size, subBtn, countLabel, addBtn;
		ImageView pic;
	}
}
