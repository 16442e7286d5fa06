/*
 * Screen for entering a new cash transaction or, when started with isFromDetails and a Transaction
 * extra, editing an existing one. The user picks a date in a DatePickerDialog, which is checked
 * against today and the enrollment date. The user also picks a sub-category in a picker activity
 * and may attach a receipt from the gallery or camera; permission prompts resume the chosen action
 * once granted. Submit copies the form into member fields. A new entry goes through
 * TransactionUploadTask; an edit goes through an optional image upload and then
 * UpdateTransactionTask, with DeleteImageTask when a stored image was removed. The activity shares
 * calendar, pictureUri, the saved submit fields and the unauthorizedRetried flag across its
 * callbacks, and that flag limits each 401 to one token refresh.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.ImageViewerActivity;
import com.quanelix.application.R;
import com.quanelix.application.asyncs.DeleteImageTask;
import com.quanelix.application.asyncs.UpdateTransactionTask;
import com.quanelix.application.asyncs.UploadTransactionImageTask;
import com.quanelix.application.beans.SubCategory;
import com.quanelix.application.beans.Transaction;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.TransactionUploadTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for its own rows, buttons and picture; onClick tells the views apart
 * by id.
 */
public class NewCashTransactionActivity extends AppCompatActivity implements OnClickListener {

    TransactionUploadTask asyncTask;
    Activity host;
    LinearLayout backButton;
    RelativeLayout submitButton;
    TextView titleText;
    ImageView pictureView;
    EditText descriptionEdit, amountEdit;
    TextView remarksText, categoryText, dateText, dateValueText;
    RelativeLayout categoryRow, dateRow, attachLayout;

    /**
     * Starts as an empty SubCategory so submit can read an id before any category has been picked;
     * onActivityResult replaces it after a pick.
     */
    SubCategory categoryBean = new SubCategory();

