/*
 * Registry of item delegates keyed by view type, where each type is the delegate's insertion
 * index. getItemViewType and convert both pick a delegate whose isForViewType accepts the item.
 * They search in opposite directions, though: type lookup starts at the newest delegate, while
 * binding starts at the oldest.
 */
package com.lanrolix.exam.Global.adapter;

import android.support.v4.util.SparseArrayCompat;

/**
 *
 * @param <T>
 */
public class ItemViewDelegateManager<T> {
	SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

	public int getItemViewDelegateCount() {
		return delegates.size();
	}

	public int getItemViewType(T item, int position) {
		int delegatesCount = delegates.size();
		// Example: with delegates at types 0 and 1 that both accept an item, this returns 1, while
		// convert binds with delegate 0.
		for (int i = delegatesCount - 1; i >= 0; i--) {
			ItemViewDelegate<T> delegate = delegates.valueAt(i);
			if (delegate.isForViewType(item, position)) {
				return delegates.keyAt(i);
			}
		}
		throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
	}

	public ItemViewDelegate getItemViewDelegate(int viewType) {
		return delegates.get(viewType);
	}

	public ItemViewDelegateManager<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
		// Types go 0, 1, 2 in order of addition; a null delegate is ignored and takes no type.
		int viewType = delegates.size();
		if (delegate != null) {
			delegates.put(viewType, delegate);
			viewType++;
		}
		return this;
	}

	public void convert(ViewHolder holder, T item, int position) {
		int delegatesCount = delegates.size();
		for (int i = 0; i < delegatesCount; i++) {
			ItemViewDelegate<T> delegate = delegates.valueAt(i);
			if (delegate.isForViewType(item, position)) {
				delegate.convert(holder, item, position);
				return;
			}
		}
		throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
	}

}
