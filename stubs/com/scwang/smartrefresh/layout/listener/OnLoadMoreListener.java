// Stand-in for SmartRefreshLayout 1.x (not served by any registry): told when a pull-up at the
// bottom of the content asks for more data.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
