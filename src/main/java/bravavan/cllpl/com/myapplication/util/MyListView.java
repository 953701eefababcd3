/*
 * Adds pull-to-refresh to a ListView, measured from touch down to release. The touch must go down
 * while the first row is visible and be released more than 100 pixels lower. Then the header
 * content is shown and the listener is called once. The header content stays visible until
 * onRefreshComplete hides it, and no further refresh fires while it is visible. The list still
 * handles every event itself.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import bravavan.cllpl.com.myapplication.R;

/**
 * A ListView that refreshes when pulled down at the top: the header shows until
 * onRefreshComplete().
 */
public class MyListView extends ListView {
    private final View headContent;
    private OnRefreshListener refreshListener;
    /**
     * -1 marks a gesture that did not start with the list at its top.
     */
    private float startY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.lv_header, this, false);
        headContent = header.findViewById(R.id.head_contentLayout);
        addHeaderView(header, null, false);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void onRefreshComplete() {
        headContent.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a drag that starts with the list at its top counts.
            startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && startY >= 0 && ev.getY() - startY > 100
                && refreshListener != null && headContent.getVisibility() != VISIBLE) {
            headContent.setVisibility(VISIBLE);
            refreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
