package com.lanrolix.exam.Global.adapter;

import android.support.v4.f.l;

/**
 *
 * @param <T>
 */
public class ItemViewDelegateManager<T> {
	l<ItemViewDelegate<T>> delegates = new l<>();

	public int getItemViewDelegateCount() {
		return delegates.b();
	}

	public int getItemViewType(T item, int position) {
		// Searched from last to first, so the most recently added matching delegate sets the view
		// type. If none matches, it throws.
		int delegatesCount = delegates.b();
		for (int i = delegatesCount - 1; i >= 0; i--) {
			ItemViewDelegate<T> delegate = delegates.e(i);
			if (delegate.isForViewType(item, position)) {
				return delegates.d(i);
			}
		}
		throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
	}

	public ItemViewDelegate getItemViewDelegate(int viewType) {
		return delegates.a(viewType);
	}

	public ItemViewDelegateManager<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
		// A new delegate's view type is the number already registered, so types run 0, 1, 2 in the
		// order added. A null delegate is ignored.
		int viewType = delegates.b();
		if (delegate != null) {
			delegates.b(viewType, delegate);
			viewType++;
		}
		return this;
	}

	public void convert(ViewHolder holder, T item, int position) {
		int delegatesCount = delegates.b();
		// Binding searches from first to last, the opposite order of getItemViewType. When
		// delegates overlap, the two can pick different ones.
		for (int i = 0; i < delegatesCount; i++) {
			ItemViewDelegate<T> delegate = delegates.e(i);
			if (delegate.isForViewType(item, position)) {
				delegate.convert(holder, item, position);
				return;
			}
		}
		throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
	}

}
