/*
 * Drives the motor-loan simulator through the real navigation path and checks its validation
 * toasts and, with the bank server running, the result screen it opens. Every test reaches the
 * form through openMotorLoan, which starts from a themed home screen, taps the Loan Simulator grid
 * cell and follows each activity as it is started. The validation tests read the latest toast
 * right after the click. The valid-form test instead polls started intents until the simulation's
 * background answer opens OtherSimulatorDetails. The server is stopped after every test.
 */
package com.quanelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.quanelix.application.simulators.MotorLoan;
import com.quanelix.application.simulators.OtherSimulatorDetails;
import com.quanelix.bankserver.BankServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A loan simulator reached from the home grid: Loan Simulator, then the Moto card. */
@RunWith(RobolectricTestRunner.class)
public class LoanSimulatorFormTest {

    /**
     * Each follow call takes the intent the previous screen started and builds that activity, so
     * the steps must run in this order; a missing start or a different class fails with an
     * AssertionError.
     */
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
        // The down payment stays under the price, so the toast expected here comes from the price
        // check and not from the down-payment check.
        PublicScreens.type(loan, R.id.amountInput, "500");
        PublicScreens.type(loan, R.id.downPaymentInput, "200");
        PublicScreens.click(loan, R.id.calculateButton);
        assertEquals(loan.getString(R.string.motor_price_out_of_range), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downPaymentAbovePriceIsRefused() throws Exception {
        MotorLoan loan = openMotorLoan();
        // A down payment of 12000 over a price of 10000 keeps the price itself valid, so only the
        // down-payment rule is broken.
        PublicScreens.type(loan, R.id.amountInput, "10000");
        PublicScreens.type(loan, R.id.downPaymentInput, "12000");
        PublicScreens.click(loan, R.id.calculateButton);
        assertEquals(loan.getString(R.string.down_payment_above_price), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormShowsNoEmptyPeriodList() throws Exception {
        MotorLoan loan = openMotorLoan();
        assertFalse(loan.findViewById(R.id.period_spinner).isShown());   // never filled: it takes no room
    }

    @After
    public void stopServer() {
        // Stops the server that validFormShowsTheBanksSimulation starts, so it does not carry into
        // later tests in the same JVM.
        BankServer.stop();
    }

    @Test
    public void validFormShowsTheBanksSimulation() throws Exception {
        // The server is started and reset before the form opens, so the simulation request meets
        // fresh state.
        BankServer.startForApp();
        BankServer.reset();
        MotorLoan loan = openMotorLoan();
        PublicScreens.type(loan, R.id.amountInput, "10000");
        PublicScreens.type(loan, R.id.downPaymentInput, "5000");
        PublicScreens.click(loan, R.id.calculateButton);
        Intent result = null;
        // The answer arrives from background work, so the loop polls up to 200 times at 50 ms
        // (about 10 seconds), draining the main looper each time and stopping at the first started
        // intent that names a component.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            PublicScreens.idle();
            for (Intent next = PublicScreens.nextStarted(loan); next != null && result == null; next = PublicScreens.nextStarted(loan))
                if (next.getComponent() != null) // not a permission request
                    result = next;
        }
        assertNotNull("the simulation's answer opens the result screen", result);
        assertEquals(OtherSimulatorDetails.class.getName(), result.getComponent().getClassName());
        assertEquals("Moto Loan", result.getStringExtra("title"));
        // The result screen is built from the very intent the form started, so it reads the extras
        // the simulation put there; more than one child row means figures were added.
        OtherSimulatorDetails details = PublicScreens.open(OtherSimulatorDetails.class, result);
        LinearLayout rows = details.findViewById(R.id.detailsContainer);
        assertTrue("the result screen lists the simulation's figures", rows.getChildCount() > 1);
    }
}
