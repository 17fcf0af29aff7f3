// Stand-in for com.scwang.smartrefresh.layout.footer.ClassicsFooter (SmartRefreshLayout 1.0.x), which
// no registry serves here: a title that follows the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A load-more footer that is one centered TextView, at least 60 dp high, whose text follows the
 * state and stays on the no-more-data text while setLoadmoreFinished(true) holds; unlike the
 * library's ClassicsFooter, it has no arrow or progress icon.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLUP = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_REFRESHING = "Refreshing...";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Load finished";
    public static String REFRESH_FOOTER_FAILED = "Load failed";
    public static String REFRESH_FOOTER_ALLLOADED = "No more data";

    private boolean mLoadmoreFinished = false;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        setTextSize(16);
        setText(REFRESH_FOOTER_PULLUP);
    }

    public ClassicsFooter setAccentColor(int accentColor) {
        setTextColor(accentColor);
        return this;
    }

    public ClassicsFooter setTextSizeTitle(float size) {
        setTextSize(size);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        setText(finished ? REFRESH_FOOTER_ALLLOADED : REFRESH_FOOTER_PULLUP);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mLoadmoreFinished) {
            setText(REFRESH_FOOTER_ALLLOADED);
            return;
        }
        switch (newState) {
            case None:
            case PullToUpLoad:
                setText(REFRESH_FOOTER_PULLUP);
                break;
            case ReleaseToLoad:
                setText(REFRESH_FOOTER_RELEASE);
                break;
            case Loading:
                setText(REFRESH_FOOTER_LOADING);
                break;
            case Refreshing:
                setText(REFRESH_FOOTER_REFRESHING);
                break;
            case LoadFinish:
                setText(REFRESH_FOOTER_FINISH);
                break;
            default:
                break;
        }
    }
}
