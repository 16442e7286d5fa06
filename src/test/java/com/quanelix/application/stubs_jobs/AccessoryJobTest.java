/*
 * Checks how the watch-facing provider service answers a sync request, which depends on the static
 * account groups in AccountsLoadTask3. With no groups set, the reply is the login prompt. After
 * one named group is set, the reply carries its name. That static field is shared state, so the
 * test clears it at both the start and the end.
 */
package com.quanelix.application.stubs_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanelix.application.ebanking_asyncs.AccountsLoadTask3;
import com.quanelix.application.utils.ProviderService;
import com.quanelix.common.beans.InnerCardBean;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A watch app (accessory peer) asks for the accounts: before a login it is told to log in, after it gets them. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryJobTest {

    @Test
    public void peerGetsTheLoginPromptThenTheAccounts() throws Exception {
        // Null groups stand for no login, and clearing first keeps another test's groups from
        // leaking in.
        AccountsLoadTask3.innerCardGroups = null;
        // setupService creates the service and runs its onCreate before the peer connects.
        ProviderService service = Robolectric.setupService(ProviderService.class);
        SAPeerAgent watch = new SAPeerAgent("peer-1", "watch accounts");
        watch.requestServiceConnection(service);
        assertTrue(watch.isConnected());

        // The groups are read when the request arrives, so the same request gives a different
        // reply later.
        watch.send(service.getServiceChannelId(0), "SYNC".getBytes());
        assertEquals("Login to sync your accounts", new String(watch.awaitReply(10, TimeUnit.SECONDS)));

        // One group is enough, because the reply only has to contain its name.
        InnerCardBean card = new InnerCardBean();
        card.setInnerCardName("Current Accounts");
        AccountsLoadTask3.innerCardGroups = new ArrayList<>();
        AccountsLoadTask3.innerCardGroups.add(card);
        watch.send(service.getServiceChannelId(0), "SYNC".getBytes());
        assertTrue(new String(watch.awaitReply(10, TimeUnit.SECONDS)).contains("Current Accounts"));
        // Later tests start logged out, but this reset is skipped if an assertion above fails.
        AccountsLoadTask3.innerCardGroups = null;
    }
}
