/*
 * Drives the logged-in e-banking screens under Robolectric and checks what each screen shows once
 * its server round trip ends. Each test logs in through ServerJobs.logIn and opens activities with
 * hand-built intents or with the intent the previous screen started (ServerJobs.nextStarted). It
 * waits with ServerJobs.await, which polls a condition for up to the given milliseconds and hands
 * back its value, then asserts on the texts it collects from views. The tests share static state
 * (ShadowToast, AppConfig.demoSession, the PFM preference and AccountStatementFragment.instance),
 * so they reset or restore what they touch.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.AccountsStatements;
import com.quanelix.application.ebanking_activities.ComposeMessageActivity;
import com.quanelix.application.ebanking_activities.MecaniqueActivity;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.MessageDetails;
import com.quanelix.application.ebanking_activities.NotificationActivity;
import com.quanelix.application.ebanking_activities.enrollement.NotificationSettingsActivity;
import com.quanelix.application.ebanking_asyncs.AccountStatementTask3;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BeneficiarySubmitTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.NewNonLocalBeneficiaryTask;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementFragment;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/** E-banking jobs after the login: a statement between two dates, a secure message sent, the notifications, the Ogero period, the car-service form. */
@RunWith(RobolectricTestRunner.class)
public class EbankingJobsTest {

    /**
     * Runs before every test, so each test starts from a fresh ServerJobs setup; the exact counts
     * asserted below (six statement lines, two notifications, one sent message) rely on that.
     */
    @Before
    public void server() {
        ServerJobs.setUp();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statementListsTheAccountsTransactionsBetweenTheDates() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // The menu's own intent carries the account list as a serializable extra, and the
        // statement is asked for the first account in it.
        ArrayList<AccountBean> accounts = (ArrayList<AccountBean>) menu.getIntent().getSerializableExtra("accounts_list");
        AccountBean current = accounts.get(0);
        // The extras copy what the accounts screen passes: accountBean2 holds the bean, and
        // accountBean holds a five-slot array with slot 0 empty, then the number, description,
        // currency and balance.
        Intent open = new Intent(menu, AccountsStatements.class)
                .putExtra("accountBean2", current).putExtra("FromLoan", false)
                .putExtra("card_title", "Current Accounts Summary")
                .putExtra("accountBean", new String[]{"", current.getAccNumber(), current.getDesc(), current.getCurr(), current.getBalance()});
        AccountsStatements screen = ServerJobs.open(AccountsStatements.class, open);
        // The supplier stays null until the static fragment instance exists and has a view, so
        // await returns that root view for the task below to fill.
        View page = ServerJobs.await("the statement page", 20_000,
                () -> AccountStatementFragment.instance != null ? AccountStatementFragment.instance.getView() : null);

        // the date range picked in the screen's dialog: October to December 2026
        new AccountStatementTask3(screen, page, current, "20261001", "20261231", false, 1,
                "Current Accounts Summary", false, false).execute();
        // The task fills the list inside the fragment's page, so the list is looked up there and
        // not in the activity.
        ListView list = page.findViewById(R.id.list);
        // The adapter is null until the task's reply is bound, so the wait checks for null before
        // it counts the rows.
        ServerJobs.await("six statement lines", 20_000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        // A null convertView makes the adapter inflate row 0 from scratch, and row 0 holds the
        // newest line.
        List<String> firstLine = ServerJobs.texts(list.getAdapter().getView(0, null, list));
        assertTrue("newest first: " + firstLine, String.join(" ", firstLine).contains("Rent December"));
        // the session ends while the list is shown: a PFM customer's row drawn before is drawn again in the PFM layout
        UserPreferences prefs = UserPreferences.getInstance(menu);
        // Both values outlive the test, so they are saved here and put back in the finally block.
        boolean pfm = prefs.isPfm(), session = AppConfig.demoSession;
        try {
            prefs.savePfm(true);
            AppConfig.demoSession = true;
            // Row 0 is drawn while demoSession is true; the next getView passes that view back as
            // convertView after the flag is cleared, so the adapter has to reuse a row inflated in
            // the other mode and still show its text.
            View drawn = list.getAdapter().getView(0, null, list);
            AppConfig.demoSession = false;
            assertTrue(String.join(" ", ServerJobs.texts(list.getAdapter().getView(0, drawn, list))).contains("Rent December"));
        } finally {
            // Restoring in finally keeps a failed assertion from leaving PFM on and the demo flag
            // set for the tests that follow.
            prefs.savePfm(pfm);
            AppConfig.demoSession = session;
        }
    }

    @Test
    public void sentMessageAppearsInTheSentBox() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // a new message, as the messages screen's compose button opens it
        ComposeMessageActivity compose = ServerJobs.open(ComposeMessageActivity.class,
                new Intent(menu, ComposeMessageActivity.class).putExtra("isReply", false));
        // The subjects load asynchronously, so the spinner's adapter is null, or not yet full,
        // until they arrive.
        Spinner subjects = compose.findViewById(R.id.subject_spinner);
        ServerJobs.await("the subjects", 20_000, () -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 6);
        subjects.setSelection(3);   // after "Pick a Subject": Account, Card, Loan enquiry
        // Idling the main looper lets the spinner's selection callback run before the message is
        // typed and sent.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ServerJobs.shown(compose, "Message").setText("Please send me my card statement by post");
        // Clearing the toasts means the wait below can only match the toast raised by this send.
        ShadowToast.reset();
        ServerJobs.tap(ServerJobs.shown(compose, "Send"));
        String sent = menu.getString(R.string.message_sent);
        ServerJobs.await("the message sent", 20_000, () -> sent.equals(ShadowToast.getTextOfLatestToast()));

        // the messages page, open on its Inbox tab: each tab shows its own box alone
        ServerJobs.click(menu, R.id.messagesMenu);
        // The menu shows the messages page inside itself, so the lists are looked up on the menu
        // activity.
        ListView inbox = menu.findViewById(R.id.transfers_list_inbox);
        ServerJobs.await("the inbox", 20_000, () -> ServerJobs.texts(inbox).contains("Card renewal"));
        // On the Inbox tab the outbox refresh control must be hidden; after the Sent tap the inbox
        // control is checked the same way.
        assertEquals(View.GONE, menu.findViewById(R.id.refresh_outbox_msgs).getVisibility());
        ServerJobs.tap(ServerJobs.shown(menu, "Sent"));
        ListView sentBox = menu.findViewById(R.id.transfers_list_outbox);
        // getChildCount counts the rows laid out, and it must be exactly one: the message just
        // sent.
        ServerJobs.await("the sent box", 20_000, () -> sentBox.getChildCount() == 1);
        assertEquals(View.GONE, menu.findViewById(R.id.refresh_inbox_msgs).getVisibility());
        // in the columns of the sent box's adapter (MessageListAdapter): subject, time, text, status
        List<String> row = ServerJobs.texts(sentBox);
        // texts flattens every row's views into one list, so the check finds the subject and the
        // body as separate entries.
        assertTrue(row.toString(), row.contains("Loan enquiry") && row.contains("Please send me my card statement by post"));
    }

