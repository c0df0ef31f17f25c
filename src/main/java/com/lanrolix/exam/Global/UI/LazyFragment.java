/*
 * Fragment base that holds back loadData until the fragment is both visible and has its view
 * created, then runs it at most once per view lifetime. onViewCreated and setUserVisibleHint each
 * try lazyLoad, so whichever condition is met last triggers the load. onDestroyView clears both
 * flags, so a recreated view loads again.
 */
package com.lanrolix.exam.Global.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class LazyFragment extends Fragment {
	protected View rootView;
	private boolean isDataLoaded;
	private boolean isViewCreated;

	/**
	 * 设置取的资源
	 * @return id
	 */
	protected abstract int getLayoutId();

	// 创建视图并绑定控件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		// Binds annotated fields to the inflated layout before initView runs, so initView can use
		// them.
		ButterKnife.bind(this, rootView);
		initView();
		return rootView;
	}

	/**
	 * 数据加载
	 *
	 * @param view
	 * @param savedInstanceState
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isViewCreated = true;
		lazyLoad();
	}

	/**
	 * 初始化view
	 */
	protected abstract void initView();

	// 视图销毁时重置状态
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDataLoaded = false;
		isViewCreated = false;
	}

	// 对用户可见时尝试加载
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	private void lazyLoad() {
		// Example: if setUserVisibleHint(true) arrives before the view exists, this check fails;
		// the later onViewCreated call then passes it and loads.
		if (getUserVisibleHint() && !isDataLoaded && isViewCreated) {
			isDataLoaded = true;
			loadData();
		}
	}

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

}
