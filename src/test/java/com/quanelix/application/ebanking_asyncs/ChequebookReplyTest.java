package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.quanelix.application.R;
import com.quanelix.application.beans.UserResponse;
import com.quanelix.application.ebanking_fragments.ImagesDialogFragment;
import com.quanelix.application.ebanking_asyncs.services.ChequeIssueTask;
import com.quanelix.application.handlers.SettingsXmlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The chequebook request (OFS CHEQUE.ISSUE): a "txn complete" answer closes the form with result 1000; and the cheque images' dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChequebookReplyTest {

    /** The request of cheque book 25 under the transaction key CHQ.123. */
    private static ChequeIssueTask issueTask(Activity activity) {
        Bundle request = new Bundle();
        request.putString("transactionKey", "CHQ.123");
        request.putString("chequeCode", "25");
        return new ChequeIssueTask(activity, request);
    }

    @Test
    public void completedIssueClosesTheRequestScreen() throws Exception {
        Activity activity = TaskReplies.host();
        ChequeIssueTask task = issueTask(activity);

        SettingsXmlHandler handler = new SettingsXmlHandler();
        TaskReplies.parse("<responseDetails><window><header>Cheque issue</header></window>"
                + "<toolbarsmessages>Txn Complete: CHQ.123</toolbarsmessages></responseDetails>", handler);
        TaskReplies.set(task, "result", handler.data);
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", "");

        assertEquals(activity.getString(R.string.request_approval_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The request or its reply failed, so no answer was parsed: the form says so and stays open. */
    @Test
    public void failedIssueTellsTheUser() throws Exception {
        Activity activity = TaskReplies.host();
        ChequeIssueTask task = issueTask(activity);

        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", "");

        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** A cheque image as the server sends it: the "1~|~" mark, then a 1x1 PNG in Base64. */
    private static UserResponse image() {
        UserResponse image = new UserResponse();
        image.setResponse("1~|~iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC");
        return image;
    }

    /** Two cheque fetches on one list (a request and its retry): the second one does not open a second dialog. */
    @Test
    public void chequeFetchesOnOneListShowOneDialog() throws Exception {
        Activity activity = TaskReplies.host();
        ArrayList<UserResponse> cheques = new ArrayList<>();
        cheques.add(image());
        ChequeFetchTask first = new ChequeFetchTask(activity, "123", "01", new String[0], cheques, false);
        ChequeFetchTask second = new ChequeFetchTask(activity, "123", "01", new String[0], cheques, false);
        TaskReplies.call(first, "onPreExecute");
        TaskReplies.call(second, "onPreExecute");
        TaskReplies.call(first, "onPostExecute", "");
        cheques.add(image());
        TaskReplies.call(second, "onPostExecute", "");

        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof ImagesDialogFragment).count());
    }
}
