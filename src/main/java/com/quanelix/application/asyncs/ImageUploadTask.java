/*
 * Turns a Bitmap into a Uri through AppUtils.saveBitmapToUri on a background thread while a
 * progress indicator shows. It then hands the Uri, which may be null, to
 * UploadCallback.onUploaded. detachActivity clears the stored activity, so any step that runs
 * afterwards passes null to AppUtils and ProgressHelper.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

public class ImageUploadTask extends AsyncTask<Object,Object,Object> {
    ProgressDialog dialog;
    ACProgressFlower progressDialog;
    Activity activity;
    Bitmap bitmap;
    UploadCallback callback;
    /**
     * Null until the save succeeds. A failed save is logged, and the callback still runs with
     * null.
     */
    Uri uploadedUri;


    public interface UploadCallback{
        void onUploaded(Uri uri);
    }

    public ImageUploadTask(Activity activity, Bitmap bmp, UploadCallback callback){
        this.activity = activity;
        bitmap = bmp;
        this.callback = callback;
    }

    /**
     * Drops the reference to the activity so the task does not hold it after the caller lets it
     * go.
     */
    public void detachActivity(){
        activity=null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            uploadedUri = AppUtils.saveBitmapToUri(bitmap, activity);
        }catch (Exception e){
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = ProgressHelper.showProgress(activity);
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onCancelled(Object o) {
        // Only the variant that takes a result dismisses progressDialog, which is the indicator
        // this class creates.
        super.onCancelled(o);
        // dialog is never assigned in this class, so progressDialog is the one dismissed here.
        if(progressDialog!=null)
            progressDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(dialog!=null)
            dialog.dismiss();
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        try {
            // A failed dismissal, such as a null progressDialog after showProgress threw, is only
            // logged, so the callback below still runs.
            progressDialog.dismiss();
        }catch (Exception e){

            HttpUtils.logError(e);
        }
        // The callback is optional; without one, the saved Uri is simply kept in uploadedUri.
        if(callback != null)
            callback.onUploaded(uploadedUri);
    }
}
