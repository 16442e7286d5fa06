/*
 * Adds a default "Car Loan" title extra to the intent before the shared parent screen builds
 * itself from it.
 */
package com.quanelix.application.simulators;

import android.os.Bundle;

/**
 * Result screen of the car loan simulator: the shared simulator result screen under the
 * "Car Loan" title (CarLoanTask sends no title of its own).
 */
public class CarSimulatorDetails extends OtherSimulatorDetails {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only fills in a missing title, so a title the caller sent is kept.
        if (getIntent().getStringExtra("title") == null)
            getIntent().putExtra("title", "Car Loan");
        super.onCreate(savedInstanceState);
    }
}
