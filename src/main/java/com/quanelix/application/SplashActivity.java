/*
 * Runs the launch screen: on a device the RootBeer check reports as rooted it shows a toast and
 * stops; otherwise it starts Facebook app-event logging and calls setupSplash. setupSplash first
 * picks a background, its blurred copy and a header image at random. If isHolidayTheme matches
 * today's date, it swaps those picks for the holiday set. It then stores the chosen resource ids
 * as strings in UserPreferences for later screens to read. isHolidayTheme must run before the
 * switch on holidayName, because it is the only code that sets that field. After showing the
 * background for 2500 ms it opens MenuPage and finishes itself.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.quanelix.application.utils.ActivityHelper;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.Calendar;
import java.util.Random;

public class SplashActivity extends GlobalActivity {
    /**
     * Kept as a field so the anonymous Runnable in setupSplash can pass this activity as the
     * Intent context, where a bare this would refer to the Runnable.
     */
    Activity activity = this;
    ImageView splashImage;
    int backgroundRes,thumbnailRes,logoRes;

    /**
     * backgroundIds and thumbnailIds are parallel, eight entries each, so one index selects a
     * full-size background and its blurred version; logoIds also has eight entries but is indexed
     * on its own.
     */
    int[] backgroundIds = new int[]{R.drawable.background_xmas,R.drawable.background_mother,R.drawable.background_father,R.drawable.background_valentine,R.drawable.background_earth,R.drawable.background_teachers,R.drawable.cannes_theme_bg,R.drawable.background_roland_garros};
    int[] thumbnailIds = new int[]{R.drawable.blurred_xmas,R.drawable.blurred_mother,R.drawable.blurred_father,R.drawable.blurred_valentine,R.drawable.blurred_earth,R.drawable.blurred_teachers,R.drawable.cannes_blurred,R.drawable.blurred_roland_garros};
    int[] logoIds = new int[]{R.drawable.xmas_header,R.drawable.mothers_header,R.drawable.fathers_day,R.drawable.valentine_s_day,R.drawable.earth_days_header,R.drawable.teachers_header,R.drawable.cannes_header,R.drawable.roland_garros_header};

    int[] extraIds = new int[]{2131231666,2131231678,2131231679,2131231680,2131231681,2131231682,2131231683,2131231684,2131231685,2131231667};
    // Holiday theme resources, indexed: christmas, mother, father, valentine, earth, teachers, cannes, garros, juillet14, musique, tourdefrance
    int[] holidayBackgrounds = new int[]{2131231017,2131231562,2131231153,2131231836,2131231109,2131231714,2131230984,2131231175,2131231511,2131231628,2131231812};
    /**
     * The blurred, header and dashboard header arrays follow the same eleven-slot order as
     * holidayBackgrounds, so each holiday case reads one index from all four arrays.
     */
    int[] holidayBlurredBackgrounds = new int[]{2131231018,2131231563,2131231154,2131231837,2131231110,2131231715,2131230984,2131231176,2131231512,2131231629,2131231813};
    int[] holidayHeaders = new int[]{2131231011,2131231560,2131231151,2131231827,2131231107,2131231712,2131230982,2131231173,2131231509,2131231626,2131231810};
    int[] holidayDashboardHeaders = new int[]{2131231013,2131231561,2131231152,2131231835,2131231108,2131231713,2131230983,2131231174,2131231510,2131231627,2131231811};

    /**
     * Set by isHolidayTheme only when it returns true; it stays empty until a first match and is
     * read by the switch in setupSplash.
     */
    String holidayName = "";
    ActivityHelper prefs;

    /**
     * Reports whether today is a themed date and records which theme in holidayName.
     * Calendar.MONTH is zero-based, hence the + 1 so that m runs from 1 to 12. Branches are tested
     * top to bottom and the first match wins, so single days must stay above the ranges that
     * contain them. For example, month 6 day 1 gives teachers before the day <= 13 garros range is
     * reached, and month 7 day 14 gives juillet14 before the day 6 to 17 cannes range. Every day
     * of month 12 returns christmas.
     */
    private boolean isHolidayTheme(){
        int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int m = Calendar.getInstance().get(Calendar.MONTH) + 1;

        if(m == 12){
            holidayName = "christmas";
            return true;
        }else if(m == 2 && d == 14){
            holidayName = "valentine";
            return true;
        }else if(m == 4 && d == 22){
            holidayName = "earth";
            return true;
        }else if(m == 5 && d == 30){
            holidayName = "mother";
            return true;
        }else if(m == 5 && d == 31){
            //Roland Garros
            holidayName = "garros";
            return true;
        }else if(m == 6 && d == 1){
            holidayName = "teachers";
            return true;
        }else if(m == 6 && d <= 13){
            holidayName = "garros";
            return true;
        }else if(m == 6 && d == 20){
            holidayName = "father";
            return true;
        }else if(m == 6 && d == 21){
            //Fête de la musique
            holidayName = "music";
            return true;
        }else if(m == 6 && d >= 26){
            //Tour de France
            holidayName = "tourdefrance";
            return true;
        }else if(m == 7 && d == 14){
            //Juillet 14
            holidayName = "juillet14";
            return true;
        }else if(m == 7 && (d >= 6 && d <= 17)){
            holidayName = "cannes";
            return true;
        }else if(m == 7 && d >= 26){
            holidayName = "tourdefrance";
            return true;
        }else{
            // Any other day keeps the random picks made in setupSplash and leaves holidayName
            // unchanged.
            return false;
        }
    }

    /**
     * Must run after setContentView, because findViewById only finds R.id.image once the splash
     * layout is in place; it also creates prefs.
     */
    private void setupSplash() {

        splashImage = findViewById(R.id.image);
        prefs = new ActivityHelper(activity);

        // One random index, 0 to 7, picks both the background and its blurred thumbnail so they
        // always match; the logo gets a separate draw below. For example, backgroundIndex 2 and
        // logoIndex 5 give background_father, blurred_father and teachers_header.
        int backgroundIndex = new Random().nextInt(backgroundIds.length);
        backgroundRes = backgroundIds[backgroundIndex];
        thumbnailRes = thumbnailIds[backgroundIndex];

        int logoIndex = new Random().nextInt(logoIds.length);
        logoRes = logoIds[logoIndex];


        // A holiday match replaces all three random picks, so the random values are then
        // discarded.
        if(isHolidayTheme()){
            // Each case uses its holiday's slot in the four parallel arrays; for example,
            // valentine reads index 3 and tourdefrance index 10. Every name isHolidayTheme can set
            // has a case, so a true result always reaches one.
            switch (holidayName){
                case "christmas":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[0]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[0]);

                    backgroundRes = holidayBackgrounds[0];
                    thumbnailRes = holidayBlurredBackgrounds[0];
                    logoRes = holidayHeaders[0];

                    break;
                case "mother":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[1]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[1]);

                    backgroundRes = holidayBackgrounds[1];
                    thumbnailRes = holidayBlurredBackgrounds[1];
                    logoRes = holidayHeaders[1];

                    break;
                case "father":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[2]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[2]);

                    backgroundRes = holidayBackgrounds[2];
                    thumbnailRes = holidayBlurredBackgrounds[2];
                    logoRes = holidayHeaders[2];

                    break;
                case "valentine":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[3]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[3]);

                    backgroundRes = holidayBackgrounds[3];
                    thumbnailRes = holidayBlurredBackgrounds[3];
                    logoRes = holidayHeaders[3];

                    break;
                case "earth":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[4]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[4]);

                    backgroundRes = holidayBackgrounds[4];
                    thumbnailRes = holidayBlurredBackgrounds[4];
                    logoRes = holidayHeaders[4];

                    break;
                case "teachers":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[5]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[5]);

                    backgroundRes = holidayBackgrounds[5];
                    thumbnailRes = holidayBlurredBackgrounds[5];
                    logoRes = holidayHeaders[5];

                    break;
                case "cannes":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[6]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[6]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[6]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[6]);

                    backgroundRes = holidayBackgrounds[6];
                    thumbnailRes = holidayBlurredBackgrounds[6];
                    logoRes = holidayHeaders[6];

                    break;
                case "garros":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[7]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[7]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[7]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[7]);

                    backgroundRes = holidayBackgrounds[7];
                    thumbnailRes = holidayBlurredBackgrounds[7];
                    logoRes = holidayHeaders[7];

                    break;
                case "juillet14":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[8]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[8]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[8]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[8]);

                    backgroundRes = holidayBackgrounds[8];
                    thumbnailRes = holidayBlurredBackgrounds[8];
                    logoRes = holidayHeaders[8];

                    break;
                case "music":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[9]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[9]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[9]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[9]);

                    backgroundRes = holidayBackgrounds[9];
                    thumbnailRes = holidayBlurredBackgrounds[9];
                    logoRes = holidayHeaders[9];

                    break;

                case "tourdefrance":
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+holidayBackgrounds[10]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+holidayBlurredBackgrounds[10]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+holidayHeaders[10]);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+holidayDashboardHeaders[10]);

                    backgroundRes = holidayBackgrounds[10];
                    thumbnailRes = holidayBlurredBackgrounds[10];
                    logoRes = holidayHeaders[10];

                    break;
            }
        }
        // These writes run whether or not a holiday matched, so the stored values always equal the
        // final backgroundRes, thumbnailRes and logoRes. The dashboard header key receives the
        // same id as the header key. Ids are saved as decimal strings, which readers such as
        // StolenChequeCard2 turn back into ints with Integer.parseInt.
        UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey,""+backgroundRes);
        UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey,""+thumbnailRes);
        UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey,""+logoRes);
        UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey,""+logoRes);

        // Only the full-size background is shown here; the blurred copy and the header are only
        // stored.
        splashImage.setImageResource(backgroundRes);
        // The no-argument Handler posts to the looper of the calling thread, here the main thread
        // from onCreate, and the delay is 1500 + 1000 = 2500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is already finishing when the delay ends, for instance after the
                // user backed out, it returns without opening MenuPage.
                if (isFinishing())
                    return;
                Intent intent = new Intent(activity, MenuPage.class);
                // MenuPage receives the final background id under the BACKGROUND key, holiday
                // theme included.
                intent.putExtra("BACKGROUND", backgroundRes);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so leaving MenuPage does not
                // return here.
                finish();
            }
        }, 1500 + 1000);

    }

    /**
     * Created in a field initializer with this activity as its context, which happens before
     * onCreate runs; the root checks themselves happen when isRooted is called.
     */
    com.scottyab.rootbeer.RootBeer rootChecker = new com.scottyab.rootbeer.RootBeer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        // On a rooted device setupSplash never runs, so no theme is stored and MenuPage is not
        // opened.
        if (rootChecker.isRooted()) {
            AppUtils.showToast(activity, "This app does not run on rooted devices");
            finish();
        } else {
            // Any exception from the Facebook SDK setup is caught and passed to
            // HttpUtils.logError, so a logging failure does not stop the splash flow.
            try {
                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(getApplication());
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
            }catch (Exception e){
                HttpUtils.logError(e);
            }
            setupSplash();
        }
    }

}
