// Stand-in for PinnedSectionItemDecoration 1.3.2 (com.oushangfeng), which no registry serves here: pins the current section's header row at the top of a RecyclerView.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

/**
 * Rows whose view type equals the header type are section headers. The header of the section
 * that holds the first visible row is bound into a holder of its own and drawn over the list at
 * its top; the next header pushes it up as it arrives. Taps on the drawn header go to the
 * OnHeaderClickListener instead of the rows beneath it.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    private final int mHeaderType;
    private final OnHeaderClickListener mHeaderClickListener;

    private RecyclerView mParent;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.ViewHolder mPinnedHolder;
    private int mPinnedPosition = RecyclerView.NO_POSITION;
    private boolean mPinnedDirty;
    // Where the pinned header was last drawn, in RecyclerView coordinates; empty when none is.
    private final Rect mPinnedRect = new Rect();

    private GestureDetector mGestureDetector;
    private boolean mTracking;
    private boolean mHandled;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mPinnedDirty = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mPinnedDirty = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mPinnedDirty = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mPinnedDirty = true;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mPinnedDirty = true;
        }
    };

    private PinnedHeaderItemDecoration(Builder builder) {
        this.mHeaderType = builder.headerType;
        this.mHeaderClickListener = builder.headerClickListener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        attach(parent);
        mPinnedRect.setEmpty();
        if (mAdapter == null || parent.getChildCount() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = findHeaderPosition(firstPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View header = bindHeader(parent, headerPosition);
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        int height = header.getMeasuredHeight();

        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && isHeader(position)) {
                if (child.getTop() < top + height) {
                    offset = child.getTop() - top - height;
                }
                break;
            }
        }

        mPinnedRect.set(left, top + offset, left + header.getMeasuredWidth(), top + offset + height);
        c.save();
        c.clipRect(left, top, parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        c.translate(left, top + offset);
        header.draw(c);
        c.restore();
    }

    private void attach(RecyclerView parent) {
        if (mParent != parent) {
            if (mParent != null) {
                mParent.removeOnItemTouchListener(this);
            }
            mParent = parent;
            parent.addOnItemTouchListener(this);
            mGestureDetector = new GestureDetector(parent.getContext(), new HeaderGestureListener());
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != mAdapter) {
            if (mAdapter != null) {
                mAdapter.unregisterAdapterDataObserver(mDataObserver);
            }
            mAdapter = adapter;
            mPinnedHolder = null;
            mPinnedPosition = RecyclerView.NO_POSITION;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mDataObserver);
            }
        }
    }

    private boolean isHeader(int position) {
        return position >= 0 && position < mAdapter.getItemCount() && mAdapter.getItemViewType(position) == mHeaderType;
    }

    /**
     * The nearest header at or above the first visible row.
     */
    private int findHeaderPosition(int fromPosition) {
        if (fromPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        for (int position = Math.min(fromPosition, mAdapter.getItemCount() - 1); position >= 0; position--) {
            if (isHeader(position)) {
                return position;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private View bindHeader(RecyclerView parent, int position) {
        if (mPinnedHolder == null) {
            mPinnedHolder = mAdapter.createViewHolder(parent, mHeaderType);
        }
        if (position != mPinnedPosition || mPinnedDirty) {
            mAdapter.bindViewHolder(mPinnedHolder, position);
            mPinnedPosition = position;
            mPinnedDirty = false;
        }
        View header = mPinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec;
        if (params != null && params.height >= 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mHeaderClickListener == null || mGestureDetector == null) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTracking = mPinnedRect.contains((int) e.getX(), (int) e.getY());
            mHandled = false;
        }
        if (!mTracking) {
            return false;
        }
        mGestureDetector.onTouchEvent(e);
        // Once the header took a tap or long press, the rows beneath get a cancel.
        return mHandled;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class HeaderGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mPinnedHolder == null || mPinnedPosition == RecyclerView.NO_POSITION) {
                return false;
            }
            mHandled = true;
            View header = mPinnedHolder.itemView;
            mHeaderClickListener.onHeaderClick(header, header.getId(), mPinnedPosition);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mPinnedHolder == null || mPinnedPosition == RecyclerView.NO_POSITION) {
                return;
            }
            mHandled = true;
            View header = mPinnedHolder.itemView;
            mHeaderClickListener.onHeaderLongClick(header, header.getId(), mPinnedPosition);
        }
    }

    public static class Builder {

        private final int headerType;
        private OnHeaderClickListener headerClickListener;

        /**
         * @param headerType the adapter view type of the section header rows
         */
        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener headerClickListener) {
            this.headerClickListener = headerClickListener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
