/*
 * Holds the app's shared settings as static fields. These are fixed endpoint addresses, relative
 * paths, bundle keys, request codes and account profile type strings, next to mutable flags and
 * banner or popup values that other code assigns at run time. The non-final fields are plain
 * statics with no synchronization, so every screen reads whichever value was stored last, and they
 * return to these defaults whenever the process restarts. Full addresses near the end are built by
 * joining a base address with a page path, and they are fixed once when the class is first loaded.
 */
package com.quanelix.application.utils;

import android.webkit.SslErrorHandler;

public class AppConfig {
    public static final String brandName = "SouthBank";
    /**
     * Banner and popup values start empty or zero and stay so until other code assigns them. An
     * empty text or a zero frequency therefore means nothing has been set yet, not a configured
     * value.
     */
    public static String donationBannerImage = "";
    public static String donationBannerText = "";
    public static String donationBannerSecondaryText = "";
    public static String limitsPopupSentence = "";
    public static String circularNumber = "";
    public static String donationBannerButtonTitle = "";
    public static int countryPickerCode = 0;
    public static int donationBannerFrequency = 0;
    public static boolean showDashboardBanner = false;
    public static boolean showLimitsPopup = false;

    /**
     * Account profile type strings are non-final statics, so any code may reassign them, and a
     * comparison against them sees whatever value is current.
     */
    public static String corpFullProfile = "CORP_FULL";
    public static String retailFullType = "RETAIL_FULL";
    public static String retailLimitedType = "RETAIL_LIMITED";
    public static String retailStandardType = "RETAIL_STANDARD";
    public static String corpStandardType = "CORP_STANDARD";

    public static String bankCode = "NorthBank";
    public static String shareNewsTitle = "NorthBank Share News";

    public static int  limitsPopupFrequency=0;

    public static boolean showCircularTransfer = false;
    public static boolean isReady = false;
    /**
     * Whether the Mecanique service is offered; set from the login response.
     */
    public static boolean showMecaniqueFeature = false;
    /**
     * Set to open the donations page once the accounts dashboard has loaded; cleared when used.
     */
    public static boolean openDonationsOnLoad = false;

    /**
     * Static final ints and strings set from constant expressions are inlined into the classes
     * that read them, so changing one of these requires recompiling those callers as well.
     */
    public static final int notificationRequestCode = 105;

    /**
     * Relative paths start with a slash. Joined to a base that already ends in one, such as
     * frNewIbBaseUrl, they give a double slash; frNewIbRootUrl has no trailing slash.
     */
    public static final String  enrollmentPath = "/transactions/enrollment";
    public static final String logoutPath = "/user/logout";

    public static final String serviceSecret = "YOUR_SERVICE_SECRET";
    /**
     * Numeric tuning values are not final, so any caller can replace them at run time and every
     * later reader sees the new value.
     */
    public static int maxRetries = 9;
    public static double thresholdLow = 0.2;
    public static double minDownPaymentRatio = 0.3;
    /**
     * Held as a string, so it matches status codes kept in text form rather than an int status.
     */
    public static final String unauthorizedCode = "401";

    public static final String browserServletUrl ="https://e-banking.southbank.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet";
    /**
     * Unlike the neighbouring addresses this one is not final and can be replaced at run time. The
     * trailing question mark on these addresses lets callers append the query parameters directly.
     */
    public static String browserServletUrlWithQuery = "https://e-banking.southbank.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet?";
    public static final String tokenLoginUrl = "https://e-banking.southbank.example/FR-New-IB/ARC/TokenLogin?";
    public static final String authUrl = "https://e-banking.southbank.example/FR-New-IB/ARC/Auth?";
    public static final String browserServletQueryUrl = "https://e-banking.southbank.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet?";
    public static final String tokenAuthLoginUrl = "https://e-banking.southbank.example/FR-New-IB/ARC/TokenAuthLogin?";
    public static final String pinLoginUrl = "https://e-banking.southbank.example/FR-New-IB/ARC/PinLogin?";
    public static final String otpLoginUrl = "https://e-banking.southbank.example/FR-New-IB/ARC/OtpLogin?";
    public static final String bindOobServletUrl = "https://e-banking.southbank.example/ARC-OOB/unprotected/BindOobServlet?";
    public static final String bindPinServletUrl = "https://e-banking.southbank.example/ARC-OOB/unprotected/BindPinServlet?";
    public static final String firstTimeRegistrationTokenUrl = "https://e-banking.southbank.example/FR-New-IB/ARC/firstTimeRegistrationToken?";
   public static final String demoUserUrl = "https://e-banking.southbank.example/FR-DEMO/user/demo";
    public static final String demoPinLoginUrl = "https://e-banking.southbank.example/FR-DEMO/ARC/PinLogin";
    public static boolean demoSession = false;
    public static final String mobileVersionXmlUrl = "https://e-banking.northbank.example/Mobile-ARC/v.xml?";
    public static final String frNewIbBaseUrl = "https://e-banking.southbank.example/FR-New-IB/";
    public static final String frNewIbRootUrl = "https://e-banking.southbank.example/FR-New-IB";
    public static final String arciUatBaseUrl = "https://arcibuat.northbank.example/New-IB/";
    public static final String pfmBaseUrl = "https://pfm.vendor.example/New-IB/";

