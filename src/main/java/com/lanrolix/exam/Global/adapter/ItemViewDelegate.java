package com.lanrolix.exam.Global.adapter;

/**
 * 绑定数据
 * @param <T>
 */
public interface ItemViewDelegate<T> {

    /**
     * Each delegate decides which items it serves, supplies the layout inflated for its holders,
     * and binds its items.
     */
    int getItemViewLayoutId(); //获取布局文件

    boolean isForViewType(T item, int position);//判断是否为该类型

    void convert(ViewHolder holder, T t, int position);//处理数据
}
