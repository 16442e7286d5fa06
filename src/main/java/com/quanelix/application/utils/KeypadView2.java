/*
 * Dial pad view that shows typed digits and sends each one as a tone to the current
 * JabberGuestCall. initView inflates the pad2 layout, labels and wires twelve keys, and sizes a
 * Paint to the digits field for measuring. A click reads the key's tag as the tone, appends it to
 * the display and passes it to the call. The display keeps only the rightmost digits that fit,
 * with a left-to-right mark added for right-to-left locales.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.quanelix.application.R;

/** @noinspection ALL*/public class KeypadView2  extends FrameLayout implements View.OnClickListener {

	/**
	 * Has the same text size as the digits field and is used only to measure how many characters
	 * fit.
	 */
	private Paint measurePaint;
	private TextView digitsView;
	/**
	 * Set in initView from the locale; when true, appendDigit adds a left-to-right mark in front
	 * of the digits.
	 */
	private boolean rtlLayout;
	
	public KeypadView2(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Keys 0 and 2 to 9 get a two-line label: the digit, then smaller letters. Keys 1, plus and
	 * pound keep their layout text. Every key gets this view as its click listener and has click
	 * sounds turned off.
	 */
	private void bindKeys() {
		final int[] buttons = new int[] { R.id.zero, R.id.one, R.id.two, R.id.three,
			    R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine,
			    R.id.plus, R.id.pound,
			};
			for (int b_i = 0; b_i < buttons.length; b_i++) {
			    final int keyResourceId = buttons[b_i];
			    final View buttonView = findViewById(keyResourceId);
			    switch (keyResourceId) {
			        case R.id.zero:
			        	((TextView) buttonView).setText(Html.fromHtml("0<br><small><small>+</small></small>"));
			            break;
			            
			        case R.id.two:
			        	((TextView) buttonView).setText(Html.fromHtml("2<br><small><small>ABC</small></small>"));
			            break;
			            
			        case R.id.three:
			        	((TextView) buttonView).setText(Html.fromHtml("3<br><small><small>DEF</small></small>"));
			            break;
			            
			        case R.id.four:
			        	((TextView) buttonView).setText(Html.fromHtml("4<br><small><small>GHI</small></small>"));
			            break;
			            
			        case R.id.five:
			        	((TextView) buttonView).setText(Html.fromHtml("5<br><small><small>JKL</small></small>"));
			            break;
			            
			        case R.id.six:
			        	((TextView) buttonView).setText(Html.fromHtml("6<br><small><small>MNO</small></small>"));
			        	break;
			        	
			        case R.id.seven:
			        	((TextView) buttonView).setText(Html.fromHtml("7<br><small><small>PQRS</small></small>"));
			            break;
			            
			        case R.id.eight:
			        	((TextView) buttonView).setText(Html.fromHtml("8<br><small><small>TUV</small></small>"));
			            break;
			            
			        case R.id.nine:
			        	((TextView) buttonView).setText(Html.fromHtml("9<br><small><small>WXYZ</small></small>"));
			            break;
			    }
			    buttonView.setOnClickListener(this);
			    buttonView.setSoundEffectsEnabled(false);
			}
	}
	
	private void appendDigit(String digit) {
		CharSequence curText = digitsView.getText();
		// A mark left by an earlier call is stripped so it is neither counted in the width nor
		// added twice.
		if (curText.length() > 0 && curText.charAt(0) == '\u200E') {
		    curText = curText.subSequence(1, curText.length());
		}
		String newText = curText + digit;
		int totalChars = newText.length();
		// The width comes from the last measure pass, so the result depends on the view having
		// been laid out.
		int availableWidth = digitsView.getMeasuredWidth()
		    - digitsView.getPaddingLeft() - digitsView.getPaddingRight();
		// measure backwards so the most recently typed digits stay visible
		int cutoffPointIndex = measurePaint.breakText(newText, 0, totalChars,
		    false, availableWidth, null);
		// breakText returns how many trailing characters fit, and the slice keeps that many from
		// the end. For example, "12345678" with room for 5 characters gives 5, so subSequence(3,
		// 8) shows "45678".
		CharSequence cutoffText = newText.subSequence(
		    totalChars - cutoffPointIndex, totalChars);
		// The mark keeps the run of digits reading left to right inside a right-to-left layout.
		if(rtlLayout)
			cutoffText = "\u200E" + cutoffText;
		digitsView.setText(cutoffText);
	}
	
	public void clearDigits()
	{
		if (digitsView != null) {
			digitsView.setText("");
		}
	}
	
	protected void initView(Context context) {
		inflate(getContext(), R.layout.pad2, this);
		bindKeys();
		digitsView = (TextView)findViewById(R.id.digits);
		measurePaint = new Paint();
		measurePaint.setTextSize(digitsView.getTextSize());
		// Skipped when the view is drawn in the layout editor.
		if (!isInEditMode()) {
			JabberGuestCall.getInstance().registerContext(getContext());
		}
		
		// Direction is judged from the first character of the locale's display name. A
		// right-to-left or Arabic right-to-left character turns rtlLayout on.
		byte directionality = Character.getDirectionality(context.getResources().getConfiguration().locale.getDisplayName().charAt(0));
		if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
		    directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
		        rtlLayout = true;
		    } else {
		        rtlLayout = false;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		String tone = (String) v.getTag();
		JabberGuestCall call = JabberGuestCall.getInstance();
		// A key with no tag, or no current call instance, does nothing: the digit is neither shown
		// nor sent.
		if (call != null && tone != null) {
			appendDigit(tone);
			call.sendDigits(tone);
		}
	}

	public void setDigitsTextViewVisibility(int visibility)
	{
		digitsView.setVisibility(visibility);
	}
		
	public KeypadView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public KeypadView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);		
	}

}
