/*
 * Shows CardTransaction items as swipeable rows with their type, amount and a progress bar. The
 * first row is drawn as a finished bar without a percentage, and every other row shows a fixed
 * 75%, whatever its transaction. Each row view carries its transaction and a one-based position in
 * tags. Its touch listener passes every event on to the row.
 */
package com.quanelix.application.adapters_swipe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.quanelix.application.R;
import com.quanelix.application.beans.CardTransaction;

import java.util.ArrayList;

public class ProgressItemAdapter extends BaseSwipeAdapter {

    /**
     * Held by reference, and getCount reads its current size, so changes made by the owner appear
     * once the list is refreshed.
     */
    ArrayList<CardTransaction> items;
    Activity activity;
    public ProgressItemAdapter(Activity activity, ArrayList<CardTransaction> items){
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position. The transaction can instead be read from the row view's
        // KEY_TRAN tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public void fillValues(final int position, View view) {

        TextView textViewType = (TextView) view.findViewById(R.id.textViewType);
        TextView textViewAmount = (TextView) view.findViewById(R.id.textViewAmount);
        TextView textViewTarget = (TextView) view.findViewById(R.id.textViewTarget);
        TextView textViewPercentage = (TextView) view.findViewById(R.id.textViewPercentage);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // The first row uses the finished bar; every other row shows a fixed 75%. A recycled view
        // bound to the first row drops the 75% text, value and bar that a later row left on it.
        if (position == 0) {
            progressBar.setBackground(activity.getResources().getDrawable(R.drawable.finished_progress_bar));
            textViewPercentage.setText("");
            progressBar.setProgress(0);
            progressBar.setProgressDrawable(null);
        } else {
            progressBar.setBackground(null);
            textViewPercentage.setText("75%");
            progressBar.setProgress(75);
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_drawable));
        }

        // The tags let code that holds only the row view find its transaction. KEY_POS is
        // one-based, so row 0 is tagged 1.
        view.setTag(R.id.KEY_TRAN, items.get(position));
        view.setTag(R.id.KEY_POS, position+1);

        // Concatenating with an empty string turns the values into text; a null value shows as the
        // word null.
        textViewType.setText("" + items.get(position).getType());
        textViewAmount.setText("" + items.get(position).getAmount());

        // The delete button gets the same one-based position as KEY_POS.
        view.findViewById(R.id.delete).setTag(position+1);
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Records the touch-down point and measures the distance at lift-off. It always returns
        // false, so swipes and clicks still reach the SwipeLayout.
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            // Pixel limit on each axis for a touch to count as a tap.
            private int threshold = 200;

            private boolean isTap(float downX, float upX, float downY, float upY) {
                float deltaX = Math.abs(downX - upX);
                float deltaY = Math.abs(downY - upY);

                if (deltaX > threshold)
                    return false;
                if (deltaY > threshold)
                    return false;
                return true;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP: {
                        float upX = event.getX();
                        float upY = event.getY();
                        isTap(downX, upX, downY, upY);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated without a parent, so layout params on the XML root are ignored.
        return LayoutInflater.from(activity).inflate(R.layout.progress_item_list, null);
    }
}
