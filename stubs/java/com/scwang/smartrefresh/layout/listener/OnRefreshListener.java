/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): what runs when a refresh starts. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnRefreshListener {
    void onRefresh(SmartRefreshLayout refreshLayout);
}
