package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.transfers.FundsTransferTask;
import com.quanelix.application.ebanking_asyncs.transfers.TransferOverrideTask;
import com.quanelix.application.ebanking_asyncs.transfers.TransferSubmitTask;
import com.quanelix.application.handlers.SettingsXmlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Transfer steps whose request failed, or whose transfer the bank answered as sent for approval. */
@RunWith(RobolectricTestRunner.class)
public class TransferReplyTest {

    /** The override's transfer request failed, so no answer was parsed: the user is told, and the screen stays. */
    @Test
    public void failedTransferTellsTheUser() throws Exception {
        Activity activity = TaskReplies.host();
        FundsTransferTask task = new FundsTransferTask(activity, "", new Bundle(), new TabValues());
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", (Object) null);

        assertEquals(activity.getString(R.string.transaction_not_processed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The wedding gift's BUILD request failed: the user is told, the form is left as it was. */
    @Test
    public void failedTransferFormStepTellsTheUser() throws Exception {
        Activity activity = TaskReplies.host();
        boolean[] handled = {false};
        TransferSubmitTask task = new TransferSubmitTask(activity, "", "", "USD", new TabValues(), null, (a, b, c) -> handled[0] = true);
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", "");

        assertEquals(activity.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(handled[0]);
    }

    /** The override accepted and the transfer sent for approval: the transfer's dialog shows, not a form error. */
    @Test
    public void overrideSentForApprovalShowsTheTransfer() throws Exception {
        Activity activity = TaskReplies.host();
        TransferOverrideTask task = new TransferOverrideTask(activity, new Bundle());
        SettingsXmlHandler handler = new SettingsXmlHandler();
        TaskReplies.parse("<responseDetails><window><header>Your transaction was sent for approval</header></window></responseDetails>", handler);
        TaskReplies.set(task, "result", handler.data);
        TaskReplies.set(task, "details", new TabValues());
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", "");

        assertNotNull(activity.getFragmentManager().findFragmentByTag("SucessDialog_Fragment"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
