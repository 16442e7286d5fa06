/*
 * Builds CardStatementTask for the "previous month" and "this month" periods and checks the
 * yyyyMMdd dates its constructor computes. The expected dates come from a Calendar set to the
 * month's first day and to its actual last day. The task holds the first day in toDate and the
 * last in fromDate, and those are the fields the assertions read.
 */
package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.quanelix.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The card statement's month pages send the month's first day as FIRST.DATE and its last day as LAST.DATE. */
@RunWith(RobolectricTestRunner.class)
public class StatementDatesTest {

    /**
     * Locale.US keeps the digits and pattern the same whatever the host machine's locale.
     */
    private static String ymd(Calendar c) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    private CardStatementTask task(String period) {
        Activity activity = TaskReplies.host();
        View page = LayoutInflater.from(activity).inflate(R.layout.content_previous_month_activity, null);
        // The inflated page only gives the task a view to work on; the period string chooses the
        // range.
        return new CardStatementTask(activity, page, 0, 1, 2, false, period, "CARD", 1);
    }

    @Test
    public void previousMonthCoversTheWholePreviousMonth() {
        Calendar first = Calendar.getInstance();
        // Going back a month before setting day 1 is still correct on the 31st. add lands on the
        // shorter previous month's last day, and setting day 1 then gives that month's first day.
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) first.clone();
        // getActualMaximum gives that month's real length: 28 or 29 for February, otherwise 30 or
        // 31.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));

        CardStatementTask task = task("previous month");
        assertEquals("FIRST.DATE", ymd(first), task.toDate);
        assertEquals("LAST.DATE", ymd(last), task.fromDate);
    }

    @Test
    public void thisMonthCoversTheCurrentMonth() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) first.clone();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));

        CardStatementTask task = task("this month");
        assertEquals("FIRST.DATE", ymd(first), task.toDate);
        assertEquals("LAST.DATE", ymd(last), task.fromDate);
    }
}
