/*
 * Base for screens that show a pull-to-refresh, load-more list of T fetched as a JSON array from
 * the subclass's URL. A refresh or load-more runs fetchData as a background task. The reply is
 * parsed with Gson into an ArrayList of the subclass's type argument, then merged into items by a
 * Runnable posted to the fragment's handler. A result message then tells the same handler to
 * update the status view, stop the spinners and redraw. Because the post is queued before the
 * message on one queue, the list is already updated when the message is handled.
 */
package com.lanrolix.exam.Global.UI;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.classic.common.MultipleStatusView;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanrolix.exam.Global.adapter.BaseRecyclerAdapter;
import com.lanrolix.exam.Global.adapter.CommonAdapter;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.Global.adapter.ViewHolder;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A concrete subclass must extend this class directly with a type argument, for example
 * BaseListFragment<UserBean>; resolveEntityType reads that argument and throws if the superclass
 * is raw.
 */
public abstract class BaseListFragment<T> extends LazyFragment implements XRecyclerView.LoadingListener {

    @BindView(R.id.multipleStatusView)
    protected MultipleStatusView mMultipleStatusView;

    @BindView(R.id.content_view)
    protected XRecyclerView mRecyclerView;

    /**
     * Shared with the adapter; changed only inside the posted Runnable, and redrawn by
     * notifyDataSetChanged when the result message is handled.
     */
    protected List<T> items = new ArrayList<>();
    protected CommonAdapter<T> adapter;
    /**
     * Number of pages loaded so far: 0 after onRefresh and before its reply, then 1, 2 and so on
     * as replies arrive.
     */
    protected int page = 0;
    /**
     * A load-more reply shorter than this marks the end of the list; a refresh is never checked
     * against it.
     */
    protected int pageSize = 10;
    protected SpaceItemDecoration itemDecoration = new SpaceItemDecoration(20);

    abstract public int getItemLayoutId(); //获取Item布局

    abstract protected String getUrl();

    abstract public void bindItem(ViewHolder holder, T item, int position);

    abstract protected void onItemClick(View view, T item, int position);

    abstract protected void onItemLongClick(View view, int position);

    /**
     * Resolved during construction from the runtime class, so it is ready before any fetch.
     */
    private Type entityType = resolveEntityType(getClass());

    /**
     * Reads only the immediate generic superclass: with class A extends BaseListFragment<Foo>, Foo
     * is returned, but a further subclass of A sees the plain class A and gets the exception.
     * canonicalize turns the type into Gson's own representation so it can serve as a type
     * argument in fetchData.
     */
    static Type resolveEntityType(Class<?> declaredClass) {
        // Check that our immediate superclass is parameterized
        Type superType = declaredClass.getGenericSuperclass();
        if (superType instanceof Class<?>) {
            throw new RuntimeException(
                    "Missing type parameter.");
        }

        ParameterizedType parameterized = (ParameterizedType) superType;
        Type entityType = parameterized.getActualTypeArguments()[0];
        entityType = $Gson$Types.canonicalize(entityType);

        return entityType;
    }

    /**
     * isRefresh true replaces the list and resets paging; false appends the next page.
     */
    private void fetchData(final boolean isRefresh) {
        // getUrl() is read here, before the task starts, so it sees page as it stands: 0 after
        // onRefresh, or the number of pages already loaded on a load-more.
        final String url = getUrl();
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // One Message per request; each path below fills it and sends it once, since a
                // sent Message can't be sent again. In the onSuccess null case, the code returns
                // right after onError has sent it.
                final Message message = Message.obtain();
                Http.get(url, new RequestCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String s) {
                        message.what = 2;
                        message.arg1 = code;
                        message.obj = s;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();
                        // Builds ArrayList<T> at run time from entityType, because the erased T
                        // can't be named directly for Gson.
                        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, new Type[]{entityType});
                        final ArrayList<T> data = gson.fromJson(s, type);
                        if (data == null) {
                            // An empty body or a JSON null is no list: reported as an error, the list stays.
                            onError(4, "Unexpected code " + s);
                            return;
                        }

                        // page counts loaded pages: a refresh sets it to 1, and each further load
                        // adds one. It changes only after the reply arrives, on the main thread,
                        // where the list that the adapter shows may change.
                        handler.post(new Runnable() { @Override public void run() {
                        if (isRefresh) {
                            page = 1;
                            items.clear();
                        } else {
                            page++;
                        }
                        items.addAll(data);
                        } });

                        // Example: with pageSize 10, a load-more returning 4 items sends 3 and
                        // turns further loading off; one returning 10 items, or any refresh, sends
                        // 1.
                        if (!isRefresh && data.size() < pageSize) {
                            message.what = 3;
                        } else {
                            message.what = 1;
                        }
                        handler.sendMessage(message);
                    }
                });
            }
        });

    }

    @Override
    protected void initView() {
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRepeatedClick()) {
                    onRefresh();
                }
            }
        });

        // The adapter shares the items list itself, so changes show once notifyDataSetChanged runs.
        adapter = new CommonAdapter<T>(getActivity(), getItemLayoutId(), items) {
            @Override
            public void convert(ViewHolder holder, T item, int position) {
                bindItem(holder, item, position);
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(itemDecoration);
        // Adapter positions are shifted by one against the item list
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // Example: the first row arrives as position 1 and maps to items.get(0).
                BaseListFragment.this.onItemClick(itemView, items.get(position - 1), position - 1);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                BaseListFragment.this.onItemLongClick(itemView, position - 1);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        mRecyclerView.setLoadingListener(this);
        // Starts the first load as soon as the views are set up.
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    protected void setLoadMoreEnabled(boolean state) {
        mRecyclerView.setLoadingMoreEnabled(state);
    }

    @Override
    public void onRefresh() {
        // showLoading() is called only while the list is empty. With rows already on screen, the status view
        // is left as it is.
        if (items.size() < 1) {
            mMultipleStatusView.showLoading();
        }
        // Reset before the fetch so getUrl() builds the first page; the refresh reply then sets
        // page to 1.
        page = 0;
        fetchData(true);
    }

    @Override
    protected void loadData() {
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        fetchData(false);
    }

    // 1: data loaded, 2: request failed, 3: no more data
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (mMultipleStatusView != null && mRecyclerView != null) {
                        // The empty view is chosen when items holds no rows, for example after a
                        // refresh that returned an empty array.
                        if (items.size() > 0) {
                            mMultipleStatusView.showContent();
                        } else {
                            mMultipleStatusView.showEmpty();
                        }
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    if (mMultipleStatusView != null && mRecyclerView != null) {
                        // Error code 5 selects the no-network view; any other code, including the
                        // 4 sent for a reply that parses to null, shows the error view.
                        if (5 == msg.arg1) {
                            mMultipleStatusView.showNoNetwork();
                        } else {
                            mMultipleStatusView.showError();
                        }
                        Toast.makeText(getActivity(), (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    if (mRecyclerView != null) {
                        // Only marks the end on the list itself; the status view keeps whatever it
                        // was showing.
                        mRecyclerView.setNoMore(true);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Clearing the handler also drops the item-update Runnable posted by fetchData, so a reply
        // that was queued but not yet run leaves items as they were.
        super.onDestroyView();
        // Drops any queued result messages once the parent's onDestroyView() has run.
        handler.removeCallbacksAndMessages(null);
    }
}