    @Test
    public void replyToAnInboxMessageAppearsInTheSentBox() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // the inbox's second row (newest first) is the older "Card renewal", as its row's tap opens it
        MessageDetails details = ServerJobs.open(MessageDetails.class, new Intent(menu, MessageDetails.class)
                .putExtra("ROUTINE_ARG_STATEMENT_KEY", 2).putExtra("page", 1).putExtra("isInbox", true));
        // The subject is checked only after the body text appears, because both come from the same
        // load.
        ServerJobs.await("the message", 20_000, () -> String.join(" ", ServerJobs.texts(details.getWindow().getDecorView()))
                .contains("Your new card is ready at the Hamra branch."));
        assertEquals("Card renewal", ((android.widget.TextView) details.findViewById(R.id.detail_page_subject)).getText().toString());
        ServerJobs.tap(ServerJobs.shown(details, "Reply"));
        ComposeMessageActivity reply = ServerJobs.open(ComposeMessageActivity.class,
                ServerJobs.nextStarted(details, ComposeMessageActivity.class));
        Spinner subject = reply.findViewById(R.id.subject_spinner);
        ServerJobs.await("the subject", 20_000, () -> subject.getAdapter() != null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The reply screen must show the answered message's subject and "Account" before anything
        // is typed.
        ServerJobs.shown(reply, "Card renewal");
        ServerJobs.shown(reply, "Account");
        ServerJobs.shown(reply, "Message").setText("Please keep the card at the branch until Friday");
        ShadowToast.reset();
        ServerJobs.tap(ServerJobs.shown(reply, "Send"));
        String sent = menu.getString(R.string.message_sent);
        ServerJobs.await("the reply sent", 20_000, () -> sent.equals(ShadowToast.getTextOfLatestToast()));

        // the sent box holds the reply under the subject of the message answered
        ReportSaxHandler handler = ServerJobs.enquiry(menu, "BLF.AI.MESSAGE.SENT");
        assertEquals(1, handler.dataRows.size());
        assertEquals("Card renewal", handler.dataRows.get(0)[0]);
        assertEquals("Please keep the card at the branch until Friday", handler.dataRows.get(0)[2]);
    }

