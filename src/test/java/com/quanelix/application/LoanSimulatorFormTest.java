package com.quanelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quanelix.application.simulators.MotorLoan;
import com.quanelix.application.simulators.OtherSimulatorDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A loan simulator reached from the home grid: Loan Simulator, then the Moto card. */
@RunWith(RobolectricTestRunner.class)
public class LoanSimulatorFormTest {

    MotorLoan openMotorLoan() throws Exception {
        MenuPage home = PublicScreens.home();
        PublicScreens.tapGrid(home, "Loan Simulator");
        LoanSimulatorsActivity menu = PublicScreens.follow(home, LoanSimulatorsActivity.class);
        PublicScreens.click(menu, R.id.motorLoanCard);
        return PublicScreens.follow(menu, MotorLoan.class);
    }

    @Test
    public void emptyFormShowsTheFillMessage() throws Exception {
        MotorLoan loan = openMotorLoan();
        PublicScreens.click(loan, R.id.calculateButton);
        assertEquals(loan.getString(R.string.pleaseFillSimulatorfields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceOutOfRangeIsRefused() throws Exception {
        MotorLoan loan = openMotorLoan();
        PublicScreens.type(loan, R.id.amountInput, "500");
        PublicScreens.type(loan, R.id.downPaymentInput, "200");
        PublicScreens.click(loan, R.id.calculateButton);
        assertEquals(loan.getString(R.string.motor_price_out_of_range), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downPaymentAbovePriceIsRefused() throws Exception {
        MotorLoan loan = openMotorLoan();
        PublicScreens.type(loan, R.id.amountInput, "10000");
        PublicScreens.type(loan, R.id.downPaymentInput, "12000");
        PublicScreens.click(loan, R.id.calculateButton);
        assertEquals(loan.getString(R.string.down_payment_above_price), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validFormSendsTheSimulationRequest() throws Exception {
        MotorLoan loan = openMotorLoan();
        PublicScreens.type(loan, R.id.amountInput, "10000");
        PublicScreens.type(loan, R.id.downPaymentInput, "5000");
        PublicScreens.click(loan, R.id.calculateButton);
        PublicScreens.settle(Duration.ofSeconds(20));
        // the bank's answer opens the result screen; without it the task shows its own failure message
        Intent result = PublicScreens.nextStarted(loan);
        while (result != null && result.getComponent() == null) // a permission request, not a screen of the app
            result = PublicScreens.nextStarted(loan);
        if (result != null)
            assertEquals(OtherSimulatorDetails.class.getName(), result.getComponent().getClassName());
        else
            assertEquals(loan.getString(R.string.simulation_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(result != null || ShadowToast.shownToastCount() > 0);
    }
}
