/*
 * RecyclerView adapter that hands each item's layout and binding to ItemViewDelegate objects kept
 * in an ItemViewDelegateManager. getItemViewType asks the manager which delegate's type matches
 * the item. createItemViewHolder inflates that delegate's layout into a ViewHolder and wires the
 * click listeners, and bindData passes the item to a matching delegate's convert. Delegates must
 * be added before the adapter is attached.
 */
package com.lanrolix.exam.Global.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 类功能：Recycle Base class
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
	protected Context context;
	/**
	 * 数据
	 */
	protected List<T> dataList;

	protected ItemViewDelegateManager delegateManager;

	protected OnItemClickListener onItemClickListener;

	/**
	 * @param context
	 * @param dataList
	 */
	@SuppressWarnings("unchecked")
	public BaseRecyclerAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.dataList = dataList;
		delegateManager = new ItemViewDelegateManager();
	}

	@Override
	public int getItemCount() {
		// The list is kept by reference, so changes to it show on the next layout once the adapter
		// is notified.
		return dataList.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (!hasDelegates()) {
			return super.getItemViewType(position);
		}
		// The manager throws IllegalArgumentException when no delegate accepts the item.
		return delegateManager.getItemViewType(dataList.get(position), position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}


	/**
	 * 实现类的多态 ; addDelegate(new ItemViewDelegate.class{ })
	 *
	 * @param type type of List
	 * @return type of List
	 */
	public BaseRecyclerAdapter addItemViewDelegate(ItemViewDelegate<T> type) {
		// Each delegate's view type is its insertion index, so the first one added is type 0.
		delegateManager.addItemViewDelegate(type);
		return this;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders come from createItemViewHolder, so the cast holds unless a subclass creates holders
		// some other way.
		this.bindData((ViewHolder) holder, position);
	}

	/**
	 * 绑定当前的数据
	 *
	 * @param holder
	 * @param position
	 */
	public void bindData(ViewHolder holder, int position) {
		// The item is picked with the given position, but delegates receive the position returned
		// by holder.getAdapterPosition() in convert.
		convert(holder, dataList.get(position));
	}


	/**
	 * Subclasses override this to leave some view types without click handling.
	 */
	protected boolean isItemClickable(int viewType) {
		return true;
	}

	/**
	 * 对holder 的itemView 设置监听
	 *
	 * @param parent
	 * @param viewHolder
	 * @param viewType
	 */
	protected void setItemClickListeners(ViewGroup parent, final ViewHolder viewHolder, int viewType) {
		if (!isItemClickable(viewType)) {
			return;
		}
		// Listeners are set once when the holder is created, not at bind time, so they read the
		// position at click time instead of capturing it.
		viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so a listener set after holders exist
				// still receives clicks. With none set, a long click returns false and is not
				// consumed.
				if (onItemClickListener == null) {
					return;
				}
				// getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is
				// being removed or the data has changed before layout; the value is passed on as
				// is.
				int position = viewHolder.getAdapterPosition();
				onItemClickListener.onItemClick(v, viewHolder, position);
			}
		});
		viewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemClickListener == null) {
					return false;
				}
				int position = viewHolder.getAdapterPosition();
				return onItemClickListener.onItemLongClick(v, viewHolder, position);
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
    //ViewHolder 创建后的回调
	public void onViewHolderCreated(ViewHolder holder, View itemView) {

	}

	public void convert(ViewHolder holder, T t) {
		delegateManager.convert(holder, t, holder.getAdapterPosition());
	}

	public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// viewType is a key that getItemViewType returned; the delegate stored under it supplies
		// the layout.
		ItemViewDelegate itemViewDelegate = delegateManager.getItemViewDelegate(viewType);
		int layoutId = itemViewDelegate.getItemViewLayoutId();
        //viewHolder 的数据生成
		ViewHolder holder = ViewHolder.create(context, parent, layoutId);
		// The hook runs before click listeners are attached, so a subclass can prepare the
		// holder's views first.
		onViewHolderCreated(holder, holder.getItemView());
		setItemClickListeners(parent, holder, viewType);
		return holder;
	}


	protected boolean hasDelegates() {
		return delegateManager.getItemViewDelegateCount() > 0;
	}
}