    @Test
    public void newForeignBeneficiaryAppearsInTheList() throws Exception {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // A one-slot array lets the callback lambda, which cannot assign a local, hand the task's
        // Bundle out; await keeps polling until the slot is non-null.
        android.os.Bundle[] deal = new android.os.Bundle[1];
        new NewNonLocalBeneficiaryTask(menu, o -> deal[0] = (android.os.Bundle) o).execute();
        ServerJobs.await("the new beneficiary record", 20_000, () -> deal[0]);
        android.os.Bundle form = deal[0];
        form.putString("nameInputStr", "Paris flat");
        form.putString("accNumberInputStr", "FR7630006000011234567890189");
        form.putString("firstNameInputStr", "Claire");
        form.putString("lastNameInputStr", "Martin");
        form.putString("BICChoosenTxtStr", "AGRIFRPP");
        form.putString("bankName1InputStr", "Credit Agricole");
        form.putString("address1InputStr", "2 Rue de Rivoli");
        // Each of these keys is given an empty string only when the record left it null, so the
        // submitted form holds a string under every key without overwriting a value the server
        // filled in.
        for (String k : new String[]{"address1InputStr", "address2InputStr", "relationInputStr", "bankName2InputStr",
                "bankBranchInputStr", "bankStreetInputStr", "bankTownInputStr", "bankCountry_CODE", "sortCodeChosenStr", "fieldsStr"})
            if (form.getString(k) == null)
                form.putString(k, "");
        new BeneficiarySubmitTask(menu, form).execute();
        // The tagged dialog fragment appears only once the submit has been answered, so finding it
        // marks the end of the save.
        ServerJobs.await("the confirmation", 20_000, () -> menu.getFragmentManager().findFragmentByTag("EditDialog_Fragment"));

        // the Saved tab's row: its nickname, and its account after "Acct#"
        Activity screen = ServerJobs.open(com.quanelix.application.ebanking_activities.services.BenefActivity.class,
                new Intent(menu, com.quanelix.application.ebanking_activities.services.BenefActivity.class));
        ServerJobs.tap(ServerJobs.shown(screen, "Saved"));
        // await returns the view that shows the nickname, and its parent holds the rest of the
        // row's texts.
        View row = ServerJobs.await("the beneficiary listed", 20_000, () -> ServerJobs.shownText(screen.getWindow().getDecorView(), "Paris flat"));
        assertTrue(ServerJobs.texts((View) row.getParent()).toString(),
                ServerJobs.texts((View) row.getParent()).contains("Acct# FR7630006000011234567890189"));

        // the row tapped: its details screen, under the nickname, shows the account and the BIC, each under its caption
        View swipe = (View) row.getParent().getParent();
        // A down and then an up at the same point with no movement acts as a tap on the swipe
        // layout, which opens the details screen.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, 10, 0));
        Activity details = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.BeneficiaryDetails2.class,
                ServerJobs.nextStarted(screen, com.quanelix.application.ebanking_activities.beneficiaries.BeneficiaryDetails2.class));
        ServerJobs.await("the details", 20_000, () -> ServerJobs.texts(details.findViewById(R.id.title_text_view)).contains("Paris flat"));
        assertEquals(java.util.Arrays.asList("Account", "FR7630006000011234567890189"), ServerJobs.texts(details.findViewById(R.id.n_acc_row)));
        assertEquals(java.util.Arrays.asList("BIC / Swift", "AGRIFRPP"), ServerJobs.texts(details.findViewById(R.id.n_bic_row)));

