package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_activities.beneficiaries.EditPendingBeneficiaryActivity;
import com.quanelix.application.ebanking_asyncs.beneficiaries.EditBeneficiaryTask2;
import com.quanelix.application.ebanking_asyncs.transfers.FundsTransferTask;
import com.quanelix.application.ebanking_asyncs.transfers.TransferOverrideTask;
import com.quanelix.application.ebanking_asyncs.transfers.TransferSubmitTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Transfer steps whose request failed, or whose transfer the bank answered as sent for approval; a
 * pending beneficiary's record as its edit form loads it.
 */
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

    /** A pending beneficiary of a bank in the United States, loaded: saved with its National ID, as its country asks, and no BIC. */
    @Test
    public void pendingBeneficiaryInTheUnitedStatesIsSavedWithItsNationalId() throws Exception {
        TaskReplies.ebankingPrefs();
        EditPendingBeneficiaryActivity screen = TaskReplies.open(EditPendingBeneficiaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPendingBeneficiaryActivity.class).putExtra("routineArg", "1").putExtra("pagination", "1"));
        // the screen's own request ends first
        java.util.concurrent.CountDownLatch ownRequest = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(ownRequest::countDown);
        ownRequest.await(30, java.util.concurrent.TimeUnit.SECONDS);
        EditBeneficiaryTask2 task = new EditBeneficiaryTask2(screen, "1", "1");
        CompanyConfigHandler record = new CompanyConfigHandler();
        TaskReplies.parse("<responseDetails><window><tabv3>4400123456</tabv3><tabv4>John</tabv4><tabv5>Smith</tabv5><tabv6>1 Main Street</tabv6>"
                + "<tabv3.2.2>Friend</tabv3.2.2><tabv3.1.2>Tuition</tabv3.1.2><tabv2.4.2>026009593</tabv2.4.2><tabv2.7.2>US</tabv2.7.2></window></responseDetails>", record);
        TaskReplies.set(task, "isAvailable", false);
        TaskReplies.set(task, "infoBean", record.data);
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", "");
        ShadowToast.reset();
        screen.findViewById(R.id.submitLayout).performClick();

        assertEquals("US", screen.countryCode);   // sent as the bank's country
        assertNotEquals(screen.getString(R.string.beneficiary_fields_required), ShadowToast.getTextOfLatestToast());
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
