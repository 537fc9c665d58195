// Replaces EasyRefreshLayout (com.ajguan.library): pull-to-refresh, done by androidx SwipeRefreshLayout.
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EasyRefreshLayout extends SwipeRefreshLayout {
    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEasyEvent(final EasyEvent event) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                event.onRefreshing();
            }
        });
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    // SwipeRefreshLayout has no load-more; the only caller turns it off (LoadModel.NONE)
    public void setLoadMoreModel(LoadModel model) {
    }

    public interface EasyEvent {
        void onRefreshing();

        /**
         * Never called here; the library calls it on load-more.
         */
        void onLoadMore();
    }
}
