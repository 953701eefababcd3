// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh layout): what its listeners get.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
