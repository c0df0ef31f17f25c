// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): only the members this app calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView with a refresh header at adapter position 0. A downward drag while the header is
 * on screen calls onRefresh; coming to rest with the last item visible calls onLoadMore.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int PULL_DISTANCE_DP = 60;

    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean noMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float startY = -1;
    private final View header = new View(getContext());

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void refreshComplete() {
        refreshing = false;
        setNoMore(false);
    }

    /**
     * Empty in this stub, unlike XRecyclerView, which sets the refresh header's progress indicator
     * style from it.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Empty in this stub, unlike XRecyclerView, which sets the load-more footer's progress style;
     * this stub has no footer at all.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Empty in this stub, unlike XRecyclerView, which sets the pull arrow image from it.
     */
    public void setArrowImageView(int resId) {
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (startY == -1 || e.getAction() == MotionEvent.ACTION_DOWN) {
            startY = e.getRawY();
        }
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            float pulled = e.getRawY() - startY;
            startY = -1;
            if (pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density
                    && header.getParent() != null && !refreshing && loadingListener != null) {
                refreshing = true;
                loadingListener.onRefresh();
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || noMore || loadingMore || refreshing || getAdapter() == null) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisible >= 0 && lastVisible >= getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /**
     * Puts the header before the app's items and passes item calls and change notices through
     * with positions shifted by one.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_REFRESH_HEADER : adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The header is zero pixels high in this stub, so nothing is drawn, unlike
                // XRecyclerView, whose header grows with the drag and shows an arrow and progress.
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
                return new ViewHolder(header) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
