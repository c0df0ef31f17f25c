/*
 * Shows a paged list of exam results with pull-to-refresh and load-more, and opens a result detail
 * screen on tap. initView builds the adapter over the shared results list and starts the first
 * load with onRefresh. loadData runs the HTTP request in the background, and the callback hands
 * the outcome to the main-thread handler as a message whose what code picks the status view to
 * show. The results list and pageIndex change only on the main thread, through a runnable that is
 * posted before that message. setBaseUrl must be called before the first load, because getUrl
 * appends the paging parameters to it.
 */
package com.lanrolix.exam.ResultList.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.classic.common.MultipleStatusView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanrolix.exam.ExamResult.ExamResultActivity;
import com.lanrolix.exam.Global.Bean.PagerResultBean;
import com.lanrolix.exam.Global.Bean.ResultBean;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.Global.adapter.BaseRecyclerAdapter;
import com.lanrolix.exam.Global.adapter.CommonAdapter;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.Global.adapter.ViewHolder;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.R;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends LazyFragment implements XRecyclerView.LoadingListener {

    @BindView(R.id.multipleStatusView)
    protected MultipleStatusView mMultipleStatusView;
    @BindView(R.id.recyclerView)
    protected XRecyclerView mRecyclerView;
    @BindView(R.id.tv_personNumber)
    protected TextView tvPersonNumber;
    protected PagerResultBean pagerResult;

    protected List<ResultBean> results = new ArrayList<>();
    protected CommonAdapter<ResultBean> adapter;
    // what: 1 = page loaded, 2 = request error, 3 = no more pages
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case checks the views first, since a reply can arrive after the bindings were
            // cleared and the fields set to null.
            switch (msg.what){
                case 1:
                    if (mMultipleStatusView != null && mRecyclerView != null) {
                        // By the time this runs, the runnable posted earlier has already merged
                        // the page, so the size reflects the new list. TotalRecords is the
                        // server's total, so 37 shows as "37人".
                        if(results.size()>0){
                            mMultipleStatusView.showContent();
                        }else{
                            mMultipleStatusView.showEmpty();
                        }
                        tvPersonNumber.setText(pagerResult.TotalRecords+"人");
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    if (mMultipleStatusView != null && mRecyclerView != null) {
                        // An error code of 5 shows the no-network state. Any other code, including
                        // the 4 used for an unreadable reply, shows the general error state. In
                        // both cases the list keeps its old rows.
                        if (5 == msg.arg1) {
                            mMultipleStatusView.showNoNetwork();
                        } else {
                            mMultipleStatusView.showError();
                        }
                        Toast.makeText(getActivity(),(CharSequence)msg.obj,Toast.LENGTH_SHORT).show();
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // Reached only by a load-more that returned a short page. It stops further
                    // load-more but, unlike case 1, leaves the status view as it is.
                    if (mRecyclerView != null) {
                        mRecyclerView.setNoMore(true);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    };

    /**
     * The next page to request: 0 before the first reply, set to 1 after a refresh, and raised by
     * one after each successful load-more.
     */
    protected int pageIndex = 0;
    protected int pageSize = 10;

    @Override
    protected void loadData() {

    }

    protected String getUrl() {
        // With pageIndex 2 and pageSize 10 this gives baseUrl + "&Page=2&PageSize=10". The URL is
        // read on the calling thread, before the background request starts.
        return baseUrl + "&Page=" + pageIndex + "&PageSize=" + pageSize;
    }

    private void loadData(final boolean isRefresh) {
        final String url = getUrl();
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Each path below fills this single message and sends it once.
                final Message message = Message.obtain();

                Http.get(url, new RequestCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        message.what = 2;
                        message.arg1 = errorCode;
                        message.obj = errorMessage;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(final String json) {
                        pagerResult=AppUtils.fromJson(json, PagerResultBean.class);
                        if (pagerResult == null || pagerResult.Data == null) {
                            // An empty body, a JSON null or no Data is no page: reported as an error, the list stays.
                            onError(4, "Unexpected code " + json);
                            return;
                        }
                        // The reply is kept in a local so the posted runnable merges this reply
                        // even if a later request replaces the pagerResult field first.
                        final PagerResultBean loaded = pagerResult;
                        // A refresh replaces the list and a load-more appends to it. The page
                        // counter moves only after a successful reply, on the main thread, where
                        // the list that the adapter shows may change.
                        handler.post(new Runnable() { @Override public void run() {
                        if (isRefresh) {
                            pageIndex = 1;
                            results.clear();
                        } else {
                            pageIndex++;
                        }
                        results.addAll(loaded.Data);
                        } });
                        // A short load-more page, such as 7 rows with a pageSize of 10, means
                        // there are no more pages; a refresh never sets the no-more state. The
                        // message is sent after the post, so the handler sees the merged list.
                        if (!isRefresh && pagerResult.Data.size() < pageSize) {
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

    private String baseUrl;

    protected void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tester;
    }

    @Override
    protected void initView() {
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated clicks are ignored, so one retry starts only one refresh.
                if (!AppUtils.isRepeatedClick()) {
                    onRefresh();
                }
            }
        });
        // The adapter is built over the results list itself, so rows merged into results appear
        // after notifyDataSetChanged.
        adapter = new CommonAdapter<ResultBean>(getActivity(), getItemLayoutId(), results) {
            @Override
            public void convert(ViewHolder holder, ResultBean resultBean, int position) {
                TestFragment.this.convert(holder,resultBean,position);
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // The position is shifted down by one before indexing results, so position 1 opens
                // the first result.
                TestFragment.this.onItemClick(v,results.get(position-1),position-1);
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setLoadingListener(this);
        onRefresh();
    }

    protected void onItemClick(View view, ResultBean bean, int position) {
        Intent intent = new Intent(getActivity(), ExamResultActivity.class);
        Bundle bundle = new Bundle();
        //传递数据
        bundle.putInt("ExamID", bean.FExamID);
        bundle.putInt("UserID",bean.FUserID);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public int getItemLayoutId(){
        return R.layout.item_result_tester;
    }

    @Override
    public void onRefresh() {
        // The loading state is shown only on an empty list, so a pull-to-refresh keeps the old
        // rows visible until the reply arrives.
        if (results.size() < 1) {
            mMultipleStatusView.showLoading();
        }
        // Resetting to 0 makes getUrl ask for the first page; pageIndex becomes 1 once the reply
        // is merged.
        pageIndex = 0;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages and posted merges so that no late reply reaches the views after
        // they are gone.
        handler.removeCallbacksAndMessages(null);
    }

    public  void convert(ViewHolder viewHolder, ResultBean item, int position) {
        TextView tv_Name = (TextView) viewHolder.getView(R.id.tv_Name);
        TextView tv_score = (TextView) viewHolder.getView(R.id.tv_score);
        TextView tv_result = (TextView) viewHolder.getView(R.id.tv_result);
        TextView tv_dept = (TextView) viewHolder.getView(R.id.tv_dept);
        TextView tv_hospital = (TextView) viewHolder.getView(R.id.tv_hospital);
        TextView tv_duration = (TextView) viewHolder.getView(R.id.tv_duration);
        TextView tv_rank = (TextView) viewHolder.getView(R.id.tv_rank);
        tv_Name.setText(item.FUserName);
        tv_score.setText("得分: "+item.FScore+"分");
        tv_result.setText("评定: "+item.FResultName);
        tv_duration.setText("考试用时: "+item.FDuration+"分钟");
        tv_hospital.setText("所在科室: " + item.FDeptName);
        tv_dept.setText("所在医院: " + item.FHospitalName);

        // A rank of 0 shows the unranked text; any other rank shows rank over total, so rank 3 of
        // 40 people shows "3/40".
        if (item.FRank == 0) {
            tv_rank.setText("排名: 暂未排名");
        } else {
            tv_rank.setText("排名: " + item.FRank + "/" + item.FTotalPerson);
        }
    }
}
