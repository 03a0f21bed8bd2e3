/*
 * ListView with a pull-down refresh header and a pull-up load-more footer, driven by its own touch
 * handling. Dragging down while the header row is visible grows the header by a fraction of the
 * drag, and releasing past PULL_DISTANCE calls pullDownLoadMore. Dragging up at the list's end, or
 * tapping the footer, calls pullUpLoadMore. The refreshing and loadingMore flags block repeat
 * calls until the owner calls stopRefresh, stopLoadMore or initSetView once its data arrives.
 */
package com.jallevel.uploadList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallevel.hife.R;
import com.jallevel.util.systemCommon;

/**
 * 下拉刷新、上拉加载更多的ListView: 头部是第0行, 数据从第1行起
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		/** 下拉刷新 */
		void pullDownLoadMore();

		/** 上拉加载更多 */
		void pullUpLoadMore();

		/** 加载结束 */
		void loadMoreEnd();
	}

	/** 拉到这个高度(像素)松开才刷新或加载 */
	private static final int PULL_DISTANCE = 60;
	/** 拉动距离与显示高度之比 */
	private static final float PULL_RATIO = 1.8f;

	/**
	 * Receives the refresh and load-more calls; while it is null, neither action starts.
	 */
	private IXListViewListener listener;
	private LinearLayout header;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private View footer;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private ImageView footerArrow;

	private boolean pullDownEnable = true;
	private boolean pullUpEnable = true;
	private boolean touchEnable = true;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	/**
	 * Raw Y of the previous touch event, used to measure each move's step; it is reset to -1 when
	 * a gesture ends.
	 */
	private float lastY = -1;
	/**
	 * Upward drag accumulated during the current gesture, already divided by PULL_RATIO.
	 */
	private float pullUp = 0;
	/**
	 * Updated by onScroll, so the pull-up branch only counts drags made while the last row is on
	 * screen.
	 */
	private boolean atBottom = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = new LinearLayout(context);
		// Inflated into a wrapper LinearLayout so its height can change through its own
		// LayoutParams while the wrapper stays the list's header row.
		headerContent = inflater.inflate(R.layout.vw_header, header, false);
		header.addView(headerContent);
		headerHint = (TextView) headerContent.findViewById(R.id.header_hint_text);
		headerTime = (TextView) headerContent.findViewById(R.id.header_hint_time);
		headerArrow = (ImageView) headerContent.findViewById(R.id.header_arrow);
		headerProgress = (ProgressBar) headerContent.findViewById(R.id.header_progressbar);
		// The header starts collapsed to zero height, so it stays hidden until pulled.
		setHeaderHeight(0);
		// Added as not selectable, so taps on it are not treated as list items.
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.vw_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.footer_hint_text);
		footerProgress = (ProgressBar) footer.findViewById(R.id.footer_progressbar);
		footerArrow = (ImageView) footer.findViewById(R.id.footer_arrow);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getResources().getString(R.string.header_hint_refresh_time) + time);
	}

	/** 头部和底部回到初始状态 */
	public void initSetView() {
		// Clearing refreshing first means the stopRefresh call below resets the header without
		// stamping a new refresh time.
		refreshing = false;
		stopRefresh();
		stopLoadMore();
	}

	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullUpEnable(boolean enable) {
		pullUpEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setTouchEnable(boolean enable) {
		touchEnable = enable;
	}

	public void stopRefresh() {
		if (refreshing) {
			// Only a refresh that actually ran stamps the time, in month-day hour:minute form.
			refreshing = false;
			setRefreshTime(systemCommon.getTime());
		}
		setHeaderHeight(0);
		headerHint.setText(R.string.header_hint_refresh_normal);
		headerProgress.setVisibility(View.INVISIBLE);
		headerArrow.setVisibility(View.VISIBLE);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerHint.setText(R.string.footer_hint_load_normal);
		footerProgress.setVisibility(View.INVISIBLE);
		footerArrow.setVisibility(View.VISIBLE);
	}

	/** 开始下拉刷新 */
	private void startRefresh() {
		if (!pullDownEnable || refreshing || listener == null) {
			return;
		}
		refreshing = true;
		// Holds the header open at exactly PULL_DISTANCE while the refresh runs.
		setHeaderHeight(PULL_DISTANCE);
		headerHint.setText(R.string.header_hint_refresh_loading);
		headerProgress.setVisibility(View.VISIBLE);
		headerArrow.setVisibility(View.INVISIBLE);
		listener.pullDownLoadMore();
	}

	/** 开始上拉加载更多 */
	private void startLoadMore() {
		if (!pullUpEnable || loadingMore || listener == null) {
			return;
		}
		loadingMore = true;
		footerHint.setText(R.string.header_hint_refresh_loading);
		footerProgress.setVisibility(View.VISIBLE);
		footerArrow.setVisibility(View.INVISIBLE);
		listener.pullUpLoadMore();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		// Negative heights from upward drags are clamped to zero.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only when pull-down is on, no refresh is running, the header row is
			// visible, and either the header is already open or the finger is moving down. An
			// upward move on an open header therefore shrinks it.
			if (pullDownEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerContent.getHeight() > 0 || deltaY > 0)) {
				// Trace: with the header at 30 px, a 36 px move down gives 30 + 36/1.8 = 50.
				// Another 36 px gives 70, which is past 60, so the hint switches to ready.
				int height = (int) (headerContent.getHeight() + deltaY / PULL_RATIO);
				setHeaderHeight(height);
				headerHint.setText(height > PULL_DISTANCE ? R.string.header_hint_refresh_ready
						: R.string.header_hint_refresh_normal);
			} else if (pullUpEnable && !loadingMore && atBottom && deltaY < 0) {
				// deltaY is negative when moving up, so subtracting adds to pullUp. For example,
				// three moves of -45 px add 25 each, 75 in total, which is past 60.
				pullUp -= deltaY / PULL_RATIO;
				footerHint.setText(pullUp > PULL_DISTANCE ? R.string.footer_hint_load_ready
						: R.string.footer_hint_load_normal);
			}
			break;
		// Covers UP, CANCEL and every other action, each of which ends the gesture.
		default:
			lastY = -1;
			// Releasing with the header taller than 60 starts a refresh, which sets it back to 60;
			// otherwise the header collapses.
			if (!refreshing && headerContent.getHeight() > PULL_DISTANCE) {
				startRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (pullUp > PULL_DISTANCE) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		// Always hands the event on to ListView so normal scrolling continues alongside the
		// pulling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer rows. For example, 20 rows with the first
		// visible at 12 and 8 visible gives 20 >= 20, which counts as the bottom.
		atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