        // swiped, its Delete tapped: the Delete screen shows the name, address, account and bank each in its place, under its caption
        ((com.daimajia.swipe.SwipeLayout) swipe).open(false);
        ServerJobs.tap(ServerJobs.shownText(swipe, "Delete"));
        // The Delete screen is started by the list screen, not by the details screen, so its
        // intent is read from screen.
        Activity delete = ServerJobs.open(com.quanelix.application.ebanking_activities.beneficiaries.ConfirmDeleteBeneficiaryActivity.class,
                ServerJobs.nextStarted(screen, com.quanelix.application.ebanking_activities.beneficiaries.ConfirmDeleteBeneficiaryActivity.class));
        ServerJobs.await("the Delete screen's beneficiary", 20_000, () -> ServerJobs.texts(delete.findViewById(R.id.simpson)).contains("Claire Martin"));
        assertEquals(java.util.Arrays.asList("Address", "2 Rue de Rivoli"), ServerJobs.texts((View) delete.findViewById(R.id.deferring).getParent()));
        assertEquals("FR7630006000011234567890189", ((android.widget.TextView) delete.findViewById(R.id.spend)).getText().toString());
        assertEquals("Credit Agricole", ((android.widget.TextView) delete.findViewById(R.id.incoming)).getText().toString());
    }

    @Test
    public void notificationsSettingsAndDeleteShowTheirWords() {
        Menu_EbankingActivity menu = ServerJobs.logIn();
        // Tapping opens the notifications as a separate activity, which is then built from the
        // intent the menu started.
        ServerJobs.tap(ServerJobs.whole(menu.findViewById(R.id.notificationButton)));
        NotificationActivity page = ServerJobs.open(NotificationActivity.class, ServerJobs.nextStarted(menu, NotificationActivity.class));
        ListView rows = page.findViewById(R.id.list_notifications);
        // The test expects exactly two notifications, so that deleting one leaves a single known
        // row.
        ServerJobs.await("the notifications", 20_000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        ServerJobs.tap(ServerJobs.whole(page.findViewById(R.id.image_settings)));
        NotificationSettingsActivity settings = ServerJobs.open(NotificationSettingsActivity.class,
                ServerJobs.nextStarted(page, NotificationSettingsActivity.class));
        ListView categories = settings.findViewById(R.id.listView);
        ServerJobs.await("the categories", 20_000, () -> categories.getAdapter() != null);
        // the master switch off, then on again: after each reload it and every category's switch show the value sent
        java.util.function.Predicate<Boolean> shows = on -> ((android.widget.CompoundButton) settings.findViewById(R.id.notificationSwitch)).isChecked() == on
                && java.util.stream.IntStream.range(0, categories.getAdapter().getCount()).allMatch(i -> ((android.widget.CompoundButton) categories
                .getAdapter().getView(i, null, categories).findViewById(R.id.toggle)).isChecked() == on);
        // The first tap turns the master switch off and the second turns it on again, and each
        // state is checked only after the settings reload.
        for (boolean on : new boolean[]{false, true}) {
            ServerJobs.tap(ServerJobs.shown(settings, "Notifications"));
            ServerJobs.await("every switch " + (on ? "on" : "off") + " after the reload", 20_000, () -> shows.test(on));
        }

        // Marks row 0 as checked in the list's choice mode, as a long press would; idle then lets
        // the list's callbacks run before the delete tap.
        rows.setItemChecked(0, true);   // the first row held down
        ServerJobs.idle();
        ServerJobs.tap(ServerJobs.whole(page.findViewById(R.id.image_delete_notifications)));
        // After the delete the adapter must shrink to one row, and that row must be the other
        // notification.
        ServerJobs.await("the deleted notification gone, the other listed", 20_000, () -> rows.getAdapter().getCount() == 1
                && ServerJobs.texts(rows.getAdapter().getView(0, null, rows)).contains("You have used 82% of your Food budget."));
    }

    @Test
    public void carServiceSubmitShowsAndChecksTheFields() {
        // Opens the form without a login; tapping Submit with every field empty must raise the
        // fill-all-fields toast.
        MecaniqueActivity lookup = ServerJobs.open(MecaniqueActivity.class);
        ShadowToast.reset();
        ServerJobs.tap(ServerJobs.shown(lookup, "Submit"));
        assertEquals(lookup.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
    }
}