    RelativeLayout progressLayout;
    RelativeLayout headerLayout;
    RelativeLayout backgroundLayout;
    UpdateTransactionTask saveTask;
    Transaction transactionBean;
    ImageView deleteIcon;
    int requestCodeA, requestCodeB;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    ImageView cameraHintLeft, cameraHintRight;
    /**
     * These request codes must match the literal case labels 200, 201, 203 in
     * onRequestPermissionsResult and the checks in onActivityResult.
     */
    public final int storagePermissionCode = 200;
    public final int cameraPermissionCode = 201;
    public final int pickImageRequestCode = 202;
    TextView emptyLabel;
    /**
     * Set by the date listener after each pick: true when the date was accepted, false when it was
     * rejected and undone.
     */
    boolean dateValid;
    View detailsDivider;
    UploadTransactionImageTask uploadTask;
    /**
     * Built in onCreate and reused by every DatePickerDialog, whether it is opened from the date
     * row or the date text.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Holds the date that will be submitted. It starts at the moment the activity is created and
     * is then moved to the selected menu month, the edited transaction's date, or a picked date.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Lets a 401 trigger at most one token refresh; it is set true when the refresh runnable runs
     * and reset by any error other than 401.
     */
    boolean unauthorizedRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_cash_transaction_layout);
        host = this;
        cameraHintRight = findViewById(R.id.imgViewCamera2);
        cameraHintLeft = findViewById(R.id.cameraIcon);
        emptyLabel = findViewById(R.id.noPictureLabel);
        dateRow = findViewById(R.id.dateRow);
        dateRow.setOnClickListener(this);
        categoryRow = findViewById(R.id.categoryRow);
        categoryRow.setOnClickListener(this);
        detailsDivider = findViewById(R.id.view_divider);
        imageLoader = ImageLoader.getInstance();
        // The access token is read once here. Images loaded later through this configuration carry
        // the token as it was when the screen opened.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", UserPreferences.getInstance(host).getAccessToken());
        displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).showImageOnFail(R.drawable.receipt_image_placeholder).extraForDownloader(headers).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(host).defaultDisplayImageOptions(displayOptions).writeDebugLogs().imageDownloader(new AppImageDownloader(host)).build();
        // Reconfigures the shared ImageLoader singleton with this screen's options, so each launch
        // installs the current token headers.
        ImageLoaderUtils.reinit(imageLoader, config);

        backgroundLayout = findViewById(R.id.header_layout);
        // The header background is stored in preferences as a resource id in string form; a
        // non-numeric value makes parseInt throw and onCreate fail.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(host).getStringValue(UserPreferences.headerBackgroundKey)));

        // Decides edit mode for the whole screen: it controls the layout below, which task submit
        // calls, and whether removing a picture marks the server image for deletion.
        fromDetails = getIntent().getBooleanExtra("isFromDetails", false);

        transactionBean = (Transaction) getIntent().getSerializableExtra("TransactionBean");
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        attachLayout = findViewById(R.id.attachLayout);
        attachLayout.setOnClickListener(this);
        titleText = findViewById(R.id.titleText);
        titleText.setText("New Cash Transaction");
        pictureView = findViewById(R.id.pictureView);
        deleteIcon = findViewById(R.id.imgViewDelete);
        pictureView.setOnClickListener(this);
        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(host));
        progressLayout = findViewById(R.id.progressLayout);
        descriptionEdit = findViewById(R.id.editDesc);
        descriptionEdit.setTextColor(Color.WHITE);
        descriptionEdit.setBackgroundColor(host.getResources().getColor(R.color.app_font_gray));
        descriptionEdit.addTextChangedListener(new AmountTextWatcher(descriptionEdit, 100));
        categoryText = findViewById(R.id.categorySpinner);
        categoryText.setOnClickListener(this);
        amountEdit = findViewById(R.id.editAmount);
        // Pressing Done on this keyboard only hides it. Returning true consumes the action, so the
        // default IME handling does not run.
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        remarksText = findViewById(R.id.remarksText);
        // dateValueText and dateText refer to the same view
        dateValueText = findViewById(R.id.dateText);
        dateText = findViewById(R.id.dateText);
        dateText.setOnClickListener(this);
        // Used only in edit mode to show the parsed transaction date. It pads day and month to two
        // digits, unlike the text built just below.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // A month number of two digits, 10 to 12, is printed as is. A single digit gets a leading
        // "0", so month 3 shows as "03". The day is not padded in either branch.
        if (("" + Menu_EbankingActivity.currentMonth).trim().length() > 1) {
            // Calendar.MONTH is zero-based, so currentMonth - 1 is compared with it. If the
            // selected month is the device's current month, today's day is shown; otherwise the
            // day becomes 1.
            if (calendar.get(Calendar.MONTH) == Menu_EbankingActivity.currentMonth - 1) {
                dateValueText.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + Menu_EbankingActivity.currentMonth + "/" + Menu_EbankingActivity.currentYear);
            } else {
                dateValueText.setText("01/" + Menu_EbankingActivity.currentMonth + "/" + Menu_EbankingActivity.currentYear);
                // The day is set to 1 before the year and month are moved, so the default date
                // becomes the first of the selected month instead of carrying today's day over.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            if (calendar.get(Calendar.MONTH) == Menu_EbankingActivity.currentMonth - 1) {
                dateValueText.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + "0" + Menu_EbankingActivity.currentMonth + "/" + Menu_EbankingActivity.currentYear);
            } else {
                dateValueText.setText("01/" + "0" + Menu_EbankingActivity.currentMonth + "/" + Menu_EbankingActivity.currentYear);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // The year and month always come from the menu selection, whichever branch ran above. In
        // edit mode, setTime later replaces the whole date.
        calendar.set(Calendar.YEAR, Menu_EbankingActivity.currentYear);
        calendar.set(Calendar.MONTH, Menu_EbankingActivity.currentMonth - 1);
        dateValueText.setTextColor(Color.parseColor("#000000"));

        // Runs when the user confirms a date. A rejected date is undone in calendar, so the
        // previous date stays in effect.
        dateSetListener = new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Kept so a rejected pick can restore the exact previous moment, including the
                // time of day, which the dialog never changes.
                long previousMillis = calendar.getTimeInMillis();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Starts at the current moment, and only its year, month and day are replaced, so
                // its time of day is the time of the pick.
                Calendar userCreated = Calendar.getInstance();
                String createdDateStr = "";
                try {
                    String creationDate = UserPreferences.getInstance(host).getEnrollmentDate();
                    // The enrollment timestamp is reformatted to yyyy-MM-dd and split on "-" into
                    // year, month and day. Month 1 through 12 becomes 0 through 11 for Calendar.
                    String reformattedStr = AppUtils.reformatDateLocal(creationDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd");
                    // This text is used only in the rejection message.
                    createdDateStr = AppUtils.reformatDateLocal(creationDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "dd MMM yyyy");
                    userCreated.set(Calendar.YEAR, Integer.parseInt(reformattedStr.split("-")[0]));
                    userCreated.set(Calendar.MONTH, Integer.parseInt(reformattedStr.split("-")[1]) - 1);
                    userCreated.set(Calendar.DAY_OF_MONTH, Integer.parseInt(reformattedStr.split("-")[2]));
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                // Dates later than now are rejected first. The comparison uses full milliseconds,
                // so a later time of day on today's date also counts as future.
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    AppUtils.showToast(host, host.getString(R.string.date_invalid));
                    calendar.setTimeInMillis(previousMillis);
                    dateValid = false;
                } else if (calendar.getTimeInMillis() <= userCreated.getTimeInMillis()) {
                    AppUtils.showToast(host, "You can't choose a date prior to " + createdDateStr);
                    calendar.setTimeInMillis(previousMillis);
                    dateValid = false;
                } else {
                    showDate();
                    dateValid = true;
                }
            }
        };

        // Result handler for TransactionUploadTask, the new-transaction path. Success returns
        // RESULT_OK to the caller and closes the screen.
        asyncListener = new TransactionUploadTask.TransactionCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.showToast(host, getString(R.string.transaction_saved));
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onError(Object result) {
                // The error result is expected to be a String status or message. The 401 check
                // compares it to the literal "401".
                String error = (String) result;
                try {
                    AppUtils.handleErrorResponse(host, error);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                if (error.equals("401")) {
                    // The flag is set before the resend, so a 401 on the resent request lands here
                    // and shows the dialog instead of refreshing again.
                    if (unauthorizedRetried) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(host);
                    } else {
                        // Two runnables are passed. The first marks the retry and resends using
                        // the fields saved at submit and the current pictureUri; the second hides
                        // the progress layout.
                        AppUtils.refreshTokenThen(host,
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        unauthorizedRetried = true;
                                        sendTransaction(dateTime, description, remarks, amount, categoryCode, false);
                                    }

                                }, new Runnable() {

                                    @Override
                                    public void run() {
                                        progressLayout.setVisibility(View.GONE);
                                    }
                                });
                    }
                } else {
                    unauthorizedRetried = false;
                }
            }

        };

        // Edit mode hides the camera hints, the empty label, the divider and the category field,
        // then fills the form from the passed Transaction.
        if (fromDetails) {
            cameraHintRight.setVisibility(View.INVISIBLE);
            cameraHintLeft.setVisibility(View.INVISIBLE);
            emptyLabel.setVisibility(View.INVISIBLE);
            detailsDivider.setVisibility(View.INVISIBLE);
            categoryText.setVisibility(View.INVISIBLE);
            // Field descriptionEdit is filled with the stored transaction amount, formatted, with
            // a trailing ".00" removed; amountEdit below gets the stored description.
            descriptionEdit.setText(AppUtils.formatNumber("" + transactionBean.getTransactionAmount()).replace(".00", ""));
            descriptionEdit.setSelection(descriptionEdit.getText().length());
            // Parses the stored date without a zone or milliseconds. On a ParseException the error
            // is logged and the month default set above stays in calendar and on screen.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date date = dateFormatter.parse(transactionBean.getTransactionDate());
                dateValueText.setText(sdf.format(date));
                calendar.setTime(date);
            } catch (ParseException e) {
                HttpUtils.logError(e);
            }

            amountEdit.setText(transactionBean.getTransactionDescription());
            categoryText.setEnabled(false);
            categoryText.setAlpha(0.5f);
            // A non-empty stored image path shows the picture and delete icon and hides the attach
            // row. The image is loaded from the CDN link joined with that path.
            if (transactionBean.getTransactionImage() != null && !transactionBean.getTransactionImage().equals("")) {
                pictureView.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.GONE);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.receipt_image_placeholder);
                requestOptions.error(R.drawable.receipt_image_placeholder);
                Glide.with(this)
                        .load(buildAuthenticatedUrl(UserPreferences.getInstance(host).getCdnLink() + transactionBean.getTransactionImage())).apply(requestOptions).into(pictureView);
            } else {
                attachLayout.setVisibility(View.VISIBLE);
                pictureView.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the URL so Glide sends the Authorization header. The token is read from preferences
     * each time this is called.
     */
    public GlideUrl buildAuthenticatedUrl(String url) {
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization", UserPreferences.getInstance(host).getAccessToken())
                .build());

    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Builds a File under the public Pictures directory in folderName, creating the directory if
     * it is missing; the image file itself is not created here. Returns null when the directory
     * cannot be made or type is not 1.
     */
    private static File createImageFile(int type, String folderName) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // The name has second resolution, so two calls in the same second give the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png");
        } else {
            return null;
        }
        return mediaFile;
    }

    private void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
    }

    private void requestStorageRetryPermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, storageRetryPermissionCode);

    }

    Uri pictureUri;
    public final int storageRetryPermissionCode = 203;

    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionCode);

    }

    public final int captureRequestCode = 204;

    /**
     * Starts the camera with an output location and returns a file Uri for the same path, which
     * the caller stores in pictureUri. Returns null without starting the camera when no file could
     * be prepared.
     */
    private Uri captureImage(Activity host, int requestCodeB, String AppName) {
        File output = null;
        Uri fileUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            output = createImageFile(1, AppName);
            if (output == null) {
                return null;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));

        } else {
            output = createImageFile(1, AppName);
            if (output == null) {
                return null;
            }
            output = new File(output.getPath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(host.getApplicationContext(), host.getApplicationContext().getPackageName() + ".provider", output));
        }
        // Grants the camera app read access to the content Uri passed in EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        host.startActivityForResult(intent, requestCodeB);
        fileUri = Uri.fromFile(output);
        return fileUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception in these branches, such as a null data Intent from the category picker, is
        // logged and leaves the screen as it was.
        try {
            // Request code 100 is the category picker started from onClick. Its result code is not
            // checked here.
            if (requestCode == 100) {
                categoryBean = (SubCategory) data.getSerializableExtra("MCC_ID");
                categoryText.setText(categoryBean.getName());
                categoryText.setTextColor(Color.parseColor("#000000"));

            } else if (requestCode == pickImageRequestCode) {
                if (resultCode == RESULT_OK && data != null) {
                    // Gallery picks replace pictureUri with the content Uri returned by the
                    // picker.
                    pictureUri = data.getData();
                    pictureView.setImageURI(pictureUri);
                    pictureView.setVisibility(View.VISIBLE);
                    attachLayout.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == captureRequestCode) {
                if (resultCode == RESULT_OK) {
                    // The Uri was stored in pictureUri when the camera was launched. On RESULT_OK
                    // that same path is shown.
                    if (pictureUri != null) {
                        pictureView.setImageURI(pictureUri);
                        pictureView.setVisibility(View.VISIBLE);
                        attachLayout.setVisibility(View.GONE);
                        deleteIcon.setVisibility(View.VISIBLE);
                    }
                } else if (attachLayout.getVisibility() == View.VISIBLE) {
                    pictureUri = null;
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Writes calendar to the date view as dd/MM/yyyy in Locale.US, so the digits do not depend on
     * the device locale.
     */
    private void showDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        dateText.setText(sdf.format(calendar.getTime()));
        dateText.setTextColor(Color.parseColor("#000000"));
    }

    boolean fromDetails = false;
    /**
     * Set only by the remove option in edit mode when the transaction had a stored image;
     * submitTransaction then deletes that image after the update succeeds.
     */
    boolean refreshNeeded = false;

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.backButton:
                host.onBackPressed();
                break;
            // Tapping the shown picture opens a popup with gallery, camera, view and remove
            // options. The popup is anchored below the picture.
            case R.id.pictureView:
                final PopupWindow popup = new PopupWindow(host);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.gallery_item_options_popup, null, false);
                TextView galleryBtn = layout.findViewById(R.id.imagefromgallery);
                TextView captureBtn = layout.findViewById(R.id.imageFromCamera);
                TextView removeBtn = layout.findViewById(R.id.imageremove);
                TextView viewBtn = layout.findViewById(R.id.imageSeePicturePopup);

                galleryBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();

                        // This gallery option needs only read permission. Without it, a request
                        // with code 200 is made and onRequestPermissionsResult opens the gallery
                        // once both permissions are granted.
                        if (hasReadStoragePermission(host)) {
                            try {
                                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                                galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                                galleryIntent.setType("image/*");
                                host.startActivityForResult(galleryIntent, pickImageRequestCode);
                            } catch (Exception e) {
                                HttpUtils.logError(e);
                            }
                        } else {
                            requestStoragePermission();
                        }

                    }
                });

                captureBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        if (hasCameraPermission(host)) {
                            if (hasWriteStoragePermission(host)) {
                                // The views are set from the current pictureUri before capture.
                                // pictureUri is then replaced by the new capture Uri, or by null
                                // if no file could be prepared.
                                if (pictureUri != null) {
                                    pictureView.setVisibility(View.VISIBLE);
                                    attachLayout.setVisibility(View.GONE);
                                    deleteIcon.setVisibility(View.VISIBLE);
                                } else {
                                    pictureView.setVisibility(View.GONE);
                                    attachLayout.setVisibility(View.VISIBLE);
                                    pictureView.setVisibility(View.GONE);
                                    deleteIcon.setVisibility(View.GONE);
                                }
                                pictureUri = captureImage(host, captureRequestCode, "MyBlf");
                            } else {
                                requestStorageRetryPermission();
                            }
                        } else {
                            requestCameraPermission();
                        }
                    }
                });

                viewBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        Intent openImage = new Intent(host, ImageViewerActivity.class);
                        // With no local picture, the viewer gets the stored image path of the
                        // transaction and a flag marking it as a CDN picture.
                        if (pictureUri == null) {
                            openImage.putExtra("image_viewer_uri", transactionBean.getTransactionImage());
                            openImage.putExtra("is_cdn_picture", true);
                        } else {
                            openImage.putExtra("image_viewer_uri", pictureUri.toString());
                        }

                        startActivity(openImage);
                    }
                });

                removeBtn.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        pictureUri = null;
                        pictureView.setImageURI(null);
                        pictureView.setVisibility(View.GONE);
                        // Only a server-side image is marked for deletion; removing a picture that
                        // was never uploaded just clears pictureUri.
                        if (fromDetails && transactionBean.getTransactionImage() != null && !transactionBean.getTransactionImage().equals("")) {
                            refreshNeeded = true;

                        }
                        attachLayout.setVisibility(View.VISIBLE);
                        pictureView.setVisibility(View.GONE);
                        deleteIcon.setVisibility(View.GONE);
                    }
                });

                popup.setContentView(layout);
                popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                popup.setOutsideTouchable(true);
                popup.setFocusable(true);
                popup.setBackgroundDrawable(new BitmapDrawable());
                popup.showAsDropDown(pictureView);

                break;
            case R.id.btnSubmit:
                // The form is copied into member fields so the 401 retry in asyncListener can
                // resend the same values later.
                categoryCode = categoryBean.getId();
                description = descriptionEdit.getText().toString();
                amount = amountEdit.getText().toString();
                remarks = remarksText.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                // The submitted timestamp comes from calendar, including its time of day,
                // formatted in Locale.US.
                dateTime = sdf.format(calendar.getTime());
                if (description.equals("")) {
                    AppUtils.showToast(host, getString(R.string.transaction_description_validation));
                    return;
                } else if (amountEdit.getText().toString().equals("")) {
                    AppUtils.showToast(host, getString(R.string.transaction_amount_validation));
                    return;
                }
                // The category text still showing the placeholder means no category was picked.
                // Edit mode, where the category field is hidden, still submits; a new entry is
                // refused.
                if (!categoryText.getText().equals("Select Sub-Category")) {
                    // The field was already checked for being empty; this also rejects text that
                    // is only whitespace.
                    if (!description.trim().isEmpty()) {
                        if (fromDetails) {
                            submitTransaction(dateTime, description, remarks, amount, categoryCode, false);
                        } else {
                            sendTransaction(dateTime, description, remarks, amount, categoryCode, false);
                        }
                    } else {
                        AppUtils.showToast(host, getString(R.string.transaction_description_validation));
                    }
                } else {
                    if (fromDetails) {
                        submitTransaction(dateTime, description, remarks, amount, categoryCode, false);
                    } else {
                        AppUtils.showToast(host, getString(R.string.transaction_category_validation));
                        return;
                    }
                }

                break;
            case R.id.categorySpinner:
                // Uses request code 100, which onActivityResult reads as a SubCategory under the
                // key "MCC_ID".
                startActivityForResult(new Intent(getApplicationContext(), MyCommonCategoryActivity.class), 100);
                break;
            case R.id.attachLayout:
                final PopupWindow attachPopup = new PopupWindow(host);
                LayoutInflater attachInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View attachOptions = attachInflater.inflate(R.layout.blf_options_popup, null, false);
                TextView attachGalleryButton = attachOptions.findViewById(R.id.imagefromgallery);
                TextView attachCaptureButton = attachOptions.findViewById(R.id.imageFromCamera);

                attachGalleryButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        attachPopup.dismiss();

                        // Unlike the picture popup, this gallery path requires both read and write
                        // permission before opening the picker.
                        if (hasWriteStoragePermission(host) && hasReadStoragePermission(host)) {
                            try {
                                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                                galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                                galleryIntent.setType("image/*");
                                host.startActivityForResult(galleryIntent, pickImageRequestCode);
                            } catch (Exception e) {
                                HttpUtils.logError(e);
                            }
                        } else {
                            requestStoragePermission();
                        }

                    }
                });

                attachCaptureButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        attachPopup.dismiss();
                        if (hasCameraPermission(host)) {
                            if (hasWriteStoragePermission(host) && hasReadStoragePermission(host)) {
                                pictureUri = captureImage(host, captureRequestCode, "MyBlf");
                            } else {
                                requestStorageRetryPermission();
                            }
                        } else {
                            requestCameraPermission();
                        }
                    }
                });

                attachPopup.setContentView(attachOptions);
                attachPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                attachPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                attachPopup.setOutsideTouchable(true);
                attachPopup.setFocusable(true);
                attachPopup.setBackgroundDrawable(new BitmapDrawable());
                attachPopup.showAsDropDown(attachLayout);
                break;
            case R.id.dateRow:
                // Opens the picker on the date held in calendar, which after a rejected pick is
                // the restored previous date.
                new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.dateText:
                new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.categoryRow:
                startActivityForResult(new Intent(getApplicationContext(), MyCommonCategoryActivity.class), 100);
                break;
        }
    }

    TransactionUploadTask.TransactionCallback asyncListener;
    String categoryCode = "";
    String description = "";
    String amount = "";
    String dateTime = "";
    String remarks = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Index 1 is read because the storage request always asks for two permissions.
                // Both must be granted before the gallery opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        galleryIntent.setType("image/*");
                        host.startActivityForResult(galleryIntent, pickImageRequestCode);
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                } else {
                    AppUtils.showErrorDialog(host, "", getString(R.string.strStorageScanPermissionDenial));
                }
                break;
            case 201:
                // After the camera permission is granted, storage is checked too. A missing grant
                // leads to request code 203, which then starts the capture.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasWriteStoragePermission(host) && hasReadStoragePermission(host)) {
                        pictureUri = captureImage(host, captureRequestCode, "MyBlf");
                    } else {
                        requestStorageRetryPermission();
                    }
                } else {
                    AppUtils.showErrorDialog(host, "", "Please allow camera permission.");
                }
                break;
            case 203:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pictureUri = captureImage(host, captureRequestCode, "MyBlf");
                } else {
                    AppUtils.showErrorDialog(host, "", getString(R.string.strStorageScanPermissionDenial));
                }
                break;
        }
    }

    public void sendTransaction(String dateTime, String description, String remarks, String amount, String category, boolean isBlf) {
        // Creates a new upload task for each submit or retry, passing the current pictureUri,
        // which may be null, and the shared asyncListener.
        asyncTask = new TransactionUploadTask(host, dateTime, description, remarks, amount, category, pictureUri, progressLayout, isBlf, asyncListener);
        asyncTask.execute();

    }

    private void submitTransaction(String dateTime, String description, String remarks, String amount, String category, boolean isBlf) {
        // With no new picture, only the transaction details are updated. With a new picture, the
        // image is uploaded first and the details are updated in its success callback.
        if (pictureUri == null) {
            // The date comes from the member saved at submit, not from the parameter. The description
            // is read again from the field and trimmed.
            saveTask = new UpdateTransactionTask(host, transactionBean.getId(), this.dateTime, description, amountEdit.getText().toString().trim(), new UpdateTransactionTask.UpdateCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (refreshNeeded) {
                        // Deletes the server image for the same transaction id; its success shows
                        // the updated message and closes the screen.
                        new DeleteImageTask(host, transactionBean.getId(), new DeleteImageTask.DeleteImageCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                AppUtils.showToast(host, getString(R.string.transaction_updated));
                                host.setResult(Activity.RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(Object result) {
                                try {
                                    String error = (String) result;
                                    // A first 401 starts a token refresh whose first runnable
                                    // marks the retry flag; a repeated 401 hides progress and
                                    // shows the dialog.
                                    if (error.equals("401")) {
                                        if (unauthorizedRetried) {
                                            progressLayout.setVisibility(View.GONE);
                                            AppUtils.dismissLoadingAndShowDialog(host);
                                        } else {
                                            AppUtils.refreshTokenThen(host,
                                                    new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            unauthorizedRetried = true;
                                                        }

                                                    }, new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            progressLayout.setVisibility(View.GONE);
                                                        }
                                                    });
                                        }
                                    } else {
                                        unauthorizedRetried = false;
                                        AppUtils.showToast(host, error);
                                    }
                                } catch (Exception e) {
                                    HttpUtils.logError(e);
                                }
                            }
                        }).execute();
                    } else {
                        host.setResult(Activity.RESULT_OK);
                        finish();
                    }
                    host.setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(Object result) {
                    String error = (String) result;
                    if (error.equals("401")) {
                        if (unauthorizedRetried) {
                            progressLayout.setVisibility(View.GONE);
                            AppUtils.dismissLoadingAndShowDialog(host);
                        } else {
                            AppUtils.refreshTokenThen(host,
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            unauthorizedRetried = true;
                                        }

                                    }, new Runnable() {

                                        @Override
                                        public void run() {
                                            progressLayout.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    } else {
                        unauthorizedRetried = false;
                        AppUtils.showToast(host, error);
                    }
                }
            });
            saveTask.execute();

        } else {
            // The picture is uploaded for the existing transaction id before the details are
            // saved, so a failed upload leaves the details unchanged.
            uploadTask = new UploadTransactionImageTask(host, transactionBean.getId(), pictureUri, new UploadTransactionImageTask.UploadCallback() {

                @Override
                public void onSuccess(Object saveTaskResult) {
                    // The date is taken from the member saved at submit; description and amount
                    // are the values passed to submitTransaction.
                    saveTask = new UpdateTransactionTask(host, transactionBean.getId(), NewCashTransactionActivity.this.dateTime, description, amount, new UpdateTransactionTask.UpdateCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            AppUtils.showToast(host, getString(R.string.transaction_updated));
                            host.setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(Object result) {
                            String error = (String) result;
                            if (error.equals("401")) {
                                if (unauthorizedRetried) {
                                    progressLayout.setVisibility(View.GONE);
                                    AppUtils.dismissLoadingAndShowDialog(host);
                                } else {
                                    AppUtils.refreshTokenThen(host,
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    unauthorizedRetried = true;
                                                }

                                            }, new Runnable() {

                                                @Override
                                                public void run() {
                                                    progressLayout.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            } else {
                                unauthorizedRetried = false;
                                AppUtils.showToast(host, error);
                            }
                        }
                    });
                    saveTask.execute();

                }

                @Override
                public void onFailure(Object result) {
                    String error = (String) result;
                    // Every upload error is shown as a toast, including 401, before the token
                    // handling below runs.
                    AppUtils.showToast(host, error);
                    if (error.equals("401")) {
                        if (unauthorizedRetried) {
                            progressLayout.setVisibility(View.GONE);
                            AppUtils.dismissLoadingAndShowDialog(host);
                        } else {
                            AppUtils.refreshTokenThen(host,
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            unauthorizedRetried = true;
                                        }

                                    }, new Runnable() {

                                        @Override
                                        public void run() {
                                            progressLayout.setVisibility(View.GONE);
                                        }
                                    });

                        }
                    } else {
                        unauthorizedRetried = false;
                    }

                }
            });
            uploadTask.execute();
        }
    }
}
