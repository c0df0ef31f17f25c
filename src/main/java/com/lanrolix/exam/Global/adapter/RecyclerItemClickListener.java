/*
 * Touch listener for a RecyclerView that turns taps and long presses on rows into callbacks
 * carrying the row view and its adapter position. A gesture detector receives the touch events
 * that pass through onInterceptTouchEvent. When the detector reports a tap over a child, the click
 * is delivered and the event is intercepted. Long presses are delivered from the detector's own
 * callback.
 */
package com.lanrolix.exam.Global.adapter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * on单击的设置
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    //define adapter 和 rec 的关系；
    private OnRecyclerItemClickListener adapter;

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(final RecyclerView recyclerView, OnRecyclerItemClickListener listener) {
        this.adapter = listener;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        // findChildViewUnder returns null over empty space, so presses between or
                        // after rows report nothing.
                        if (childView != null && adapter != null) {
                            // getChildAdapterPosition can return NO_POSITION (-1) for a view being
                            // removed; the value is passed on as is.
                            adapter.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true here makes the detector report a completed tap, which
                        // onInterceptTouchEvent uses to fire the click.
                        return true;
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector call comes last in the condition, so events over empty space, or with no
        // listener set, never reach it. Returning true intercepts the event, so the row's own
        // child views do not get it.
        if (childView != null && adapter != null && gestureDetector.onTouchEvent(e)) {
            adapter.onItemClick(childView, rv.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
