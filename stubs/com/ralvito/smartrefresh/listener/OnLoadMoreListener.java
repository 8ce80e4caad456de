package com.ralvito.smartrefresh.listener;

import com.ralvito.smartrefresh.api.RefreshLayout;

/** Stand-in (com.ralvito.smartrefresh, the maker's pull-to-refresh layout): called when the content reaches its end. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
