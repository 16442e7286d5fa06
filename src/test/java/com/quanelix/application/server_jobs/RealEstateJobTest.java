package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.quanelix.application.R;
import com.quanelix.application.RealEstateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Real estate: the filter lists load, then the listings of the first kind (residential) are shown. */
@RunWith(RobolectricTestRunner.class)
public class RealEstateJobTest {

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @Test
    public void residentialListingsAreShown() {
        RealEstateActivity estate = ServerJobs.open(RealEstateActivity.class);
        ListView list = estate.findViewById(R.id.list);
        ServerJobs.await("the listings", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the data file's residential listings: apartments in Hamra and Achrafieh, a villa in Broummana
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(true, ServerJobs.texts(list.getAdapter().getView(0, null, list)).contains("185,000"));
    }
}
