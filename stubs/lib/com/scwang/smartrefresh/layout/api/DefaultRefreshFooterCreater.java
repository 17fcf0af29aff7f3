// Stand-in for com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater (SmartRefreshLayout
// 1.0.x), which no registry serves here.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the footer of each new SmartRefreshLayout.
 */
public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