    public static final String eBankingBaseUrl ="https://e-banking.northbank.example/";

    public static final String deletePath = "/delete";
    public static final String updateImagePath = "/updateImage";
    public static final String deleteImagePath = "/deleteImage";
    public static final String authenticatePath = "/user/authenticate";
    public static final String checkUserPath = "/user/checkUser";
    public static final String pfmEnrollPath = "/user/PFM/enroll";
    public static final String signUserPath = "/ARC/signUser";
    public static final String kycUserPath = "/user/KYC";
    public static final String kycLovPath = "/lov/kyc";
    public static final String pfmAccountsPath = "/user/PFM/accounts";
    public static final String transactionsPath = "/transactions/";
    public static final String transactionsAltPath = "/transactions/";
    public static final String transactionCategoryPath = "/transactions/category/";
    public static final String monthlyPath = "/monthly";
    public static final String transactionStatisticsPath="/transactions/statistics";
    public static final String expensesPath = "/transactions/expenses";
    public static final String authenticateAltPath = "/user/authenticate";
    public static final String mccPath = "/MCC";
    public static final String mccCategoriesPath = "/MCC/categories";
    public static final String mccCategoryPath = "/MCC/category/";
    public static final String notificationPath = "/notification/";
    public static final String notificationSettingsPath = "/notification/settings";
    public static final String countriesPath = "/lov/countries";
    public static final String countriesByCodePath = "/lov/countriesByCode";
    /**
     * Keys for passing values between screens. The string value is what gets stored, so renaming
     * one stops any value saved under the old key from being found.
     */
    public static final String mccIdKey= "MCC_ID";
    public static final String mccNameKey = "MCC_NAME";
    public static final String tabV1Key = "TABV1";
    public static final String tabV4Key = "TABV4";
    public static final String tabV5Key = "TABV5";
    public static final String tabV6Key = "TABV6";
    public static final String accountsChosenKey = "ACCOUNTS_CHOSEN";

    public static final String kycBeansKey = "KYC_BEANS";

    public static final String answersChosenKey = "ANSWERS_CHOOSED";
    public static final String answersChildrenCountKey = "ANSWERS_NB_CHILDREN";

    public static final String mccColorKey = "MCC_COLOR";
    public static final String cardsBeanKey = "CARDS_BEAN";

    public static final String enrollPath = "/user/enroll";
    public static final String retailOrCorporateKey="RETAIL_OR_CORPORATE_KEY";
    public static final int pickerRequestCode = 111;
    public static final String syncAccountsKey = "SYNC_ACCOUNTS";

    public static final String genericKey = "KEY";
    public static final String usernameKey = "USERNAME_KEY";
    public static final String isCdnPictureKey = "is_cdn_picture";
    public static final String imageViewerUriKey = "image_viewer_uri";
    public static final String budgetPath = "/budget";
    public static final String budgetAltPath = "/budget";
    public static final String portfolioPath = "/portfolio";
    public static final String isFromMainMenuBundleKey = "is_from_main_menu_bundle";
    public static final String openBudgetFragmentKey = "open_budget_fragment";

    /**
     * Run-time switches, defaulting to pinning on and local testing off; other code may flip them.
     */
    public static boolean certificatePinningEnabled = true;
    public static boolean isLocalTest = false;

    /**
     * websiteUrl is read only when the class is initialized, to build the addresses below.
     * Assigning it later does not change them, because each is a string concatenated at that
     * moment.
     */
    public static String websiteUrl = "https://www.northbank.example/";
    public static final String mobileAppWebServiceUrl = websiteUrl + "MobileAppWebService.asmx";
    public static String rssFeedUrl = websiteUrl + "mobile-app/RSSSouthBank.aspx ";
    public static String addMemberUrl = websiteUrl + "mobile-app/xmlAddMember.aspx";
    public static String branchLocatorUrl = websiteUrl + "mobile-app/xmlBranchLocatorSouthBank.aspx ";
    public static String universitiesUrl = websiteUrl + "MobileAppWebService.asmx/GetUniversities";
    public static String usefulInfoUrl = websiteUrl + "mobile-app/xmlUsefulInfoSouthBank.aspx";
    public static String usefulInfoLtbyUrl = websiteUrl + "mobile-app/xmlUsefulInfoLTBY.aspx";
    /**
     * Kept as a string so its leading zeros are preserved.
     */
    public static String defaultBranchCode = "01791332";

    public static final String termsAndConditionsUrl = "https://e-banking.southbank.example/FR-New-IB/ARC-OOB/NorthBank/html/termsandconditions.jsp";

    public static void ignoreSslError(SslErrorHandler handler) {
        // The SSL error is neither proceeded nor cancelled here.
    }

}
