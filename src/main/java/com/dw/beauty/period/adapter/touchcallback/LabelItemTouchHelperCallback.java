/*
 * Drives drag-to-reorder for a RecyclerView of SelectInfoCard items, swapping entries in the list
 * and telling the adapter about each move. The adapter must display the same list instance given
 * to the constructor, since moves reorder it in place. onSelectedChanged records the action state;
 * when a drag ends, it refreshes every item and resets dragFromPosition.
 */
package com.dw.beauty.period.adapter.touchcallback;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dw.beauty.period.model.home.SelectInfoCard;

import java.util.Collections;
import java.util.List;

public class LabelItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private List<SelectInfoCard> items;
    private RecyclerView.Adapter adapter;
    /**
     * Holds the action state from the previous onSelectedChanged call; 2 is
     * ItemTouchHelper.ACTION_STATE_DRAG.
     */
    private int selectState;//选中状态
    private int dragFromPosition = -1;//开始拖拽时item位置

    public LabelItemTouchHelperCallback(List<SelectInfoCard> items, RecyclerView.Adapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //验证recyclerView数据不为空
        if (items.size() == 0) {
            return makeMovementFlags(0, 0);
        }

        int dragFlags = 0;
        int swipeFlags = 0;

        // Grids allow drag in four directions and no swipe. In other layouts, position 0 and
        // positions at or past the list size get no flags, so they stay fixed.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            //可拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (viewHolder.getAdapterPosition() > 0 && viewHolder.getAdapterPosition() < items.size()) {
            //可拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            //可左右滑动
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Left empty, so a swipe does not change the list or notify the adapter.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        //获取拖动的初始position
        int fromPosition = viewHolder.getAdapterPosition();

        //获取拖动到的位置的position
        int toPosition = target.getAdapterPosition();

        Log.i("sss", "fromPosition: " + fromPosition + "  toPosition: " + toPosition);

        //拖动状态为2且dragFromPosition为-1时改变dragFromPosition
        if (selectState == 2 && dragFromPosition == -1) {
            dragFromPosition = fromPosition;
        }

        // Moves the item by adjacent swaps, e.g. from 1 to 3 swaps (1,2) and then (2,3), so the
        // dragged item lands at 3 and the two after it shift up by one. The size check skips the
        // swaps when toPosition is out of range.
        if (fromPosition < toPosition) { //如果起始的位置比目标位置小，那么需要将序列处于(fromPosition,toPosition]的对象向下挪
            for (int i = fromPosition; i < toPosition; i++) {
                if (items.size() > toPosition) {
                    Collections.swap(items, i, i + 1);
                }
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        //通知adapter更新item位置
        adapter.notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // selectState still holds the previous state here, so this runs only on the change from
        // drag to idle.
        if (selectState == 2 && actionState == 0) {
            //结束拖动时刷新全部item
            notifyItemsChanged();

            //恢复默认状态
            dragFromPosition = -1;
        }
        selectState = actionState;
        Log.i("sss", "onSelectedChanged: " + actionState);
    }

    private void notifyItemsChanged() {
        adapter.notifyItemRangeChanged(0, items.size());
    }
}
