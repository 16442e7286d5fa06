package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanelix.application.OTPBySMS;
import com.quanelix.application.TermsAndConditionsActivity;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.handlers.LoginResponseHandler;
import com.quanelix.application.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login tasks' replies: where each kind of answer from the bank's login pages leads. */
@RunWith(RobolectricTestRunner.class)
public class LoginReplyTest {

    @Before
    public void keyStore() {
        TestKeyStore.install();
    }

    /** ARC/Auth answers with the user's session; the server flag EVERY.LOGIN sends the user to the terms first. */
    @Test
    public void authReplyWithEveryLoginOpensTheTerms() throws Exception {
        Activity activity = TaskReplies.host();
        String reply = "<response><success>1</success><user>JDOE</user><companyId>LB0010001</companyId>"
                + "<skin>42</skin><release>100234</release><nextStage>EVERY.LOGIN</nextStage>"
                + "<windowtitle>Retail Full</windowtitle></response>";
        LoginResponseHandler handler = new LoginResponseHandler();
        TaskReplies.parse(reply, handler);

        LoginTask2 task = new LoginTask2(activity, null, "JDOE", "secret", false);
        TaskReplies.set(task, "loginBean", handler.data);
        TaskReplies.call(task, "onPostExecute", reply);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the reply opens a screen", next);
        assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JDOE", next.getStringExtra("user"));
        assertEquals("LB0010001", next.getStringExtra("companyId"));
    }

    /** ARC/PinLogin (SMS mode) accepts user and PIN: the one-time code screen comes next. */
    @Test
    public void pinLoginAcceptedOpensTheOneTimeCodeScreen() throws Exception {
        Activity activity = TaskReplies.host();
        UserPreferences.getInstance(activity).saveSms(true);

        LoginTask3 task = new LoginTask3(activity, "JDOE", "", "1234", false);
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", "<html>code sent</html>");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the reply opens a screen", next);
        assertEquals(OTPBySMS.class.getName(), next.getComponent().getClassName());
        assertEquals("JDOE", UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameNewKey));
        assertTrue(activity.isFinishing());
    }

    /** A refused PIN stays on the login screen with the code's message. */
    @Test
    public void pinLoginRefusedShowsTheMessage() throws Exception {
        Activity activity = TaskReplies.host();
        UserPreferences.getInstance(activity).saveSms(true);

        LoginTask3 task = new LoginTask3(activity, "JDOE", "", "0000", false);
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.call(task, "onPostExecute", "Authentication Error: User credentials mismatch");

        assertEquals(activity.getString(com.quanelix.application.R.string.invalid_login), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
