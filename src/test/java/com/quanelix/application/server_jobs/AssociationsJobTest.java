package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.transfers.donations.NGOActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Donations: the associations of the data file are listed. */
@RunWith(RobolectricTestRunner.class)
public class AssociationsJobTest {

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @Test
    public void associationsAreListed() {
        ServerJobs.logIn();
        NGOActivity ngo = ServerJobs.open(NGOActivity.class);
        ServerJobs.await("the associations", 20_000, () -> {
            RecyclerView list = ngo.findViewById(R.id.ngoList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = ngo.findViewById(R.id.ngoList);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
