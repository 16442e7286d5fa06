/*
 * Builds the home screen's icon grid and sends taps on its cells to other screens, choosing menu
 * behaviour from an age value stored in UserPreferences. Entries come from themed icon and title
 * arrays paired by index and reordered by a saved comma-separated index list. For ages 14 and up,
 * the grid switches between a short view of at most seven cells and a full, taller view when the
 * last cell is tapped. MenuAdapter tags each cell with its title and position, and the click
 * handlers read those tags along with shared fields such as menuItems and the account flags the
 * adapter loads. View creation sets up views, a two-step showcase, a stored header background and
 * a banner fetch that may open a donation dialog at a stored day interval; each resume rebuilds
 * the short grid and reapplies theme values.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quanelix.application.ContactUsActivity;
import com.quanelix.application.CustomiseMenuActivity;
import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.EventActivity;
import com.quanelix.application.LoanSimulatorsActivity;
import com.quanelix.application.LocatorsActivity;
import com.quanelix.application.MenuPage;
import com.quanelix.application.ProductsActivity;
import com.quanelix.application.R;
import com.quanelix.application.RealEstateActivity;
import com.quanelix.application.ReferAFriendActivity;
import com.quanelix.application.SpecialDealsActivity;
import com.quanelix.application.UsefulLinksActivity;
import com.quanelix.application.asyncs.LandingPopupTask;
import com.quanelix.application.beans.Banner;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.DateUtils2;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.NavigationItem;
import com.quanelix.application.utils.ShowcaseHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;

/**
 * The host must be a MenuPage: initViews, onCreateView and the My Accounts branches cast it to
 * reach its menuButton, headerLayout and showSection.
 */
