/*
 * Callback a fragment receives when its already-selected tab is tapped again.
 */
package bravavan.cllpl.com.myapplication.application;

/**
 * 当tab被重选时候通知Fragment
 * 被重选：当前已经被选中时候再次被选中
 */
public interface OnNavigationItemReselectedListener {

    void onNavigationItemReselected();

}
