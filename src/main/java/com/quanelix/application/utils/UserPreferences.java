/*
 * Wraps an encrypted shared-preferences file named "PREFS" behind typed getters and setters for
 * session, account, profile and feature-flag values. Every instance opens that same file, so
 * values written through one instance are read by any other. Readers return a default when a key
 * is absent, mostly an empty string, with fixed true or false defaults for flags. Writers use
 * commit for a synchronous disk write or apply for an asynchronous one. A static helper opens
 * other encrypted files by name, apart from the main store.
 */
package com.quanelix.application.utils;

import android.content.Context;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

public class UserPreferences {
    public static String phoneNumberKey = "phone_number";
    public static String latKey = "lat";
    public static String longKey = "long";
    public static String corporateKey = "corporate";
    public static String menuKey = "menu";
    public static String accountsKey = "accounts";
    public static String nameKey = "name";
    public static String fingerprintKey = "fingerprint";
    public static String rememberMeKey = "remember_me";
    public static String usernameKey = "username";
    public static String usernameNewKey = "username_new";
    public static String pinKey = "pin";
    public static String firstTimeKey = "first_time";
    public static String birthdayKey = "birthday";
    public static String accessKey = "access";
    public static String dateUpdatedKey = "date_updated";
    public static String currentAccFromKey = "CURRENT_ACC_FROM";
    public static String currentAccToKey = "CURRENT_ACC_TO";
    public static String creditCardAccFromKey = "CREDIT_CARD_ACC_FROM";
    public static String creditCardAccToKey = "CREDIT_CARD_ACC_TO";

    public static String loanAccFromKey = "LOAN_ACC_FROM";
    public static String loanAccToKey = "LOAN_ACC_TO";

    public static String tdaAccFromKey = "TDA_ACC_FROM";
    public static String tdaAccToKey = "TDA_ACC_TO";

    public static String posAccFromKey = "POS_ACC_FROM";
    public static String posAccToKey = "POS_ACC_TO";

    public static String swiftAccFromKey = "SWIFT_ACC_FROM";
    public static String swiftAccToKey = "SWIFT_ACC_TO";

    public static String keyCardStatementAccFromKey = "KEY_CARD_STATEMENT_ACC_FROM";
    public static String keyCardStatementAccToKey = "KEY_CARD_STATEMENT_ACC__TO";

    /**
     * These key constants are package-private, so code outside this package reaches their entries
     * only through the dedicated getters and setters below.
     */
    static final String accessTokenKey = "user_accesstoken";
    static final String expiresInKey = "user_expires_in";
    static final String refreshTokenKey = "user_refresh_token";
    static final String refreshTokenHeaderKey = "user_refresh_token_header";
    static final String enrollmentDateKey = "user_enrollement_date";
    static final String eventsIdsKey = "events_ids";
    static final String portfoliosIdsKey = "portfolios_ids";
    static final String cardsPopupShowKey = "cards_popup_show";
    public static final String isPortfolioKey = "is_portfolio";
    static String isSmsKey = "is_sms";
    static String usedCarsLoansKey = "used_cars_loans";
    public static final String isPfmKey = "is_pfm";
    public static final String showLimitFrequencyDonationDateKey = "SHOW_LIMIT_FREQUENCY_DONATION_DATE";
    public static final String showLimitFrequencyDateKey = "SHOW_LIMIT_FREQUENCY_DATE";
    public static String firstTimeAfterUpdateKey = "FIRST_TIME_AFTER_UPDATE";
    public static final String isDonationKey = "is_donation";
    public static final String isUsdKey = "is_usd";
    public static final String isPfmHiddenKey = "is_pfm_hidden";
    public static final String showMecaniqueKey = "PREF_SHOW_MECANIQUE";

    static final String positionWidgetsKey = "position_widgets_3";
    static final String cdnLinkKey = "cdn_link";



