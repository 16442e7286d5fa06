/*
 * Uploads a picture for one transaction. The image at imageUri is copied to a temp file, shrunk
 * with Compressor and passed through AppUtils.compressImage. Its label text is then sent as the
 * data field of a transactionImage JSON object posted to the transaction's updateImage endpoint.
 * Authentication uses the joined HttpUtils cookies, the session cookie and the stored access
 * token. onPostExecute dismisses the progress dialog on each failure path before reporting through
 * UploadCallback.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Icon;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTransactionImageTask extends BaseAsyncTask {

    ACProgressFlower progressDialog;
    boolean failed = false;
    Activity activity;

    UploadCallback callback;
    ApiResponse updateResponse;
    Attachment httpResponse;
    /**
     * When this is null, the request is still posted, with an empty JSON body.
     */
    Uri imageUri;
    String transactionId;

    public UploadTransactionImageTask(Activity activity, String transactionId, Uri imageUri, UploadCallback callback) {
        this.activity = activity;
        this.transactionId = transactionId;
        this.callback = callback;
        this.imageUri = imageUri;
    }

    private String encodeBitmap(Bitmap imageBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 5, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b,Base64.DEFAULT).trim().replaceAll("\n","").replaceAll("\r","");
    }

    @Override
    protected String doInBackground(Void... params) {
        String urlString;
        JSONObject parameters = new JSONObject();
        try {

            JSONObject imageObject = new JSONObject();

            if(imageUri != null){
                // An image step that fails is logged and ends the task before the request, so the
                // upload is reported as failed.
                File actualFile = null;
                File compressedFile = null;
                try{

                    String label = null;
                    // The content URI is copied to a real file first, because Compressor works on
                    // a File.
                    actualFile = AppUtils.copyUriToTempFile(activity.getApplicationContext(), imageUri);
                    // Scales the image down to fit 640 by 480 at quality 80 and writes the result
                    // into an images folder under the app cache.
                    compressedFile = new Compressor(activity)
                            .setMaxWidth(640)
                            .setMaxHeight(480)
                            .setQuality(80)
                            .setCompressFormat(Bitmap.CompressFormat.WEBP)
                            .setDestinationDirectoryPath(activity.getCacheDir().getAbsolutePath() + File.separator + "images")
                            .compressToFile(actualFile);
                    Uri compressedUri = Uri.fromFile(compressedFile);
                    Icon image = AppUtils.compressImage(activity, compressedUri);
                    image.getImage();
                    label = image.getLabel();

                    // Line breaks are removed so the data field is one continuous string.
                    imageObject.put("data", label.trim().replaceAll("\n","").replaceAll("\r",""));
                    imageObject.put("extension", "jpg");

                    parameters.put("transactionImage", imageObject);

                }catch (JSONException ex){
                    HttpUtils.logError(ex);
                }catch (Exception ex){
                    HttpUtils.logError(ex);
                    // The outer catch logs this error again. httpResponse stays null, and
                    // onPostExecute reports that as the generic failure.
                    throw ex;
                }finally{
                    // Both temp files are deleted whether or not building the upload data
                    // succeeded.
                    if (actualFile != null) {
                        actualFile.delete();
                    }
                    if (compressedFile != null) {
                        compressedFile.delete();
                    }
                }
            }

            String cookie = "";
            for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                cookie = cookie + HttpUtils.cookies.get(i) + ";";
            }

            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
            headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
            urlString = "https://bank.example/FR-New-IB/transactions/" + transactionId + "/updateImage";
            httpResponse = AppUtils.requestJsonObject(parameters, headers,
                    urlString, "POST");
            // As with the other tasks, a status from 200 through 399 counts as success; any other
            // status leaves updateResponse null.
            if (httpResponse.getSize() >= 200 && httpResponse.getSize() < 400) {// means request was ok
                String jsonResult = httpResponse.getName();
                updateResponse = new ApiResponse();
                if (!isCancelled()) {
                    updateResponse = ApiResponse.parse(jsonResult);
                }
            }
        } catch (JSONException e) {
            HttpUtils.logError(e);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String o) {
        try {
            if (callback != null) {
                // The dialog is not dismissed here on success. Each failure branch dismisses it
                // first, but only while the activity is not finishing.
                if (updateResponse != null) {
                    if (!updateResponse.getError()) {
                        callback.onSuccess(updateResponse);
                    } else {
                        try{
                            if(!activity.isFinishing()){
                                progressDialog.dismiss();
                            }
                        }catch (Exception ex){
                            HttpUtils.logError(ex);
                        }
                        callback.onFailure(updateResponse.getMessage());
                    }
                } else {
                    try{
                        if(!activity.isFinishing()){
                            progressDialog.dismiss();
                        }
                    }catch (Exception ex){
                        HttpUtils.logError(ex);
                    }
                    // A null httpResponse throws here and falls through to the outer catch, which
                    // dismisses the dialog and reports the generic message.
                    callback.onFailure("" + httpResponse.getSize());
                }

            } else {
                try{
                    if(!activity.isFinishing()){
                        progressDialog.dismiss();
                    }
                }catch (Exception ex){
                    HttpUtils.logError(ex);
                }
                callback.onFailure("An error has occured, try again later");
            }

        }catch (Exception ex){
            HttpUtils.logError(ex);
            try{
                if(!activity.isFinishing()){
                    progressDialog.dismiss();
                }
            }catch (Exception ex1){
                HttpUtils.logError(ex);
            }
            if (callback != null) {
                callback.onFailure("An error has occured, try again later");
            }
        }

        super.onPostExecute(o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{
            if (AppUtils.isNetworkAvailable(activity)) {
               progressDialog = ProgressHelper.showProgress(activity);
            } else {
                failed = true;
                AppUtils.showToast(activity,activity.getString(R.string.no_internet_connection));
                callback.onFailure("");
            }

        }catch (Exception ex){
            HttpUtils.logError(ex);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ApiResponse. onFailure receives the server message, a status code as
     * text, a generic message or an empty string.
     */
    public interface UploadCallback {
        void onSuccess(Object o);
        void onFailure(Object o);
    }

}
