/*
 * ListView with a pull-to-refresh header as row 0 and a load-more footer. Touch moves the header
 * through NONE, PULL, RELEASE and REFRESHING by changing its top padding. Lifting in RELEASE calls
 * onRefresh, and the caller then calls onRefreshComplete. Resting on the last row calls onLoad
 * once until onLoadComplete. setResultSize, given each fetched page's size, decides whether more
 * may load.
 */
package com.misatix.lenglian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.misatix.lenglian.R;
import com.misatix.lenglian.app.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新（头部，第0行）、滚到底部加载更多（底部）的ListView
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	// 头部状态
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header, footer;
	private TextView tip, lastUpdate, noData, loadFull, more;
	private View arrow, refreshing, loading;
	/**
	 * Measured once in the constructor. A top padding of -headerHeight hides the header exactly.
	 */
	private int headerHeight;
	private int state = NONE;
	/**
	 * -1 marks a gesture that began with the list away from the top; such a gesture cannot pull
	 * the header.
	 */
	private float startY = -1;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	/**
	 * Set just before onLoad and cleared only by onLoadComplete. Until then no further page is
	 * requested.
	 */
	private boolean isLoading;
	/**
	 * Set by setResultSize. While true, scrolling to the end requests nothing.
	 */
	private boolean isLoadFull;
	/**
	 * Must equal the page size the caller asks for, or setResultSize will misjudge the last page.
	 */
	private int pageSize = Constants.LIST_PAGESIZE;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.listview_header, null);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		arrow = header.findViewById(R.id.arrow);
		refreshing = header.findViewById(R.id.refreshing);
		footer = inflater.inflate(R.layout.listview_footer, null);
		noData = (TextView) footer.findViewById(R.id.noData);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		more = (TextView) footer.findViewById(R.id.more);
		loading = footer.findViewById(R.id.loading);

		// measure(0, 0) passes unspecified specs, which gives the header's natural height before
		// it is attached.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// Header and footer are not rows: tapping them selects no item.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Stamps the update time and collapses the header back to NONE.
	 */
	public void onRefreshComplete() {
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		state = NONE;
		refreshHeader();
	}

	/**
	 * Must follow every onLoad, including failed ones, or no later page is ever requested.
	 */
	public void onLoadComplete() {
		isLoading = false;
	}

	/**
	 * 根据本页返回的条数设置底部：不满一页说明已加载全部，第一页就为空说明没有数据
	 */
	public void setResultSize(int resultSize) {
		// Counts data rows only. For example, 12 adapter items minus 1 header minus 1 footer gives
		// 10 rows.
		int rows = getAdapter().getCount() - getHeaderViewsCount()
				- getFooterViewsCount();
		// With pageSize 10, a page of 10 keeps the more and loading views shown. A page of 3 on 13
		// rows shows only loadFull. A page of 0 on an empty list shows only noData.
		isLoadFull = resultSize < pageSize;
		noData.setVisibility(rows == 0 ? VISIBLE : GONE);
		loadFull.setVisibility(isLoadFull && rows > 0 ? VISIBLE : GONE);
		more.setVisibility(isLoadFull ? GONE : VISIBLE);
		loading.setVisibility(isLoadFull ? GONE : VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only at rest, with the last position (the footer) visible, no load running, pages
		// left, and no refresh under way.
		if (scrollState == SCROLL_STATE_IDLE && onLoadListener != null
				&& !isLoading && !isLoadFull && state != REFRESHING
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start when row 0 is the first visible position.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && state != REFRESHING) {
				// Halving the drag makes the header follow at half the finger's speed. A 300px
				// drag with an 80px header gives space 150, state RELEASE and padding 70.
				int space = (int) (ev.getY() - startY) / 2;
				state = space <= 0 ? NONE : space < headerHeight ? PULL : RELEASE;
				tip.setText(state == RELEASE ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
				// An upward drag clamps to 0, leaving the padding at -headerHeight so the header
				// stays hidden.
				setHeaderPadding(Math.max(space, 0) - headerHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// On a release past the header height, refreshing starts and the up event is not
			// passed on to ListView.
			if (state == RELEASE && onRefreshListener != null) {
				state = REFRESHING;
				refreshHeader();
				onRefreshListener.onRefresh();
				return true;
			}
			// Any other lift or cancel collapses the header without refreshing.
			state = NONE;
			refreshHeader();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshHeader() {
		// The header is fully open with the spinner only while REFRESHING; in every other state it
		// is hidden with the arrow.
		refreshing.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		arrow.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		tip.setText(state == REFRESHING ? R.string.more : R.string.pull_to_refresh);
		setHeaderPadding(state == REFRESHING ? 0 : -headerHeight);
	}

	private void setHeaderPadding(int top) {
		// Only the top padding changes; the other sides keep their values.
		header.setPadding(header.getPaddingLeft(), top,
				header.getPaddingRight(), header.getPaddingBottom());
	}
}
