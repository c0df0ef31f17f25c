/*
 * Row holder that wraps an inflated item view and caches child lookups by id, so repeated binds of
 * a recycled row skip findViewById after the first lookup. create inflates the layout with the
 * parent's layout parameters but does not attach it, since RecyclerView adds the view itself.
 */
package com.lanrolix.exam.Global.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder extends RecyclerView.ViewHolder {
	private Context context;
    //对应list的一个Item
	private View rootView;
    //设置Item的属性
	private SparseArray<View> views;

	public ViewHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		rootView = itemView;
		views = new SparseArray<>();
	}
	public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return new ViewHolder(context, itemView);
	}

	/**
	 * 通过控件的Id获取对应的控件，如果没有则加入views
	 *
	 * @param viewId
	 * @return
	 */
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// An id missing from the layout caches null, so every later call searches again and
		// returns null.
		if (view == null) {
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getItemView() {
		return rootView;
	}

}
