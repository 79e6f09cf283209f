/*
 * Adds pull-to-refresh and load-more to ListView. Two flags, mPullRefreshing and mPullLoading,
 * block a second onRefresh or onLoadMore until the caller ends the first with stopRefresh or
 * stopLoadMore. onTouchEvent tracks the finger's raw y from the down, updates the header text
 * while pulling and starts a refresh on release; the footer's click starts loading. Touch events
 * always go on to ListView, so normal scrolling is unchanged.
 */
package com.calbedor.bndq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header row (always at position 0, so the callers' item clicks use
 * position - 1) and, when pull-load is on, a "加载更多" footer whose click loads the next page.
 * Pulling down from the top by more than PULL_DISTANCE_DP and letting go calls onRefresh().
 */
public class MyListView extends ListView {

    /**
     * Pull threshold, turned into pixels by dp(): at density 2, 60 dp is 120 px.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private TextView mFooterView;
    private IXListViewListener mListViewListener;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    private String mRefreshTime;
    /**
     * Raw y where the tracked gesture started, or -1 when no gesture is being tracked.
     */
    private float mDownY = -1;

    public MyListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        int pad = dp(10);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setPadding(pad, pad, pad, pad);
        mHeaderText.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header is added once here and is not selectable. It holds only the text row, which
        // stays GONE while idle, so the header takes no height.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(pad, pad, pad, pad);
        mFooterView.setText("加载更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, plus 0.5 gives 26.75,
        // stored as 26.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            mHeaderText.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // mFooterAdded keeps the footer from being added twice or removed when it is absent. Any
        // call also ends a running load and resets the footer text.
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        } else if (!enable && mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
        mPullLoading = false;
        mFooterView.setText("加载更多");
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderText.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("加载更多");
        }
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    private void showHeader(String state) {
        // When a refresh time is set, it appears on a second line under the state text.
        mHeaderText.setText(mRefreshTime == null ? state : state + "\n最近更新：" + mRefreshTime);
        mHeaderText.setVisibility(View.VISIBLE);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        showHeader("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignores clicks while loading is turned off or a load is already running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked down takes its own y as the start, so its dy begins at 0.
                if (mDownY < 0) {
                    mDownY = ev.getRawY();
                }
                if (canPull()) {
                    float dy = ev.getRawY() - mDownY;
                    if (dy > 0) {
                        showHeader(dy > dp(PULL_DISTANCE_DP) ? "松开刷新" : "下拉刷新");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release past the threshold refreshes, never a cancel; anything else hides
                // the pull text. When canPull is false, for example during a refresh, the header
                // keeps its current text.
                float dy = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
                mDownY = -1;
                if (canPull()) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > dp(PULL_DISTANCE_DP)) {
                        startRefresh();
                    } else {
                        mHeaderText.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canPull() {
        // First visible position 0 means the header row is on screen, so the list is at its top.
        return mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0;
    }

    /**
     * Told when the user pulls to refresh or asks for the next page.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
