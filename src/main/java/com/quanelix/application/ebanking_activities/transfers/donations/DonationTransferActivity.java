/*
 * Displays the donation_transfer_activity layout and holds no logic of its own.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanelix.application.R;

public class DonationTransferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation_transfer_activity);
    }
}