public class HomeMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView before initViews runs; initViews finds every child view through it, so
     * calling initViews earlier would throw a NullPointerException.
     */
    View rootView;
    /**
     * Its layout params are replaced on each populateGrid or populateGridAlt call to switch
     * between quarter-height and taller layouts.
     */
    GridView gridView;
    LinearLayout topBar;
    TextView titleText;
    int selectedIndex;
    /**
     * Cached from getActivity in initViews; nearly every later call passes it, so nothing here may
     * run before onCreateView.
     */
    Activity activity;
    RelativeLayout customiseLayout;
    /**
     * The list the grid currently shows; each populate method replaces it, and the click handlers
     * compare its size with a cell's position to decide whether the last cell expands or collapses
     * the grid.
     */
    ArrayList<NavigationItem> menuItems;
    ArrayList<AccountBean> accountList;
    ArrayList<AccountBean> accountItems;
    ArrayList<LoansBean> loanList;
    /**
     * Copied from UserPreferences each time a MenuAdapter is built; My Accounts opens the accounts
     * section directly only when both are true and a non-empty session cookie exists.
     */
    boolean isAccountsLinked, isAccountsVerified;
    /**
     * Static handle to the latest fragment made by newInstance; a fragment built through the empty
     * constructor, as the framework does on recreation, does not update it.
     */
    public static HomeMenuFragment instance;
    /**
     * Kept so the card click can check isAdded before creating another balance dialog.
     */
    BalanceDialogFragment cardDialog;
    /**
     * Its visibility, image and click listener are set in initViews and set again in onResume.
     */
    ImageView cardImage;

    /**
     * Each call replaces the static instance, so only the newest fragment is reachable through it.
     */
    public static HomeMenuFragment newInstance() {
        instance = new HomeMenuFragment();
        return instance;
    }

    public HomeMenuFragment() {
        // Required empty public constructor
    }

    // picks the menu variant by the user's age group
    private void loadMenuLayout(boolean alt) {
        // The birthday preference is parsed as a whole-number age; an empty or non-numeric stored
        // value throws NumberFormatException, which nothing here catches. Example: 16 calls
        // populateGridAlt with the caller's flag, 30 calls populateGrid.
        int age = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            // Under 14 the flag is ignored and the full list is built.
            populateGridDefault();
        } else if (age >= 14  && age < 18  ) {
            populateGridAlt(alt);
        } else if (age >= 18 && age < 25) {
            // Ages 18 to 24 and 25 and over build the same grid; they differ only in which click
            // handler getView picks.
            populateGrid(alt);
        } else {
            populateGrid(alt);
        }
    }


    private void initViews() {
        // Must come first: every lookup and theme call after it uses the cached activity.
        activity = getActivity();
        int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The short grid is a quarter of the screen height, for example 1920 px gives 480 px,
        // pinned to the bottom of the parent RelativeLayout.
        int gridHeight = AppUtils.getScreenHeight(activity) / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cardImage = (ImageView) rootView.findViewById(R.id.card);
        topBar = (LinearLayout) rootView.findViewById(R.id.top_bar);
        titleText = (TextView) rootView.findViewById(R.id.nav_title);
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        gridView.setLayoutParams(layoutParams);
        customiseLayout = (RelativeLayout) rootView.findViewById(R.id.customise_layout);

        customiseLayout.setOnClickListener(this);
        accountList = new ArrayList<>();
        accountItems = new ArrayList<>();
        loanList = new ArrayList<>();

        // The three lists pair by index: target i is shown with description i and style i, so they
        // must keep the same length and order.
        ArrayList<View> targets = new ArrayList<>();
        ArrayList<String> descriptions = new ArrayList<>();
        ArrayList<Boolean> styles = new ArrayList<>();

        targets.add(customiseLayout);
        // The host's menu button is the second showcase target; a host that isn't a MenuPage makes
        // this cast throw ClassCastException.
        targets.add(((MenuPage) activity).menuButton);

        descriptions.add("Click on customize to arrange the order of the icons");
        descriptions.add("Click here to access the side menu");

        styles.add(true);
        styles.add(true);

        // The card's visibility and image and the title color come from AgeThemeResources;
        // onResume sets them again.
        cardImage.setVisibility(AgeThemeResources.getExtensionVisibility(activity));
        cardImage.setImageDrawable(AgeThemeResources.getNavDrawable(activity));
        cardImage.setOnClickListener(this);

        titleText.setTextColor(AgeThemeResources.getTextColor(activity));
        // Runs the showcase over the customise area and then the menu button, in list order, under
        // the sequence key passed here.
        ShowcaseHelper.showSequence(activity, "1", targets, descriptions, styles);
    }

    /**
     * Holds the latest banner task; each fetchSettings call replaces it.
     */
    LandingPopupTask configTask;

    public void fetchSettings() {
        // Results arrive only through this callback. onFailure does nothing, so after an error
        // AppConfig keeps its earlier banner values and no dialog opens.
        configTask = new LandingPopupTask(activity, false, new LandingPopupTask.LandingPopupCallback() {
            @Override
            public void onSuccess(Object response) {
                Banner banner = (Banner) response;

                // The banner's fields are kept in AppConfig, where the dashboard's donation card reads them.
                AppConfig.donationBannerImage = banner.getImage();
                AppConfig.donationBannerSecondaryText = banner.getSecondaryText();
                AppConfig.donationBannerText = banner.getText();
                AppConfig.donationBannerButtonTitle = banner.getButtonTitle();

                try {
                    // The frequency arrives as text and counts days. A value that isn't a whole
                    // number is logged and replaced by 0, and with 0 any day difference of zero or
                    // more passes the check below.
                    AppConfig.donationBannerFrequency = Integer.parseInt(banner.getFrequency());
                } catch (NumberFormatException e) {
                    HttpUtils.logError(e);
                    AppConfig.donationBannerFrequency = 0;
                }


                // Date of the last donation dialog; an empty value means it was never shown, so an
                // enabled banner opens the dialog at once.
                String latestDonation = UserPreferences.getInstance(activity).getStringValue("SHOW_LIMIT_FREQUENCY_DONATION_DATE");
                if (latestDonation.isEmpty()) {
                    // show Dialog
                    if (banner.getEnabled()) {
                        // Skips showing while an earlier donation dialog is still attached, so
                        // repeated fetches don't stack dialogs.
                        if (withdrawDialog == null || !withdrawDialog.isAdded()) {
                            withdrawDialog = DonationDialog.newInstance(banner);
                            withdrawDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "withDrawInfoDialog");
                            // Saving today's date right after showing starts the interval that the
                            // else branch measures.
                            UserPreferences.getInstance(activity).saveString("SHOW_LIMIT_FREQUENCY_DONATION_DATE", DateUtils2.nowAsString());
                        }
                    }
                } else {
                    // With a stored date, the dialog needs an enabled banner, no attached dialog
                    // and enough days since that date.
                    if (banner.getEnabled()) {
                        if (withdrawDialog == null || !withdrawDialog.isAdded()) {
                            // Example: frequency 7 and a last date five days ago gives 5, so
                            // nothing shows; at seven days or more the dialog opens and the stored
                            // date moves to today.
                            int dateDiff = DateUtils2.daysBetween(latestDonation, DateUtils2.nowAsString());
                            if (dateDiff >= AppConfig.donationBannerFrequency) {
                                withdrawDialog = DonationDialog.newInstance(banner);
                                withdrawDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "withDrawInfoDialog");

                                // update date shown.
                                UserPreferences.getInstance(activity).saveString("SHOW_LIMIT_FREQUENCY_DONATION_DATE", DateUtils2.nowAsString());
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Object error) {

            }
        });
        // Starts the task; its result only comes back through the callback above, which casts
        // activity to AppCompatActivity for the support fragment manager.
        configTask.execute();
    }


    /**
     * Rebuilds menuItems and sets a new adapter. Themed icons and titles are paired by index into
     * defaultItems, then a saved order, if present, picks entries by index; alt true gives the
     * full, taller grid and false the short one.
     */
    public void populateGrid(boolean alt) {
        menuItems = new ArrayList<>();
        ArrayList<NavigationItem> defaultItems = new ArrayList<>();
        TypedArray defaultIcons = getResources().obtainTypedArray(R.array.images);
        TypedArray defaultLabels = getResources().obtainTypedArray(R.array.menu_names);

        TypedArray iconsList = AgeThemeResources.getIconArray(activity);
        TypedArray menuIconList = AgeThemeResources.getMenuIconArray(activity);

        // The loop runs over the icon array's length and reads titles at the same indices, so both
        // arrays must line up entry for entry.
        for (int i = 0; i < iconsList.length(); i++) {
            Drawable icon = iconsList.getDrawable(i);
            String title = menuIconList.getString(i);
            NavigationItem navigationItem = new NavigationItem(icon, title);
            defaultItems.add(navigationItem);
        }


        // The saved order is a comma-separated list of indices into defaultItems; for example
        // "2,0,1" shows the third item first. An empty string means resource order.
        String savedOrder = UserPreferences.getInstance(activity).getMenu();
        if (!savedOrder.equals("")) {
            String[] menuItemsArray = savedOrder.split(",");

            if (alt) {
                int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
                // Expanded height is the screen height divided by 2.5 and truncated, for example
                // 1920 px gives 768 px, so more rows fit than in the quarter-height grid.
                int gridHeight = (int) (AppUtils.getScreenHeight(activity) / 2.5);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gridView.setLayoutParams(layoutParams);

                for (int i = 0; i < menuItemsArray.length; i++) {
                    // Every saved index is parsed and used; a non-numeric entry throws
                    // NumberFormatException and an index at or beyond defaultItems' size throws
                    // IndexOutOfBoundsException.
                    menuItems.add(defaultItems.get(Integer.parseInt(menuItemsArray[i])));
                }

            } else {
                int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
                int gridHeight = AppUtils.getScreenHeight(activity) / 4;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gridView.setLayoutParams(layoutParams);

                // Collapsed mode keeps only the first 7 saved entries, but still parses every
                // index, so an invalid index anywhere in the list still throws.
                for (int i = 0; i < menuItemsArray.length; i++) {
                    // display only the first 7 cells (the 7th is "More")
                    if (i < 7) {
                        // Only entries at positions 0 to 6 reach parseInt here; later entries are
                        // skipped without being read.
                        menuItems.add(defaultItems.get(Integer.parseInt(menuItemsArray[i])));
                    }
                }
            }
        } else {
            if (alt) {
                int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
                int gridHeight = (int) (AppUtils.getScreenHeight(activity) / 2.5);
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
                lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gridView.setLayoutParams(lparams);

                // With no saved order, the expanded grid lists every item in resource order.
                for (int i = 0; i < defaultItems.size(); i++) {
                    menuItems.add(defaultItems.get(i));
                }
            } else {
                int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
                int gridHeight = AppUtils.getScreenHeight(activity) / 4;
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
                lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gridView.setLayoutParams(lparams);

                // With no saved order, the short grid keeps items 0 to 6 by resource index; a list
                // with fewer than seven shows all of them.
                for (int i = 0; i < defaultItems.size(); i++) {
                    // display only the first 7 cells (the 7th is "More")
                    if (i < 7) {
                        menuItems.add(defaultItems.get(i));
                    }
                }
            }
        }


        // A new adapter also rereads the account flags, so each rebuild refreshes isAccountsLinked
        // and isAccountsVerified.
        gridView.setAdapter(new MenuAdapter(menuItems, false));
    }

    /**
     * Used for the under-14 group. It builds the whole list, in saved or resource order, with no
     * short mode and no change to the grid's layout params, so the grid keeps the height last set,
     * a quarter of the screen after initViews.
     */
    public void populateGridDefault() {
        menuItems = new ArrayList<>();
        ArrayList<NavigationItem> defaultItems = new ArrayList<>();
        TypedArray defaultIcons = getResources().obtainTypedArray(R.array.images);
        TypedArray defaultLabels = getResources().obtainTypedArray(R.array.menu_names);

        AgeThemeResources.getIconArray(activity);
        AgeThemeResources.getMenuIconArray(activity);
        TypedArray iconsList = AgeThemeResources.getIconArray(activity);
        TypedArray menuIconList = AgeThemeResources.getMenuIconArray(activity);

        for (int i = 0; i < iconsList.length(); i++) {
            Drawable icon = iconsList.getDrawable(i);
            String title = menuIconList.getString(i);
            NavigationItem navigationItem = new NavigationItem(icon, title);
            defaultItems.add(navigationItem);
        }


        String savedOrder = UserPreferences.getInstance(activity).getMenu();
        if (!savedOrder.equals("")) {
            String[] menuItemsArray = savedOrder.split(",");
            for (int i = 0; i < menuItemsArray.length; i++) {
                // Same index rules as populateGrid: each saved entry must parse and fall inside
                // defaultItems.
                menuItems.add(defaultItems.get(Integer.parseInt(menuItemsArray[i])));
            }

        } else {
            for (int i = 0; i < defaultItems.size(); i++) {
                menuItems.add(defaultItems.get(i));
            }
        }

        // Recycled only after every drawable and title has been copied into defaultItems, since a
        // recycled TypedArray must not be read again.
        iconsList.recycle();
        menuIconList.recycle();
        gridView.setAdapter(new MenuAdapter(menuItems, false));
    }

    /**
     * Used for ages 14 to 17. It builds the grid the same way as populateGrid, expanded when alt
     * is true and limited to seven cells otherwise; handleItemClickMid decides which list sizes
     * make the last cell expand or collapse.
     */
    public void populateGridAlt(boolean alt) {
        menuItems = new ArrayList<>();
        ArrayList<NavigationItem> defaultItems = new ArrayList<>();
        TypedArray defaultIcons = getResources().obtainTypedArray(R.array.images);
        TypedArray defaultLabels = getResources().obtainTypedArray(R.array.menu_names);

        TypedArray iconsList = AgeThemeResources.getIconArray(activity);
        TypedArray menuIconList = AgeThemeResources.getMenuIconArray(activity);

        for (int i = 0; i < iconsList.length(); i++) {
            Drawable icon = iconsList.getDrawable(i);
            String title = menuIconList.getString(i);
            NavigationItem navigationItem = new NavigationItem(icon, title);
            defaultItems.add(navigationItem);
        }

        String savedOrder = UserPreferences.getInstance(activity).getMenu();
        if (!savedOrder.equals("")) {
            String[] menuItemsArray = savedOrder.split(",");

            if (alt) {
                int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
                int gridHeight = (int) (AppUtils.getScreenHeight(activity) / 2.5);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gridView.setLayoutParams(layoutParams);

                for (int i = 0; i < menuItemsArray.length; i++) {
                    menuItems.add(defaultItems.get(Integer.parseInt(menuItemsArray[i])));
                }

            } else {
                int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
                int gridHeight = AppUtils.getScreenHeight(activity) / 4;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gridView.setLayoutParams(layoutParams);

                for (int i = 0; i < menuItemsArray.length; i++) {
                    // display only the first 7 cells (the 7th is "More")
                    if (i < 7) {
                        // As in populateGrid, the short grid parses only the first seven saved
                        // positions.
                        menuItems.add(defaultItems.get(Integer.parseInt(menuItemsArray[i])));
                    }
                }
            }
        } else {
            if (alt) {
                int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
                int gridHeight = (int) (AppUtils.getScreenHeight(activity) / 2.5);
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
                lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gridView.setLayoutParams(lparams);

                for (int i = 0; i < defaultItems.size(); i++) {
                    menuItems.add(defaultItems.get(i));
                }
            } else {
                int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
                int gridHeight = AppUtils.getScreenHeight(activity) / 4;
                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(matchParent, gridHeight);
                lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                gridView.setLayoutParams(lparams);

                for (int i = 0; i < defaultItems.size(); i++) {
                    // display only the first 7 cells (the 7th is "More")
                    if (i < 7) {
                        menuItems.add(defaultItems.get(i));
                    }
                }
            }
        }

        gridView.setAdapter(new MenuAdapter(menuItems, false));
    }

    /**
     * Holds the list object passed in, so items and menuItems are one list until the next populate
     * call assigns a new menuItems.
     */
    class MenuAdapter extends BaseAdapter {
        ArrayList<NavigationItem> items;

        public MenuAdapter(ArrayList<NavigationItem> items, boolean isNew) {
            super();
            this.items = items;

            // Writes the fragment's own fields: rememberMeKey feeds isAccountsLinked and
            // fingerprintKey feeds isAccountsVerified, both false when unset.
            isAccountsLinked = UserPreferences.getInstance(activity).getBoolean(UserPreferences.rememberMeKey, false);
            isAccountsVerified = UserPreferences.getInstance(activity).getBoolean(UserPreferences.fingerprintKey, false);

        }

        @Override
        public int getCount() {
            // The cell count is the list size, at most seven in short mode for ages 14 and up.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when the order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomiseMenuActivity.MenuItemHolder holder;
            // Holder reuse: a new cell is inflated and its label and icon views are stored under
            // the HOLDER tag, while a recycled cell takes the stored holder, so findViewById runs
            // once per cell view.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout. 	element_menu_icon, null);
                holder = new CustomiseMenuActivity.MenuItemHolder();
                holder.label = (TextView) convertView.findViewById(R.id.menu_label);
                holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
                convertView.setTag(R.id.HOLDER, holder);
            } else {
                holder = (CustomiseMenuActivity.MenuItemHolder) convertView.getTag(R.id.HOLDER);
            }
            holder.label.setText(items.get(position).title);
            holder.icon.setImageDrawable(items.get(position).icon);

            // The click handlers read these two tags; they are rewritten on every bind because
            // recycled views move between positions.
            convertView.setTag(R.id.MENU_ITEM, items.get(position).title);
            convertView.setTag(R.id.POSITION, position);
            // Each bind sets a new listener, replacing the one left from the cell's earlier
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The age is parsed again on every tap, so routing follows the value stored at
                    // tap time and fails the same way as loadMenuLayout on a bad value. Example:
                    // age 20 uses handleItemClickNew.
                    int age = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
                    if (age < 14) {
                        handleItemClickLegacy(v);
                    } else if (age >= 14 && age < 18) {
                        handleItemClickMid(v);
                    } else if (age >= 18 && age < 25) {
                        handleItemClickNew(v);
                    } else {
                        handleItemClick(v);
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Handler for age 25 and over. The last cell acts as a toggle when the list has 7 entries
     * (expand) or 9 or 12 (collapse), checked before any title; otherwise the title picks a
     * screen, and a title matching no branch does nothing. Example: a short list of 7, tap at
     * position 6, loadMenuLayout(true) rebuilds the full grid.
     */
    public void handleItemClick(View v) {
        String menuItem = (String) v.getTag(R.id.MENU_ITEM);
        int position = (Integer) v.getTag(R.id.POSITION);
        // Because only size and position are checked, the last cell of any 7-entry list expands,
        // even when that list is already the full one.
        if (position == menuItems.size() - 1 && menuItems.size() == 7) {
            boolean isAlt = true;
            loadMenuLayout(isAlt);
        } else if (position == menuItems.size() - 1 && menuItems.size() == 9) {
            boolean isAlt = false;
            loadMenuLayout(isAlt);
        } else if (position == menuItems.size() - 1 && menuItems.size() == 12) {
            boolean isAlt = false;
            loadMenuLayout(isAlt);
        } else if (menuItem.equals("My Accounts")) {
            // Only a non-empty session cookie with both account flags true opens section 3 of the
            // host; every other case, including a null or empty cookie, opens the login chooser
            // with forFirstLogin set.
            if (EbankingLoginChooser.sessionCookie != null && !EbankingLoginChooser.sessionCookie.equals("")) {
                if (isAccountsLinked) {
                    if (isAccountsVerified) {
                        ((MenuPage) getActivity()).showSection(false, 3);
                    } else {
                        startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
                    }
                } else {
                    startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
                }
            } else if (EbankingLoginChooser.sessionCookie != null && EbankingLoginChooser.sessionCookie.equals("")) {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            } else if (EbankingLoginChooser.sessionCookie == null) {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            } else {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            }
        } else if (menuItem.equals("Products")) {
            startActivity(new Intent(activity, ProductsActivity.class));
        } else if (menuItem.equals("Loan Simulator")) {
            Intent intent = new Intent(activity, LoanSimulatorsActivity.class);
            intent.putExtra("isFromProducts", false);
            intent.putExtra("isHeaderVisible", false);
            startActivity(intent);
        } else if (menuItem.equals("Real Estate")) {
            startActivity(new Intent(activity, RealEstateActivity.class));
        } else if (menuItem.equals("Locator")) {
            startActivity(new Intent(activity, LocatorsActivity.class));
        } else if (menuItem.equals("Useful Links")) {
            startActivity(new Intent(activity, UsefulLinksActivity.class));
        } else if (menuItem.equals("Refer a Friend")) {
            startActivity(new Intent(activity, ReferAFriendActivity.class));
        } else if (menuItem.equals("Contact Us")) {
            startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItem.equals("Products")) {
            startActivity(new Intent(activity, ProductsActivity.class));
        }
        //alt menu items
        else if (menuItem.equals("Your Guide")) {
            startActivity(new Intent(activity, UsefulLinksActivity.class));
        } else if (menuItem.equals("Get In Touch")) {
            startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItem.equals("Anghami")) {
            // Opens a fixed external address through ACTION_VIEW, so whichever installed app
            // handles it receives it; with no handler, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.anghami.com/profile/47491250?bid=%2FaB1b%2FV7J1WEQ87G")));
        } else if (menuItem.equals("Special Offers")) {
            startActivity(new Intent(activity, SpecialDealsActivity.class));
        } else if (menuItem.equals("Events")) {
            startActivity(new Intent(activity, EventActivity.class));
        } else if (menuItem.equals("Careers")) {
            // The careers path is appended directly to AppConfig.websiteUrl with no separator
            // added, so the result depends on how that base value ends.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.websiteUrl + "en/Careers?")));
        }
    }

    ///////////////////////// CHILD ///////////////////

    public void handleItemClickLegacy(View v) {
        // Handler for the under-14 group. There is no toggle check, since that group's grid shows
        // the full list, and no Careers branch, so a Careers cell does nothing here.
        String menuItem = (String) v.getTag(R.id.MENU_ITEM);

        if (menuItem.equals("My Accounts")) {

            // Same account gating as handleItemClick: anything short of a non-empty cookie with
            // both flags set leads to the login chooser.
            if (EbankingLoginChooser.sessionCookie != null && !EbankingLoginChooser.sessionCookie.equals("")) {
                if (isAccountsLinked) {
                    if (isAccountsVerified) {
                        ((MenuPage) getActivity()).showSection(false, 3);
                    } else {
                        startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
                    }
                } else {
                    startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
                }
            } else if (EbankingLoginChooser.sessionCookie != null && EbankingLoginChooser.sessionCookie.equals("")) {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            } else if (EbankingLoginChooser.sessionCookie == null) {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            } else {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            }
        } else if (menuItem.equals("Products")) {
            startActivity(new Intent(activity, ProductsActivity.class));
        } else if (menuItem.equals("Loan Simulator")) {

            Intent intent = new Intent(activity, LoanSimulatorsActivity.class);
            intent.putExtra("isFromProducts", false);
            intent.putExtra("isHeaderVisible", false);
            startActivity(intent);
        } else if (menuItem.equals("Real Estate")) {
            startActivity(new Intent(activity, RealEstateActivity.class));
        } else if (menuItem.equals("Locator")) {
            startActivity(new Intent(activity, LocatorsActivity.class));
        } else if (menuItem.equals("Useful Links")) {
            startActivity(new Intent(activity, UsefulLinksActivity.class));
        } else if (menuItem.equals("Refer a Friend")) {
            startActivity(new Intent(activity, ReferAFriendActivity.class));
        } else if (menuItem.equals("Contact Us")) {
            startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItem.equals("Products")) {
            startActivity(new Intent(activity, ProductsActivity.class));
        }
        //alt menu items
        else if (menuItem.equals("Your Guide")) {
            startActivity(new Intent(activity, UsefulLinksActivity.class));
        } else if (menuItem.equals("Get In Touch")) {
            startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItem.equals("Anghami")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.anghami.com/profile/47491250?bid=%2FaB1b%2FV7J1WEQ87G")));
        } else if (menuItem.equals("Special Offers")) {
            startActivity(new Intent(activity, SpecialDealsActivity.class));
        } else if (menuItem.equals("Events")) {
            startActivity(new Intent(activity, EventActivity.class));
        }

    }

    public void handleItemClickMid(View v) {

        String menuItem = (String) v.getTag(R.id.MENU_ITEM);
        int position = (Integer) v.getTag(R.id.POSITION);
        // Handler for ages 14 to 17. Example: in a short list of 7, tapping position 6 calls
        // loadMenuLayout(true); in an 8-entry full list, tapping position 7 calls
        // loadMenuLayout(false) and returns to seven cells. Careers has no branch here.
        if (position == menuItems.size() - 1 && menuItems.size() == 7) {
            boolean isAlt = true;
            loadMenuLayout(isAlt);
        } else if (position == menuItems.size() - 1 && menuItems.size() == 8) {
            boolean isAlt = false;
            loadMenuLayout(isAlt);
        } else if (position == menuItems.size() - 1 && menuItems.size() == 8) {
            boolean isAlt = false;
            loadMenuLayout(isAlt);
        } else if (menuItem.equals("My Accounts")) {

            if (EbankingLoginChooser.sessionCookie != null && !EbankingLoginChooser.sessionCookie.equals("")) {
                if (isAccountsLinked) {
                    if (isAccountsVerified) {
                        ((MenuPage) getActivity()).showSection(false, 3);
                    } else {
                        startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
                    }
                } else {
                    startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
                }
            } else if (EbankingLoginChooser.sessionCookie != null && EbankingLoginChooser.sessionCookie.equals("")) {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            } else if (EbankingLoginChooser.sessionCookie == null) {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            } else {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            }
        } else if (menuItem.equals("Products")) {
            startActivity(new Intent(activity, ProductsActivity.class));
        } else if (menuItem.equals("Loan Simulator")) {

            Intent intent = new Intent(activity, LoanSimulatorsActivity.class);
            intent.putExtra("isFromProducts", false);
            intent.putExtra("isHeaderVisible", false);
            startActivity(intent);
        } else if (menuItem.equals("Real Estate")) {
            startActivity(new Intent(activity, RealEstateActivity.class));
        } else if (menuItem.equals("Locator")) {
            startActivity(new Intent(activity, LocatorsActivity.class));
        } else if (menuItem.equals("Useful Links")) {
            startActivity(new Intent(activity, UsefulLinksActivity.class));
        } else if (menuItem.equals("Refer a Friend")) {
            startActivity(new Intent(activity, ReferAFriendActivity.class));
        } else if (menuItem.equals("Contact Us")) {
            startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItem.equals("Products")) {
            startActivity(new Intent(activity, ProductsActivity.class));
        }
        //alt menu items
        else if (menuItem.equals("Your Guide")) {
            startActivity(new Intent(activity, UsefulLinksActivity.class));
        } else if (menuItem.equals("Get In Touch")) {
            startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItem.equals("Anghami")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.anghami.com/profile/47491250?bid=%2FaB1b%2FV7J1WEQ87G")));
        } else if (menuItem.equals("Special Offers")) {
            startActivity(new Intent(activity, SpecialDealsActivity.class));
        } else if (menuItem.equals("Events")) {
            startActivity(new Intent(activity, EventActivity.class));
        }

    }

    public void handleItemClickNew(View v) {
        String menuItem = (String) v.getTag(R.id.MENU_ITEM);
        int position = (Integer) v.getTag(R.id.POSITION);
        // Handler for ages 18 to 24. Routing matches handleItemClick, Careers included, but the
        // collapse sizes are 9 and 11 instead of 9 and 12.
        if (position == menuItems.size() - 1 && menuItems.size() == 7) {
            boolean isAlt = true;
            loadMenuLayout(isAlt);
        } else if (position == menuItems.size() - 1 && menuItems.size() == 9) {
            boolean isAlt = false;
            loadMenuLayout(isAlt);
        } else if (position == menuItems.size() - 1 && menuItems.size() == 11) {
            boolean isAlt = false;
            loadMenuLayout(isAlt);
        } else if (menuItem.equals("My Accounts")) {
            if (EbankingLoginChooser.sessionCookie != null && !EbankingLoginChooser.sessionCookie.equals("")) {
                if (isAccountsLinked) {
                    if (isAccountsVerified) {
                        ((MenuPage) getActivity()).showSection(false, 3);
                    } else {
                        startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
                    }
                } else {
                    startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
                }
            } else if (EbankingLoginChooser.sessionCookie != null && EbankingLoginChooser.sessionCookie.equals("")) {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            } else if (EbankingLoginChooser.sessionCookie == null) {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            } else {
                startActivity(new Intent(activity, EbankingLoginChooser.class).putExtra("forFirstLogin", true));
            }
        } else if (menuItem.equals("Products")) {
            startActivity(new Intent(activity, ProductsActivity.class));
        } else if (menuItem.equals("Loan Simulator")) {
            Intent intent = new Intent(activity, LoanSimulatorsActivity.class);
            intent.putExtra("isFromProducts", false);
            intent.putExtra("isHeaderVisible", false);
            startActivity(intent);
        } else if (menuItem.equals("Real Estate")) {
            startActivity(new Intent(activity, RealEstateActivity.class));
        } else if (menuItem.equals("Locator")) {
            startActivity(new Intent(activity, LocatorsActivity.class));
        } else if (menuItem.equals("Useful Links")) {
            startActivity(new Intent(activity, UsefulLinksActivity.class));
        } else if (menuItem.equals("Refer a Friend")) {
            startActivity(new Intent(activity, ReferAFriendActivity.class));
        } else if (menuItem.equals("Contact Us")) {
            startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItem.equals("Products")) {
            startActivity(new Intent(activity, ProductsActivity.class));
        }


        //alt menu items
        else if (menuItem.equals("Your Guide")) {
            startActivity(new Intent(activity, UsefulLinksActivity.class));
        } else if (menuItem.equals("Get In Touch")) {
            startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItem.equals("Anghami")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.anghami.com/profile/47491250?bid=%2FaB1b%2FV7J1WEQ87G")));
        } else if (menuItem.equals("Special Offers")) {
            startActivity(new Intent(activity, SpecialDealsActivity.class));
        } else if (menuItem.equals("Events")) {
            startActivity(new Intent(activity, EventActivity.class));
        } else if (menuItem.equals("Careers")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.websiteUrl + "en/Careers?")));
        }


    }

    /**
     * Last donation dialog shown by fetchSettings; isAdded on it decides whether a new one may
     * open.
     */
    DonationDialog withdrawDialog;

    @Override
    public void onClick(View v) {
        // Only the customise area and the card are handled; initViews registers both, and onResume
        // registers the card again.
        switch (v.getId()) {
            case R.id.customise_layout:
                DialogFragment frag = MenuOptionsDialogFragment.newInstance();
                // MenuOptionsDialogFragment is a platform DialogFragment, so it goes through the
                // activity's platform fragment manager, while the balance dialog below uses the
                // support manager.
                frag.show(getActivity().getFragmentManager(), "PopupCustomize_Fragment");
                break;
            case R.id.card:
                // A second tap while the balance dialog is attached opens nothing new.
                if (cardDialog == null || !cardDialog.isAdded()) {
                    cardDialog = new BalanceDialogFragment();
                    cardDialog.show(getActivity().getSupportFragmentManager(), "Card Dialog");
                }
                break;

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the container adds the returned view; rootView must be
        // set before initViews reads it.
        rootView = inflater.inflate(R.layout.fragment_home_menu, container, false);
        initViews();


        // The background preference holds a drawable resource id as decimal text; parseInt runs
        // outside the try, so a non-numeric value throws here and never reaches the fallback.
        int photoId = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey));

        // An id that names no usable resource makes setBackgroundResource throw, and the catch
        // sets profile_default instead.
        try {
            ((MenuPage) getActivity()).headerLayout.setBackgroundResource(photoId);
        } catch (Exception e) {
            ((MenuPage) getActivity()).headerLayout.setBackgroundResource(R.drawable.profile_default);
        }

        // The banner fetch starts on every view creation; the stored date and frequency limit how
        // often its dialog shows.
        fetchSettings();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isAlt = false;
        // Each resume rebuilds the grid in short form for the current age, so an expanded grid
        // returns to its short form after leaving and coming back, and a saved order changed
        // elsewhere is picked up.
        loadMenuLayout(isAlt);

        // Logs a view of the home screen on every resume, using the localized home string as its
        // name.
        AppUtils.logScreenView(getActivity(), getResources().getString(R.string.home));

        // Theme values are read again here, so values stored while the fragment was paused are
        // shown.
        cardImage.setVisibility(AgeThemeResources.getExtensionVisibility(activity));
        cardImage.setImageDrawable(AgeThemeResources.getNavDrawable(activity));
        cardImage.setOnClickListener(this);
        titleText.setTextColor(AgeThemeResources.getTextColor(activity));
    }


}
