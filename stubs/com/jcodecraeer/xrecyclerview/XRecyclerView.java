// Stand-in for XRecyclerView (a RecyclerView with pull-to-refresh and load-more): no header views, same calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean busy;
    private float downY;
    private LoadingListener listener;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The progress style is ignored in this stub, which draws no refresh header, while
     * XRecyclerView applies it to its header.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * One busy flag covers both refresh and load-more in this stub, so this call also ends a
     * load-more.
     */
    public void refreshComplete() {
        busy = false;
    }

    /** A downward drag while the list is at its top refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !busy && listener != null
                && e.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && !canScrollVertically(-1)) {
            busy = true;
            listener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    /** Reaching the last item loads more, once until the load completes. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (loadingMoreEnabled && !busy && listener != null && dy > 0 && !canScrollVertically(1)) {
            busy = true;
            listener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
