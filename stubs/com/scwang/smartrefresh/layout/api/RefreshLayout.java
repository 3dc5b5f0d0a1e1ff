// Stand-in for SmartRefreshLayout 1.x (not served by any registry): what listeners get to end a
// load-more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishLoadMore();
}
