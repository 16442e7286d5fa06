/*
 * Builds a list of branch rows from two parallel hard-coded lists, names and extensions, and turns
 * a tap on a row into a call through JabberCallActivity. Each row carries a tag derived from its
 * branch name, and that tag, not the displayed extension, is what the call screen receives. Taps
 * are refused with an error dialog while AppConfig.demoSession is true.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.jabber.JabberCallActivity;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class ContactBranchesListCalls extends GlobalActivity implements View.OnClickListener {

    LinearLayout            backButton;
    LinearLayout            branchList;
    RelativeLayout          backgroundLayout;
    Activity                activity = this;
    RelativeLayout          headerLayout;
    String                  extension = "";
    ArrayList<String>       branchNames;
    ArrayList<String>       branchPhones;

    private void setupViews() {
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with an extras bundle; the value is kept in extension.
        extension = getIntent().getExtras().getString("extension");

        headerLayout            = (RelativeLayout) findViewById(R.id.header_layout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        backgroundLayout        = (RelativeLayout) findViewById(R.id.screen_background);
        // Header and page backgrounds read ids stored as decimal strings under these preference
        // keys; parseInt throws if none is stored.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        backButton              = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        branchList              = (LinearLayout) findViewById(R.id.listBranches);

        // The two lists are matched by index and must keep the same length and order: both hold 57
        // entries, and row i shows branchNames[i] beside branchPhones[i].
        branchNames     = new ArrayList<>();
        branchPhones    = new ArrayList<>();
        //Branch names
        branchNames.add("Accaoui");branchNames.add("Achrafieh");branchNames.add("Bar Elias");
        branchNames.add("Batroun");branchNames.add("Bechara El Khoury");branchNames.add("Bir Hassan");
        branchNames.add("Chyah");branchNames.add("Dahr El-Ain - Koura");branchNames.add("Dbayeh");
        branchNames.add("Dekwaneh");branchNames.add("Dora");branchNames.add("Bourj-Hammoud");
        branchNames.add("Galaxy");branchNames.add("Gefinor");branchNames.add("Geitaoui");
        branchNames.add("Hadat");branchNames.add("Halba");branchNames.add("Hamra");
        branchNames.add("Hamra - Maamari");branchNames.add("Haret Hreik");branchNames.add("Hazmieh");
        branchNames.add("Jal El-Dib");branchNames.add("Jal El-Dib Centre");branchNames.add("Jbeil");
        branchNames.add("Jdita - Chtaura");branchNames.add("Jounieh");branchNames.add("Jdeideh");
        branchNames.add("Kantari");branchNames.add("Khaldeh");branchNames.add("Kousba");
        branchNames.add("Lebaa");branchNames.add("Mansourieh");branchNames.add("Mar Elias");
        branchNames.add("Mar Takla");branchNames.add("Mazraa");branchNames.add("Mazraat Yachouh");
        branchNames.add("Miziara");branchNames.add("Mreijeh");branchNames.add("Nabatieh");
        branchNames.add("Rabieh");branchNames.add("Reyfoun");branchNames.add("Saida");
        branchNames.add("Saida - Boulevard");branchNames.add("Saifi");branchNames.add("Sami El-Solh");
        branchNames.add("Sin El-Fil");branchNames.add("Sioufi");branchNames.add("Sodeco");
        branchNames.add("Tripoli - El-Mina");branchNames.add("Tripoli - Tebbaneh");branchNames.add("Tripoli - Tell");
        branchNames.add("Tripoli - Zehrieh");branchNames.add("Tyr");branchNames.add("Zahle");
        branchNames.add("Zahle Boulevard");branchNames.add("Zghorta");branchNames.add("Zouk Mosbeh");
        //Extensions EXT in order
        branchPhones.add("2123");branchPhones.add("2216");branchPhones.add("8219");
        branchPhones.add("6410");branchPhones.add("2718");branchPhones.add("7540");
        branchPhones.add("2812");branchPhones.add("5940");branchPhones.add("4740");
        branchPhones.add("4840");branchPhones.add("2425");branchPhones.add("2317");
        branchPhones.add("2615");branchPhones.add("1118");branchPhones.add("3113");
        branchPhones.add("2040");branchPhones.add("6640");branchPhones.add("1239");
        branchPhones.add("1512");branchPhones.add("1719");branchPhones.add("5113");
        branchPhones.add("4214");branchPhones.add("5640");branchPhones.add("6512");
        branchPhones.add("8440");branchPhones.add("9120");branchPhones.add("5040");
        // The empty string at position 29 pairs with Kousba in branchNames, so that row shows no
        // extension, although a tap on it still calls through its tag.
        branchPhones.add("7840");branchPhones.add("7412");branchPhones.add("");
        branchPhones.add("7714");branchPhones.add("4312");branchPhones.add("4640");
        branchPhones.add("4013");branchPhones.add("1628");branchPhones.add("4940");
        branchPhones.add("5712");branchPhones.add("4412");branchPhones.add("7320");
        branchPhones.add("4114");branchPhones.add("9040");branchPhones.add("7128");
        branchPhones.add("7640");branchPhones.add("2913");branchPhones.add("1834");
        branchPhones.add("1916");branchPhones.add("5240");branchPhones.add("5540");
        branchPhones.add("6740");branchPhones.add("6321");branchPhones.add("6110");
        branchPhones.add("6216");branchPhones.add("7212");branchPhones.add("8124");
        branchPhones.add("8313");branchPhones.add("6840");branchPhones.add("9313");

        //Populate Branches
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each pass inflates a new row with no parent, fills both labels and appends it, so the
        // on-screen order follows the lists.
        for(int i=0; i < branchNames.size(); i++) {
            View item = inflater.inflate(2131492972, null);

            TextView branchName = (TextView) item.findViewById(R.id.branchName);
            TextView branchPhone = (TextView) item.findViewById(R.id.branchPhone);
            branchName.setText(branchNames.get(i));
            branchPhone.setText(branchPhones.get(i));
            // The tag is the name lowercased with hyphens and spaces removed: Dahr El-Ain - Koura
            // becomes dahrelainkoura and Tripoli - El-Mina becomes tripolielmina.
            item.setTag(branchNames.get(i).trim().toLowerCase().replace("-", "").replace(" ", ""));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls are only allowed when the demo session is off; in it an error
                    // dialog is shown.
                    if(!AppConfig.demoSession) {
                        // The tag read back from the tapped row is the call address; only kousba
                        // is rewritten, to kosba, before use.
                        String callTag = (String) v.getTag();
                        if (callTag.equals("kousba")) {
                            callTag = "kosba";
                        }

                        // The address goes to JabberCallActivity under the addressJabber extra.
                        Intent intent = new Intent(activity, JabberCallActivity.class);
                        intent.putExtra("addressJabber", callTag);
                        startActivity(intent);

                    } else {
                        AppUtils.showErrorDialog(activity, "", activity.getString(2131886378));
                    }
                }
            });

            //Adding the branch item to the LinearLayout
            branchList.addView(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493004);

        setupViews();
    }
}