    public static String birthdateKey = "BIRTHDATE";
    public static String birthdateFullKey = "BIRTHDATE_FULL";
    public static String lastLoginKey = "KEY_LAST_LOGIN";

    /**
     * Holds whichever file createPrefs opened most recently; it is separate from the per-instance
     * prefs used by every other method here.
     */
    private static EncryptedSharedPreferences securePrefs;



    public static String packageNameKey = "KEY_PACKAGE_NAME";
    public static String cifNumberKey = "KEY_CIF_NUMBER";
    public static String packageExpiryDateKey = "KEY_PACKAGE_EXPIRY_DATE";



    public static String backgroundImgKey = "background_img";
    public static String blurredBackgroundKey = "blurred_background";
    public static String headerBackgroundKey = "header_background";
    public static String headerDashboardBackgroundKey = "header_dashboard_background";

    Context context;

    private static UserPreferences instance;


    /**
     * Main encrypted store that every getter and setter in this class reads or writes.
     */
    EncryptedSharedPreferences prefs;


    /**
     * Key names are encrypted with AES256-SIV, which is deterministic, so the same name always
     * finds the same stored entry. Values are encrypted with AES256-GCM. Any failure while
     * creating the file or the master key is logged and rethrown as an IllegalStateException.
     */
    public UserPreferences(Context context) {
        try {
            this.context = context;
            // The file name is a fixed literal, so creating several instances never splits data
            // across files.
            prefs = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                    "PREFS",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context.getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {
            HttpUtils.logError(e);
            throw new IllegalStateException(e);
        }
    }


    /**
     * Opens an encrypted file under any given name with the same key and value schemes as the
     * constructor, keeps it in securePrefs, replacing the one stored before, and returns it. On
     * failure it logs and returns null instead of throwing, so callers must check for null.
     */
    public static EncryptedSharedPreferences createPrefs(Context context, String fileName) {
        try {
            securePrefs = (EncryptedSharedPreferences) EncryptedSharedPreferences.create(
                    fileName,
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            return securePrefs;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    /**
     * Returns the cached instance when one is set. While it is null, each call builds a new
     * UserPreferences, and so reopens the encrypted file.
     */
    public static UserPreferences getInstance(Context context) {

        if (instance == null) {
            return new UserPreferences(context);
        } else {
            return instance;
        }
    }



    /**
     * Yields an empty string when no refresh token is stored, so callers test for "" rather than
     * null.
     */
    public String getRefreshToken() {
        return prefs.getString(refreshTokenKey, "");
    }

    public String getRefreshTokenHeader() {
        return prefs.getString(refreshTokenHeaderKey, "");
    }



    /**
     * Defaults to true, so the popup counts as shown until a value is saved.
     */
    public boolean isCardsPopupShown() {
        return prefs.getBoolean(cardsPopupShowKey, true);
    }

    public boolean isShowMecanique() {
        return prefs.getBoolean(showMecaniqueKey, true);
    }



    /**
     * Pin and the new username get their own branch: an absent or empty entry gives "", and an
     * exception on the second read also gives "". Every other key is read directly with an
     * empty-string default. The key must be non-null, because key.equals is called on it. Example:
     * getStringValue(pinKey) with nothing saved returns "".
     */
    public String getStringValue(String key) {
        if (key.equals(pinKey) || key.equals(usernameNewKey)) {
            if (key.equals(pinKey)) {
                if (prefs.getString(pinKey, "").equals("")) {
                    return "";
                } else {
                    try {
                        return prefs.getString(pinKey, "");
                    } catch (Exception e) {
                        return "";
                    }
                }
            }
            else {
                if (prefs.getString(usernameNewKey, "").equals("")) {
                    return "";
                } else {
                    try {
                        return prefs.getString(usernameNewKey, "");
                    } catch (Exception e) {
                        return "";
                    }
                }
            }
        } else {
            return prefs.getString(key, "");
        }
    }


    public String getDateUpdated() {
        return prefs.getString(dateUpdatedKey, "");
    }

    public String getUsedCarsLoans() {
        return prefs.getString(usedCarsLoansKey, "");
    }

    /**
     * Uses apply, so the new token is visible in memory at once while the disk write finishes
     * later.
     */
    public void saveAccessToken(String accessToken) {
        prefs.edit().putString(accessTokenKey, accessToken).apply();

    }

    public void saveAccounts(String accounts) {
        // Uses commit, which writes to disk before returning; its success result is ignored.
        prefs.edit().putString(accountsKey, accounts).commit();
    }

    /**
     * Stores value as given, synchronously.
     */
    public void saveFlag(String key, boolean value) {
        // Both branches commit the same way. savePfm writes this same isPfmKey entry
        // asynchronously with apply instead.
        if (key.equals(isPfmKey)) {
            prefs.edit().putBoolean(key, value).commit();

        } else {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    public void saveCifNumber(String cifNumber) {
        prefs.edit().putString(cifNumberKey, cifNumber).commit();
    }

    public void saveChequeBookDesign(String chequeBookDesign) {
        // The entry name is a literal repeated in getChequeBookDesign, so both must change
        // together.
        prefs.edit().putString("ChequeBookDesign2", chequeBookDesign).commit();
    }


    public void saveChequeBookStatus(String chequeBookStatus) {
        // Also a literal key, shared with getChequeBookStatus.
        prefs.edit().putString("ChequeBookStatus", chequeBookStatus).commit();
    }


    public void saveEnrollmentDate(String enrollmentDate) {
        prefs.edit().putString(enrollmentDateKey, enrollmentDate).apply();
    }

    public void saveEventsIds(String eventsIds) {
        prefs.edit().putString(eventsIdsKey, eventsIds).apply();

    }

    public void saveExpiresIn(String expiresIn) {
        prefs.edit().putString(expiresInKey, expiresIn).apply();
    }

    public void saveCorporate(boolean corporate) {
        prefs.edit().putBoolean(corporateKey, corporate).commit();
    }


    public void saveFirstTime(boolean firstTime) {
        prefs.edit().putBoolean(firstTimeKey, firstTime).commit();
    }

    public void savePfm(Boolean pfm) {
        // The Boolean parameter is unboxed by putBoolean, so passing null throws a
        // NullPointerException.
        prefs.edit().putBoolean(isPfmKey, pfm).apply();
    }

    public void saveSms(boolean sms) {
        prefs.edit().putBoolean(isSmsKey, sms).commit();

    }

    public void saveLastLogin(String lastLogin) {
        prefs.edit().putString(lastLoginKey, lastLogin).commit();
    }


    public void saveLat(String lat) {
        prefs.edit().putString(latKey, lat).commit();
    }

    public void saveLong(String longitude) {
        prefs.edit().putString(longKey, longitude).commit();
    }

    public void saveMenu(String menu) {
        prefs.edit().putString(menuKey, menu).commit();
    }

    public void saveName(String name) {
        prefs.edit().putString(nameKey, name).commit();

    }


    public void savePackageExpiryDate(String expiryDate) {
        prefs.edit().putString(packageExpiryDateKey, expiryDate).commit();
    }

    public String getAccessToken() {
        return prefs.getString(accessTokenKey, "");
    }

    public void savePackageName(String packageName) {
        prefs.edit().putString(packageNameKey, packageName).commit();
    }

    public String getAccounts() {
        return prefs.getString(accountsKey, "");
    }

    public void savePortfoliosIds(String portfoliosIds) {
        prefs.edit().putString(portfoliosIdsKey, portfoliosIds).commit();
    }

    /**
     * Reads any boolean entry by name. If a non-boolean value is stored under the key,
     * SharedPreferences throws a ClassCastException.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void savePositionWidgets(String positionWidgets) {
        // Stored as one opaque string. Callers own its format, and getPositionWidgets returns it
        // unchanged.
        prefs.edit().putString(positionWidgetsKey, positionWidgets).apply();
    }

    public String getCifNumber() {
        return prefs.getString(cifNumberKey, "");
    }

    public void saveCdnLink(String cdnLink) {
        prefs.edit().putString(cdnLinkKey, cdnLink).apply();

    }
    public String getChequeBookDesign() {
        return prefs.getString("ChequeBookDesign2", "");
    }

    public void saveRefreshToken(String refreshAccessToken) {
        prefs.edit().putString(refreshTokenKey, refreshAccessToken).apply();
    }

    public String getChequeBookStatus() {
        return prefs.getString("ChequeBookStatus", "");
    }

    public void saveRefreshTokenHeader(String refreshAccessTokenHeader) {
        prefs.edit().putString(refreshTokenHeaderKey, refreshAccessTokenHeader).apply();
    }

    public void saveCardsPopupShow(Boolean showCardsPopup) {
        // Unboxes the Boolean parameter, so a null argument throws a NullPointerException.
        prefs.edit().putBoolean(cardsPopupShowKey, showCardsPopup).apply();
    }

    public String getEnrollmentDate() {
        return prefs.getString(enrollmentDateKey, "");
    }

    public void saveShowMecanique(Boolean showMecanique) {
        // Same null rule as saveCardsPopupShow, because the Boolean is unboxed before storage.
        prefs.edit().putBoolean(showMecaniqueKey, showMecanique).apply();
    }

    public String getEventsIds() {
        return prefs.getString(eventsIdsKey, "");
    }

    public void saveString(String key, String value) {
        // Generic synchronous string write. It pairs with getStringValue, which reads any key
        // written here.
        prefs.edit().putString(key, value).commit();
    }




    public String getExpiresIn() {
        return prefs.getString(expiresInKey, "");
    }

    public void saveDateUpdated(String dateUpdated) {
        prefs.edit().putString(dateUpdatedKey, dateUpdated).apply();
    }

    public void saveUsedCarsLoans(String used) {
        prefs.edit().putString(usedCarsLoansKey, used).commit();
    }


    public boolean isCorporate() {
        // Defaults to true when the flag was never saved.
        return prefs.getBoolean(corporateKey, true);
    }

    public boolean isFirstTime() {
        // Treated as the first run until saveFirstTime stores false.
        return prefs.getBoolean(firstTimeKey, true);
    }

    public boolean isPfm() {
        // Unlike most flags here, this one defaults to false.
        return prefs.getBoolean(isPfmKey, false);
    }

    public boolean isPortfolio() {
        return prefs.getBoolean(isPortfolioKey, false);
    }

    public boolean isSms() {
        // Defaults to true when nothing was saved by saveSms.
        return prefs.getBoolean(isSmsKey, true);
    }

    public String getLastLogin() {
        return prefs.getString(lastLoginKey, "");
    }

    public String getLat() {
        // Returns a fixed fallback string when none is saved. Coordinates are stored and returned
        // as text and never parsed here.
        return prefs.getString(latKey, "48.8566");
    }

    public String getLong() {
        // Same rule as getLat: a fixed fallback string when no longitude was saved.
        return prefs.getString(longKey, "2.3522");
    }

    public String getMenu() {
        return prefs.getString(menuKey, "");
    }

    public String getName() {
        return prefs.getString(nameKey, "");
    }

    public String getPackageExpiryDate() {
        return prefs.getString(packageExpiryDateKey, "");
    }

    public String getPackageName() {
        return prefs.getString(packageNameKey, "");
    }

    public String getPortfoliosIds() {
        return prefs.getString(portfoliosIdsKey, "");
    }

    public String getPositionWidgets() {
        // Returns "" when no layout string was saved by savePositionWidgets.
        return prefs.getString(positionWidgetsKey, "");
    }

    public String getCdnLink() {
        return prefs.getString(cdnLinkKey, "");
    }
}
