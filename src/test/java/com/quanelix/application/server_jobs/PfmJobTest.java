/*
 * Exercises the personal finance screens after a login: spending shares and statistics,
 * notifications, splitting a transaction, cash transactions, sub-categories, the settings buttons
 * and the three enrolment steps. Before each test, ServerJobs.setUp prepares the server and
 * ServerJobs.logIn yields the menu activity. The menu is kept in a field and also serves as the
 * context for tasks and hand-built intents. Screens are opened from the intents their previous
 * screen started, child screens' results are fed back with receiveResult, and server answers are
 * awaited before assertions. The helpers shown, field and tap read and press views by the text or
 * caption a user sees, and expenses asks the server for a month's categories to check what earlier
 * steps stored.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.PersonalInfoActivity;
import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionAdapter;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.beans.SubCategory;
import com.quanelix.application.beans.SummarySection;
import com.quanelix.application.beans.Transaction2;
import com.quanelix.application.beans.TransactionDetail;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.SplitTransactionNewActivity;
import com.quanelix.application.ebanking_activities.TransactionDetails;
import com.quanelix.application.ebanking_activities.enrollement.AddNewSplitActivity;
import com.quanelix.application.ebanking_activities.enrollement.ExpensesDetailsActivity;
import com.quanelix.application.ebanking_activities.enrollement.FirstEnrollementActivity;
import com.quanelix.application.ebanking_activities.enrollement.MCCSpendingActivity;
import com.quanelix.application.ebanking_activities.enrollement.MyCommonCategoryActivity;
import com.quanelix.application.ebanking_activities.enrollement.MyExpensesActivity;
import com.quanelix.application.ebanking_activities.enrollement.NewCashTransactionActivity;
import com.quanelix.application.ebanking_activities.enrollement.SecondEnrollementActivity;
import com.quanelix.application.ebanking_activities.enrollement.SettingsEnrollementActivity;
import com.quanelix.application.ebanking_activities.enrollement.ThirdEnrollementActivity;
import com.quanelix.application.ebanking_activities.enrollement.TransactionChildrenDetails;
import com.quanelix.application.ebanking_activities.enrollement.TransactionsListActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.ExpensesTask;
import com.quanelix.application.ebanking_fragments.SettingsFragment;
import com.quanelix.application.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Personal finance after the login: spending shares, split, cash transaction, sub-categories, settings, enrolment. */
@RunWith(RobolectricTestRunner.class)
public class PfmJobTest {

    /**
     * The logged-in menu activity, replaced before every test.
     */
    Menu_EbankingActivity menu;

    @Before
    public void logIn() {
        ServerJobs.setUp();
        menu = ServerJobs.logIn();
    }

    /**
     * Joins all of the window's texts with " | ", so an assertion such as "Shopping | USD -185.40"
     * also checks that the label and its amount come one after the other.
     */
    static String shown(Activity a) {
        return String.join(" | ", ServerJobs.texts(a.getWindow().getDecorView()));
    }

    /** The category list of a month of 2026, asked through the expenses page's own task. */
    ExpenseSummary expenses(String month) {
        // The callback stores the summary in a one-element array that await polls. onError leaves
        // it null, so a failing request shows up only as await never getting a value.
        ExpenseSummary[] box = new ExpenseSummary[1];
        new ExpensesTask(menu, "2026", month, false, new ExpensesTask.Callback() {
            public void onSuccess(Object o) {
                box[0] = (ExpenseSummary) o;
            }

            public void onError(Object o) {
            }
        }).execute();
        return ServerJobs.await("the expenses of " + month + "/2026", 20_000, () -> box[0]);
    }

