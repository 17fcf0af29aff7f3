// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
// (SmartRefreshLayout 1.0.x), which no registry serves here.
package com.scwang.smartrefresh.layout.listener;

/**
 * Both the refresh and the load-more callbacks.
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
