package com.ralvito.smartrefresh.listener;

import com.ralvito.smartrefresh.api.RefreshLayout;

/** Stand-in (com.ralvito.smartrefresh, the maker's pull-to-refresh layout): called when the content is pulled down. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
