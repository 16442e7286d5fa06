/*
 * Gives each login task the reply its doInBackground would have returned, then checks which screen
 * follows. LoginTask2 and AccountsLoadTask2 get their parsed data set by reflection before
 * onPostExecute runs. LoginTask3 first gets the saved SMS flag, which selects the PIN or the token
 * branch, and in the token test also a parsed loginInfo. The checks read the next started intent,
 * the latest toast and dialog, and the saved username.
 */
package com.quanelix.application.ebanking_asyncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanelix.application.OTPBySMS;
import com.quanelix.application.TermsAndConditionsActivity;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.common.beans.LoansBean;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.handlers.LoginResponseHandler;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The login tasks' replies: where each kind of answer from the bank's login pages leads. */
@RunWith(RobolectricTestRunner.class)
public class LoginReplyTest {

    /** ARC/Auth answers with the user's session; the server flag EVERY.LOGIN sends the user to the terms first. */
    @Test
    public void authReplyWithEveryLoginOpensTheTerms() throws Exception {
        // host() is a bare Activity, so any intent it starts is only recorded by its shadow.
        Activity activity = TaskReplies.host();
        String reply = "<response><success>1</success><user>JDOE</user><companyId>LB0010001</companyId>"
                + "<skin>42</skin><release>100234</release><nextStage>EVERY.LOGIN</nextStage>"
                + "<windowtitle>Retail Full</windowtitle></response>";
        // The handler turns the reply into the bean that is set as loginBean. The raw reply is
        // also passed as the step's argument.
        LoginResponseHandler handler = new LoginResponseHandler();
        TaskReplies.parse(reply, handler);

        LoginTask2 task = new LoginTask2(activity, null, "JDOE", "secret", false);
        TaskReplies.set(task, "loginBean", handler.data);
        TaskReplies.call(task, "onPostExecute", reply);

        // The terms screen's extras come from the reply's user and companyId elements. The
        // EVERY.LOGIN nextStage is what routes the user there instead of the menu.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the reply opens a screen", next);
        assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JDOE", next.getStringExtra("user"));
        assertEquals("LB0010001", next.getStringExtra("companyId"));
    }

    /** After the login, the accounts enquiry (BLF.AI.ACCTBAL.MYBLF) reply becomes the e-banking menu's account list. */
    @Test
    public void accountsReplyOpensTheMenu() throws Exception {
        Activity activity = TaskReplies.host();
        // Builds fifteen column headers and one row of fifteen cap cells. The assertions below
        // show the task takes the account number from cell 2, the currency from cell 5 and the
        // balance from cell 6, counting from zero.
        StringBuilder reply = new StringBuilder("<enquiry><columnheaders>");
        for (int i = 0; i < 15; i++) reply.append("<columnheader>C").append(i).append("</columnheader>");
        reply.append("</columnheaders><row><cap>JOHN DOE</cap><cap>LB0010001</cap><cap>0011223344</cap><cap>1001</cap>"
                + "<cap>Current account</cap><cap>USD</cap><cap>1,250.00</cap><cap>Current</cap><cap>0.00</cap><cap>0.00</cap>"
                + "<cap></cap><cap>LB00 0011 2233 44</cap><cap></cap><cap></cap><cap>20240101</cap></row></enquiry>");
        ReportSaxHandler accounts = new ReportSaxHandler();
        TaskReplies.parse(reply.toString(), accounts);

        Intent menu = new Intent(activity, Menu_EbankingActivity.class);
        ArrayList<AccountBean> result = new ArrayList<>();
        // The menu intent is the one the task fills with accounts_list and starts. The empty
        // result list is what the task receives to hold the accounts.
        AccountsLoadTask2 task = new AccountsLoadTask2(activity, menu, true, true, null, 1, result, 1,
                new ArrayList<AccountBean>(), 1, new ArrayList<LoansBean>());
        // accountRows takes the handler's dataRows unchanged. welcomeMessage fills the other value
        // that doInBackground would have read.
        TaskReplies.set(task, "accountRows", accounts.dataRows);
        TaskReplies.set(task, "welcomeMessage", "Welcome JOHN DOE. Last login on 12/12/2026");
        TaskReplies.call(task, "onPostExecute", "");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the reply opens a screen", next);
        assertEquals(Menu_EbankingActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<AccountBean> shown = (ArrayList<AccountBean>) next.getSerializableExtra("accounts_list");
        // One reply row gives exactly one AccountBean, with its cells mapped as described above.
        assertEquals(1, shown.size());
        assertEquals("0011223344", shown.get(0).getAccNumber());
        assertEquals("USD", shown.get(0).getCurr());
        assertEquals("1,250.00", shown.get(0).getBalance());
    }

    /** ARC/PinLogin (SMS mode) accepts user and PIN: the one-time code screen comes next. */
    @Test
    public void pinLoginAcceptedOpensTheOneTimeCodeScreen() throws Exception {
        Activity activity = TaskReplies.host();
        // With SMS mode saved, LoginTask3 takes its PIN branch. The empty second constructor
        // argument is where the token test passes its token.
        UserPreferences.getInstance(activity).saveSms(true);

        LoginTask3 task = new LoginTask3(activity, "JDOE", "", "1234", false);
        TaskReplies.call(task, "onPreExecute");
        // A reply without the authentication error text leads to OTPBySMS. The task also saves the
        // username under usernameNewKey and finishes the login activity.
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
        // The server's error text is not shown as it is; the user sees the app's invalid_login
        // string instead.
        TaskReplies.call(task, "onPostExecute", "Authentication Error: User credentials mismatch");

        assertEquals(activity.getString(com.quanelix.application.R.string.invalid_login), ShadowToast.getTextOfLatestToast());
        // A null next intent means the refusal started no screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A refused token login (ARC/TokenAuthLogin answers success 0) stays on the login screen with the message and no spinner. */
    @Test
    public void tokenLoginRefusedShowsTheMessage() throws Exception {
        Activity activity = TaskReplies.host();
        // With SMS mode off, LoginTask3 takes its token branch. There, success 0 in the loginInfo
        // set below marks the refusal.
        UserPreferences.getInstance(activity).saveSms(false);
        String reply = "<login><success>0</success><user>JDOE</user><windowtitle>Authentication failed</windowtitle></login>";
        LoginResponseHandler handler = new LoginResponseHandler();
        TaskReplies.parse(reply, handler);

        LoginTask3 task = new LoginTask3(activity, "JDOE", "123456", "0000", false);
        TaskReplies.call(task, "onPreExecute");
        TaskReplies.set(task, "loginInfo", handler.data);
        TaskReplies.call(task, "onPostExecute", reply);

        assertEquals(activity.getString(com.quanelix.application.R.string.invalid_login), ShadowToast.getTextOfLatestToast());
        // onPreExecute put up a progress dialog, and the refusal must dismiss it. The latest
        // dialog is therefore no longer showing.
        assertFalse("no spinner is left over the login screen", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
