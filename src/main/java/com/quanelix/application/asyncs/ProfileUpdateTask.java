/*
 * Posts the user's profile fields as a multipart form to AppConfig.addMemberUrl on a background
 * thread. A reply containing "success" records a first-load flag, saves name, email and phone to
 * UserPreferences, and restarts the app at MenuPage as a fresh task. onPreExecute shows the
 * progress dialog only when a network is available, and onPostExecute always dismisses it before
 * checking the result.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.MenuPage;
import com.quanelix.application.R;
import com.quanelix.application.utils.ActivityHelper;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProfileUpdateTask extends AsyncTask<Void, Void, String> implements View.OnClickListener {

    ACProgressFlower progressDialog;
    Activity activity;
    /**
     * All five are sent as text parts named name, email, phone, gender and country, but only name,
     * email and phone are saved locally afterwards.
     */
    String fullName, phone, email, gender, country;

    public ProfileUpdateTask(Activity activity, String fullName, String phone, String email, String gender, String country) {
        this.activity = activity;
        this.fullName = fullName;
        this.phone = phone;
        this.email = email;
        this.gender = gender;
        this.country = country;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        try {
            URL url = null;
            url = new URL(AppConfig.addMemberUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();


            // The builder generates a multipart boundary. The Content-Type header set below must
            // come from this same built entity so the boundary it names matches the body.
            multipartEntityBuilder.addTextBody("name", this.fullName);
            multipartEntityBuilder.addTextBody("email", this.email);
            multipartEntityBuilder.addTextBody("phone", this.phone);
            multipartEntityBuilder.addTextBody("gender", this.gender);
            multipartEntityBuilder.addTextBody("country", this.country);
            HttpEntity entity = multipartEntityBuilder.build();

            // Headers are set before any output stream is requested, since the connection accepts
            // no header changes once writing begins.
            urlConnection.setRequestProperty("Content-length", entity.getContentLength() + "");
            urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

            OutputStream os = urlConnection.getOutputStream();
            entity.writeTo(urlConnection.getOutputStream());
            os.close();
            urlConnection.connect();

            // Any exception here is logged and leaves result as "", so onPostExecute takes the
            // error branch.
            result = HttpUtils.readStream(urlConnection.getInputStream());

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            // Dismissed before branching so the dialog closes on success and failure alike.
            if (!(activity.isFinishing())) {
                progressDialog.dismiss();
            }
            // A plain substring test: any reply body containing "success" anywhere counts as
            // accepted.
            if (result != null && result.contains("success")) {

                ActivityHelper activityHelper = new ActivityHelper(activity);
                // The flag is written through ActivityHelper and the helper is closed before
                // navigating away.
                activityHelper.insertFirstLoad(1);
                activityHelper.close();

                Intent intent = new Intent(activity, MenuPage.class);
                UserPreferences.getInstance(activity).saveName(this.fullName);
                UserPreferences.getInstance(activity).saveString("email", this.email);
                UserPreferences.getInstance(activity).saveString("phone", this.phone);
                UserPreferences.getInstance(activity).saveName(this.fullName);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MenuPage does not
                // return to this form.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.CODE_ERROR));

            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);

            } else {
                // The task is not cancelled here; doInBackground still runs, and the later dismiss
                // call hits a null dialog and is caught.
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
