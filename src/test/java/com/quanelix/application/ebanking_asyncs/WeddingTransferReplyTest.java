package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.transfers.WeddingTransferSubmitTask;
import com.quanelix.application.ebanking_asyncs.transfers.WeddingTransferUpdateTask;
import com.quanelix.application.utils.ThreeArgCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The wedding gift's build requests (the list's account, then the gift): a request or reply that failed is told to the user. */
@RunWith(RobolectricTestRunner.class)
public class WeddingTransferReplyTest {

    /** No answer was parsed, as when the post or its reply failed: the same message as the screen's for a server error. */
    @Test
    public void failedBuildsTellTheUser() throws Exception {
        Activity activity = TaskReplies.host();
        Bundle arguments = new Bundle();
        arguments.putString("amountStr", "150");
        arguments.putSerializable("fieldsStr", new ArrayList<String>());
        ThreeArgCallback callback = (bean, info, status) -> { };
        for (Object task : new Object[]{new WeddingTransferUpdateTask(activity, "Rita Haddad", arguments, new ArrayList<>(), null, callback),
                new WeddingTransferSubmitTask(activity, arguments, null, callback)}) {
            ShadowToast.reset();
            TaskReplies.call(task, "onPreExecute");
            TaskReplies.call(task, "onPostExecute", "");
            assertEquals(task.getClass().getSimpleName(), activity.getString(R.string.alert_server_error), ShadowToast.getTextOfLatestToast());
        }
    }
}