    /** December 2026's transactions of a sub-category, opened with the extras that a category's page sends. */
    TransactionsListActivity transactions(String subcategoryId, String name) {
        // The extras copy what a category's page sends: the sub-category id and name, the Food
        // category, a header colour, and month 12 of 2026.
        Intent i = new Intent(menu, TransactionsListActivity.class).putExtra("subcategoryId", subcategoryId).putExtra("subCategoryName", name)
                .putExtra("categoryName", "Food").putExtra("headerColor", "#E57373").putExtra("month", "12").putExtra("year", "2026");
        TransactionsListActivity list = ServerJobs.open(TransactionsListActivity.class, i);
        // The details action's view is awaited as the sign that the transactions have loaded.
        ServerJobs.await("the transactions of " + name, 20_000, () -> list.findViewById(R.id.viewDetailsAction));
        return list;
    }

    /** The category picker's answer: the sub-category tapped. */
    static Intent picked(String id, String name) {
        // The SubCategory travels in the MCC_ID extra as the picker's result; only its id and name
        // are set.
        SubCategory sub = new SubCategory();
        sub.setId(id);
        sub.setName(name);
        return new Intent().putExtra("MCC_ID", sub);
    }

    @Test
    public void expensesPageSetsEachCategoryAgainstTheMonthsSpending() {
        ServerJobs.click(menu, R.id.expensesMenu);
        MyExpensesActivity page = ServerJobs.open(MyExpensesActivity.class, ServerJobs.nextStarted(menu, MyExpensesActivity.class));
        // The month's total is awaited first, because the shares are computed from the same loaded
        // data.
        ServerJobs.await("December's spending", 20_000, () -> shown(page).contains("USD -974.6"));
        // Home 900 and Food 74.6 of the 974.6 spent; the 3,200 salary is the month's income, not spending
        String s = shown(page);
        // Shares: Food 74.6 / 974.6 = 7.65% and Home 900 / 974.6 = 92.35%. The salary may appear
        // as USD 3,200 but never as a negative spending amount.
        assertTrue(s, s.contains("USD 3,200") && s.contains("7.65%") && s.contains("92.35%"));
        assertFalse(s, s.contains("USD -3,200"));
        // Home's page: Back and its title read on the category's colour
        tap(page.getWindow().getDecorView(), 0, "Home");
        Activity home = ServerJobs.open(ExpensesDetailsActivity.class, ServerJobs.nextStarted(page, ExpensesDetailsActivity.class));
        // The header's background colour is read so that readsOn can check each word against it.
        int plate = ((ColorDrawable) home.findViewById(R.id.marsa_header_layout).getBackground()).getColor();
        for (TextView w : new TextView[]{ServerJobs.shown(home, "Back"), home.findViewById(R.id.marsa_header_title)})
            ServerJobs.readsOn(w, plate);
    }

