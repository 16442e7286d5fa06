/*
 * Looks up the header, left and right containers and title text of one simple enrollment list row
 * once, when the holder is built.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;

public class EnrollmentRowHolder extends RecyclerView.ViewHolder
{
    LinearLayout headerLayout;
    RelativeLayout leftLayout;
    RelativeLayout rightLayout;
    TextView titleText;

    /**
     * Here the ids match the field names. A view missing from the inflated layout leaves its field
     * null.
     */
    public EnrollmentRowHolder(View view)
    {
        super(view);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        leftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
        titleText = (TextView) view.findViewById(R.id.title_text);
    }
}
