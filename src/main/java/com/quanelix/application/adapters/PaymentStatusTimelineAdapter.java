/*
 * Draws a vertical payment-status timeline, one row per TextRecord, with a status icon and three
 * dot-and-line step markers. The markers' colour and visibility follow the transfer's current
 * status string: a code such as ACSP, ACSC or RJCT, optionally followed by "/" and a reason such
 * as G000 or G001. getView sets the shared holder field and then calls the apply helpers, which
 * write to that holder, so they only work during a bind. selectedIndex marks the row of the
 * current status: rows before it get the sent icon and rows after it the waiting icon. With no
 * selectedIndex, only row 0 gets the sent icon. applyPositionVisibility runs last to trim the
 * markers at the ends of the list.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.TextRecord;
import com.quanelix.application.beans.TransferRecord;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class PaymentStatusTimelineAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The transfer whose getCurrentStatus() string drives the icons and marker colours of the
     * selected row and the rows around it.
     */
    TransferRecord statement;
    private Activity activity;
    private ArrayList<TextRecord> items;
    /**
     * Holder of the row being bound. It is reassigned at the start of each getView and read by the
     * apply helpers.
     */
    TimelineHolder holder;
    /**
     * Index of the row holding the current status, or null when no row is selected. It is unboxed
     * when compared with positions.
     */
    Integer selectedIndex;

    public PaymentStatusTimelineAdapter(Activity activity, ArrayList<TextRecord> items,
                                        TransferRecord statement, Integer selectedIndex) {
        this.items = items;
        this.statement = statement;
        this.selectedIndex = selectedIndex;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Hides markers at the ends of the list: row 0 loses stepOneLine and the step-two pair, and
     * the last row loses stepOneDot and the step-three pair. In a one-row list the else-if is
     * skipped because position 0 matched first, so the second check hides all six markers instead.
     */
    public void applyPositionVisibility(int position) {

        if (position == 0) {
            holder.stepOneLine.setVisibility(View.GONE);
            holder.stepTwoLine.setVisibility(View.GONE);
            holder.stepTwoDot.setVisibility(View.GONE);
        } else if (position == items.size() - 1) {
            holder.stepOneDot.setVisibility(View.GONE);
            holder.stepThreeLine.setVisibility(View.GONE);
            holder.stepThreeDot.setVisibility(View.GONE);
        }

        if (position == 0 && position == items.size() - 1) {
            holder.stepOneDot.setVisibility(View.GONE);
            holder.stepOneLine.setVisibility(View.GONE);
            holder.stepTwoLine.setVisibility(View.GONE);
            holder.stepTwoDot.setVisibility(View.GONE);
            holder.stepThreeLine.setVisibility(View.GONE);
            holder.stepThreeDot.setVisibility(View.GONE);

        }
    }

    /**
     * Only ACSC maps to the green circle; ACSP, RJCT and any other code, including an empty
     * string, get the grey circle. The reason part after "/" is ignored.
     */
    public Drawable getStatusDrawable(String s) {

        Drawable selectedDrawable = null;

        String[] statuses = s.split("/");

        String statusCode = statuses[0];
        switch (statusCode) {
            case "ACSP":
                selectedDrawable = activity.getDrawable(R.drawable.circle_grey);
                break;
            case "ACSC":
                selectedDrawable = activity.getDrawable(R.drawable.circle_green);
                break;
            case "RJCT":
                selectedDrawable = activity.getDrawable(R.drawable.circle_grey);
                break;
            default:
                selectedDrawable = activity.getDrawable(R.drawable.circle_grey);
                break;
        }

        return selectedDrawable;

    }

    /**
     * For ACSP a status without a reason part gets the same icon as an unrecognised reason.
     * Unknown codes show the waiting icon.
     */
    public Drawable getStatusIconDrawable(String s) {

        Drawable selectedDrawable = null;

        String[] statuses = s.split("/");

        String statusCode = statuses[0];
        switch (statusCode) {
            case "ACSP":
                // The reason part is trimmed, so "ACSP/ G001" matches like "ACSP/G001" and shows
                // the waiting icon.
                if (statuses.length > 1 && statuses[1].trim().equals("G001")) {
                    selectedDrawable = activity.getDrawable(R.drawable.status_waiting_img);
                } else if (statuses.length > 1 && statuses[1].trim().equals("G000")) {
                    selectedDrawable = activity.getDrawable(R.drawable.status_sent_img);
                } else {
                    selectedDrawable = activity.getDrawable(R.drawable.status_commission_debited_waiting_img);
                }
                break;
            case "ACSC":
                selectedDrawable = activity.getDrawable(R.drawable.status_sent_img);
                break;
            case "RJCT":
                selectedDrawable = activity.getDrawable(R.drawable.status_error_img);
                break;
            default:
                selectedDrawable = activity.getDrawable(R.drawable.status_waiting_img);
                break;
        }

        return selectedDrawable;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TextRecord getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A recycled row keeps the visibility and backgrounds set for its previous position. Each
     * branch below therefore sets the markers it relies on before applyPositionVisibility and the
     * row-0 rule make the last changes.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(com.quanelix.application.R.layout.payment_status_timeline_layout, parent, false);
            holder = new TimelineHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimelineHolder) convertView.getTag();
        }

        TextRecord item = getItem(position);

        holder.subtitleText.setText(item.getSubtitle());
        holder.titleText.setText(item.getTitle());
        // Commission text is cleared when absent so a recycled row does not show the previous
        // row's amount.
        if (item.getCommission() != null && !item.getCommission().isEmpty()) {
            holder.commissionText.setText("Commission " + item.getCommission());
        } else {
            holder.commissionText.setText("");
        }

        if (selectedIndex != null) {
            if (position == selectedIndex) {
                // Current Status
                holder.statusIcon.setImageDrawable(getStatusIconDrawable(statement.getCurrentStatus()));
                // Applying updates for the two dots case
                applyStepTwoStatus(statement.getCurrentStatus());
                // applyStepTwoStatus has just turned stepOneLine green for the three known codes.
                // This call decides whether title and commission show; unknown codes hide them.
                applyCommissionStatus(statement.getCurrentStatus());
                // Styling the first dot for the current status
                holder.stepOneDot.setVisibility(View.VISIBLE);
                // The first dot is green only for reason G001. A status with no "/" part throws
                // ArrayIndexOutOfBoundsException at statusParts[1], which is logged and falls back
                // to grey, e.g. plain "ACSC" gives a grey dot.
                try {
                    String[] statusParts = statement.getCurrentStatus().split("/");
                    if (statusParts[1].trim().equals("G001")) {
                        holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_green));
                    } else {
                        holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_grey));
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                    holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_grey));
                }

                // styling the last dot and line to hidden
                holder.stepThreeLine.setVisibility(View.GONE);
                holder.stepThreeDot.setVisibility(View.GONE);

            } else if (position < selectedIndex) {
                // applying to all previous
                if (position == selectedIndex - 1) {
                    // The row just before the current one shows as sent with a green line, and
                    // applyStepOneStatus greens its dot for ACSP, ACSC or RJCT. Other codes leave
                    // the dot as it was.
                    holder.statusIcon.setImageDrawable(activity.getDrawable(R.drawable.status_sent_img));
                    holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_green));
                    applyStepOneStatus(statement.getCurrentStatus());
                    holder.commissionText.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.VISIBLE);

                } else {
                    // Older rows are drawn fully completed: green dot and line, step-two and
                    // step-three markers hidden, and text shown.
                    holder.statusIcon.setImageDrawable(activity.getDrawable(R.drawable.status_sent_img));
                    holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_green));
                    holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_green));
                    holder.stepOneLine.setVisibility(View.VISIBLE);
                    holder.stepOneDot.setVisibility(View.VISIBLE);
                    holder.stepTwoLine.setVisibility(View.GONE);
                    holder.stepTwoDot.setVisibility(View.GONE);
                    holder.stepThreeLine.setVisibility(View.GONE);
                    holder.stepThreeDot.setVisibility(View.GONE);
                    holder.commissionText.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.VISIBLE);
                }
            } else {
                // applying to all after
                holder.statusIcon.setImageDrawable(activity.getDrawable(R.drawable.status_waiting_img));
                // Rows after the current one are waiting: grey markers, with title and commission
                // hidden.
                holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_grey));
                holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_grey));
                holder.commissionText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);

                // styling the last dot and line to hidden
                holder.stepOneDot.setVisibility(View.VISIBLE);
                holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_grey));
                holder.stepThreeLine.setVisibility(View.GONE);
                holder.stepThreeDot.setVisibility(View.GONE);

                // styling the first dot for the first status
                holder.stepOneLine.setVisibility(View.VISIBLE);
                holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_grey));
                holder.stepTwoLine.setVisibility(View.GONE);
                holder.stepTwoDot.setVisibility(View.GONE);

                // A later row's line turns green when the current status carries reason G001, e.g.
                // "ACSP/G001". A missing reason part is logged and leaves the line grey.
                try {
                    String[] statusParts = statement.getCurrentStatus().split("/");
                    if (statusParts[1].trim().equals("G001")) {
                        holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_green));
                    } else {
                        holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_grey));
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                    holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_grey));
                }
            }

        } else {

            // Without a selected row, row 0 gets the sent icon and its title shown. Every other
            // row gets the waiting icon with its text hidden.
            if (position == 0) {
                // first green
                holder.statusIcon.setImageDrawable(activity.getDrawable(R.drawable.status_sent_img));
                holder.stepOneDot.setVisibility(View.VISIBLE);
                holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_green));
                holder.stepThreeLine.setVisibility(View.GONE);
                holder.stepThreeDot.setVisibility(View.GONE);
                holder.commissionText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);


            } else {
                // rest grey
                holder.statusIcon.setImageDrawable(activity.getDrawable(R.drawable.status_waiting_img));
                holder.stepOneDot.setVisibility(View.VISIBLE);
                holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_grey));
                holder.stepThreeLine.setVisibility(View.GONE);
                holder.stepThreeDot.setVisibility(View.GONE);
                holder.commissionText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);

            }

            // These lines run after both branches, so in this mode every row ends with a grey
            // stepOneDot and stepOneLine and hidden step-two markers, row 0 included.
            holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_grey));
            holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_grey));
            holder.stepOneLine.setVisibility(View.VISIBLE);
            holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_grey));
            holder.stepTwoLine.setVisibility(View.GONE);
            holder.stepTwoDot.setVisibility(View.GONE);

        }
        // Runs after all branch styling so the end-of-list hiding takes precedence over it.
        applyPositionVisibility(position);
        // Row 0 always shows its title and never its commission, whatever branch styled it.
        if (position == 0) {
            holder.commissionText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Only the three known codes make changes: each shows a green stepOneDot and hides the
     * step-three pair. Other codes match no case and have no default, so the views are left
     * untouched; the reason part is not read.
     */
    public void applyStepOneStatus(String currentStatus) {

        String[] statuses = currentStatus.split("/");
        switch (statuses[0]) {
            case "ACSP":
                // first status green and the others hidden
                holder.stepOneDot.setVisibility(View.VISIBLE);
                holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_green));

                // styling the last dot and line to hidden
                holder.stepThreeLine.setVisibility(View.GONE);
                holder.stepThreeDot.setVisibility(View.GONE);
                break;
            case "ACSC":
                // first status green and the others hidden
                holder.stepOneDot.setVisibility(View.VISIBLE);
                holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_green));

                // styling the last dot and line to hidden
                holder.stepThreeLine.setVisibility(View.GONE);
                holder.stepThreeDot.setVisibility(View.GONE);
                break;
            case "RJCT":
                // first status green and the others hidden
                holder.stepOneDot.setVisibility(View.VISIBLE);
                holder.stepOneDot.setBackground(activity.getDrawable(R.drawable.circle_green));

                // styling the last dot and line to hidden
                holder.stepThreeLine.setVisibility(View.GONE);
                holder.stepThreeDot.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Follows the same pattern for the line: ACSP, ACSC and RJCT show a green stepOneLine and hide
     * the step-two pair. Other codes change nothing.
     */
    public void applyStepTwoStatus(String currentStatus) {
        String[] statuses = currentStatus.split("/");
        switch (statuses[0]) {
            case "ACSP":
                holder.stepOneLine.setVisibility(View.VISIBLE);
                holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_green));

                // styling the last dot and line to hidden
                holder.stepTwoLine.setVisibility(View.GONE);
                holder.stepTwoDot.setVisibility(View.GONE);

                break;
            case "ACSC":
                holder.stepOneLine.setVisibility(View.VISIBLE);
                holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_green));

                // styling the last dot and line to hidden
                holder.stepTwoLine.setVisibility(View.GONE);
                holder.stepTwoDot.setVisibility(View.GONE);
                break;
            case "RJCT":
                holder.stepOneLine.setVisibility(View.VISIBLE);
                holder.stepOneLine.setBackground(activity.getDrawable(R.drawable.circle_green));

                // styling the last dot and line to hidden
                holder.stepTwoLine.setVisibility(View.GONE);
                holder.stepTwoDot.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * ACSC and RJCT always show title and commission. ACSP shows them only with reason G000 or
     * G001, so "ACSP/G002" or plain "ACSP" hides them, as does any other code.
     */
    public void applyCommissionStatus(String currentStatus) {

        String[] statuses = currentStatus.split("/");
        switch (statuses[0]) {
            case "ACSP":
                if (statuses.length > 1 && (statuses[1].trim().equals("G000") || statuses[1].trim().equals("G001"))) {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.commissionText.setVisibility(View.VISIBLE);
                } else {
                    holder.titleText.setVisibility(View.GONE);
                    holder.commissionText.setVisibility(View.GONE);
                }
                break;
            case "ACSC":
                holder.titleText.setVisibility(View.VISIBLE);
                holder.commissionText.setVisibility(View.VISIBLE);

                break;
            case "RJCT":
                holder.titleText.setVisibility(View.VISIBLE);
                holder.commissionText.setVisibility(View.VISIBLE);
                break;

            default:
                holder.titleText.setVisibility(View.GONE);
                holder.commissionText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Holds the three text views, the status icon and the six step markers of one timeline row,
     * found once at inflation.
     */
    private class TimelineHolder {
        TextView titleText, subtitleText, commissionText;
        ImageView statusIcon;
        View stepOneLine, stepOneDot, stepTwoLine, stepTwoDot, stepThreeLine, stepThreeDot;

        private TimelineHolder(View v) {
            titleText = v.findViewById(2131298427);
            subtitleText = v.findViewById(R.id.subtitle);
            commissionText = v.findViewById(R.id.commission_text);
            statusIcon = v.findViewById(R.id.status_icon);
            stepOneLine = v.findViewById(R.id.step_one_line);
            stepOneDot = v.findViewById(R.id.step_one);
            stepTwoLine = v.findViewById(R.id.step_two_line);
            stepTwoDot = v.findViewById(R.id.step_two);
            stepThreeLine = v.findViewById(R.id.step_three_line);
            stepThreeDot = v.findViewById(R.id.step_three);
        }
    }
}
