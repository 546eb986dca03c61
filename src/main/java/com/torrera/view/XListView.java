package com.torrera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.common.PullLastListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-down-to-refresh header and a "load more" footer row.
 * <p>
 * The header is always row 0 (so the adapter's rows start at position 1); the footer follows the
 * last row. Pulling the list down at its top past the header's height and letting go calls
 * onRefresh; tapping the footer, or scrolling it into view, calls onLoadMore. Each stays busy
 * until stopRefresh or stopLoadMore. It is a PullLastListView, so the earlier version's screens
 * that share the page_list layout can pull it up to load more as well.
 */
public class XListView extends PullLastListView implements AbsListView.OnScrollListener {

	/** A finger movement of this many pixels pulls the header down by one. */
	private static final float PULL_RATIO = 1.8f;

	/**
	 * Rows the last request brought, as told by setSize; -1 when not told. stopLoadMore reads it
	 * once: a request that brought none switches loading more off.
	 */
	private static int lastSize = -1;

	private IXListViewListener mListViewListener;
	private AbsListView.OnScrollListener mScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;

	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** Full height of the header's content, reached when pulled far enough or refreshing. */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/** Raw y of the last touch event, -1 between gestures. */
	private float mLastY = -1;
	/** Whether the running gesture pulls the header instead of scrolling the list. */
	private boolean mPulling = false;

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
		super.setOnScrollListener(this);

		View header = inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderContent.getMeasuredHeight();
		setHeaderState(false, false);
		setHeaderVisibleHeight(0);
		addHeaderView(header, null, false);

		View footer = inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterLoading(false);
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	/**
	 * Records how many rows the last request brought; if it brought none, the next stopLoadMore
	 * switches loading more off.
	 */
	public static void setSize(int size) {
		lastSize = size;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	/** Lets the header be pulled down to refresh, or not. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/** Shows the "load more" row, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			if (!mPullLoading) {
				setFooterLoading(false);
			}
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mPullLoading = false;
			setFooterLoading(false);
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Given the number of rows the last request brought: the "load more" row shows while a request
	 * still brings rows, and goes once one brings none.
	 */
	public void setPullLoadEnable(int count) {
		lastSize = -1;
		setPullLoadEnable(count > 0);
	}

	/** Ends a refresh: the header folds away and shows the time it ended. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			if (mHeaderTime != null) {
				mHeaderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
						.format(new Date()));
			}
		}
		setHeaderState(false, false);
		setHeaderVisibleHeight(0);
	}

	/** Ends loading more: the footer shows "load more" again, unless setSize told of no new rows. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
		if (lastSize == 0) {
			setPullLoadEnable(false);
		}
		lastSize = -1;
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(false, true);
		setHeaderVisibleHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams() == null ? 0
				: Math.max(mHeaderContent.getLayoutParams().height, 0);
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	/** Header texts and icons: pulled (ready to let go), refreshing, or neither. */
	private void setHeaderState(boolean ready, boolean refreshing) {
		if (mHeaderArrow != null) {
			mHeaderArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
		}
		if (mHeaderProgressBar != null) {
			mHeaderProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}
		if (mHeaderHint != null) {
			mHeaderHint.setText(refreshing ? R.string.xlistview_header_hint_loading
					: ready ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterLoading(boolean loading) {
		if (mFooterProgressBar != null) {
			mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
		if (mFooterHint != null) {
			mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				mPulling = true;
				int height = getHeaderVisibleHeight() + (int) (deltaY / PULL_RATIO);
				setHeaderVisibleHeight(height);
				setHeaderState(height > mHeaderHeight, false);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mEnablePullRefresh
						&& !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else if (!mPullRefreshing) {
					setHeaderState(false, false);
					setHeaderVisibleHeight(0);
				}
				// The gesture was a pull, not a tap on a row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.onTouchEvent(cancel);
				cancel.recycle();
				return handled;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Scrolled by the user until the footer row shows.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Told when the list is pulled to refresh and when more rows are asked for.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
