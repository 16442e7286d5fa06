package com.quanelix.application.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;

import com.quanelix.application.BuildConfig;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Icon;
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.RefreshTokenTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quanelix.application.MyBLF_Application;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.services.OgeroInvoiceResultsActivity;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SocketFactory;
import cz.msebera.android.httpclient.conn.ssl.DefaultHostnameVerifier;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

/**
 * Every member is static and there is no instance state; the static fields below are shared by
 * every caller in the process, so a call that overwrites one changes what the next caller sees.
 */
public class AppUtils {

    /**
     * Holds the animation last loaded by animateViewIn; each call replaces it.
     */
    public static Animation slideInAnimation;
    /**
     * Written by every dpToPx call with the current display density; scaleDpToPx reads the metrics
     * directly and does not use it.
     */
    static float density;
    /**
     * logScreenView calls this instance directly, so it has to be assigned before any screen is
     * logged.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Overwritten by each postFormData and postFormRaw call, so it always refers to the most
     * recent form post.
     */
    public static HttpPost httpPost;
    /**
     * Built once by getSecureHttpClient and returned to every later caller; postFormData sends
     * through it.
     */
    public static DefaultHttpClient httpClient;
    /**
     * Built once by getHttpClient and reused on every later call.
     */
    private static DefaultHttpClient plainHttpClient;
    /**
     * Passed only with R13 requests in postFormData, so whatever state it holds carries from one
     * of those requests to the next.
     */
    public static BasicHttpContext httpContext;
    static HttpURLConnection connection;
    /**
     * Network type codes for callers; isNetworkAvailable checks the platform's own Wi-Fi and
     * mobile types, not these values.
     */
    public static final int WIFI_NETWORK_TYPE = 1, MOBILE_NETWORK_TYPE = 0;
    /**
     * Provider states written by showEnableGpsDialog; when a provider check throws, the value from
     * the previous call stays in place.
     */
    static boolean gpsEnabled;
    static boolean networkEnabled;
    public static LocationManager locationManager;

    /**
     * Replaces the current primary clip with the text as plain text, then confirms with a short
     * toast through showToast.
     */
    public static void copyToClipboard(Activity context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        showToast(context, "Copied to clipboard");
    }

