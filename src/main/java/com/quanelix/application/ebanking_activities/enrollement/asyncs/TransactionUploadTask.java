/*
 * Uploads one transaction to the transactions endpoint and returns the parsed ApiResponse through
 * TransactionCallback. The JSON body holds the sub-category ID, amount, currency, description,
 * date and an optional image. onPreExecute checks connectivity and may show a progress dialog.
 * doInBackground copies and shrinks the chosen image, builds the body and headers, and posts them.
 * onPostExecute dismisses the dialog, then sends onSuccess only when the parsed reply's error flag
 * is false, and otherwise sends the server message or status to onError.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Icon;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class TransactionUploadTask extends AsyncTask<Void, Void, String> {

    public static interface TransactionCallback {
        public void onSuccess(Object result);
        public void onError(Object message);
    }

    public boolean running = false;
    public boolean started = false;
    boolean failed = false;
    Activity activity; // allow using this referent in the dialog
    LayoutInflater inflater;
    ACProgressFlower progressDialog;
    ApiResponse parsedResult;
    TransactionCallback callback;
    Attachment httpResponse;
    boolean hideProgress;

    String sessionToken;

    /**
     * transactionDate is the date text sent under the "transactionDate" key.
     */
    String currency, amount, description, subCategoryId, transactionDate;
    /**
     * Optional; when null the body carries no transactionImage key.
     */
    Uri imageUri;

    public TransactionUploadTask(Activity ctx,
                              String transactionDate,
                              String amount,
                              String currency,
                              String description,
                              String subCategoryId,
                              Uri imageUri,
                              RelativeLayout view,
                              boolean hideProgress,
                              TransactionCallback callback) {
        this.activity = ctx;
        this.callback = callback;
        sessionToken = UserPreferences.getInstance(ctx).getStringValue(UserPreferences.usernameNewKey);
        this.transactionDate = transactionDate;
        this.amount = amount;
        this.currency = currency;
        this.description = description;
        this.subCategoryId = subCategoryId;
        this.imageUri = imageUri;
        this.hideProgress = hideProgress;

        inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        running = true;
        started = false;
        failed = false;
    }

    public void detach() {
        activity = null;
    }

    public void attach(Activity ctx) {
        activity = ctx;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            boolean connected = false;
            if (AppUtils.isNetworkAvailable(activity)) {
                connected = true;
            }
            if (!connected) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_available_message));
                callback.onError("");
            } else {
                if (!hideProgress)
                    progressDialog = ProgressHelper.showProgress(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {

        String responseBody = "";

        if (!failed) {

            try {

                JSONObject bodyJson = new JSONObject();
                bodyJson.put("subCategoryID", subCategoryId);
                // Commas are stripped from the amount text, for example "1,250.50" becomes
                // "1250.50"; nothing else in the value is changed.
                bodyJson.put("transactionAmount", amount.replace(",", ""));
                bodyJson.put("transactionCurrency", currency);
                bodyJson.put("transactionDescription", description);
                bodyJson.put("transactionDate", transactionDate);
                String imageString = null;
                if (imageUri != null) {
                    // compressToFile takes a File, so the Uri content is first copied to a
                    // temporary file.
                    File tempFile = AppUtils.copyUriToTempFile(activity.getApplicationContext(), imageUri);
                    // The compressor limits the image to 640 by 480 at quality 80 in WEBP format
                    // and writes it to the public Pictures directory. The Uri of that output file
                    // is passed to compressImage.
                    Uri uri =
                            Uri.fromFile(
                                    new Compressor(activity)
                                            .setMaxWidth(640)
                                            .setMaxHeight(480)
                                            .setQuality(80)
                                            .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                            .compressToFile(tempFile)
                            );
                    Icon uriBean = AppUtils.compressImage(activity, uri);
                    // This value is overwritten by the next line; only the label of the Icon
                    // is sent.
                    imageString = String.valueOf(uriBean.getImage());
                    imageString = uriBean.getLabel();
                    JSONObject image = new JSONObject();
                    // Trims the ends and removes every newline and carriage return, so wrapped
                    // text goes out as one line: "ab\ncd\r\n" becomes "abcd".
                    image.put("data", imageString.trim().replaceAll("\n","").replaceAll("\r",""));
                    image.put("extension", "jpg");
                    // The image travels as a nested object holding data and extension.
                    bodyJson.put("transactionImage", image);
                }

                String cookiesStr = "";

                // every cookie of the list is kept
                for (int i=0; i<HttpUtils.cookies.size(); i++) {
                    cookiesStr += HttpUtils.cookies.get(i) + ";";
                }

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", cookiesStr + EbankingLoginChooser.sessionCookie);
                // The stored access token is sent as it is, with no scheme prefix added here.
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                httpResponse =
                        AppUtils.requestJsonObject(
                                bodyJson,
                                headers,
                                "https://e-banking.bank.example/FR-New-IB/transactions",
                                "POST"
                        );

                if (httpResponse.getSize() >= 200 && httpResponse.getSize() < 400) {
                    responseBody = httpResponse.getName();
                    // A blank ApiResponse stays in place when the task is cancelled or parse
                    // throws, and onPostExecute then decides from that object's getError().
                    parsedResult = new ApiResponse();
                    if (!isCancelled())
                        parsedResult = ApiResponse.parse(responseBody);
                }
            } catch(Exception e) {
                // Exceptions from image copying or compression also land here, before any request
                // is sent, and leave both parsedResult and httpResponse null.
                HttpUtils.logError(e);
                failed = true;
            }
        }

        return responseBody;
    }


    /**
     * Reads the EXIF orientation of the file at pathName, decodes and resizes the bitmap with
     * AppUtils.resizeBitmap, then rotates it by 90, 180 or 270 degrees. Any other orientation
     * value leaves the bitmap unrotated. The JPEG bytes written to baos are not returned; only the
     * bitmap is.
     */
    private Bitmap decodeScaledBitmap(String pathName, int width, int height) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(pathName);
        } catch (IOException e) {
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Matrix matrix = new Matrix();
        // Example: ORIENTATION_ROTATE_90 puts a 90 degree turn in the matrix, which createBitmap
        // applies after resizing.
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
        }


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        Bitmap bm = BitmapFactory.decodeFile(pathName);

        // Resizing happens before rotation, so a 90 or 270 degree turn swaps the width and height
        // that resizeBitmap produced.
        bm = AppUtils.resizeBitmap(bm, width, height);

        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);

        return bm;
    }

    /**
     * Compresses to JPEG at quality 5 of 100 and returns Base64 text without line breaks, because
     * of the NO_WRAP flag.
     */
    private String encodeBase64(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 5, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Returns the MediaStore DATA column of the first row when the content resolver gives a
     * cursor, or uri.getPath() when the query returns null. The cursor is closed after reading.
     */
    private String getFilePath(Uri uri) {

        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);

        String res = null;

        if (cursor == null) {
            res = uri.getPath();
        } else {
            cursor.moveToFirst();
            res = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA));
            cursor.close();
        }

        return res;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Dismissed only while the Activity is not finishing. A null dialog or activity throws
            // here and is logged, and the callback step below still runs.
            if (!activity.isFinishing())
                progressDialog.dismiss();
        } catch (Exception e) {
            try {
                HttpUtils.logError(e);
            } catch (Exception ex) {
                HttpUtils.logError(ex);
                callback.onError("An error has occured, try again later");
                return;
            }
        }

        try {
            running = false;
            if (callback != null) {

                if (parsedResult != null) {

                    // A parsed reply counts as success only when getError() is false; a 200 reply
                    // with the error flag set still reaches onError with its message.
                    if (!parsedResult.getError()) {
                        callback.onSuccess(parsedResult);
                    } else {
                        // Server response is not OK
                        callback.onError(parsedResult.getMessage());
                    }
                } else {
                    // httpResponse is null after an offline start or a failure before the post
                    // returned. The resulting exception is caught below, and the caller gets the
                    // generic message.
                    callback.onError(""+httpResponse.getSize());
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            // The null check means that with no callback the exception is only logged.
            if (callback != null)
                callback.onError("An error has occured, try again later");
        }

    }

}
