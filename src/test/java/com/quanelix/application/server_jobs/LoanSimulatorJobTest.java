/*
 * Opens the loan simulator list without a login and follows each simulator to the screen or intent
 * it starts. The assertions run on that intent's extras, on the toast a refused amount raises, or
 * on the colour contrast of a button label. list() builds the same starting screen for every test,
 * and nextStarted reads the intent each tap started.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quanelix.application.LoanSimulatorsActivity;
import com.quanelix.application.R;
import com.quanelix.application.simulators.CarSimulatorDetails;
import com.quanelix.application.simulators.CarsLoans;
import com.quanelix.application.simulators.LoanRequestEmail;
import com.quanelix.application.simulators.OtherSimulatorDetails;
import com.quanelix.application.simulators.WeddingLoan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Loan simulators of the simulator list: the car loan's e-mail, the wedding loan's range and currency. */
@RunWith(RobolectricTestRunner.class)
public class LoanSimulatorJobTest {

    @Before
    public void server() {
        ServerJobs.setUp();
    }

    /**
     * Both flags are passed as false, giving every test the same starting list screen.
     */
    LoanSimulatorsActivity list() {
        return ServerJobs.open(LoanSimulatorsActivity.class, new Intent().putExtra("isFromProducts", false).putExtra("isHeaderVisible", false));
    }

    @Test
    public void theCarLoanEmailCarriesTheSelfFinancing() {
        LoanSimulatorsActivity list = list();
        ServerJobs.click(list, R.id.carsLoanCard);
        CarsLoans car = ServerJobs.open(CarsLoans.class, ServerJobs.nextStarted(list, CarsLoans.class));
        ServerJobs.type(car, R.id.amountInput, "20000");
        ServerJobs.type(car, R.id.downPaymentInput, "5000");
        // the shown word reads on the plate that the screen sets behind it
        android.widget.TextView calculate = ServerJobs.shown(car, "Calculate");
        // The top-left pixel of the button's bitmap background stands for the plate colour; the
        // cast requires that background to be a BitmapDrawable.
        int plate = ((android.graphics.drawable.BitmapDrawable) car.findViewById(R.id.calculateButton).getBackground()).getBitmap().getPixel(0, 0);
        double contrast = androidx.core.graphics.ColorUtils.calculateContrast(calculate.getCurrentTextColor(), plate);
        // 4.5:1 is the WCAG AA minimum contrast for normal-size text; the message shows both
        // colours and the ratio if the check fails.
        assertTrue(String.format("#%08x on #%08x: %.2f:1", calculate.getCurrentTextColor(), plate, contrast), contrast >= 4.5);
        ServerJobs.click(car, R.id.calculateButton);
        CarSimulatorDetails result = ServerJobs.open(CarSimulatorDetails.class, ServerJobs.nextStarted(car, CarSimulatorDetails.class));

        ServerJobs.click(result, R.id.emailLayout);
        // The e-mail screen is never opened; its body is read from the extra on the intent the
        // result screen started.
        String body = ServerJobs.nextStarted(result, LoanRequestEmail.class).getStringExtra("emailBody");
        // The amounts typed without separators (5000, 20000) must appear grouped with commas and
        // followed by USD.
        assertTrue(body, body.contains("Self Financing Amount: 5,000 USD"));
        assertTrue(body, body.contains("Initial Loan Amount: 20,000 USD"));
    }

    @Test
    public void aWeddingLoanBelowItsRangeIsRefusedWithTheRange() {
        LoanSimulatorsActivity list = list();
        ServerJobs.click(list, R.id.weddingLoanCard);
        WeddingLoan wedding = ServerJobs.open(WeddingLoan.class, ServerJobs.nextStarted(list, WeddingLoan.class));
        ServerJobs.type(wedding, R.id.edit_amount, "500");
        ServerJobs.click(wedding, R.id.relative_button);
        // 500 falls under the USD range, so no result screen starts and the toast states the
        // range.
        assertEquals("The amount must be between USD 1,000 and USD 30,000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeddingLoanInLiraIsSimulatedInLira() {
        LoanSimulatorsActivity list = list();
        ServerJobs.click(list, R.id.weddingLoanCard);
        WeddingLoan wedding = ServerJobs.open(WeddingLoan.class, ServerJobs.nextStarted(list, WeddingLoan.class));
        ((android.widget.Spinner) wedding.findViewById(R.id.spinner_currency)).setSelection(1, false);   // LBP
        ServerJobs.idle();
        // The amount is typed with grouping commas, as the field shows it.
        ServerJobs.type(wedding, R.id.edit_amount, "3,000,000");
        ServerJobs.click(wedding, R.id.relative_button);
        assertEquals("LBP", ServerJobs.nextStarted(wedding, OtherSimulatorDetails.class).getStringExtra("currency"));
    }
}