    // Great-circle distance in kilometres, rounded to one decimal
    public static String distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371.0;
        // Number of degrees in one radian (180/π); dividing by it turns each of the four
        // coordinates into radians.
        double degreesPerRadian = 57.29578F;
        double lat1Rad = lat1 / degreesPerRadian;
        double lng1Rad = lng1 / degreesPerRadian;
        double lat2Rad = lat2 / degreesPerRadian;
        double lng2Rad = lng2 / degreesPerRadian;
        // Treats each point as a unit vector and takes their dot product: the three terms add up
        // to cos lat1·cos lat2·cos(lng1−lng2) + sin lat1·sin lat2, and the arc cosine of that is
        // the central angle in radians (the spherical law of cosines).
        double a = Math.acos(Math.cos(lat1Rad) * Math.cos(lng1Rad) * Math.cos(lat2Rad) * Math.cos(lng2Rad)
                + Math.cos(lat1Rad) * Math.sin(lng1Rad) * Math.cos(lat2Rad) * Math.sin(lng2Rad)
                + Math.sin(lat1Rad) * Math.sin(lat2Rad));
        // The angle times the Earth radius gives kilometres, then roundTo keeps one decimal; for
        // example an angle of 0.01 rad gives 63.71 km, returned as "63.7". Identical points give
        // an angle of 0 and "0.0".
        return "" + roundTo(a * earthRadius, 1);
    }

    /**
     * Prints up to two decimals with comma groups of three in US style and half-even rounding; for
     * example "1234567.891" gives "1,234,567.89" and "5.10" gives "5.1".
     */
    public static String formatGrouped(String number) {
        DecimalFormat decimalFormat = null;
        try {
            decimalFormat = (DecimalFormat)
                    NumberFormat.getNumberInstance(Locale.US);
            decimalFormat.applyPattern("#.##");
            decimalFormat.setGroupingUsed(true);
            decimalFormat.setGroupingSize(3);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Parsing happens outside the try, so a non-numeric string throws NumberFormatException
        // and null throws NullPointerException to the caller.
        return decimalFormat.format(Double.parseDouble(number));
    }

    public static void showNoInternetToast(Activity ctx) {
        Toast.makeText(ctx, "Please check your internet connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes depth first, because a directory can only be removed once it is empty. The first
     * child that fails stops the walk and returns false, and the remaining entries stay where they
     * are. A plain file skips the loop and is deleted directly, and null returns false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;

                }

            }
        }
        // The directory is now empty so delete it
        return (dir != null && dir.delete());


    }

    /**
     * Turns "dd-MM-yyyy" text into "yyyy MM dd" with spaces between the parts. The default parser
     * is lenient, so an out-of-range day or month rolls over into the next month or year instead
     * of failing. Text that cannot be parsed is logged and gives the empty string.
     */
    public static String reformatDateYmd(String date) {
        String returned = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date d = dateOnlyFormat.parse(date);
            cal.setTime(d);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd");
            returned = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return returned;
    }

    /**
     * The dialog is shown at once and ignores back presses and outside touches, so the caller must
     * keep the returned dialog and dismiss it when the work is done.
     */
    public static ProgressDialog showLoadingDialog(Activity context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Reads "dd MMM yyyy HH:mm:ss" as GMT and prints only the clock time in 12-hour form in the
     * device's time zone. For example, 14:30:00 GMT shown on a device at GMT+2 gives "04:30 PM".
     * Month names are read in the device's default locale, and a parse failure gives "".
     */
    public static String formatGmtTime(String time) {
        String returned = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            dateOnlyFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date d = dateOnlyFormat.parse(time);
            cal.setTime(d);
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            returned = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return returned;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26. Each call also
     * stores the density in the shared field.
     */
    public static int dpToPx(Context context, int dp) {
        density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Turns "HH:mm:ss" into 12-hour time with an AM/PM marker, for example "14:05:00" gives "02:05
     * PM"; input that cannot be parsed gives "".
     */
    public static String formatTime12h(String time) {
        String returned = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = dateOnlyFormat.parse(time);
            cal.setTime(date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            returned = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return returned;
    }

    /**
     * Appends a filter and keeps the existing ones, such as a length limit, so both rules apply.
     */
    public static void addAlphanumericFilter(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted chunk is tested. If any character falls outside ASCII
                // letters, digits, dot, question mark and space, the entire insertion is dropped,
                // not only the bad character; for example a pasted "ab-c" adds nothing.
                String input = source != null ? source + "" : null;
                if ((input != null) && !input.matches("[a-zA-Z0-9.? ]*"))
                    return "";

                // Under the InputFilter contract, returning null keeps the inserted text
                // unchanged.
                return null;

            }
        };
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1]; // one extra element
        System.arraycopy(filters, 0, newFilters, 0, filters.length); // copy original array
        newFilters[filters.length] = filter; // add the new filter to the end
        editText.setFilters(newFilters);
    }

    /**
     * Cuts "HH:mm:ss" down to "HH:mm", for example "14:05:30" gives "14:05"; input that cannot be
     * parsed gives "".
     */
    public static String formatTime24h(String time) {
        String returned = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("HH:mm:ss");
            Date date = dateOnlyFormat.parse(time);
            cal.setTime(date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            returned = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return returned;
    }

    /**
     * Applies the same character rule as addAlphanumericFilter plus a 35-character limit, but it
     * replaces every filter already on the field instead of appending.
     */
    public static void restrictInputWithMaxLength(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String input = source != null ? source + "" : null;
                        if ((input != null) && !input.matches("[a-zA-Z0-9.? ]*"))
                            return "";

                        return null;

                    }
                }, new InputFilter.LengthFilter(35)
        });
    }

    /**
     * Divides by scaledDensity, which includes the user's font-size setting; for example 42 px at
     * a scaled density of 2.625 gives 16 sp. A null px throws when it is unboxed.
     */
    public static float pxToSp(Context context, Float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Collects the text between each pair of double quotes, in order; for example a "x" b "" c
     * gives [x, ""]. An unmatched final quote is ignored.
     */
    public static ArrayList<String> extractQuotedStrings(String text) {
        Pattern MY_PATTERN = Pattern.compile("\"([^\"]*)\"");
        Matcher m = MY_PATTERN.matcher(text);
        ArrayList<String> strs = new ArrayList<String>();
        int i = 0;
        while (m.find()) {
            strs.add(i, m.group(1));
            i++;
        }
        return strs;
    }

    public static void walkEntries(Map map) {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {

        }
    }

    /**
     * Finds runs of two words separated by whitespace, optionally followed by "Jr.",
     * case-insensitively and without overlap. For example "john smith jr. and mary" gives ["john
     * smith jr.", "and mary"].
     */
    public static ArrayList<String> extractNames(String text) {
        ArrayList<String> matchList = new ArrayList<>();
        Pattern regex = Pattern.compile("\\w+\\s+\\w+(\\s+Jr[.])?", Pattern.CASE_INSENSITIVE);
        Matcher regexMatcher = regex.matcher(text);
        while (regexMatcher.find()) {
            matchList.add(regexMatcher.group());
        }
        return matchList;
    }

    /**
     * Keeps the first occurrence of each string and preserves order. The set makes each membership
     * check constant time instead of a scan of the result list. A null item is kept once like any
     * other value.
     */
    public static ArrayList<String> removeDuplicates(ArrayList<String> items) {
        ArrayList<String> result = new ArrayList<String>();
        HashSet<String> set = new HashSet<String>();
        // Order is preserved
        for (String item : items) {
            if (!set.contains(item)) {
                result.add(item);
                set.add(item);
            }
        }
        return result;

    }

    /**
     * Inserts a dash after every four characters. The insertion point moves by five to step past
     * the dash just added, so "1234567890123456" gives "1234-5678-9012-3456", and a string of
     * exactly four characters gets no dash. Null input throws inside the try and comes back as
     * null.
     */
    public static String formatWithDashes(String cardNumber) {
        try {
            StringBuilder builder = new StringBuilder(cardNumber);
            int pos = 4;
            while (pos < builder.length()) {
                builder.insert(pos, "-");
                pos += 5;
            }
            return builder.toString();
        } catch (Exception e) {
            HttpUtils.logError(e);
            return cardNumber;
        }

    }

    /**
     * Drops only zero-length strings and keeps the order. Strings of whitespace stay in the list,
     * and a null item throws.
     */
    public static ArrayList<String> removeEmptyStrings(ArrayList<String> items) {
        ArrayList<String> result = new ArrayList<String>();
        HashSet<String> set = new HashSet<String>();
        // Order is preserved
        for (String item : items) {
            if (!item.isEmpty()) {
                result.add(item);
                set.add(item);
            }
        }
        return result;

    }

    /**
     * Turns "yyyy-MM-dd" into "MMM dd, yyyy", with the month abbreviated in the device locale.
     */
    public static String formatIsoDate(String inDate) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date parsedDate = null;
        try {
            parsedDate = inFormat.parse(inDate);
        } catch (ParseException e) {
            HttpUtils.logError(e);
        }
        // When parsing fails, parsedDate is still null at this point, so format throws to the
        // caller instead of returning an empty string.
        return outFormat.format(parsedDate);
    }

    /**
     * Cancel closes the screen. Retry restarts it by launching the activity's own intent and then
     * finishing the current instance, so the screen starts again from scratch.
     */
    public static void showRetryDialog(final Activity context, final AsyncTask<Object, Object, Object> task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("No Internet Connection");

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.finish();
            }
        });
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.startActivity(context.getIntent());
                context.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Turns compact "yyyyMMdd" text into "dd MMM yyyy". As in formatIsoDate, a failed parse leaves
     * the date null and the format call throws.
     */
    public static String formatCompactDate(String compactDate) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outFormat = new SimpleDateFormat("dd MMM yyyy");
        Date parsedDate = null;
        try {
            parsedDate = inFormat.parse(compactDate);
        } catch (ParseException e) {
            HttpUtils.logError(e);
        }
        return outFormat.format(parsedDate);
    }

    /**
     * Scales by 10 to the power of the places, rounds half up to a long and scales back. For
     * example, 63.749 with 1 place becomes 637.49, then 637, and the result is 63.7. A negative
     * place count throws IllegalArgumentException.
     */
    public static double roundTo(double value, int decimalPlaces) {
        if (decimalPlaces < 0) {
            throw new IllegalArgumentException();
        }
        long factor = (long) Math.pow(10, decimalPlaces);
        value = value * factor;
        long rounded = Math.round(value);
        return (double) rounded / factor;
    }

    /**
     * LB is used as the default region, which applies when the number has no leading + country
     * code; the number is then printed in national format. Any parse failure is logged and the
     * input comes back unchanged.
     */
    public static String formatPhoneNumber(Activity context, String numberStr) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            String isoCode = "LB";
            PhoneNumberUtil.PhoneNumberFormat phoneNumberFormat = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
            String phone = phoneUtil.format(phoneUtil.parse(numberStr, isoCode), phoneNumberFormat);
            return phone;
        } catch (Exception e) {

            HttpUtils.logError(e);
        }
        return numberStr;
    }

    /**
     * Takes the limit from the last LengthFilter on the field, or 0 if there is none. It shows
     * "current/max" at once and updates it on every text change; for example 7 characters with a
     * limit of 35 shows "7/35".
     */
    public static void attachCharCounter(final EditText editText, final TextView counter) {
        InputFilter[] inputFilters = null;
        int maxLen = 0;
        try {
            inputFilters = editText.getFilters();
            for (InputFilter filter : inputFilters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    maxLen = ((InputFilter.LengthFilter) filter).getMax();
                }
            }
        } catch (Exception e) {
            // Reached only if reading the filters throws; in that case a limit of 35 is assumed.
            maxLen = 35;
        }
        counter.setText(editText.getText().length() + "/" + maxLen);
        // Copied into a final local so the anonymous watcher can capture it.
        final int finalMaxLen = maxLen;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                counter.setText(charSequence.length() + "/" + finalMaxLen);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * From API 24 the two-argument overload is required; FROM_HTML_MODE_LEGACY keeps the older
     * block spacing, so both branches render the same way.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {

        Spanned result;
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Wraps non-empty text in double quotes; an empty string stays empty, and null throws.
     */
    public static String quote(String stringToQuote) {
        if (!stringToQuote.isEmpty())
            return "\"" + stringToQuote + "\"";
        return "";
    }

    public static void printKeyHash(Activity context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyhash = new String(Base64.encode(md.digest(), 0));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    /**
     * Makes the view visible and gives its children a 500 ms slide-in from the left, which runs as
     * a layout animation on the next layout pass. A view that is not a ViewGroup makes the cast
     * throw; the error is caught and logged.
     */
    public static void animateViewIn(Activity activity, View view) {
        try {
            slideInAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            slideInAnimation.setDuration(500);
            LayoutAnimationController controller = new LayoutAnimationController(slideInAnimation);
            view.setVisibility(View.VISIBLE);
            ((ViewGroup) view).setLayoutAnimation(controller);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Looks up WebView cookies for the host part only, so the path and query of the address play
     * no part. Returns null when the host has no cookies, and a malformed address throws to the
     * caller.
     */
    public static String getCookie(String siteName) throws MalformedURLException {
        CookieManager cookieManager = CookieManager.getInstance();

        if (cookieManager == null)
            return null;

        URL url = new URL(siteName);

        String cookies = cookieManager.getCookie(url.getHost());

        if (cookies == null)
            return null;

        return cookies;
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a content Uri such as the one
     * saveBitmapToUri returns. Returns false only when building or launching the chooser throws.
     */
    public static boolean shareImage(final Activity activity, Uri imagePathUri, String title, final int requestCode) {
        try {
            Intent shareImageIntent = new Intent();
            shareImageIntent.setAction(Intent.ACTION_SEND);
            shareImageIntent.putExtra(Intent.EXTRA_TEXT, title);
            shareImageIntent.putExtra(Intent.EXTRA_STREAM, imagePathUri);
            shareImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareImageIntent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(shareImageIntent, "Send image to..."), requestCode);
        } catch (Exception e) {
            HttpUtils.logError(e);
            return false;
        }
        return true;
    }

    /**
     * Returns the replacement when the first and third strings match after trimming; otherwise it
     * returns the first string untrimmed. For example (" A ", "B", "A") gives "B". A null first
     * string gives "".
     */
    public static String replaceIfEqual(String stringToReplace, String replacement, String string) {
        if (string != null && stringToReplace != null) {
            if (string.trim().equals(stringToReplace.trim())) {
                stringToReplace = replacement;
            }
        }
        return stringToReplace != null ? stringToReplace : "";
    }

    /**
     * Shows the soft keyboard if it is hidden and hides it if it is shown.
     */
    public static void toggleKeyboard(Activity context) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * On a trimmed match, returns the third argument with its own spacing instead of the first;
     * for example (" A", "x", "A ") gives "A ". A null first string gives "".
     */
    public static String replaceWithCompare(String stringToReplace, String replacement, String string) {
        if (string != null && stringToReplace != null) {
            if (string.trim().equals(stringToReplace.trim())) {
                stringToReplace = string;
            }
        }
        return stringToReplace != null ? stringToReplace : "";
    }

    /**
     * The chooser result comes back to the activity's onActivityResult under request code 123.
     */
    public static void shareText(Activity activity, String text, String subject) {
        try {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sharingIntent.setType("text/plain");
            activity.startActivityForResult(Intent.createChooser(sharingIntent, "Send To"), 123);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Counts the characters after the first dot: "12.500" gives 3, and both "12." and "12" give 0.
     * Null input throws.
     */
    public static int countDecimalPlaces(String amount) {
        int returned = 0;
        if (amount.contains(".")) {
            try {
                String fraction = amount.substring(amount.indexOf('.') + 1, amount.length());
                returned = fraction.length();
                return returned;
            } catch (Exception e) {
            }
        }
        return returned;
    }

    public static void showToast(Activity ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The telephony lookup needs the phone-state permission at run time; otherwise it throws.
     */
    public static String getDeviceId2(Activity ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    @SuppressWarnings("deprecation")
    public static void startEntryAnimation(View container, Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.entry_anim);
        container.startAnimation(animation);

    }

    /**
     * Takes the v query parameter of a video page address and places it in the thumbnail address.
     * If the parameter is missing, String.format writes "null" into the path. An opaque Uri makes
     * getQueryParameter throw UnsupportedOperationException, which is logged, and the method
     * returns null.
     */
    public static String getYoutubeThumbnail(String videoUrl) {
        String thumbnail = null;
        try {
            if (videoUrl != null) {
                Uri uri = Uri.parse(videoUrl);
                String videoId = uri.getQueryParameter("v"); // extract the identifier
                thumbnail = String.format("http://img.youtube.com/vi/%s/0.jpg", videoId);
            }
        } catch (UnsupportedOperationException e) {
            HttpUtils.logError(e);
        }

        return thumbnail;
    }

    @SuppressWarnings("deprecation")
    public static void startAltAnimation(View container, Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_to_right_out_anim);
        container.startAnimation(animation);
    }

    /**
     * Reads a paging label of the form "... - X of Y" and returns true while X is less than Y. For
     * example, in "Showing 1 - 20 of 45" the text after the first "- " is "20 of 45", so 20 < 45
     * gives true. Labels of any other shape throw.
     */
    public static boolean hasMorePages(String displayText) throws Exception {
        String s = displayText.split("- ")[1];
        String[] nums = s.split(" of ");
        return Integer.parseInt(nums[0]) < Integer.parseInt(nums[1]);
    }

    /**
     * Puts a space at three kinds of boundary: before the last capital of a run of capitals that
     * starts a new word, before a capital that follows a non-capital, and between a letter and a
     * non-letter. For example "HTMLParser" gives "HTML Parser" and "MyClass2" gives "My Class 2".
     */
    public static String splitCamelCase(String s) {
        return s.replaceAll(
                String.format("%s|%s|%s",
                        "(?<=[A-Z])(?=[A-Z][a-z])",
                        "(?<=[^A-Z])(?=[A-Z])",
                        "(?<=[A-Za-z])(?=[^A-Za-z])"
                ),
                " "
        );
    }

    /**
     * Writes the bitmap as PNG to a file named with the current time in milliseconds in the share
     * folder on external storage. The quality value 90 has no effect, because PNG is lossless.
     */
    public static Uri saveBitmapToUri(Bitmap bitmap, Activity ctx) {
        Uri returned = null;
        try {

            File f = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.ROOT_FOLDER,
                    AppConstants.SHARE_FOLDER);
            // Returns null when the folder does not exist and cannot be created.
            if (!f.exists() && !f.mkdirs()) {
                return null;
            }

            File file = new File(f.getPath() + File.separator + "share_image_" + System.currentTimeMillis() + ".png");

            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                returned = Uri.fromFile(file);
            else
                returned = FileProvider.getUriForFile(
                        ctx.getApplicationContext(),
                        ctx.getApplicationContext()
                                .getPackageName() + ".provider", file);
        } catch (IOException e) {
        }
        return returned;
    }

    public static void startFadeInAnimation(Activity context, View view) {
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_anim);
        // Sets the duration to 500 ms, which replaces whatever duration the animation resource
        // defines.
        fadeIn.setDuration(500);
        view.startAnimation(fadeIn);
    }

    /**
     * The month number here starts at 1, so 3 gives the full name of March in the device locale,
     * and 0 throws. monthAbbreviation, by contrast, counts from 0.
     */
    public static String getMonthName(int month) {
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] monthArray = symbols.getMonths();
        return monthArray[month - 1];
    }

    public static void navigateToLocation(Activity ctx, String latitude, String longitude) {
        try {
            // Builds a navigation Uri to the coordinates with the avoid option passed as written;
            // setPackage restricts the intent to the maps app named there.
            String uri = "google.navigation:q=" + latitude + "," + longitude + "&avoid=tf";
            Uri gmmIntentUri = Uri.parse(uri);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            // If that app is not installed, startActivity throws; the error is only logged and
            // nothing is shown to the user.
            ctx.startActivity(mapIntent);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Builds a timestamped PNG path in a subfolder of the public Pictures directory without
     * creating the file. Only type 1 is handled: any other type, or a folder that cannot be
     * created, gives null.
     */
    private static File getImageFile(int type, String rootFolder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), rootFolder);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (type == 1) {
            return new File(dir.getPath() + File.separator + "share_image_" + System.currentTimeMillis() + ".png");
        }
        return null;
    }

    public static String formatTwoDecimals(String amount) {
        // Prints two decimals with half-up rounding in the device locale; for example "3.14159"
        // gives "3.14", or "3,14" where the comma is the decimal mark. Null input is printed as
        // "null".
        return String.format("%.2f", amount != null ? Double.valueOf(amount) : null);
    }

    public static int getPageCount(int totalCount) {
        // Counts pages of 20 items, rounding up: 45 gives 3, 40 gives 2 and 0 gives 0.
        return (int) Math.ceil(Double.parseDouble(totalCount + "") / Double.parseDouble("20"));
    }

    public static Uri captureImage(Activity activity, int requestCode, String fileRoot) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri outputUri;
        File file;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            file = getImageFile(1, fileRoot);
            outputUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        } else {
            // getImageFile returns null when the folder cannot be created, and in that case this
            // line throws.
            File newFile = new File(getImageFile(1, fileRoot).getPath());
            outputUri = FileProvider.getUriForFile(
                    activity.getApplicationContext(),
                    activity.getApplicationContext()
                            .getPackageName() + ".provider", newFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            file = new File(newFile.getPath());
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return Uri.fromFile(file);
    }

    /**
     * True when either Wi-Fi or mobile data is connected; other transports are not checked.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected());
    }

    public static int scaleDpToPx(int dp, Activity activity) {
        // Truncates instead of rounding, so 10 dp at density 2.625 gives 26 and 1 dp at density
        // 1.5 gives 1; dpToPx rounds to the nearest pixel.
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Removes commas, then prints with comma groups and up to two decimals using half-even
     * rounding. For example "1,234.5" gives "1,234.5", "1000" gives "1,000" and "2.999" gives "3".
     * Input that is not a number gives "".
     */
    public static String formatNumber(String amount) {
        try {
            double d = Double.parseDouble(amount.replaceAll(",", ""));
            DecimalFormat decimalFormat = (DecimalFormat)
                    NumberFormat.getNumberInstance(Locale.US);
            decimalFormat.applyPattern("#,###.##");
            return decimalFormat.format(d).replace(".00", "");
        } catch (NumberFormatException e) {
            HttpUtils.logError(e);
        }
        return "";
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Any exception ends the copy without a report,
     * and neither stream is closed here.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Maps positive values into 1 to 20 instead of 0 to 19: 45 gives 5, 40 gives 20 and 20 stays
     * 20. Zero and negative values come back unchanged.
     */
    public static int moduloTwenty(int x) {
        int y = x;
        while (y > 20) {
            y = y - 20;

        }
        return y;
    }

    /**
     * Always shows exactly two decimals, rounding down with FLOOR. For example "1234.567" gives
     * "1,234.56", and "-1.005" gives "-1.01" because FLOOR rounds toward negative infinity.
     */
    public static String formatMoney(String amount, String currency) {
        try {
            double d = Double.parseDouble(amount.replaceAll(",", ""));
            DecimalFormat decimalFormat = (DecimalFormat)
                    NumberFormat.getNumberInstance(Locale.US);
            decimalFormat.applyPattern("#,##0.00");
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            decimalFormat.setMinimumFractionDigits(2);
            return decimalFormat.format(d);
        } catch (NumberFormatException e) {
            HttpUtils.logError(e);
        }
        return "";
    }

    /**
     * Shows up to four decimals rounded with FLOOR; a whole number drops its ".0000". For example
     * "3.75" gives "3.7500" and "2" gives "2". The format uses the device locale rather than the
     * US locale.
     */
    public static String formatRate4(String number) {
        try {
            double value = Double.parseDouble(number.replaceAll(",", ""));
            DecimalFormat decimalFormat = new DecimalFormat("#,###.####");
            decimalFormat.setMinimumFractionDigits(4);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            return decimalFormat.format(value).replace(".0000", "");
        } catch (NumberFormatException ex) {
            HttpUtils.logError(ex);
            return "";
        }
    }

    /**
     * Joins the pairs as name=value separated by &, encoding each part as UTF-8; for example (a,
     * "x y") and (b, "&") give "a=x+y&b=%26".
     */
    private static String buildQueryString(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Same output as formatNumber, except that extra decimals are cut toward zero: "2.999" gives
     * "2.99" here but "3" in formatNumber.
     */
    public static String formatNumberTruncated(String amount) {
        try {
            double d = Double.parseDouble(amount.replaceAll(",", ""));
            DecimalFormat decimalFormat = (DecimalFormat)
                    NumberFormat.getNumberInstance(Locale.US);
            decimalFormat.applyPattern("#,###.##");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            return decimalFormat.format(d).replace(".00", "");
        } catch (NumberFormatException e) {
            HttpUtils.logError(e);
        }
        return "";
    }

    /**
     * Posts the form fields through the shared client from getSecureHttpClient and returns the raw
     * body stream; the caller reads it, for example with readResponseString in the same mode, and
     * closes it. Names and values are paired by index, so paramValues must be at least as long as
     * paramNames.
     */
    @SuppressWarnings("deprecation")
    public static InputStream postFormData(String[] paramNames, String[] paramValues, String mode) throws Exception {
        HttpClient httpclient = getSecureHttpClient();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < paramNames.length; i++) {
            nameValuePairs.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
        }
        // In R13 mode the address differs only by a trailing question mark.
        String url = mode.equals("R13") ? "https://e-banking.bank.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet?" :
                "https://e-banking.bank.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet";
        httpPost = new HttpPost(url);
        UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        // R13 requests carry the WebView's cookies for that host as the Cookie header, so the
        // servlet receives the cookies of the embedded web pages.
        if (mode.equals("R13")) {
            httpPost.addHeader("Cookie", getCookie(url));
        }
        httpPost.setEntity(urlEntity);
        // Only R13 requests run with the shared httpContext; every other mode uses the client's
        // default context.
        HttpResponse response = mode.equals("R13") ? httpclient.execute(httpPost, httpContext) : httpclient.execute(httpPost);
        HttpEntity contentEntity = response.getEntity();
        return contentEntity.getContent();
    }

    public static int getScreenHeight(Context context) {
        // Returns the height in pixels of the default display as reported by Display.getHeight.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getHeight();

    }

    /**
     * forceThreeDecimals takes priority over the currency: three decimals rounded with FLOOR, with
     * ".000" dropped, so "1.2345" gives "1.234" and "5" gives "5". Otherwise both currency
     * branches use two decimals with FLOOR and drop ".00", so "12.349" gives "12.34" and "1500"
     * gives "1,500". A null currency code throws only when forceThreeDecimals is false.
     */
    public static String formatAmountForCurrency(String amount, boolean forceThreeDecimals, String currencyCode) {
        try {
            if (forceThreeDecimals) {
                double d = Double.parseDouble(amount.replaceAll(",", ""));
                DecimalFormat decimalFormat = new DecimalFormat("#,###.###");
                decimalFormat.setMinimumFractionDigits(3);
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                return decimalFormat.format(d).replace(".000", "");
            }
            if (!currencyCode.toUpperCase().trim().equals("LBP")) {
                double d = Double.parseDouble(amount.replaceAll(",", ""));
                DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
                decimalFormat.setMinimumFractionDigits(2);
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                return decimalFormat.format(d).replace(".00", "");

            } else {

                double d = Double.parseDouble(amount.replaceAll(",", ""));
                DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
                decimalFormat.setMinimumFractionDigits(2);
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);

                return decimalFormat.format(d).replace(".00", "");
            }


        } catch (NumberFormatException e) {
            HttpUtils.logError(e);
        }
        return "";
    }

    /**
     * Reads the stream as UTF-8, line by line, and joins the lines with no separator, so line
     * breaks in the body are lost. The stream is not closed here.
     */
    public static String readStream(InputStream is) throws Exception {
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        StringBuilder sbt = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sbt.append(line);
        }
        return sbt.toString();
    }

    /**
     * Only the exact densityDpi values listed here have names; values in between, such as 420 or
     * 440, fall to the default and give "".
     */
    public static String getDensityName(Activity activity) {
        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        String densityName = "";
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_560:
                densityName = "DENSITY_560";
                break;
            case DisplayMetrics.DENSITY_400:
                densityName = "DENSITY_400";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                densityName = "XXXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityName = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityName = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityName = "HDPI";
                break;
            case DisplayMetrics.DENSITY_LOW:
                densityName = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityName = "MDPI";
                break;
            default:
                densityName = "";
                break;
        }
        return densityName;
    }

    /**
     * Drops the decimals with half-even rounding and groups digits in the default locale:
     * "1,234.5" gives "1,234" and "1,235.5" gives "1,236".
     */
    public static String formatWholeAmount(String amountString) {
        double amount = Double.parseDouble(amountString.replaceAll(",", ""));

        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(amount);

    }

    /**
     * Both branches join lines without separators. R13 bodies are decoded with the platform
     * default charset, which is UTF-8 on Android.
     */
    public static String readResponseString(InputStream ins, String mode) throws Exception {
        if (mode.equals("R13")) {
            InputStreamReader isr = new InputStreamReader(ins);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sbt = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sbt.append(line);
            }
            return sbt.toString();
        } else {
            InputStreamReader isr = new InputStreamReader(ins, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sbt = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sbt.append(line);
            }
            // Encodes the decoded text back to ISO-8859-1 bytes and reads those bytes again as
            // UTF-8. This changes only text whose characters all fit in ISO-8859-1; any other
            // character becomes '?' during getBytes.
            return new String(sbt.toString().getBytes("ISO-8859-1"), "UTF-8");
        }
    }

    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getWidth();

    }

    public static void clearWebViewCache(Activity context) {
        try {
            // app_webview sits next to the files directory in the app's data folder. Its boolean
            // result is ignored, so a partial delete is not reported.
            String pathToDeleteString = context.getFilesDir().getParent() + "/app_webview";
            File webViewFolder = new File(pathToDeleteString);
            if (webViewFolder.isDirectory()) {
                deleteRecursively(webViewFolder);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Shows an indeterminate spinner at once that the user cannot cancel, so the caller must
     * dismiss it.
     */
    public static ProgressDialog showWaitDialog(Context c) {
        ProgressDialog dialog = ProgressDialog.show(c, "", "Loading. Please wait...", true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static String getSimSerialNumber2(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * Walks the tree depth first. For each view it detaches the background drawable's callback so
     * the drawable no longer refers back to the view, and each group has its children cleared
     * after they have been visited, because the loop reads them by index. Any exception stops the
     * walk without a report.
     */
    static public final void releaseViewTree(View view, Activity activity) {

        try {
            if (view.getBackground() != null)
                view.getBackground().setCallback(null);

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    releaseViewTree(((ViewGroup) view).getChildAt(i), activity);
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {

        }
    }

    public static void sendEmail(Activity activity, String[] emails, String subject, String message) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);

        email.putExtra(Intent.EXTRA_EMAIL, emails);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(android.content.Intent.EXTRA_TEXT, message);
        email.setType("text/plain");

        // Following block is for google email client
        ResolveInfo info = null;
        final List<ResolveInfo> emailInfo = activity.getPackageManager().queryIntentActivities(email, 0);
        // Looks for a mail app whose package ends in ".gm" or whose activity name contains
        // "gmail". If several match, the last one found is used.
        for (ResolveInfo infoItem : emailInfo)
            if (infoItem.activityInfo.packageName.endsWith(".gm")
                    || infoItem.activityInfo.name.toLowerCase().contains("gmail")) {
                info = infoItem;
            }

        // When no such app matches, the intent stays open to any handler and the system chooses
        // one or asks. If nothing handles a text send at all, startActivity throws to the caller.
        if (info != null) {
            email.setClassName(info.activityInfo.packageName,
                    info.activityInfo.name);
        }

        activity.startActivity(email);

    }

    public static DefaultHttpClient getHttpClient() {
        // Built only on the first call: the default https socket factory is registered again on
        // port 443, and a new client is made from the connection manager and parameters; later
        // calls return this same client.
        if (plainHttpClient == null) {
            AbstractHttpClient base = new DefaultHttpClient();
            SSLSocketFactory sf = (SSLSocketFactory) base.getConnectionManager().getSchemeRegistry().getScheme("https").getSchemeSocketFactory();
            ClientConnectionManager connManager = base.getConnectionManager();
            connManager.getSchemeRegistry().register(new Scheme("https", (SocketFactory) sf, 443));
            if (sf != null) {
                try {
                    SSLConnectionSocketFactory sf1 = new SSLConnectionSocketFactory(SSLContext.getDefault(), new DefaultHostnameVerifier());
                } catch (NoSuchAlgorithmException e) {

                }
            }
            plainHttpClient = new DefaultHttpClient(connManager, base.getParams());
        }
        return plainHttpClient;
    }

    public static void saveTextFile(Activity context, String fileRoot, String fileName, String str) {
        // The folder sits under external storage; files are named "<name> - <millis>.txt", so
        // repeated saves never overwrite each other.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileRoot);
        directory.mkdirs();

        File file = new File(directory, fileName + " - " + System.currentTimeMillis() + ".txt");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            final PrintWriter pw = new PrintWriter(fos);
            // println adds a line break after the text.
            pw.println(str);
            pw.flush();
            pw.close();
            fos.close();
        } catch (Exception e) {
            HttpUtils.logError(e);
            showToast(context, "The file could not be written");
            return;
        }
        // The "/emulated/0" segment is removed from the path that is shown. showAlert's OK button
        // finishes the activity unless the activity is of the results class that showAlert checks.
        showAlert(context, "File written to " + file.toString().replace("/emulated/0", ""));
    }

    public static void logScreenView(Activity activity, String screenName) {
        MyBLF_Application ctx = (MyBLF_Application) activity.getApplication();
        Bundle params = new Bundle();
        // The screen name goes in a ScreenName parameter of a SELECT_CONTENT event sent through
        // the shared analytics field.
        params.putString("ScreenName", screenName);
        // Log the event
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public static DefaultHttpClient getSecureHttpClient() throws KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, IOException {
        // Built only on the first call and then cached in httpClient. A TLS context whose only
        // trust manager is PinnedTrustManager backs the https scheme on port 443, so that manager
        // judges server certificates for every request sent through this client.
        if (httpClient == null) {
            AbstractHttpClient base = new DefaultHttpClient();
            PinnedTrustManager tm = new PinnedTrustManager();
            TrustAllSocketFactory sf = null;
            SSLContext context = null;
            try {
                context = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e) {
            }
            try {
                context.init(null, new TrustManager[]{tm}, null);
            } catch (KeyManagementException e) {
            }
            try {
                sf = new TrustAllSocketFactory(context);
            } catch (KeyManagementException e) {
            } catch (UnrecoverableKeyException e) {
            } catch (NoSuchAlgorithmException e) {
            } catch (KeyStoreException e) {
            }

            ClientConnectionManager connManager = base.getConnectionManager();
            connManager.getSchemeRegistry().register(new Scheme("https", (SocketFactory) sf, 443));

            if (sf != null) {
                SSLConnectionSocketFactory sf1 = new SSLConnectionSocketFactory(SSLContext.getDefault(), new DefaultHostnameVerifier());
            }
            httpClient = new DefaultHttpClient(connManager, base.getParams());
        }
        return httpClient;
    }

    /**
     * Sets the asset font regular.otf on every TextView in the tree, recursing through groups;
     * subclasses such as EditText and Button get it too. The font is loaded from assets again for
     * each view.
     */
    public static void applyCustomFont(View container, Activity activity) {
        if (container instanceof TextView) {
            ((TextView) container).setTypeface(Typeface.createFromAsset(activity.getAssets(), "regular.otf"));
        } else if (container instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                applyCustomFont(((ViewGroup) container).getChildAt(i), activity);
            }
        }
    }

    /**
     * Throws when the package lookup fails.
     */
    public static String getAppVersionName(Activity activity) throws Exception {
        String versionName = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).versionName;
        return versionName;
    }

    /**
     * Back dismisses the dialog and also finishes the activity; returning false lets the key event
     * continue to the dialog's own handling. Touches outside the dialog do nothing.
     */
    public static ProgressDialog showCancellableLoadingDialog(final Activity activity) {
        ProgressDialog dialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    activity.finish();
                }
                return false;
            }
        });

        return dialog;
    }

    public static void hideKeyboard(Activity ctx) {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the window token of the root view, so the keyboard is hidden whichever view has
            // focus.
            View v = ctx.getWindow().getDecorView().getRootView();
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    public static void showAlert(final Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For any other activity, OK closes the screen; activities of this one results
                // class stay open.
                if (!(context instanceof OgeroInvoiceResultsActivity)) {
                    context.finish();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static Spanned appendRequiredMark(String text) {
        // Appends a red asterisk after the label, so "Name" shows as "Name *" with the star in
        // red. The text is read as HTML, so a '<' or '&' in the label is interpreted as markup.
        return Html.fromHtml(text + "<font color='#ff0000'> *</font>");
    }

    /**
     * OK sets result code 1002 for the opener's onActivityResult and closes the screen. The dialog
     * can still be cancelled with back, which hides it without finishing the activity.
     */
    public static void showAlertAndFinish(final Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.setResult(1002);
                context.finish();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Keeps list1's order and duplicates, so [a, b, a] with [a] gives [a, a]. Each contains call
     * scans list2.
     */
    public static ArrayList<String> intersectLists(List<String> list1, List<String> list2) {
        ArrayList<String> list = new ArrayList<String>();
        for (String t : list1) {
            if (list2.contains(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Go sets result code 500 and closes the screen. Cancel closes it with whatever result was set
     * before.
     */
    public static void showConfirmDialog(final Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("Go", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.setResult(500);
                context.finish();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static boolean isValidName(String name) {
        boolean returned = true;
        Pattern pattern;
        Matcher matcher;
        // Accepts only letters and spaces, at least one character; for example "Mary Ann" passes,
        // while "Anne-Marie" and "" fail.
        final String NAME_PATTERN = "^[ A-z]+$";
        pattern = Pattern.compile(NAME_PATTERN);
        matcher = pattern.matcher(name);
        returned = matcher.matches();
        return returned;
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out: it dismisses the given fragment,
     * sets result code 325 and finishes the activity.
     */
    public static void showApprovalRequestDialog(final Activity context, String message, final DialogFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Your request was sent for approval");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fragment.dismiss();
                context.setResult(325);
                context.finish();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks for a process at foreground importance whose package list includes this app. If the
     * process list cannot be read, or comes back null, the loop's exception is caught and the app
     * counts as in the background.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = null;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (SecurityException ex) {
            HttpUtils.logError(ex);
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
        boolean isInBackground = true;
        try {
            runningProcesses = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        return isInBackground;
    }

    /**
     * Same flow as showApprovalRequestDialog, but with result code 323.
     */
    public static void showApprovalSentDialog(final Activity context, String message, final DialogFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Your request was sent for approval");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fragment.dismiss();
                context.setResult(323);
                context.finish();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Matches by the exact process name rather than the package, so each process of a
     * multi-process app is checked on its own.
     */
    public static boolean isProcessForeground(Context context, String processName) {
        ActivityManager activityManager =
                (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
                .getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && processInfo.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two decimals rounded with FLOOR and ".00" dropped: "1,234.567" gives "1,234.56" and "50"
     * gives "50". This is the same format as the two-decimal branches of formatAmountForCurrency.
     */
    public static String formatAmount(String amount) {
        try {
            double d = Double.parseDouble(amount.replaceAll(",", ""));
            DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            return decimalFormat.format(d).replace(".00", "");
        } catch (NumberFormatException e) {
            HttpUtils.logError(e);
        }
        return "";
    }

    public static final boolean isAnotherAppInForeground(Activity context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the top activity of the most recent task with this package. On newer platform
        // versions getRunningTasks lists only the caller's own tasks, so this then returns false.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same form post as postFormData, but to any address, through a new default client on each
     * call, with no cookie header and no shared context. It also overwrites the shared httpPost.
     */
    public static InputStream postFormRaw(String[] paramNames, String[] paramValues, String url) throws Exception {
        CloseableHttpClient httpclient = new DefaultHttpClient();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < paramNames.length; i++) {
            nameValuePairs.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
        }
        httpPost = new HttpPost(url);
        UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
        httpPost.setEntity(urlEntity);
        HttpResponse response = httpclient.execute(httpPost);
        HttpEntity contentEntity = response.getEntity();
        return contentEntity.getContent();
    }

    public static boolean isValidEmail(String target) {
        String EMAIL_REGIX = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(EMAIL_REGIX, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(target);
        return matcher.matches();
    }

    public static void addContact(Activity activity, String name, String phone) {

        // All inserts go in one batch. The first creates a raw contact with no account, and the
        // name and phone rows point back to it through back-reference index 0, so they attach to
        // the contact created in the same batch.
        ArrayList<ContentProviderOperation> contact = new ArrayList<ContentProviderOperation>();
        contact.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // Nothing is written unless the name is not empty and the phone is not null; each failed
        // check shows its own toast. Writing also needs the contacts write permission.
        if (!"".equals(name)) {
            contact.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());

            if (phone != null) {
                    /* mobile number */
                contact.add(ContentProviderOperation.newInsert(
                        ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());

                try {
                    activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, contact);
                    Toast.makeText(activity, "Contact successfully Added", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }


            } else {
                Toast.makeText(activity, "Enter Valid Number", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Enter Valid Name", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when the location setting is not off and at least one location permission is
     * granted. If the setting cannot be read, location counts as off.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            HttpUtils.logError(e);
        }

        boolean isLocationOn = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        boolean isCoarseLocationavailable = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean isFineLocationavailable = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        return isLocationOn && (isCoarseLocationavailable || isFineLocationavailable);
    }

    /**
     * Back dismisses the dialog but leaves the activity open; returning false lets the event
     * continue to the dialog's own handling.
     */
    public static ProgressDialog showRoadsideDialog(Context c) {
        ProgressDialog dialog = ProgressDialog.show(c, "",
                "Getting Roadside Assistance info. Please wait...", true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * True while the keyguard is in restricted input mode, that is, while the lock screen is
     * showing.
     */
    public static boolean isDeviceLocked(Activity context) {
        boolean isLocked = false;

        // First we check the locked state
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();

        if (inKeyguardRestrictedInputMode) {
            //device is locked
            isLocked = true;

        }
        return isLocked;
    }

    @SuppressLint("InlinedApi")
    public static final String encodeBase64(String str) {
        // Encodes with the platform default charset, which is UTF-8 on Android. Base64.DEFAULT
        // wraps lines at 76 characters and ends with a newline, so "hi" gives "aGk=" followed by a
        // line break.
        return Base64.encodeToString(str.getBytes(), 0, str.getBytes().length, Base64.DEFAULT);
    }

    /**
     * Compares class names of the running services; on newer platform versions the list holds only
     * the app's own services.
     */
    public static boolean isServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("InlinedApi")
    public static final String decodeBase64(String str) {
        try {
            // NO_PADDING changes only encoding, so both "aGk=" and "aGk" decode to "hi". Input
            // that is not valid Base64 throws IllegalArgumentException, which is not caught here.
            return new String(Base64.decode(str.getBytes(), 0, str.getBytes().length, Base64.NO_PADDING), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            HttpUtils.logError(e);
            return "";
        }
    }

    /**
     * Counts the large and xlarge size classes as tablets; the >= test works because the size
     * constants rise from small to xlarge.
     */
    public static boolean isTablet(Activity activity) {
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void checkStorageState() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
        } else {

        }
    }

    /**
     * Behaves like showRoadsideDialog, with a location message: back dismisses the dialog and the
     * activity stays open.
     */
    public static ProgressDialog showLocationDialog(Context c) {
        ProgressDialog dialog = ProgressDialog.show(c, "",
                "Fetching your Location. Please wait...", true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * Shows the dialog only when both the GPS and network providers are off. Allow opens the
     * location settings under request code 100, through the fragment when one is given, so the
     * result reaches that fragment's onActivityResult.
     */
    private static void showEnableGpsDialog(Activity activity, Fragment fragment) {
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Activity.LOCATION_SERVICE);

        // exceptions will be thrown if provider is not permitted.
        try {
            // isProviderEnabled can throw when the provider is not permitted; a throw keeps the
            // stored value from the previous call.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
        if (!gpsEnabled && !networkEnabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("Enable GPS");
            dialog.setMessage(activity.getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface,
                                    int which) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    if (fragment != null) {
                        fragment.startActivityForResult(myIntent, 100);
                    } else {
                        activity.startActivityForResult(myIntent, 100);

                    }
                }
            });
            dialog.setNegativeButton("Don't Allow",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                            dialogInterface.cancel();
                        }
                    });
            dialog.show();
        }
    }

    public static String appendMaskedSuffix(String typedName, String serviceNumber) {
        StringBuilder b = null;
        try {
            // Takes the last four characters, so ("Home", "71234567") gives "Home (ending 4567)".
            // A service number shorter than four characters, or null, makes this throw, and the
            // service number itself is returned.
            String maskedSection = serviceNumber.substring(serviceNumber.length() - 4);
            b = new StringBuilder(typedName + " (ending " + maskedSection + ")");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        if (b != null) {
            return b.toString();
        }
        return serviceNumber;
    }

    public static void requestLocationEnable(Activity activity, Fragment fragment) {
        // isLocationEnabled is also false when the setting is on but no location permission is
        // granted. In that case the dialog checks only the providers and may not appear.
        if (!isLocationEnabled(activity)) {
            showEnableGpsDialog(activity, fragment);
        }
    }

    /**
     * Masks only 16-character input: positions 4 to 12 become '*', so "1234567812345678" gives
     * "1234*********678". Input of any other length comes back unchanged.
     */
    public static String maskCardNumber(String cardNum) {
        String returned = cardNum;

        if (cardNum.length() == 16) {
            String temp = "";
            for (int i = 0; i < 16; i++) {
                if ((i > 3) && (i < 13)) {
                    temp += "*";
                } else
                    temp += cardNum.charAt(i);
            }
            returned = temp;
        }

        return returned;
    }

    /**
     * Parses "dd-MM-yyyy" leniently at local midnight. Text that cannot be parsed falls back to
     * the current time instead of failing.
     */
    public static long parseDateToMillis(String dateStr) {
        Date date = null;
        try {
            SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
            date = sf.parse(dateStr);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        if (date != null) {
            return date.getTime();
        } else
            return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Walks the pattern: '#' copies the next input character, 'x' prints a literal x and skips one
     * input character, and any other character is printed as it is. For example input "12345678"
     * with "xxxx-####" gives "xxxx-5678". Input shorter than the combined count of '#' and 'x'
     * makes charAt throw.
     */
    public static String applyMaskPattern(String input, String pattern) {
        StringBuilder stringBuilder = new StringBuilder();
        char[] maskArrays = pattern.toCharArray();
        int maskIndex = 0;
        int stringIndex = 0;
        char placeHolder = '#';
        char charType = 'x';

        while (maskIndex < maskArrays.length) {
            char current = pattern.charAt(maskIndex);
            if (current == placeHolder) {
                stringBuilder.append(input.charAt(stringIndex++));
                maskIndex++;
            } else if (current == charType) {
                stringBuilder.append(current);
                stringIndex++;
                maskIndex++;
            } else {
                stringBuilder.append(current);
                maskIndex++; // moving maskIndex++
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Accepts any host name. Used only against the test servers, when AppConfig.certificatePinningEnabled is
     * off.
     */
    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Shows an amount with its currency in front, the currency in a smaller size, e.g. "USD 1,500".
     */
    public static Spanned buildSpannedPair(String currency, String amount) {
        SpannableString text = new SpannableString(currency + " " + amount);
        // Only the currency characters are drawn at 75 percent; SPAN_EXCLUSIVE_EXCLUSIVE stops the
        // span from growing over text inserted at its edges.
        text.setSpan(new RelativeSizeSpan(0.75f), 0, currency.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Same as buildSpannedPair with a label before the pair, e.g. "Qty: USD 1,500".
     */
    public static Spanned buildSpannedTriple(String label, String currency, String amount) {
        SpannableStringBuilder text = new SpannableStringBuilder(label);
        // Appending the pair keeps its size span, shifted to follow the label. No space is added
        // after the label, so callers supply their own separator.
        text.append(buildSpannedPair(currency, amount));
        return text;
    }

    /**
     * Turns a colour given as hex ("#FF8800" or "FF8800") into "r,g,b" ("255,136,0").
     */
    public static String rgbStringFromHex(String hex) {
        // parseColor also accepts "#AARRGGBB", but alpha is left out of the result; text that is
        // not a valid colour throws IllegalArgumentException.
        int color = Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
    }

    /**
     * Short month name for a month index from 0 (January) to 11, e.g. 2 gives "Mar".
     */
    public static String monthAbbreviation(int month) {
        // The US locale keeps the abbreviation in English whatever the device language is.
        return new DateFormatSymbols(Locale.US).getShortMonths()[month];
    }

    /**
     * Re-formats a date from one pattern to another; the input is returned unchanged if it does
     * not match its pattern.
     */
    public static String reformatDateLocal(String date, String formatIn, String formatOut) {
        try {
            // Both formats use the US locale, so month names are read and written in English
            // whatever the device language is.
            Date parsed = new SimpleDateFormat(formatIn, Locale.US).parse(date);
            return new SimpleDateFormat(formatOut, Locale.US).format(parsed);
        } catch (Exception e) {
            HttpUtils.logError(e);
            return date;
        }
    }

    /**
     * Whole days from the first date to the second, both in the given pattern; negative when the
     * second comes first.
     */
    public static int daysBetweenWithFormat(String from, String to, String format) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            long diff = dateFormat.parse(to).getTime() - dateFormat.parse(from).getTime();
            // Dividing by the milliseconds in a day truncates toward zero, so 1.5 days gives 1 and
            // -1.5 days gives -1. Any parse failure gives 0.
            return (int) (diff / (1000L * 60 * 60 * 24));
        } catch (Exception e) {
            HttpUtils.logError(e);
            return 0;
        }
    }

    /**
     * Turns a date picked as "dd-MM-yyyy" into the core-banking form "yyyyMMdd".
     */
    public static String formatDate(String date) {
        // Input that cannot be parsed comes back unchanged through reformatDateLocal.
        return reformatDateLocal(date, "dd-MM-yyyy", "yyyyMMdd");
    }

    /**
     * True when the text is a real "dd-MM-yyyy" date.
     */
    public static boolean isValidDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Strict parsing rejects values out of range, such as day 31 in a 30-day month, which a
        // lenient parser would roll over into the next month.
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(date.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows an account number in groups of four, like a card number.
     */
    public static String formatAccountNumber(String accountNumber) {
        return formatWithDashes(accountNumber);
    }

    /**
     * Hides all but the last four digits of an account number, e.g. "****1234".
     */
    public static String maskAccountNumber(String accountNumber) {
        // Four or fewer characters, or null, come back as they are. Each hidden character becomes
        // one star, so "0012345678" gives "******5678".
        if (accountNumber == null || accountNumber.length() <= 4)
            return accountNumber;
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < accountNumber.length() - 4; i++)
            masked.append('*');
        return masked.append(accountNumber.substring(accountNumber.length() - 4)).toString();
    }

    /**
     * Debug log of a server exchange, written only in debug builds.
     */
    public static void logEvent(String tag, String message) {
        // BuildConfig.DEBUG is false in release builds, so nothing is logged there.
        if (BuildConfig.DEBUG)
            Log.d(tag, message);
    }

    /**
     * A toast shown in the middle of the screen.
     */
    public static void showCenteredToast(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A dialog with a title, a message and an OK button; with finishActivity set, OK also closes
     * the screen.
     */
    public static void showDialogAndFinish(final Activity context, String title, String message, final boolean finishActivity) {
        // Returns early for a missing or finishing activity, because adding a dialog window to an
        // activity that is closing can throw.
        if (context == null || context.isFinishing())
            return;
        // showOkDialog cannot be cancelled, so the Runnable runs only when OK is pressed.
        showOkDialog(context, title, message, new Runnable() {
            @Override
            public void run() {
                if (finishActivity)
                    context.finish();
            }
        });
    }

    /**
     * An error dialog that leaves the screen open.
     */
    public static void showErrorDialog(Activity context, String title, String message) {
        showDialogAndFinish(context, title, message, false);
    }

    /**
     * The e-banking session has expired for good: the session-expired flow logs the user out.
     */
    public static void dismissLoadingAndShowDialog(final Activity context) {
        // Does nothing while LogoutTask reports a logout in progress, so repeated failures do not
        // start a second logout.
        if (context == null || LogoutTask.inProgress)
            return;
        // AsyncTask.execute has to be called on the main thread, and callers may be on a
        // background thread, so the start of the task is posted there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LogoutTask(context, true, true).execute();
            }
        });
    }

    /**
     * Answer to a first 401 from the PFM server: the access token is renewed with the stored
     * refresh token, then onRefreshed runs (usually the same request again). If the renewal fails,
     * onFailed runs and the session-expired flow starts.
     */
    public static void refreshTokenThen(final Activity context, final Runnable onRefreshed, final Runnable onFailed) {
        // Posted to the main thread for the same reason as dismissLoadingAndShowDialog: the task
        // must be executed from there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RefreshTokenTask(context, new RefreshTokenTask.RefreshCallback() {
                    @Override
                    public void onError(String message) {
                        // onFailed runs first, then the logout flow starts.
                        onFailed.run();
                        dismissLoadingAndShowDialog(context);
                    }

                    @Override
                    public void onLoaded(SessionInfo user) {
                        // All four token values are saved before onRefreshed runs, so a retried
                        // request reads the new access token.
                        UserPreferences userPrefs = UserPreferences.getInstance(context);
                        userPrefs.saveAccessToken(user.getAccessToken());
                        userPrefs.saveExpiresIn(user.getExpiresIn());
                        userPrefs.saveRefreshToken(user.getRefreshToken());
                        userPrefs.saveRefreshTokenHeader(user.getRefreshTokenHeader());
                        onRefreshed.run();
                    }
                }).execute();
            }
        });
    }

    /**
     * Error reported by a PFM task: "401" is an expired token and is renewed (see
     * refreshTokenThen); any other text is shown to the user.
     */
    public static void handleErrorResponse(Activity context, String error) {
        // Both callbacks passed here are empty, so a successful renewal only stores the new tokens
        // and the failed request is not sent again; a failed renewal starts the logout flow.
        if (AppConfig.unauthorizedCode.equals(error))
            refreshTokenThen(context, new Runnable() {
                @Override
                public void run() {
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            });
        else
            showToast(context, error);
    }

    /**
     * True when the text parses as a JSON object.
     */
    public static boolean isJsonValid(String text) {
        try {
            // Only a JSON object passes; a JSON array or plain text throws and gives false.
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * GET to the PFM server. The result holds the HTTP status in its size and the body in its
     * name. With pinned set (and AppConfig.certificatePinningEnabled) the server's public key is checked.
     */
    public static Attachment requestUrl(String url, Map<String, String> headers, boolean pinned) {
        // The body is null, so no output is written and no Content-Type header is set.
        return request(url, "GET", headers, null, null, pinned);
    }

    /**
     * Sends a JSON object to the PFM server with the given method; see requestUrl for the result.
     */
    public static Attachment requestJsonObject(JSONObject body, Map<String, String> headers, String url, String method) throws JSONException {
        // Pinning is always requested for JSON objects.
        return request(url, method, headers, body.toString(), "application/json", true);
    }

    /**
     * Sends a JSON array to the PFM server with the given method; see requestUrl for the result.
     */
    public static Attachment requestArray(JSONArray body, Map<String, String> headers, String url, String method) {
        return request(url, method, headers, body.toString(), "application/json", true);
    }

    /**
     * Posts form fields (application/x-www-form-urlencoded) with extra headers; see requestUrl for
     * the result.
     */
    public static Attachment postForm(Map<String, String> fields, Map<String, String> headers, String url) {
        // Builds key=value pairs joined by '&', each encoded as UTF-8, in the map's iteration
        // order; null values are sent as empty, so {a: "x y", b: null} gives "a=x+y&b=".
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            HttpUtils.logError(e);
        }
        return request(url, "POST", headers, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8", true);
    }

    /**
     * Leaves the personal finance service (POST to the unenroll path with the given headers).
     */
    public static Attachment postUnenroll(Map<String, String> headers) {
        // An empty JSON object, "{}", is sent as the body, so the JSON Content-Type header is
        // still set.
        return request(AppConfig.frNewIbRootUrl + "/user/PFM/unenroll", "POST", headers, new JSONObject().toString(), "application/json", true);
    }

    /**
     * Posts a JSON object with the access token as Authorization and returns the body; the HTTP
     * status is copied into result.
     */
    public static String sendJson(JSONObject json, String token, String url, ApiResponse result, boolean pinned) {
        HashMap<String, String> headers = new HashMap<>();
        // The token goes into Authorization exactly as given, so any scheme prefix must already be
        // part of it.
        headers.put("Authorization", token);
        Attachment response = request(url, "POST", headers, json.toString(), "application/json", pinned);
        // result receives the status that request stored in the Attachment's size. If the call
        // failed before a status arrived, request set nothing there.
        if (result != null)
            result.setCode(response.getSize());
        return response.getName();
    }

    /**
     * Sets up the connection, optionally adds a pinned TLS socket factory, sends the headers and
     * an optional UTF-8 body, then records the status and the body text in the returned
     * Attachment. Exceptions are logged and leave the Attachment partly filled, so callers never
     * see an exception from here.
     */
    private static Attachment request(String url, String method, Map<String, String> headers, String body, String contentType, boolean pinned) {
        Attachment response = new Attachment();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Pinning applies only to https connections, and only when both the caller and
            // AppConfig ask for it; otherwise the platform's default trust is used.
            if (pinned && AppConfig.certificatePinningEnabled && connection instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{new PinnedTrustManager()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            connection.setRequestMethod(method);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            // Caller headers are set after Accept, so a caller can replace it.
            if (headers != null)
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
            // A body switches on output and sets Content-Type. The body is written before the
            // status is read, because getResponseCode sends the request.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            response.setSize(status);
            // For 4xx and 5xx statuses getInputStream throws, so the error stream is read instead.
            // The error stream can be null when the server sent no body, which gives an empty
            // name.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.setName(in == null ? "" : HttpUtils.readStream(in));
        } catch (Exception e) {
            HttpUtils.logError(e);
        } finally {
            // Disconnecting in finally releases the connection whether reading succeeded or
            // failed.
            if (connection != null)
                connection.disconnect();
        }
        return response;
    }

    /**
     * Copies the content behind a Uri (gallery or camera) into a file in the cache folder.
     */
    public static File copyUriToTempFile(Context context, Uri uri) throws IOException {
        // createTempFile gives a unique name with the upload_ prefix and the .jpg suffix, whatever
        // the source type. The file stays in the cache folder until something deletes it.
        File file = File.createTempFile("upload_", ".jpg", context.getCacheDir());
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        // copyStream swallows read errors, so a partial copy still returns the file.
        copyStream(in, out);
        in.close();
        out.close();
        return file;
    }

    /**
     * Reads an image and gives it back with its JPEG bytes in Base64 as the label, ready to be
     * sent in a JSON body.
     */
    public static Icon compressImage(Activity activity, Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        // decodeStream returns null for data that is not an image, and the compress call below
        // then throws.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The label holds a JPEG at quality 80 encoded with Base64.DEFAULT, which includes line
        // breaks, while the image keeps the full decoded bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        Icon icon = new Icon();
        icon.setImage(bitmap);
        icon.setLabel(Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        return icon;
    }

    /**
     * Scales a bitmap to fit inside the given size, keeping its proportions.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio makes both sides fit: 4000x3000 into 1000x1000 gives a ratio of 0.25
        // and a result of 1000x750. A ratio above 1 enlarges small images, and Math.max keeps each
        // side at least 1 pixel.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Opens an email app with the given subject, text and addresses.
     */
    public static void sendEmail(Activity activity, String subject, String message, String[] emails) {
        // Takes the same arguments in a different order and forwards to the other sendEmail.
        sendEmail(activity, emails, subject, message);
    }

    /**
     * A toast with the given duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
     */
    public static void showToast(Activity ctx, String message, int duration) {
        Toast.makeText(ctx, message, duration).show();
    }

    /**
     * A message with an OK button; onClose runs when the user closes it.
     */
    public static void showMessageDialog(Activity context, String message, Runnable onClose) {
        showOkDialog(context, null, message, onClose);
    }

    /**
     * Used by showDialogAndFinish and showMessageDialog. A null or empty title shows no title. The
     * dialog cannot be cancelled, so only OK closes it, and a null onOk throws when OK is pressed.
     */
    private static void showOkDialog(Activity context, String title, String message, final Runnable onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty())
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onOk.run();
            }
        });
        builder.create().show();
    }
}
