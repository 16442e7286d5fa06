package com.quanelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;


import com.quanelix.application.simulators.MotorLoan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The loan simulators, opened from the home grid's Loan Simulator screen. */
@RunWith(RobolectricTestRunner.class)
public class LoanSimulatorFormTest {

    @Before
    public void theme() {
        PublicScreens.splashTheme();
    }

    MotorLoan openMotorLoan() {
        LoanSimulatorsActivity menu = PublicScreens.open(LoanSimulatorsActivity.class);
        PublicScreens.click(menu, R.id.motorLoanCard);
        Intent intent = PublicScreens.nextStarted(menu);
        assertNotNull("the Moto card opens its simulator", intent);
        assertEquals(MotorLoan.class.getName(), intent.getComponent().getClassName());
        return PublicScreens.open(MotorLoan.class, intent);
    }

    @Test
    public void emptyFormShowsTheFillMessage() {
        MotorLoan loan = openMotorLoan();
        PublicScreens.click(loan, R.id.calculateButton);
        assertEquals(loan.getString(R.string.pleaseFillSimulatorfields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceOutOfRangeIsRefused() {
        MotorLoan loan = openMotorLoan();
        PublicScreens.type(loan, R.id.amountInput, "500");
        PublicScreens.type(loan, R.id.downPaymentInput, "200");
        PublicScreens.click(loan, R.id.calculateButton);
        assertEquals(loan.getString(R.string.motor_price_out_of_range), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downPaymentAbovePriceIsRefused() {
        MotorLoan loan = openMotorLoan();
        PublicScreens.type(loan, R.id.amountInput, "10000");
        PublicScreens.type(loan, R.id.downPaymentInput, "12000");
        PublicScreens.click(loan, R.id.calculateButton);
        assertEquals(loan.getString(R.string.down_payment_above_price), ShadowToast.getTextOfLatestToast());
    }
}
