package com.quanelix.application;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback form refuses to send without a subject. */
@RunWith(RobolectricTestRunner.class)
public class ShareFeedbackFormTest {

    @Before
    public void theme() {
        PublicScreens.splashTheme();
    }

    @Test
    public void emptySubjectShowsTheCodesMessage() {
        ShareFeedbackActivity feedback = PublicScreens.open(ShareFeedbackActivity.class);
        PublicScreens.click(feedback, R.id.layout_button_submit);
        assertEquals(feedback.getString(R.string.toast_subject_empty_validation), ShadowToast.getTextOfLatestToast());
    }
}
