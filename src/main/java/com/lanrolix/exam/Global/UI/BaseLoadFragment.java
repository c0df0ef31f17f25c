/*
 * Fetches one object in the background and shows it behind a status view that switches between
 * loading, content, error and no-network. initView starts the request and then lets the subclass
 * set up views and listeners. The reply sets data and sends a message to a handler, which either
 * shows content and calls onDataLoaded or shows an error with a toast. The retry button repeats
 * the request through requestData.
 */
package com.lanrolix.exam.Global.UI;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.classic.common.MultipleStatusView;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Loads a single T from the URL returned by getUrl() and calls onDataLoaded once it arrives.
 */
public abstract class BaseLoadFragment<T> extends LazyFragment {

    @BindView(R.id.content_view)
    protected FrameLayout flContainer;
    @BindView(R.id.multipleStatusView)
    protected MultipleStatusView mMultipleStatusView;
    /**
     * Resolved from the runtime class at construction; a concrete subclass must extend
     * BaseLoadFragment directly with a type argument, or resolveEntityType throws.
     */
    protected Type entityType = resolveEntityType(this.getClass());
    /**
     * Stays null until a reply parses; requestData and the handler both branch on it.
     */
    protected T data;

    abstract protected String getUrl(); // request url

    abstract protected void initViews();

    abstract protected void initListeners();

    abstract protected void onDataLoaded();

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

    private void fetchData() {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Filled in and sent exactly once, by whichever callback path runs.
                final Message message = Message.obtain();
                Http.get(getUrl(), new RequestCallback() {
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
                        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, entityType, new Type[0]);
                        // Each successful reply replaces data. A reply that parses to null leaves
                        // data null, and message 1 then takes the showError() branch.
                        data = gson.fromJson(s, type);
                        message.what = 1;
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
                    requestData();
                }
            }
        });
        // The request starts before initViews(); onDataLoaded is reached only through the handler,
        // so it runs after this method returns when both use the main thread.
        requestData();
        initViews();
        initListeners();
    }

    /**
     * Left empty: loading starts from initView instead.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base;
    }

    public void requestData() {
        // showLoading() is called only before any data exists. A retry with data present keeps the current
        // view.
        if (data == null) {
            mMultipleStatusView.showLoading();
        }
        fetchData();
    }

    // 1: data loaded, 2: request failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after unbind() has set the views to null are ignored.
            if (mMultipleStatusView == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (data != null) {
                        mMultipleStatusView.showContent();
                        onDataLoaded();
                    } else {
                        mMultipleStatusView.showError();
                    }
                    break;
                case 2:
                    // Error code 5 shows the no-network view and any other code shows the error
                    // view; the error text is shown as a toast in both cases.
                    if (5 == msg.arg1) {
                        mMultipleStatusView.showNoNetwork();
                    } else {
                        mMultipleStatusView.showError();
                    }
                    ToastUtil.show((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued result messages once the parent's onDestroyView() has run.
        handler.removeCallbacksAndMessages(null);
    }
}
