/*
 * Shows the details of one portfolio holding, passed as a serialized Holding under
 * "transactionPortfolioBean", in a header tinted by the "color" extra. onCreate inflates the
 * layout and calls setupViews. setupViews binds the views and then fills each row. Optional rows
 * whose value is null or the literal text "null" are hidden together with their dividers, and the
 * back row delegates to onBackPressed.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.Holding;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class TransactionPortfolioDetailsActivity extends GlobalLogoutActivity {

	TextView valueText,amountText,descriptionText,quantityText,costPriceText,marketPriceText
            ,profitLossText,accruedInterestText,ratingText,allocationText;
	RelativeLayout headerLayout, marketAmountRow,costPriceRow,allocationRow,marketPriceRow
            ,profitLossRow,accruedRow,ratingRow,quantityLayout;
	View marketAmountDivider,costPriceDivider,quantityRow,allocationDivider,marketPriceDivider
    		,profitLossDivider,accruedDivider,ratingDivider;
    Holding holding;
    Activity activity;

	/**
	 * Both strings are overwritten from intent extras in setupViews.
	 */
	String tag = "",color = "";

    ImageView icon;
    TextView titleText;
    LinearLayout backLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio_transaction_details);

		setupViews();
	}

	public void setupViews(){
		activity = TransactionPortfolioDetailsActivity.this;
		tag = getIntent().getStringExtra("tag");
		color = getIntent().getStringExtra("color");
		holding = (Holding) getIntent().getSerializableExtra("transactionPortfolioBean");
		
		marketAmountRow = (RelativeLayout) findViewById(R.id.market_amount_row);
		marketAmountDivider = findViewById(R.id.market_amount_divider);
		costPriceRow = (RelativeLayout) findViewById(R.id.cost_row);
		costPriceDivider = findViewById(R.id.cost_divider);
		allocationRow = (RelativeLayout) findViewById(R.id.allocation_row);
		allocationDivider = findViewById(R.id.allocation_divider);
		marketPriceRow = (RelativeLayout) findViewById(R.id.market_price_row);
		marketPriceDivider = findViewById(R.id.market_price_divider);
		profitLossRow = (RelativeLayout) findViewById(R.id.profit_loss_row);
		profitLossDivider = findViewById(R.id.profit_loss_divider);
		accruedRow = (RelativeLayout) findViewById(R.id.accrued_row);
		accruedDivider = findViewById(R.id.accrued_interest_divider);
		ratingRow = (RelativeLayout) findViewById(R.id.rating_row);
		ratingDivider = findViewById(R.id.rating_divider);

		quantityLayout = (RelativeLayout) findViewById(R.id.quantity_layout);
		quantityRow = findViewById(R.id.quantity_row);
		
		titleText = (TextView) findViewById(R.id.title_text);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		descriptionText = (TextView) findViewById(R.id.description_text);
		quantityText = (TextView) findViewById(R.id.quantity_text);
		amountText = (TextView) findViewById(R.id.amount_text);
		costPriceText = (TextView) findViewById(R.id.cost_text);
		marketPriceText = (TextView) findViewById(R.id.market_price_text);
		profitLossText = (TextView) findViewById(R.id.profit_loss_text);
		accruedInterestText = (TextView) findViewById(R.id.accrued_interest_text);
		ratingText = (TextView) findViewById(R.id.rating_text);
		allocationText = (TextView) findViewById(R.id.allocation_text);
		valueText = (TextView) findViewById(R.id.value_text);
		
		titleText.setText("Details");

        icon = (ImageView) findViewById(R.id.icon_image);
        icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_portfolio_positions_sld));

		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		// The hex color from the extras is converted to a comma-separated string that must yield
		// at least three integers, e.g. "159,36,64" becomes Color.rgb(159, 36, 64); a missing part
		// throws.
		String newRGBValues[] = com.quanelix.application.utils.AppUtils.rgbStringFromHex(color).split(",");

		int r = Integer.parseInt(newRGBValues[0]);
		int g = Integer.parseInt(newRGBValues[1]);
		int b = Integer.parseInt(newRGBValues[2]);

		headerLayout.setBackgroundColor(Color.rgb(r, g, b));

		descriptionText.setText(holding.getDescription());
		// The value and amount rows both show the same currency and formatted amount pair.
		valueText.setText(com.quanelix.application.utils.AppUtils.buildSpannedPair(holding.getCurrency(), AppUtils.formatAmount(""+holding.getAmount())));
		amountText.setText(com.quanelix.application.utils.AppUtils.buildSpannedPair(holding.getCurrency(), AppUtils.formatAmount(""+holding.getAmount())));
		// The market amount row is hidden when the value is null or the text "null"; otherwise the
		// amount goes into quantityText, paired with the quantity currency.
		if (holding.getMarketAmount() == null || holding.getMarketAmount().equals("null")){
			marketAmountRow.setVisibility(View.GONE);
			marketAmountDivider.setVisibility(View.GONE);
		}else {
			quantityText.setText(com.quanelix.application.utils.AppUtils.buildSpannedPair(holding.getQuantityCurrency(), AppUtils.formatAmount("" + holding.getMarketAmount())));
		}
		// Cost price is always shown, with four-decimal rate formatting; a null value reaches
		// formatRate4 as the string "null".
		costPriceText.setText(AppUtils.formatRate4(""+holding.getCostPrice()));

		if (holding.getMarketPrice() == null || holding.getMarketPrice().equals("null")){
			marketPriceRow.setVisibility(View.GONE);
			marketPriceDivider.setVisibility(View.GONE);
		}else {
			marketPriceText.setText(AppUtils.formatRate4("" + holding.getMarketPrice()));
		}

		if (holding.getProfitLoss() == null || holding.getProfitLoss().equals("null")){
			profitLossRow.setVisibility(View.GONE);
			profitLossDivider.setVisibility(View.GONE);
		}else {
			profitLossText.setText(AppUtils.formatAmount("" + holding.getProfitLoss()));
		}

		if (holding.getAccruedInterest() == null || holding.getAccruedInterest().equals("null")){
			accruedRow.setVisibility(View.GONE);
			accruedDivider.setVisibility(View.GONE);
		}else {
			accruedInterestText.setText(AppUtils.formatAmount("" + holding.getAccruedInterest()));
		}

		// Rating is also hidden when empty; its text is set to "0" even though the row is then
		// gone.
		if (holding.getRating() == null || holding.getRating().equals("null") || holding.getRating().isEmpty()){
			ratingText.setText("0");
			ratingRow.setVisibility(View.GONE);
			ratingDivider.setVisibility(View.GONE);
		}else {
			ratingText.setText(""+holding.getRating());
		}

		// The allocation row is never hidden; when the value is absent it keeps its layout text.
		if (holding.getAllocation() != null && !holding.getAllocation().equals("null")){
			allocationText.setText(AppUtils.formatAmount("" + holding.getAllocation()));
		}
	}


}
