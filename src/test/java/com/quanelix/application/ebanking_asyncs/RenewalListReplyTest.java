/*
 * Checks how RenewalAccountListTask handles a reply on a live TDA_RenewalTypeModificationActivity.
 * It first waits for the screen's own queued request to finish. It then puts twenty rows and the
 * status "1 - 20 of 25" straight into the task's fields and runs its pre- and post-execute steps
 * by reflection. The screen's list must then show exactly the twenty rows of this page.
 */
package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.services.TDA_RenewalTypeModificationActivity;
import com.quanelix.application.ebanking_asyncs.services.RenewalAccountListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The term deposits to renew (BLF.AI.NOFILE.DAT.MYBLF) answering the first of several pages. */
@RunWith(RobolectricTestRunner.class)
public class RenewalListReplyTest {

    @Test
    public void firstOfSeveralPagesFillsTheList() throws Exception {
        TaskReplies.ebankingPrefs();
        TDA_RenewalTypeModificationActivity screen = TaskReplies.open(TDA_RenewalTypeModificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TDA_RenewalTypeModificationActivity.class));
        // the screen's own request (to the server stand-in, if an earlier test started it) ends first
        java.util.concurrent.CountDownLatch ownRequest = new java.util.concurrent.CountDownLatch(1);
        // A countdown posted to AsyncTask.SERIAL_EXECUTOR runs only after every task queued before
        // it, because that executor runs tasks one at a time in order.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(ownRequest::countDown);
        // The wait is capped at 30 seconds, and its result is not checked.
        ownRequest.await(30, java.util.concurrent.TimeUnit.SECONDS);
        // Idling the main looper delivers the earlier task's result now, so it is handled before
        // the reply built below and not after it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ArrayList<String[]> rows = new ArrayList<>();
        // i from 10 to 29 gives twenty different 13-digit account numbers, 0011007654310 to
        // 0011007654329.
        for (int i = 10; i < 30; i++)
            rows.add(new String[]{"01 MAR 2027", "00110076543" + i, "USD", "0011001234567", "3.00", "10,000.00",
                    "RENEW PRINCIPAL AND INTEREST", "COMPTES CREDITEURS A TERME", "Y"});
        RenewalAccountListTask task = new RenewalAccountListTask(screen, false, false, "", 1, false);
        // onPreExecute runs first, in the order AsyncTask keeps, before the reply fields are set
        // and onPostExecute reads them.
        TaskReplies.call(task, "onPreExecute");
        // Twenty of twenty-five records are shown, so the status marks this page as the first of
        // several.
        TaskReplies.set(task, "responseStatus", "1 - 20 of 25");
        TaskReplies.set(task, "records", rows);
        TaskReplies.call(task, "onPostExecute", "");

        StickyListHeadersListView list = screen.findViewById(R.id.trans_statements_pdf_listview);
        // The count must match the 20 rows of this page, not the 25 named in the status.
        assertEquals(20, list.getAdapter().getCount());
    }
}
