/*
 * Shows the past exam results of the user whose ID is stored under the UserID preference as a
 * paged, pull-to-refresh list, and opens a result screen when a row is tapped. onRefresh and
 * onLoadMore both go through fetchData, which builds the request URL from pageIndex and pageSize
 * and runs the HTTP call off the main thread. It reports back through the handler with message
 * code 1 (loaded), 2 (failed) or 3 (no more pages). resultList is shared with the adapter and is
 * changed only inside a Runnable posted to that same handler.
 */
package com.lanrolix.exam.Main.Fragment;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanrolix.exam.ExamResult.ExamResultActivity;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.PagerResultBean;
import com.lanrolix.exam.Global.Bean.ResultBean;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.Global.adapter.BaseRecyclerAdapter;
import com.lanrolix.exam.Global.adapter.CommonAdapter;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.Global.adapter.ViewHolder;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史试卷列表
 */

public class HistoryExamFragment extends LazyFragment implements XRecyclerView.LoadingListener{

	@BindView(R.id.multipleStatusView)
	protected MultipleStatusView mMultipleStatusView;

	@BindView(R.id.content_view)
	protected XRecyclerView mRecyclerView;

	/**
	 * Rows shown by the adapter; changed only inside the Runnable posted from fetchData, and
	 * cleared in place on refresh rather than replaced.
	 */
	protected List<ResultBean> resultList = new ArrayList<>();

	protected CommonAdapter<ResultBean> adapter;

	protected PagerResultBean pagerResult;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://加载成功

