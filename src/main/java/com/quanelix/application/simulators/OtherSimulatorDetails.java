/*
 * Shows the result of a loan simulation sent in the "resp" extra, builds one row for each key of
 * its "d" object, and assembles a plain-text summary for the email screen. initViews reads the
 * title, currency and amounts from the extras. It then walks the keys in order, formats each value
 * according to what its key contains, and appends rows with non-empty values to emailBody. The
 * title string decides which extras are read, which prefixes are added to the summary and which
 * product id the "Click here" link opens. onClick closes the screen, opens product details,
 * confirms with result 2000 or 2222, or passes the summary and title to LoanRequestEmail.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.Products_Related_Details_Activity;
import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.Iterator;

import org.json.JSONObject;

public class OtherSimulatorDetails extends GlobalActivity implements View.OnClickListener {
    LinearLayout backLayout;
    TextView clickHereText;
    LinearLayout clickHereLayout;
    RelativeLayout confirmLayout;
    boolean fromProducts;
    TextView fifthLabel;
    TextView fourthLabel;
    LinearLayout detailsContainer;
    ImageView logoImage;
    TextView secondLabel;
    TextView sixthLabel;
    RelativeLayout emailLayout;
    TextView firstLabel;
    RelativeLayout headerLayout;
    TextView thirdLabel;
    TextView titleText;
    TextView subtitleText;
    /**
     * The context passed to inflaters, theme helpers and intents, including from the click
     * handler.
     */
    Activity activity = this;
    String responseJson = "";
    /**
     * The raw initial amount from the "priceStr" extra; it is prefixed to the email summary for
     * titles outside the four named in onClick.
     */
    String priceText = "";
    /**
     * Filled only for titles outside the five listed in initViews; it stays empty otherwise.
     */
    String selfFinancingText = "";
    String loanTitle = "";
    String sectionTitle = "";
    String sectionValue = "";
    String currencyLabel = "";
    String periodText = "";
    String rateText = "";
    String unusedR = "";
    /**
     * Built up row by row as "\n- label: value" lines; later prefixes are put in front of it, not
     * after it.
     */
    String emailBody = "";
    /**
     * Decides how amounts are written: "USD " before the number for USD, and " LBP" after it for
     * any other value.
     */
    String currency = "USD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_simulators_details);
        initViews();
    }

    private void initViews() {
        this.clickHereLayout = (LinearLayout) findViewById(R.id.clickHereLayout);
        this.clickHereText = (TextView) findViewById(R.id.clickHereText);
        this.backLayout = (LinearLayout) findViewById(R.id.back_layout);
        this.backLayout.setOnClickListener(this);
        this.confirmLayout = (RelativeLayout) findViewById(R.id.confirmLayout);
        this.confirmLayout.setOnClickListener(this);
        this.emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
        this.emailLayout.setOnClickListener(this);
        this.headerLayout = (RelativeLayout) findViewById(R.id.header);
        this.headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this.activity).getStringValue(UserPreferences.headerBackgroundKey)));
        this.titleText = (TextView) findViewById(R.id.title_bar_name);
        this.logoImage = (ImageView) findViewById(R.id.logo);
        this.logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(this.activity));
        this.emailLayout.setBackground(AgeThemeResources.getChevronDrawable(this.activity));
        this.confirmLayout.setBackground(AgeThemeResources.getDrawableWithFallback(this.activity));
        this.subtitleText = (TextView) findViewById(R.id.totalRepaymentLabel);
        this.subtitleText.setText("Loan Repayment");
        this.detailsContainer = (LinearLayout) findViewById(R.id.detailsContainer);
        // getExtras() must be non-null. A missing "title" leaves loanTitle null, and the equals
        // calls below then throw.
        this.responseJson = getIntent().getExtras().getString("resp");
        this.loanTitle = getIntent().getExtras().getString("title");
        this.priceText = getIntent().getExtras().getString("priceStr");
        this.fromProducts = getIntent().getExtras().getBoolean("isFromProducts");
        if (this.loanTitle.equals("Moto Loan")) {
            this.clickHereLayout.setVisibility(View.GONE);
        }
        // Only these two titles take the currency from the extras. A missing "currency" extra
        // leaves currency null, and the equals checks in the row loop then throw into the catch.
        if (this.loanTitle.equals("Wedding Loan") || this.loanTitle.equals("Personal Loan")) {
            this.currency = getIntent().getExtras().getString("currency");
        }
        if (this.loanTitle.equals("Educational Loan")) {
            this.currency = "USD";
        }
        // selfFinanStr is read only for titles not named here; for the named titles
        // selfFinancingText stays empty.
        if (!this.loanTitle.equals("Personal Loan") && !this.loanTitle.equals("Travel Loan") && !this.loanTitle.equals("Wedding Loan") && !this.loanTitle.equals("i Loan") && !this.loanTitle.equals("Moto Loan")) {
            this.selfFinancingText = getIntent().getExtras().getString("selfFinanStr");
        }
        this.titleText.setText(this.loanTitle);
        try {
            // Invalid JSON, or a "d" that is not an object, throws into the catch, which logs it;
            // the link setup after the try still runs.
            JSONObject obj = new JSONObject(this.responseJson);
            if (obj.has("d")) {
                JSONObject details = obj.getJSONObject("d");
                Iterator<String> keys = details.keys();
                // Shared by the first row's value so it fills the row width with weight 1.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                // Counts rows so the first key can be styled differently from the rest.
                int index = 0;
                // Iteration follows the order JSONObject.keys() returns, and each pass inflates a
                // fresh row view.
                while (true) {
                    if (!keys.hasNext()) {
                        break;
                    }
                    View view = LayoutInflater.from(this.activity).inflate(R.layout.simulator_details_view, null);
                    TextView dLabel = (TextView) view.findViewById(R.id.dLabel);
                    TextView dValue = (TextView) view.findViewById(R.id.dValue);
                    String key = keys.next();
                    // The first row is styled as a bold, centred 18sp heading but is also set
                    // GONE, so it is added to the container without being shown. Its value can
                    // still reach emailBody.
                    if (index == 0) {
                        view.setVisibility(View.GONE);
                        dLabel.setVisibility(View.GONE);
                        dValue.setGravity(Gravity.CENTER);
                        dValue.setLayoutParams(params);
                        dValue.setTypeface(Typeface.DEFAULT_BOLD);
                        dValue.setTextSize(18.0f);
                    }
                    // Any key containing "Rate" is blanked here and hidden below, and its empty
                    // value keeps it out of emailBody.
                    if (key.contains("Rate")) {
                        dValue.setText("");
                    } else {
                        // The default text; the branches below overwrite it for money and ratio
                        // keys.
                        dValue.setText(AppUtils.splitCamelCase(details.getString(key)));
                    }
                    // "Period" is tested before "Amount", so a key with both is formatted as money
                    // only if it also contains "Installment". A Period key without "Installment"
                    // keeps the plain text set above.
                    if (key.contains("Period")) {
                        if (key.contains("Installment")) {
                            if (this.currency.equals("USD")) {
                                // Commas and any "USD" text are removed before formatting. For
                                // example, "1,250USD" becomes "1250" and is shown as "USD "
                                // followed by the formatted value.
                                dValue.setText("USD " + AppUtils.formatWholeAmount(details.getString(key).replace(",", "").replace("USD", "")));
                            } else {
                                // Non-USD values are formatted as given, commas included, and then
                                // get " LBP" added after them.
                                dValue.setText(AppUtils.formatWholeAmount(details.getString(key)) + " LBP");
                            }
                        }
                    } else if (key.contains("Amount") || key.contains("Installment")) {
                        if (this.currency.equals("USD")) {
                            dValue.setText("USD " + AppUtils.formatWholeAmount(details.getString(key).replace(",", "").replace("USD", "")));
                        } else {
                            dValue.setText(AppUtils.formatWholeAmount(details.getString(key)) + " LBP");
                        }
                    } else if (key.contains("Insurance")) {
                        if (this.currency.equals("USD")) {
                            dValue.setText("USD " + AppUtils.formatWholeAmount(details.getString(key).replace(",", "").replace("USD", "")));
                        } else {
                            dValue.setText(AppUtils.formatWholeAmount(details.getString(key)) + " LBP");
                        }
                    } else if (key.contains("Ratio")) {
                        // Ratio values get " %" added after formatting, whatever the currency.
                        dValue.setText(AppUtils.formatWholeAmount(details.getString(key)) + " %");
                    } else if (key.equals("TotalInterest")) {
                        // For these three titles the TotalInterest key ends initViews here: this
                        // key and every later key get no row and no email line.
                        if (this.loanTitle.equals("Personal Loan") || this.loanTitle.equals("Wedding Loan") || this.loanTitle.equals("i Loan")) {
                            this.clickHereLayout.setVisibility(View.VISIBLE);
                            String htmlString = "For more details about the product please Click here";
                            SpannableStringBuilder spanText = new SpannableStringBuilder(htmlString);
                            // The first 41 characters, "For more details about the product
                            // please", are black. The span from index 41 covers " Click here" and
                            // is coloured and bolded.
                            spanText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanText.setSpan(new ForegroundColorSpan(AgeThemeResources.getAlertColor(this.activity)), 41, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            spanText.setSpan(new StyleSpan(Typeface.BOLD), 41, spanText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            this.clickHereText.setText(spanText, TextView.BufferType.SPANNABLE);
                            this.clickHereText.setOnClickListener(this);
                            return;
                        }
                        if (this.currency.equals("USD")) {
                            dValue.setText("USD " + AppUtils.formatWholeAmount(details.getString(key).replace(",", "").replace("USD", "")));
                        } else {
                            dValue.setText(AppUtils.formatWholeAmount(details.getString(key)) + " LBP");
                        }
                    }
                    if (key.contains("Rate")) {
                        dLabel.setText("");
                    } else {
                        dLabel.setText(AppUtils.splitCamelCase(key));
                    }
                    // Rows with an empty value are hidden but are still added to the container.
                    if (details.getString(key).equals("") || key.contains("Rate")) {
                        view.setVisibility(View.GONE);
                    }
                    this.detailsContainer.addView(view);
                    // Only rows with a non-empty value reach the summary; a row whose label reads
                    // "__type" is skipped as well.
                    if (!dValue.getText().toString().equals("") && !dLabel.getText().toString().equals("__type")) {
                        this.emailBody += "\n- " + dLabel.getText().toString() + ": " + dValue.getText().toString();
                    }
                    index++;
                }
                // Titles outside this list, Moto Loan among them, get the Self Financing amount
                // placed first in the summary.
                if (!this.loanTitle.equals("i Loan") && !this.loanTitle.equals("Personal Loan") && !this.loanTitle.equals("Travel Loan") && !this.loanTitle.equals("Wedding Loan") && !this.loanTitle.equals("Educational Loan")) {
                    this.emailBody = "\n- Self Financing Amount: " + AppUtils.formatWholeAmount(this.selfFinancingText) + " USD " + this.emailBody;
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Runs after the try whether the parse succeeded or failed, so the product link is shown
        // for any title that did not return early above.
        this.clickHereLayout.setVisibility(View.VISIBLE);
        String htmlString2 = "For more details about the product please Click here";
        SpannableStringBuilder spanText2 = new SpannableStringBuilder(htmlString2);
        spanText2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText2.setSpan(new ForegroundColorSpan(AgeThemeResources.getAlertColor(this.activity)), 41, spanText2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanText2.setSpan(new StyleSpan(Typeface.BOLD), 41, spanText2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.clickHereText.setText(spanText2, TextView.BufferType.SPANNABLE);
        this.clickHereText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.clickHereText) {
            // Only four titles map to a product id; for any other title the intent carries no "id"
            // extra.
            Intent intent = new Intent(this.activity, Products_Related_Details_Activity.class);
            if (this.loanTitle.equals("Wedding Loan")) {
                intent.putExtra("id", "263");
            } else if (this.loanTitle.equals("Educational Loan")) {
                intent.putExtra("id", "6891");
            } else if (this.loanTitle.equals("Travel Loan")) {
                intent.putExtra("id", "264");
            } else if (this.loanTitle.equals("Personal Loan")) {
                intent.putExtra("id", "6837");
            }
            // An empty title and image are passed along with the id.
            intent.putExtra("title", "");
            intent.putExtra("img", "");
            startActivity(intent);
        } else if (id == R.id.confirmLayout) {
            // Sets 2222 when the screen was opened from products and 2000 otherwise. The input
            // screens' onActivityResult closes on either code and forwards 2222.
            setResult(this.fromProducts ? 2222 : 2000);
            finish();
        } else if (id == R.id.emailLayout) {
            Intent intent2 = new Intent(this.activity, LoanRequestEmail.class);
            // For titles outside these four, the initial amount is prepended in USD form before
            // the summary is sent.
            if (!this.loanTitle.equals("Wedding Loan") && !this.loanTitle.equals("Travel Loan") && !this.loanTitle.equals("Educational Loan") && !this.loanTitle.equals("Personal Loan")) {
                this.emailBody = "\n- Initial Loan Amount: " + AppUtils.formatWholeAmount(this.priceText) + " USD " + this.emailBody;
            }
            // LoanRequestEmail receives the finished summary and the title as "emailBody" and
            // "titleStr".
            intent2.putExtra("emailBody", this.emailBody);
            intent2.putExtra("titleStr", this.loanTitle);
            startActivity(intent2);
        }
    }
}
