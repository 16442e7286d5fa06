/*
 * Checks the feedback form reached from the side menu's contact section: its empty-subject toast,
 * the colour contrast of the subject pop-up, and the mail body for each of the three subjects.
 * send clicks the subject field to open the pop-up, picks an option row in the latest dialog,
 * fills the remaining fields and submits. It then returns the text of the ACTION_SEND intent, so
 * each body check depends on which option index was picked.
 */
package com.quanelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feedback form, reached from the side menu's Get In Touch: its subject picks the mail's body. */
@RunWith(RobolectricTestRunner.class)
public class ShareFeedbackFormTest {

    static ShareFeedbackActivity openForm() {
        MenuPage home = PublicScreens.home();
        PublicScreens.click(home, R.id.contactMenuItem);
        PublicScreens.click(home, R.id.share_layout);
        return PublicScreens.follow(home, ShareFeedbackActivity.class);
    }

    /** Picks the subject dialog's option (0 to 2), fills the form and sends it; the mail's body. */
    static String send(ShareFeedbackActivity feedback, int option) {
        PublicScreens.click(feedback, R.id.text_subject);
        // Option indexes map to these row ids, so 0, 1 and 2 give the Suggestion, Claim and
        // Compliment subjects the tests expect; an index above 2 throws
        // ArrayIndexOutOfBoundsException.
        int[] options = {R.id.option0_text, R.id.option1_text, R.id.option2_text};
        ShadowDialog.getLatestDialog().findViewById(options[option]).performClick();
        PublicScreens.idle();
        PublicScreens.type(feedback, R.id.input_name, "Lina Saab");
        PublicScreens.type(feedback, R.id.input_feedback, "The ATM at Verdun kept my card.");
        PublicScreens.type(feedback, R.id.input_solution, "Return the card by Friday.");
        PublicScreens.click(feedback, R.id.layout_button_submit);
        // Only the first started intent is taken, so submit must start the mail before any other
        // activity.
        Intent mail = PublicScreens.nextStarted(feedback);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void emptySubjectShowsTheCodesMessage() {
        ShareFeedbackActivity feedback = openForm();
        PublicScreens.click(feedback, R.id.layout_button_submit);
        assertEquals(feedback.getString(R.string.toast_subject_empty_validation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSubjectsReadOnTheirPopUpsOwnPlate() {
        ShareFeedbackActivity feedback = openForm();
        PublicScreens.click(feedback, R.id.text_subject);
        // The rows' common container is reached through the first option's parent, and every child
        // of it is checked as a row.
        android.view.ViewGroup rows = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.option0_text).getParent();
        // the pop-up's window is clear: the rows read on their own plate, not on the dimmed form behind it
        assertTrue("the rows' plate: " + rows.getBackground(), rows.getBackground() instanceof android.graphics.drawable.ColorDrawable);
        // The container's background must be a plain colour; that colour is the plate each row's
        // text colour is measured against.
        int plate = ((android.graphics.drawable.ColorDrawable) rows.getBackground()).getColor();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView row = (android.widget.TextView) rows.getChildAt(i);
            // calculateContrast gives a luminance ratio from 1 to 21 and throws if the plate
            // colour is not opaque; every row must reach 4.5.
            assertTrue(row.getText().toString(), androidx.core.graphics.ColorUtils.calculateContrast(row.getCurrentTextColor(), plate) >= 4.5);
        }
    }

    @Test
    public void aClaimIsMailedWithItsExpectedSolution() {
        String body = send(openForm(), 1);
        // Option 1 is the claim: its body begins with the subject line, carries the typed name and
        // ends with the expected-solution line.
        assertTrue(body, body.startsWith("•Subject: Claim") && body.contains("Lina Saab") && body.endsWith("Expected Solution: Return the card by Friday."));
    }

    @Test
    public void suggestionsAndComplimentsAreMailedUnderTheirOwnSubjectWithoutASolution() {
        // Each send opens a new form, so the suggestion and compliment mails are checked
        // independently and carry no state from each other.
        String suggestion = send(openForm(), 0);
        assertTrue(suggestion, suggestion.startsWith("•Subject: Suggestion"));
        assertFalse(suggestion, suggestion.contains("Expected Solution"));
        String compliment = send(openForm(), 2);
        assertTrue(compliment, compliment.startsWith("•Subject: Compliment"));
        assertFalse(compliment, compliment.contains("Expected Solution"));
    }
}