					// The null checks skip all UI work when the bound views have been cleared, for
					// example when the view goes away while a request is still running.
					if (mMultipleStatusView != null && mRecyclerView != null) {
						if (resultList.size() > 0) {
							mMultipleStatusView.showContent();
						} else {
							mMultipleStatusView.showEmpty();
						}
						mRecyclerView.refreshComplete();
						mRecyclerView.loadMoreComplete();
						adapter.notifyDataSetChanged();
					}
					break;
				case 2://加载失败
					if (mMultipleStatusView != null && mRecyclerView != null) {
						// Error code 5 switches to the no-network state; every other code shows
						// the generic error state, and the error text is shown in a toast.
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
				case 3://没有更多数据
					// Sent only for a load-more whose page came back shorter than pageSize, e.g. 7
					// rows when pageSize is 10, so the list stops offering more.
					if (mRecyclerView != null) {
						mRecyclerView.setNoMore(true);
						adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};
	/**
	 * Next page to request: a refresh asks for Page=0 and then sets this to 1, and each successful
	 * load-more asks for the current value and then adds one, giving 0, 1, 2 and so on; a failed
	 * request leaves it unchanged.
	 */
	protected int pageIndex = 0;
	protected int pageSize = 10;

	@Override
	protected void initView() {
		mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//isRepeatedClick()防止快速点击
				if (!AppUtils.isRepeatedClick()) {
					onRefresh();
				}
			}
		});
		adapter = new CommonAdapter<ResultBean>(getActivity(), getItemLayoutId(), resultList) {
			@Override
			public void convert(ViewHolder holder, ResultBean bean, final int position) {
				bindItem(holder, bean, position);
			}
		};
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLoadingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));//间距
		//添加点击事件
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				onResultItemClick(view, resultList.get(position - 1), position -1);//减一是因为增加了一个头部局
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});

		mRecyclerView.setLoadingListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_base_list;
	}

	/**
	 * 加载view之后的点击事件
	 *
	 * @param view     点击的View
	 * @param position 位置
	 */
	protected void onResultItemClick(View view, ResultBean bean, int position) {
		// Passes the row's exam ID and user ID as int extras under the keys ExamID and UserID.
		Intent intent = new Intent(getActivity(), ExamResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("ExamID",bean.FExamID);
		bundle.putInt("UserID",bean.FUserID);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void bindItem(ViewHolder holder, final ResultBean bean, final int position){
		TextView tvExamName = holder.getView(R.id.tv_examName);
		TextView tvTotalScore = holder.getView(R.id.tv_totalScore);
		TextView tvScore = holder.getView(R.id.tv_score);
		TextView tvEvaluate = holder.getView(R.id.tv_evaluate);
		TextView tvExamDate = holder.getView(R.id.tv_examDate);
		TextView tvRank = holder.getView(R.id.tv_rank);
		tvExamName.setText(bean.FExamName);
		tvTotalScore.setText("总分: " + bean.FTotalScore + "分");
		tvEvaluate.setText("等第: " + bean.FResultName);
		tvScore.setText("得分: " + bean.FScore + "分");
		// A rank of 0 means the result is not ranked yet; otherwise the text reads rank over head
		// count, e.g. 3/40.
		if (bean.FRank == 0) {
			tvRank.setText("排名: " + "暂未排名");
		} else {
			tvRank.setText("排名: " + bean.FRank + "/" + bean.FTotalPerson);
		}
		tvExamDate.setText("提交日期: " + AppUtils.formatJsonDate(bean.FCreateDate));
	}
	@Override
	protected void loadData() {
		onRefresh();
	}


	/**
	 * One Message per request, sent at most once. onProgress sends nothing.
	 */
	private void fetchData(final boolean refresh) {
		final String url = buildRequestUrl();
		AppUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				Http.get(url,new RequestCallback() {
					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int code, String error) {
						message.what = 2;
						message.arg1 = code;
						message.obj = error;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(String json) {
						pagerResult = AppUtils.fromJson(json,PagerResultBean.class);
						// The local copy keeps the posted Runnable on this response's bean even if
						// a later response overwrites pagerResult before it runs.
						final PagerResultBean loaded = pagerResult;
						// Page counter and list are updated only after a successful response, so a
						// failed load-more keeps the same page for the next try. They change on the
						// main thread, where the list that the adapter shows may change.
						handler.post(new Runnable() { @Override public void run() {
						if (refresh) {
							pageIndex = 1;
							resultList.clear();
						} else {
							pageIndex++;
						}
						resultList.addAll(loaded.Data);
						} });
						// A refresh always reports code 1, even with a short first page; only a
						// load-more with fewer than pageSize rows reports code 3.
						if (refresh || pagerResult.Data.size() >= pageSize) {
							message.what = 1;
						} else {
							message.what = 3;
						}
						// The Runnable was posted to the same handler first, so the list is
						// already updated when this message refreshes the adapter.
						handler.sendMessage(message);
					}
				});
			}
		});
	}

	public int getItemLayoutId() {
		return R.layout.item_exam_history;
	}

	protected String buildRequestUrl() {
		// Falls back to 0 when no user ID is stored; a stored value that is not an Integer throws
		// on the cast.
		int userID = (int) PreferenceUtils.getPreference("UserID",0);
		JsonArray conditions = new JsonArray();
		JsonObject condition = new JsonObject();
		condition.addProperty("Left","FUserID");
		condition.addProperty("Logic","=");
		condition.addProperty("Right",userID);
		conditions.add(condition);
		// The one filter condition is sent as a JSON array string, e.g.
		// [{"Left":"FUserID","Logic":"=","Right":42}], with ExamID fixed at 0 and the current page
		// and page size appended.
		return ApiUrls.testerListUrl + conditions.toString() + "&ExamID=" + 0 + "&Page=" + pageIndex + "&PageSize=" + pageSize;
	}

	@Override
	public void onRefresh() {
		if (resultList.size() < 1) {
			// The full-screen loading state appears only while the list is still empty.
			mMultipleStatusView.showLoading();
		}
		// Reset before fetchData builds the URL, so a refresh always asks for Page=0.
		pageIndex = 0;
		fetchData(true);
	}

	@Override
	public void onLoadMore() {
		fetchData(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued messages and posted Runnables so no list update or view change runs after
		// the view is gone.
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page each time the fragment resumes, for example on return from the
		// result screen.
		loadData();
	}
}
