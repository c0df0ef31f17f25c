package com.lanrolix.exam.Global.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * @param <T>
 */
public abstract class CommonAdapter<T> extends BaseRecyclerAdapter<T> {
    protected Context context;
    protected List<T> dataList;
    protected LayoutInflater inflater;
    protected int layoutId;

    /**
     * 设置Adapter 中保存的数据和关联的
     *
     * @param context
     * @param layoutId
     * @param dataList
     */
    public CommonAdapter(final Context context, final int layoutId, List<T> dataList) {
        super(context, dataList);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.dataList = dataList;
        // Registers one delegate that matches every item, so all rows inflate layoutId and are
        // bound through the abstract convert. A delegate added later wins in view-type lookup, but
        // this one still matches first when binding.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            /**
             *  set the list
             * @param holder  ViewHolder
             * @param t
             * @param position
             */
             @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }
        });
    }

    /**
     *
     * @param holder  holder
     * @param t holder
     * @param position position
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

}
