/*
 * Feeds a ListView with one row per Agent, showing name, mobile number and distance text plus a
 * thumbnail loaded through ImageDownloader. getView reuses recycled rows through a ViewHolder
 * stored in the row's tag. It also tags the row's ImageView with the image URL, and the download
 * callback looks for a view still carrying that URL, so a row recycled for another agent in the
 * meantime is not given the wrong picture. setData only swaps the list reference and does not call
 * notifyDataSetChanged.
 */
package com.misatix.lenglian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misatix.lenglian.R;
import com.misatix.lenglian.bean.Agent;
import com.misatix.lenglian.utils.ImageDownloader;
import com.misatix.lenglian.utils.ImageDownloader.OnImageDownload;

import java.util.List;

public class AgentsListAdapter extends BaseAdapter {
	private List<Agent> data;
	private LayoutInflater lLayoutInflater;
	ImageDownloader mDownloader;
	Activity ctx;
	ListView mListView;

	public AgentsListAdapter(Activity activity, List<Agent> data, ListView mListView) {
		this.mListView = mListView;
		this.data = data;
		lLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows and getView never reads
		// the null list.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Agent getItem(int position) {
		return (data == null) ? null : data.get(position);
	}

	public List<Agent> getData() {
		return data;
	}

	public void setData(List<Agent> lData) {
		this.data = lData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder lViewHolder;
		if (convertView == null) {
			convertView = lLayoutInflater.inflate(R.layout.agent_list_item,
					null);
			lViewHolder = new ViewHolder();
			lViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			lViewHolder.contact = (TextView) convertView.findViewById(R.id.contact);
			lViewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
			lViewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(lViewHolder);
		} else {
			lViewHolder = (ViewHolder) convertView.getTag();
		}

		Agent c = data.get(position);
		lViewHolder.title.setText(c.getName());
		lViewHolder.contact.setText(c.getMobile());
		lViewHolder.distance.setText(c.getMeters());

		// Created on the first bind and then shared by every row of this adapter.
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}

		final String thumUrl = c.getImage();
		// The URL tag is the only link between this row and the asynchronous download callback
		// below.
		lViewHolder.pic.setTag(thumUrl);
		if (mDownloader != null) {
			mDownloader.imageDownload(thumUrl, lViewHolder.pic, "/lenglian/product", ctx, new OnImageDownload() {

				@Override
				public void onDownloadSucc(Bitmap mBitmap, String c_url,
						ImageView mimageView) {
					if(mListView!=null){
						ImageView mImageView = (ImageView) mListView.findViewWithTag(c_url);
						if(mImageView!=null){
							mImageView.setImageBitmap(mBitmap);
							// Clearing the tag after setting the bitmap lets a later callback for
							// the same URL find the next row still waiting on it, since
							// findViewWithTag returns the first match.
							mImageView.setTag("");
						}
					}
                    
				}
			});
		}

		return convertView;
	}

	static final class ViewHolder {
		TextView title, contact, distance;
		ImageView pic;
	}
}