    @Test
    public void statisticsTabShowsEachCategorysSpendingOfThePeriod() {
        ServerJobs.click(menu, R.id.expensesMenu);
        MyExpensesActivity page = ServerJobs.open(MyExpensesActivity.class, ServerJobs.nextStarted(menu, MyExpensesActivity.class));
        ServerJobs.click(page, R.id.linear_tab_statistics);
        // June to November 2026: Shopping 185.40 (15 Oct) and Home 96.25 (20 Nov), each its own sum; December's rent not counted
        ServerJobs.await("the period's categories", 20_000, () -> shown(page).contains("Top Categories"));
        String s = shown(page);
        assertTrue(s, s.contains("Shopping | USD -185.40") && s.contains("Home | USD -96.25"));
        // the list bound again, as a refresh or a scroll back binds it: each category still once
        RecyclerView list = page.getCurrentFragment().getView().findViewById(R.id.transactionsList);
        // Rebinding every row and comparing the joined text with the earlier snapshot shows that a
        // rebind adds no duplicate category row.
        list.getAdapter().notifyDataSetChanged();
        ServerJobs.idle();
        assertEquals(s, shown(page));
        // another period, picked in the header: November alone
        ServerJobs.tap(ServerJobs.shownText(page.getWindow().getDecorView(), "Last 6 Months"));
        assertTrue(tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0, "Last Month"));
        // November alone keeps Home's 96.25 from 20 Nov and drops Shopping's amount from 15 Oct.
        ServerJobs.await("November's categories", 20_000, () -> shown(page).contains("Home | USD -96.25") && !shown(page).contains("Shopping"));
        assertFalse("the header's empty period box takes no room", page.findViewById(R.id.periodSpinner).isShown());
        // a category picked from "All Categories", whose words read on the pop-up's own plate: its sub-categories
        ServerJobs.tap(ServerJobs.shown(page, "All Categories"));
        View categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ServerJobs.wordsReadOnTheirPlate(categories);
        assertTrue(tap(categories, 0, "Home"));
        ServerJobs.await("Home's sub-categories", 20_000, () -> shown(page).contains("Top sub-categories | Utilities | USD -96.25"));
        // Home picked again: nothing new to load, and the list is not left refreshing
        ServerJobs.tap(ServerJobs.shown(page, "Home"));
        assertTrue(tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0, "Home"));
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) page.getCurrentFragment().getView().findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void expensesPageBellShowsAndOpensTheNotifications() {
        ServerJobs.tap(menu.findViewById(R.id.notificationButton));
        Activity notifications = ServerJobs.open(com.quanelix.application.ebanking_activities.NotificationActivity.class,
                ServerJobs.nextStarted(menu, com.quanelix.application.ebanking_activities.NotificationActivity.class));
        android.widget.ListView rows = notifications.findViewById(R.id.list_notifications);
        View row = ServerJobs.await("the notification", 20_000, () -> rows.getChildAt(0));
        long t = android.os.SystemClock.uptimeMillis();   // the row opens the expenses page on a touch, as a finger gives it
        // A down and an up 80 ms apart at (10, 10) make a tap through the row's touch handling
        // rather than through performClick.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        Activity page = ServerJobs.open(com.quanelix.application.ebanking_activities.MyExpensesNewActivity.class,
                ServerJobs.nextStarted(notifications, com.quanelix.application.ebanking_activities.MyExpensesNewActivity.class));
        ServerJobs.whole(page.findViewById(R.id.image_notifications));   // opened on the Budgets tab, which sets no bell of its own
        ServerJobs.tap(page.findViewById(R.id.image_notifications));
        // The expenses page's bell must start the notifications screen again.
        ServerJobs.nextStarted(page, com.quanelix.application.ebanking_activities.NotificationActivity.class);
    }

    @Test
    public void splitPartsKeepTheirCategoriesAndTheTotal() {
        // December's Groceries, sub-category s1, whose list header colour the split screen's words
        // are checked against.
        TransactionsListActivity list = transactions("s1", "Groceries");
        int plate = ((ColorDrawable) list.findViewById(R.id.head_relative).getBackground()).getColor();
        ServerJobs.readsOn(ServerJobs.shown(list, "Back"), plate);
        // Every header word of the split screen is checked against the list header's colour, read
        // just above.
        ServerJobs.click(list, R.id.viewSplitAction);
        SplitTransactionNewActivity split = ServerJobs.open(SplitTransactionNewActivity.class, ServerJobs.nextStarted(list, SplitTransactionNewActivity.class));
        for (TextView w : new TextView[]{ServerJobs.shown(split, "Back"), split.findViewById(R.id.titleText), split.findViewById(R.id.descriptionText),
                split.findViewById(R.id.referenceText)})
            ServerJobs.readsOn(w, plate);
        TextView left = split.findViewById(R.id.remainingText);
        // Each part is amount, note, sub-category id and name. 30 + 44.6 = 74.6 uses up the
        // transaction, so USD 0 is left after the second part.
        String[][] parts = {{"30", "Parking share", "s2", "Restaurants"}, {"44.6", "Food shopping", "s1", "Groceries"}};
        ServerJobs.whole(split.findViewById(R.id.addImage));
        for (String[] p : parts) {
            ServerJobs.click(split, R.id.addImage);
            // The add screen's intent is kept because receiveResult matches a result to its
            // request through the intent that was started for it.
            Intent addIntent = ServerJobs.nextStarted(split, AddNewSplitActivity.class);
            AddNewSplitActivity add = ServerJobs.open(AddNewSplitActivity.class, addIntent);
            ServerJobs.click(add, R.id.txt_category);
            // The category pick is answered as the picker would answer it, before the amount and
            // note are typed.
            shadowOf(add).receiveResult(ServerJobs.nextStarted(add, MyCommonCategoryActivity.class), Activity.RESULT_OK, picked(p[2], p[3]));
            ServerJobs.type(add, R.id.edt_amount, p[0]);
            ServerJobs.type(add, R.id.edt_notes, p[1]);
            ServerJobs.click(add, R.id.lay_save);
            // The add screen's own result intent is handed back to the split screen, which then
            // lists the part.
            shadowOf(split).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
            ServerJobs.idle();
            // the amount left reads on the bar, with some left and with none
            int bar = ((ColorDrawable) split.findViewById(R.id.amountLayout).getBackground()).getColor();
            ServerJobs.readsOn(left, bar);
        }
        assertEquals("USD 0", left.getText().toString());
        // the two parts and the "add" row are listed
        RecyclerView rows = split.findViewById(R.id.splitList);
        // Three child rows: the two parts and the add row.
        assertEquals(3, rows.getChildCount());
        assertTrue(shown(split), shown(split).contains("Restaurants"));
        // Tapping the amount bar sends the split, and the screen finishing is awaited as the sign
        // that it was sent.
        ServerJobs.click(split, R.id.amountLayout);
        ServerJobs.await("the split sent", 20_000, split::isFinishing);

        // The server's December summary must reflect the split: Food totals 74.6, its first item
        // is Groceries with 44.6, then Restaurants. Here getYear carries the item's name and
        // getPublisher its amount.
        SummarySection food = expenses("12").getCategories().get(0);
        assertEquals("Food", food.getSubtitle());
        assertEquals(74.6, Double.parseDouble(food.getNote()), 0.001);
        assertEquals("Groceries", food.getItems().get(0).getYear());
        assertEquals(44.6, Double.parseDouble(food.getItems().get(0).getPublisher()), 0.001);
        assertEquals("Restaurants", food.getItems().get(1).getYear());
    }

    @Test
    public void aPartOfASplitOfAThousandOrMoreOpensForItsEdit() {
        // A transaction of "USD 1,500.00" to which a part of 100 comes back as the editBean
        // result.
        Intent i = new Intent(menu, SplitTransactionNewActivity.class).putExtra("transactionId", "t9").putExtra("transactionAmountCurrency", "USD 1,500.00")
                .putExtra("categoryName", "Food").putExtra("headerColor", "#E57373").putExtra("transactionDescription", "Card payment");
        SplitTransactionNewActivity split = ServerJobs.open(SplitTransactionNewActivity.class, i);
        ServerJobs.click(split, R.id.addImage);
        Intent addIntent = ServerJobs.nextStarted(split, AddNewSplitActivity.class);
        Transaction2 part = new Transaction2();
        part.setAmount("100");
        part.setCategoryName("Restaurants");
        shadowOf(split).receiveResult(addIntent, Activity.RESULT_OK, new Intent().putExtra("editBean", part));
        ServerJobs.idle();
        // the 1,400 left and the part's 100 are to be shared again
        ServerJobs.tap(ServerJobs.shown(split, "Restaurants"));
        assertEquals("1500.0", ServerJobs.nextStarted(split, AddNewSplitActivity.class).getStringExtra("amountHeader"));
    }

    /** The shown field of the screen whose caption (hint) is that word, as the user finds it. */
    static android.widget.EditText field(Activity a, String caption) {
        // Walks the window breadth-first from the decor view and returns the first shown EditText
        // whose hint equals the caption. With two fields of the same caption, the one nearer the
        // root wins; with none, an AssertionError lists the screen's texts.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(a.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.widget.EditText && v.isShown() && caption.contentEquals(((android.widget.EditText) v).getHint()))
                return (android.widget.EditText) v;
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no field '" + caption + "': " + shown(a));
    }

    @Test
    public void aTappedSplitPartCarriesItsPageOfTwentyAndItsPlaceInIt() {
        // Creates 21 transactions so that row 20 falls on a second page of twenty. Each gets a
        // category colour before the adapter binds it.
        ArrayList<TransactionDetail> parts = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            parts.add(new TransactionDetail());
            parts.get(i).setTransactionId("t" + i);
            parts.get(i).getCategory().setColor("E57373");
        }
        // The adapter is driven by hand: for each row a holder is created and bound, its content
        // is clicked, and the started intent is read.
        TransactionAdapter adapter = new TransactionAdapter(menu, parts, null);
        RecyclerView list = new RecyclerView(menu);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(menu));
        // the first row, and the first row of the second page: page 1 and page 2, each at place 1
        for (int row : new int[]{0, 20}) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, row);
            holder.itemView.findViewById(R.id.transaction_content_layout).performClick();
            Intent details = ServerJobs.nextStarted(menu, TransactionChildrenDetails.class);
            // Expected "page/position": row 0 gives 0 / 20 + 1 = 1, so "1/1"; row 20 gives 20 / 20
            // + 1 = 2, so "2/1".
            assertEquals(row / 20 + 1 + "/1", details.getStringExtra("page") + "/" + details.getStringExtra("position"));
        }
    }

    @Test
    public void cashTransactionIsListedEditedOnItsOwnDayAndDeleted() {
        NewCashTransactionActivity form = ServerJobs.open(NewCashTransactionActivity.class);
        field(form, "Amount").setText("42.5");
        field(form, "Description").setText("Taxi to airport");
        ServerJobs.click(form, R.id.categoryRow);
        shadowOf(form).receiveResult(ServerJobs.nextStarted(form, MyCommonCategoryActivity.class), Activity.RESULT_OK, picked("s5", "Clothes"));
        ServerJobs.click(form, R.id.dateRow);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December: 3 December 2026, which later reads as
        // "03 | Dec, 26" and "03/12/2026".
        picker.updateDate(2026, 11, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerJobs.idle();
        // a day still to come, picked after it, is refused: the 3rd stays the transaction's day
        ServerJobs.click(form, R.id.dateRow);
        picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 of 2030 is 10 January 2030, a future day. The invalid-date toast follows and the
        // 3rd stays as the date.
        picker.updateDate(2030, 0, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerJobs.idle();
        assertEquals(form.getString(R.string.date_invalid), ShadowToast.getTextOfLatestToast());
        ServerJobs.click(form, R.id.btnSubmit);
        // The form finishing is awaited before its saved toast is checked.
        ServerJobs.await("the transaction saved", 20_000, form::isFinishing);
        assertEquals(form.getString(R.string.transaction_saved), ShadowToast.getTextOfLatestToast());

        // December's Clothes: the cash transaction, with its date, and not October's card payment
        TransactionsListActivity list = transactions("s5", "Clothes");
        String rows = shown(list);
        assertTrue(rows, rows.contains("Taxi to airport") && rows.contains("42.5") && rows.contains("03 | Dec, 26"));
        assertFalse(rows, rows.contains("ABC Mall"));

        // Edit: amount and description under their own captions, the day of the transaction kept
        ServerJobs.click(list, R.id.viewDetailsAction);
        TransactionDetails details = ServerJobs.open(TransactionDetails.class, ServerJobs.nextStarted(list, TransactionDetails.class));
        ServerJobs.click(details, R.id.cash_edit_layout);
        NewCashTransactionActivity edit = ServerJobs.open(NewCashTransactionActivity.class, ServerJobs.nextStarted(details, NewCashTransactionActivity.class));
        // a picked picture that can no longer be read: the upload fails, the form stays open
        shadowOf(edit).callOnActivityResult(edit.pickImageRequestCode, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new java.io.File(edit.getCacheDir(), "gone.jpg"))));
        // The unreadable image was delivered through callOnActivityResult with the form's own
        // pickImageRequestCode, so this submit tries to upload it.
        ServerJobs.click(edit, R.id.btnSubmit);
        ServerJobs.await("the upload refused", 20_000, () -> "An error has occured, try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // The details screen is still open, so the edit form is opened from it a second time for
        // the real edit.
        ServerJobs.click(details, R.id.cash_edit_layout);
        edit = ServerJobs.open(NewCashTransactionActivity.class, ServerJobs.nextStarted(details, NewCashTransactionActivity.class));
        assertEquals("42.5", field(edit, "Amount").getText().toString());
        assertEquals("Taxi to airport", field(edit, "Description").getText().toString());
        assertTrue(shown(edit), shown(edit).contains("03/12/2026"));
        field(edit, "Amount").setText("48");
        ServerJobs.click(edit, R.id.btnSubmit);
        ServerJobs.await("the transaction updated", 20_000, edit::isFinishing);
        // The list is opened afresh to read the updated amount, 48, on the same day.
        list = transactions("s5", "Clothes");
        rows = shown(list);
        assertTrue(rows, rows.contains("Taxi to airport") && rows.contains("48") && rows.contains("03 | Dec, 26"));

        ServerJobs.click(list, R.id.viewDetailsAction);
        TransactionDetails again = ServerJobs.open(TransactionDetails.class, ServerJobs.nextStarted(list, TransactionDetails.class));
        // Delete asks for confirmation, and the dialog's positive button confirms it.
        ServerJobs.click(again, R.id.delete_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerJobs.await("the transaction deleted", 20_000, again::isFinishing);
        // December's spending is Food and Home again: no Shopping
        assertEquals(2, expenses("12").getCategories().size());
    }

    /** Taps the first shown view under root with that id or text, or its nearest clickable parent, as a finger does. */
    static boolean tap(View root, int id, String text) {
        // Searches depth-first from root. A view matches when it is shown and either its id equals
        // id or it is a TextView whose text equals text; callers pass 0 to match by text and null
        // to match by id. From the match it climbs to the first ancestor with a click listener, or
        // to the topmost View if none has one, then clicks it and idles. It returns false when
        // nothing matched, which lets await retry until the view appears.
        if (root.isShown() && (root.getId() == id || (text != null && root instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) root).getText())))) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View)
                v = (View) v.getParent();
            v.performClick();
            ServerJobs.idle();
            return true;
        }
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                if (tap(((android.view.ViewGroup) root).getChildAt(i), id, text))
                    return true;
        return false;
    }

    @Test
    public void addedSubCategoryIsListedAndCanBeDeleted() {
        ServerJobs.click(menu, R.id.expensesMenu);
        MyExpensesActivity page = ServerJobs.open(MyExpensesActivity.class, ServerJobs.nextStarted(menu, MyExpensesActivity.class));
        ServerJobs.click(page, R.id.linear_tab_categories);
        // tap serves as await's condition, so Home is pressed as soon as it appears.
        ServerJobs.await("the categories", 20_000, () -> tap(page.getWindow().getDecorView(), 0, "Home"));
        // The activity is built through a controller that is kept, so the screen can later be
        // recreated as on a rotation.
        org.robolectric.android.controller.ActivityController<MCCSpendingActivity> screen =
                org.robolectric.Robolectric.buildActivity(MCCSpendingActivity.class, ServerJobs.nextStarted(page, MCCSpendingActivity.class)).setup();
        MCCSpendingActivity home = screen.get();
        ServerJobs.await("Home's sub-categories", 20_000, () -> shown(home).contains("Utilities"));
        int plate = ((ColorDrawable) home.findViewById(R.id.headerActionBar).getBackground()).getColor();
        ServerJobs.readsOn(ServerJobs.shown(home, "Back"), plate);

        ServerJobs.click(home, R.id.addButton);
        Intent addIntent = ServerJobs.nextStarted(home, com.quanelix.application.ebanking_activities.enrollement.AddSubCategoryActivity.class);
        Activity add = ServerJobs.open(com.quanelix.application.ebanking_activities.enrollement.AddSubCategoryActivity.class, addIntent);
        ServerJobs.type(add, R.id.et_name, "Internet");
        plate = ((ColorDrawable) add.findViewById(R.id.header_layout).getBackground()).getColor();
        ServerJobs.readsOn(ServerJobs.shown(add, "Back"), plate);
        // a colour and an icon of the pickers, which the categories' lists fill
        assertTrue(tap(add.getWindow().getDecorView(), R.id.greyView, null) || tap(add.getWindow().getDecorView(), R.id.blueView, null));
        assertTrue(tap(add.getWindow().getDecorView(), R.id.icon_id, null));
        ServerJobs.click(add, R.id.btn_save);
        ServerJobs.await("the sub-category saved", 20_000, add::isFinishing);
        // The add screen's result code and intent go back to Home's page, which should then list
        // Internet.
        shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ServerJobs.await("Internet listed", 20_000, () -> shown(home).contains("Internet"));

        // Tapping Internet opens the question that is found after the recreate under the
        // fragmentSubCategoryEdit tag.
        tap(home.getWindow().getDecorView(), 0, "Internet");
        // the screen turns while the question is open: the question comes back and still deletes Internet
        MCCSpendingActivity turned = screen.recreate().get();
        ServerJobs.await("Internet listed again", 20_000, () -> shown(turned).contains("Internet"));
        // After the recreate, the fragment is looked up in the new activity's fragment manager,
        // and its dialog's positive button performs the delete.
        android.app.DialogFragment question = (android.app.DialogFragment) turned.getFragmentManager().findFragmentByTag("fragmentSubCategoryEdit");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerJobs.await("Internet gone", 20_000, () -> !shown(turned).contains("Internet"));
        assertTrue(shown(turned).contains("Rent"));
    }

    @Test
    public void settingsShowThePfmButtonsOnlyToAnEnrolledCustomer() {
        // The side menu is opened before Settings is chosen from it.
        menu.findViewById(R.id.menuButton).performClick();
        ServerJobs.click(menu, R.id.settingsMenu);
        SettingsFragment settings = (SettingsFragment) menu.getCurrentFragment();
        for (int id : new int[]{R.id.unenrollButton, R.id.kycButton, R.id.enrollmentButton})
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());

        // Clearing the is_pfm flag and refreshing the visibility must take all three buttons from
        // VISIBLE to GONE.
        UserPreferences.getInstance(menu).saveFlag("is_pfm", false);
        settings.updatePfmVisibility();
        for (int id : new int[]{R.id.unenrollButton, R.id.kycButton, R.id.enrollmentButton})
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
    }

    @Test
    public void enrolmentOffersTheKycChoicesAndTheKycUpdateShowsTheAnswers() {
        FirstEnrollementActivity first = ServerJobs.open(FirstEnrollementActivity.class);
        ServerJobs.idle();
        // These two amounts are the ones the KYC update screen must show later.
        field(first, "Salary").setText("2,500");
        field(first, "Other income").setText("300");
        // Continue passes on the questions once they have loaded
        Intent next = ServerJobs.await("the KYC questions", 20_000, () -> {
            ServerJobs.click(first, R.id.first_enrollement_activity_continue);
            Intent started = ServerJobs.started(first, SecondEnrollementActivity.class);
            return started != null && started.getSerializableExtra("KYC_BEANS") != null ? started : null;
        });
        SecondEnrollementActivity second = ServerJobs.open(SecondEnrollementActivity.class, next);
        Spinner civil = second.findViewById(R.id.civilStatusSpinner);
        Spinner children = second.findViewById(R.id.childrenCountSpinner);
        // "Select", then the answers: single / married; none / 1 to 3 / 4 or more
        assertEquals(3, civil.getAdapter().getCount());
        assertEquals(4, children.getAdapter().getCount());
        // Selections are made without animation; position 1 is the first real answer after
        // "Select".
        civil.setSelection(1, false);
        children.setSelection(2, false);   // 1 to 3
        ServerJobs.idle();
        // two children, aged 7 and 4
        android.widget.LinearLayout kids = second.findViewById(R.id.childrenLayout);
        for (String age : new String[]{"7", "4"}) {
            // Each age goes into the input of the last row, the one the button has just added.
            ServerJobs.tap(ServerJobs.await("the add-a-child button", 5_000, () -> ServerJobs.shownText(second.getWindow().getDecorView(), "Add a child")));
            ((android.widget.TextView) kids.getChildAt(kids.getChildCount() - 1).findViewById(R.id.input)).setText(age);
        }
        // a third row added by mistake goes by its Remove
        ServerJobs.tap(ServerJobs.shownText(second.getWindow().getDecorView(), "Add a child"));
        // The third row (index 2) is the one removed; its button must show the placeholder_remove
        // image.
        View remove = kids.getChildAt(2).findViewById(R.id.clearButton);
        assertEquals(second.getDrawable(R.drawable.placeholder_remove).getConstantState(), ((android.widget.ImageView) remove).getDrawable().getConstantState());
        ServerJobs.whole(remove);
        ServerJobs.tap(remove);
        assertEquals(2, kids.getChildCount());
        ServerJobs.click(second, R.id.submitButton);
        ThirdEnrollementActivity third = ServerJobs.open(ThirdEnrollementActivity.class, ServerJobs.nextStarted(second, ThirdEnrollementActivity.class));

        // step 3: one account ticked, the enrolment sent, the menu reloaded
        android.widget.ListView accounts = third.findViewById(R.id.accountsListView);
        android.widget.CheckBox box = null;
        // The first row holding a CheckBox is ticked.
        for (int i = 0; box == null && i < accounts.getChildCount(); i++)
            if (accounts.getChildAt(i).findViewById(R.id.check_box) instanceof android.widget.CheckBox)
                box = accounts.getChildAt(i).findViewById(R.id.check_box);
        box.performClick();
        ServerJobs.click(third, R.id.btn_continue);
        // Continue must start the menu again.
        ServerJobs.nextStarted(third, Menu_EbankingActivity.class);

        // Settings -> Update my information (KYC): the income just given, not the earlier 3,200 / 450
        menu.findViewById(R.id.menuButton).performClick();
        ServerJobs.click(menu, R.id.settingsMenu);
        ServerJobs.click(menu, R.id.kycButton);
        Activity kyc = ServerJobs.open(com.quanelix.application.ebanking_activities.UpdateKYCActivity.class,
                ServerJobs.nextStarted(menu, com.quanelix.application.ebanking_activities.UpdateKYCActivity.class));
        // A filled basic salary field is the sign that the KYC answers have arrived.
        ServerJobs.await("the KYC answers", 20_000, () -> field(kyc, "Basic salary").length() > 0);
        assertEquals("2,500", field(kyc, "Basic salary").getText().toString());
        assertEquals("300", field(kyc, "Other income").getText().toString());

        // Settings -> Expenses settings -> Personal information: the children's ages given, each in its place
        ServerJobs.click(menu, R.id.enrollmentButton);
        Activity settings = ServerJobs.open(SettingsEnrollementActivity.class, ServerJobs.nextStarted(menu, SettingsEnrollementActivity.class));
        ServerJobs.click(settings, R.id.personalInfoLayout);
        Activity info = ServerJobs.open(PersonalInfoActivity.class, ServerJobs.nextStarted(settings, PersonalInfoActivity.class));
        RecyclerView ages = info.findViewById(R.id.personalAccountsList);
        // The list is awaited until it holds four items before the first two rows are read.
        ServerJobs.await("the children's ages", 20_000, () -> ages.getAdapter() != null && ages.getAdapter().getItemCount() == 4);
        for (int row = 0; row < 2; row++) {
            final int r = row;
            // Each row's holder is awaited because it may not be laid out yet. Row 0 must hold 7
            // and row 1 must hold 4, the ages in the order they were added.
            View age = ServerJobs.await("age " + (row + 1), 5_000, () -> ages.findViewHolderForAdapterPosition(r)).itemView.findViewById(R.id.ageEdit);
            assertEquals(new String[]{"7", "4"}[row], ((android.widget.TextView) age).getText().toString());
        }
    }
}
