// Stand-in for com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater (SmartRefreshLayout
// 1.0.x), which no registry serves here.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the header of each new SmartRefreshLayout.
 */
public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
