/*
 * Configures ItemTouchHelper gestures for the enrollment list: card rows stay fixed, and other
 * rows can be dragged vertically and swiped horizontally, fading as they slide. Moves and swipes
 * are reported to an ItemActionListener by adapter position. This class changes no data itself.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMoveCallback extends ItemTouchHelper.Callback
{
    public interface ItemActionListener
    {
        void onItemSwiped(int pos);
        void onItemMoved(int startPos, int stopPos);
    }

    /**
     * Must be non-null, because onMove and onSwiped call it without a check.
     */
    private ItemActionListener listener;

    public SwipeMoveCallback(ItemActionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
    {
        // Returning 0 disables both dragging and swiping for EnrollmentCardHolder rows.
        if (viewHolder instanceof EnrollmentCardHolder)
            return 0;

        final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int moveFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return ItemTouchHelper.Callback.makeMovementFlags(moveFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        // Alpha is 1 minus the swipe distance over the list width. On a 1000-pixel-wide list, a dX
        // of 250 or -250 gives 0.75, and a dX of 1000 gives 0. Drags keep their alpha.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            // Set transparency as view moves across screen
            final float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        // With long-press dragging off, a drag starts only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolderA,
                          @NonNull RecyclerView.ViewHolder viewHolderB)
    {
        // Inform listener of reorder
        final int startPos = viewHolderA.getAdapterPosition();
        // Either position can be RecyclerView.NO_POSITION if an adapter update is still pending.
        // Returning true tells ItemTouchHelper the move was accepted.
        final int endPos = viewHolderB.getAdapterPosition();
        listener.onItemMoved(startPos, endPos);
        return true;
    }

    /**
     * The direction argument is ignored, so left and right swipes produce the same callback.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i)
    {
        // Inform listener of new swiped position
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
