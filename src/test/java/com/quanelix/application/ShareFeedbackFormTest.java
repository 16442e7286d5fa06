package com.quanelix.application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback form, reached from the side menu's Get In Touch, refuses to send without a subject. */
@RunWith(RobolectricTestRunner.class)
public class ShareFeedbackFormTest {

    @Test
    public void emptySubjectShowsTheCodesMessage() {
        MenuPage home = PublicScreens.home();
        PublicScreens.click(home, R.id.contactMenuItem);
        PublicScreens.click(home, R.id.share_layout);
        ShareFeedbackActivity feedback = PublicScreens.follow(home, ShareFeedbackActivity.class);
        PublicScreens.click(feedback, R.id.layout_button_submit);
        assertEquals(feedback.getString(R.string.toast_subject_empty_validation), ShadowToast.getTextOfLatestToast());
    }
}
