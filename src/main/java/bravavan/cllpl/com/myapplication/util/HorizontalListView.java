/*
 * Each layout pass removes all children and asks the adapter for a new view for every position.
 * Each view is measured against the view's own size and placed left to right, starting at x 0
 * along the top edge. A drag is taken away from the children once it moves more than 20 pixels
 * sideways; from then on onTouchEvent moves the scroll offset by the finger's travel. mLastX is
 * the touch anchor both touch methods share: the intercept check sets it on the down event, and
 * every event that reaches onTouchEvent moves it.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views out in one row, scrolled sideways by dragging.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private float mLastX;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        removeAllViewsInLayout();
        int x = 0;
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            // The scroll range ends where the last child's right edge meets the view's right edge.
            // Children ending at 500 in a 300-wide view give max 200, so a scrollX of 150 dragged
            // 80 further is clamped to 200.
            int max = Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
            scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - ev.getX()))), 0);
        }
        mLastX = ev.getX();
        return true;
    }
}
