/*
 * Turns a number stored in UserPreferences under birthdayKey into one of four bands and returns
 * the colour, drawable, raw resource id, typed array, text or View visibility chosen for that
 * band. Every method is static and asks UserPreferences for the value on each call, so the class
 * keeps no state and a newly stored value applies to the next lookup. Most methods parse with
 * Integer.parseInt and let NumberFormatException escape on an empty or non-numeric value. Two
 * methods work on the lastLogin and packageExpiryDate strings instead. One of them,
 * extendValidityPeriod, rewrites lastLogin and is reached through getExtensionVisibility for bands
 * below 25.
 */
package com.quanelix.application.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

/**
 * Picks themes, colours, drawables, labels and visibilities from the stored age band:
 * under 14, 14 to 17, 18 to 24, and 25 or over.
 */
public class AgeThemeResources {

    /**
     * Returns a raw drawable id rather than a loaded Drawable. The three bands under 25 share one
     * id, and only 25 or over gets the other. The else-if order makes the lower bounds redundant:
     * 17 fails age < 14 and lands in the second branch, 24 lands in the third, and 25 or any
     * larger value lands in the last. A negative value falls into the first branch.
     */
    public static int getBadgeResourceId(Activity ctx) {
        // An empty or non-numeric stored value makes Integer.parseInt throw NumberFormatException
        // here, and nothing in this method catches it. The same holds for each method below that
        // parses without a try.
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231005;
        } else if (age >= 14 && age < 18) {
            return 2131231005;
        } else if (age >= 18 && age < 25) {
            return 2131231005;
        } else {
            return 2131231004;
        }
    }

    /**
     * Each band gets its own colour resource, resolved through ContextCompat against the
     * activity's base context rather than the activity itself. getAltPrimaryColor maps the same
     * four ids, so the two have to be edited together to stay equal.
     */
    public static int getPrimaryColorForAge(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099736);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099699);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099706);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099726);
        }
    }

    /**
     * The first three bands use the ids that getAlertColor, getMutedColor, getStatusColor,
     * getBrandColor and getDividerColor also use for those bands. These methods differ, if at all,
     * only in the 25-and-over colour.
     */
    public static int getSecondaryColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099725);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099710);
        }
    }

    /**
     * Below 25, all bands read one colour resource. At 25 or over the method returns a colour
     * parsed from a hex literal, which bypasses resources and so stays the same under any
     * configuration or theme.
     */
    public static int getHeaderColorDefault(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099703);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099703);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099703);
        } else {
            return Color.parseColor("#5B6EA6");
        }
    }

    /**
     * Returns one colour for every band under 25 and a second one at 25 or over, so a stored 24
     * still gets the first and 25 gets the second.
     */
    public static int getTextColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131100573);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131100573);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131100573);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131100576);
        }
    }

    /**
     * The 25-and-over colour is the same resource that getPrimaryColorForAge returns for that
     * band, while the younger bands share a separate one.
     */
    public static int getNavColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099705);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099705);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099705);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099726);
        }
    }

    /**
     * Loads the drawable with the activity's current theme, so theme attributes inside it resolve
     * against whatever theme the activity has when this runs, including one set by
     * applyThemeForAge. The first three bands share one drawable.
     */
    public static Drawable getBannerDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231641, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231641, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231641, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231259, ctx.getTheme());
        }
    }

    /**
     * Returns a distinct drawable for each band. getDrawableWithFallback picks the same four, and
     * its fallback is the 25-and-over drawable used here.
     */
    public static Drawable getCardDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231748, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231736, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231735, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231738, ctx.getTheme());
        }
    }

    /**
     * Returns a hard-coded string. The 25-and-over text differs from the other bands' text only in
     * letter case.
     */
    public static String getPhoneCallLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Give us a call";
        } else if (age >= 14 && age < 18) {
            return "Give us a call";
        } else if (age >= 18 && age < 25) {
            return "Give us a call";
        } else {
            return "Give Us a Call";
        }
    }

    /**
     * Younger bands take a colour resource, while 25 or over takes a hex literal, so editing the
     * resource leaves the oldest band unchanged.
     */
    public static int getSuccessColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099716);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099716);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099716);
        } else {
            return Color.parseColor("#79B26D");
        }
    }

    /**
     * Returns a drawable resource id for the caller to resolve. Only the 25-and-over band differs.
     */
    public static int getIconResourceAlt(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231083;
        } else if (age >= 14 && age < 18) {
            return 2131231083;
        } else if (age >= 18 && age < 25) {
            return 2131231083;
        } else {
            return 2131231082;
        }
    }

    /**
     * Uses the same four colour ids in the same order as getPrimaryColorForAge, so both return
     * equal values for any stored age.
     */
    public static int getAltPrimaryColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099736);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099699);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099706);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099726);
        }
    }

    /**
     * Uses the same band-to-drawable mapping as getCardDrawable, but wraps it in a try so that an
     * unparseable stored value does not escape.
     */
    public static Drawable getDrawableWithFallback(Activity ctx) {
        try {
            int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
            if (age < 14) {
                return ctx.getResources().getDrawable(2131231748, ctx.getTheme());
            } else if (age >= 14 && age < 18) {
                return ctx.getResources().getDrawable(2131231736, ctx.getTheme());
            } else if (age >= 18 && age < 25) {
                return ctx.getResources().getDrawable(2131231735, ctx.getTheme());
            } else {
                return ctx.getResources().getDrawable(2131231738, ctx.getTheme());
            }
        } catch (Exception e) {
            // Any Exception from the parse or the lookup is logged and replaced by the 25-and-over
            // drawable. An empty or non-numeric value therefore behaves like an age of 25 here,
            // and the stored value is not changed.
            HttpUtils.logError(e);
            // This lookup sits inside the catch block, outside the try, so if it throws, the
            // exception reaches the caller.
            return ctx.getResources().getDrawable(2131231738, ctx.getTheme());
        }
    }

    /**
     * Uses two colours: one shared by every band under 25 and one for 25 or over.
     */
    public static int getSubtleColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099734);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099734);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099734);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099732);
        }
    }

    /**
     * Loads one drawable for all bands under 25 and another for 25 or over, each resolved against
     * the activity theme.
     */
    public static Drawable getSettingsDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231126, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231126, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231126, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231124, ctx.getTheme());
        }
    }

    /**
     * Each of the four bands loads its own drawable. Adding a band means adding a resource and a
     * branch here and in each sibling method that follows the same if-chain.
     */
    public static Drawable getTabDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231745, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231744, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231743, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231742, ctx.getTheme());
        }
    }

    /**
     * Below 25 this returns a fixed drawable id. At 25 or over it returns the integer stored under
     * headerBackgroundKey, so that preference has to hold a decimal resource id. An empty or
     * non-numeric value there throws NumberFormatException, but only for this band.
     */
    public static int getSettingsIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231125;
        } else if (age >= 14 && age < 18) {
            return 2131231125;
        } else if (age >= 18 && age < 25) {
            return 2131231125;
        } else {
            // This second preference is read only after the first parse has given 25 or more, so
            // younger bands never touch it.
            return Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.headerBackgroundKey));
        }
    }

    /**
     * Has the same mapping as getMutedColor. The 25-and-over colour is also the one
     * getHighlightColor and getAccentColor return for that band.
     */
    public static int getAlertColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099725);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099728);
        }
    }

    /**
     * Loads one drawable for the bands under 25 and a different one at 25 or over.
     */
    public static Drawable getBadgeDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231133, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231133, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231133, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231131, ctx.getTheme());
        }
    }

    /**
     * As with getHeaderColorDefault, only the oldest band uses a parsed hex literal, and the other
     * three read one colour resource.
     */
    public static int getDeepBlueColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099704);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099704);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099704);
        } else {
            return Color.parseColor("#3C4C82");
        }
    }

    /**
     * Returns one fixed name for every band under 25 and another at 25 or over. getFraudLabel
     * gives the same text for the younger bands, and getAppSlug gives a lower-case form of each
     * name with no space.
     */
    public static String getBankNameLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Bright Start";
        } else if (age >= 14 && age < 18) {
            return "Bright Start";
        } else if (age >= 18 && age < 25) {
            return "Bright Start";
        } else {
            return "Example Bank";
        }
    }

    /**
     * All bands under 25 share the colour that getSecondaryColor uses for 18 to 24, and 25 or over
     * shares getAlertColor's colour for that band.
     */
    public static int getHighlightColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099728);
        }
    }

    /**
     * Splits between two drawables at 25: a stored 24 loads the first and 25 loads the second.
     */
    public static Drawable getFormDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231220, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231220, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231220, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231219, ctx.getTheme());
        }
    }

    /**
     * Matches getMenuColor for the three bands under 25, including the 18-to-24 colour that
     * differs from getSecondaryColor's. At 25 or over it matches getAlertColor.
     */
    public static int getAccentColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099725);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099708);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099728);
        }
    }

    /**
     * Loads one drawable below 25 and another from 25 up.
     */
    public static Drawable getTileDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231223, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231223, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231223, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231221, ctx.getTheme());
        }
    }

    /**
     * The oldest band returns a parsed hex literal and the others share a colour resource, so the
     * two values can differ if only one of them is edited.
     */
    public static int getForestColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099717);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099717);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099717);
        } else {
            return Color.parseColor("#477B36");
        }
    }

    /**
     * Follows the same pattern as getSettingsIconId: a fixed id below 25, and the integer from
     * headerBackgroundKey at 25 or over.
     */
    public static int getTileIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231222;
        } else if (age >= 14 && age < 18) {
            return 2131231222;
        } else if (age >= 18 && age < 25) {
            return 2131231222;
        } else {
            return Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.headerBackgroundKey));
        }
    }

    /**
     * Equal to getAlertColor in every band.
     */
    public static int getMutedColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099725);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099728);
        }
    }

    /**
     * Loads one drawable shared by the bands under 25 and a separate one for 25 and over.
     */
    public static Drawable getHomeDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231382, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231382, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231382, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231224, ctx.getTheme());
        }
    }

    /**
     * Chooses between two colour resources, split only at 25.
     */
    public static int getFooterColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099735);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099735);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099735);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099733);
        }
    }

    /**
     * Returns a fixed id below 25. At 25 or over the headerBackgroundKey value is parsed as well,
     * so both preferences have to be numeric for the oldest band.
     */
    public static int getFallbackIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231381;
        } else if (age >= 14 && age < 18) {
            return 2131231381;
        } else if (age >= 18 && age < 25) {
            return 2131231381;
        } else {
            return Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.headerBackgroundKey));
        }
    }

    /**
     * Shares its first two colours with getSecondaryColor, its 18-to-24 colour with
     * getAccentColor, and its 25-and-over colour with getPrimaryColorForAge.
     */
    public static int getMenuColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099725);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099708);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099726);
        }
    }

    /**
     * Loads four distinct drawables, one per band.
     */
    public static Drawable getAvatarDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131230843, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231075, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131230842, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231074, ctx.getTheme());
        }
    }

    /**
     * Mixes two sets of colours. Under 14, 18 to 24, and 25 or over take getPrimaryColorForAge's
     * colours, while 14 to 17 takes the colour getSecondaryColor uses for that band.
     */
    public static int getLinkColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099736);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099706);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099726);
        }
    }

    /**
     * Loads the same drawables as getDefaultDrawable but falls back to the 25-and-over one instead
     * of throwing when the stored value does not parse.
     */
    public static Drawable getDefaultDrawableSafe(Activity ctx) {
        // Starting at 25 means a failed parse falls through to the last branch and loads the
        // 25-and-over drawable.
        int age = 25;
        try {
            age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught here, so any other failure from the preference
            // lookup still reaches the caller.
            HttpUtils.logError(e);
            // An empty value is replaced by "25" in storage, so later unguarded methods parse it
            // without throwing. Any other non-numeric text is left as it is and still throws in
            // those methods.
            if (UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey).equals("")) {
                UserPreferences.getInstance(ctx).saveString(UserPreferences.birthdayKey, "25");
            }
        }
        // With either the default or a parsed value, the usual bands apply: 13 loads the first
        // drawable and 30 loads the second.
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231386, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231386, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231386, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231385, ctx.getTheme());
        }
    }

    /**
     * Shares the three younger colours with getSecondaryColor and has its own colour for 25 or
     * over.
     */
    public static int getDividerColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099725);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099700);
        }
    }

    /**
     * Loads the same two drawables as getDefaultDrawableSafe, but a non-numeric stored value
     * throws here instead of defaulting to 25.
     */
    public static Drawable getDefaultDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231386, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231386, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231386, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231385, ctx.getTheme());
        }
    }

    /**
     * Every branch resolves the same colour id, so the result does not depend on the band, though
     * the parse still runs first and can throw.
     */
    public static int getFixedColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099718);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099718);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099718);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099718);
        }
    }

    /**
     * Returns a lower-case identifier without spaces. The split at 25 matches getBankNameLabel's.
     */
    public static String getAppSlug(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "brightstart";
        } else if (age >= 14 && age < 18) {
            return "brightstart";
        } else if (age >= 18 && age < 25) {
            return "brightstart";
        } else {
            return "examplebank";
        }
    }

    /**
     * Loads a different drawable for each of the four bands.
     */
    public static Drawable getStarDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231773, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231791, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231772, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231790, ctx.getTheme());
        }
    }

    /**
     * Chooses between two drawables, switching at exactly 25.
     */
    public static Drawable getBorderDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231388, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231388, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231388, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231387, ctx.getTheme());
        }
    }

    /**
     * Bands under 25 load one drawable, and 25 or over loads another.
     */
    public static Drawable getNoticeDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231817, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231817, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231817, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231815, ctx.getTheme());
        }
    }

    /**
     * Returns one of two AppConfig string fields rather than a value held here: usefulInfoLtbyUrl
     * for every band under 25 and usefulInfoUrl from 25 up.
     */
    public static String getSectionName(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return AppConfig.usefulInfoLtbyUrl;
        } else if (age >= 14 && age < 18) {
            return AppConfig.usefulInfoLtbyUrl;
        } else if (age >= 18 && age < 25) {
            return AppConfig.usefulInfoLtbyUrl;
        } else {
            return AppConfig.usefulInfoUrl;
        }
    }

    /**
     * Returns a fixed drawable id below 25, and from 25 the integer stored under
     * headerBackgroundKey.
     */
    public static int getNoticeIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231816;
        } else if (age >= 14 && age < 18) {
            return 2131231816;
        } else if (age >= 18 && age < 25) {
            return 2131231816;
        } else {
            return Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.headerBackgroundKey));
        }
    }

    /**
     * Unlike the sibling id methods that read headerBackgroundKey, this one returns a fixed id for
     * 25 or over.
     */
    public static int getSupportIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231517;
        } else if (age >= 14 && age < 18) {
            return 2131231517;
        } else if (age >= 18 && age < 25) {
            return 2131231517;
        } else {
            return 2131231522;
        }
    }

    /**
     * Differs from getCheckDrawable only in the 14-to-17 drawable. The other three bands load the
     * same resources as that method.
     */
    public static Drawable getChevronDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231844, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231840, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231839, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231842, ctx.getTheme());
        }
    }

    /**
     * Loads one drawable under 25 and another from 25.
     */
    public static Drawable getListDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231526, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231526, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231526, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231525, ctx.getTheme());
        }
    }

    /**
     * The 25-and-over drawable is also the one getDocumentDrawable and getChevronDrawable load for
     * that band.
     */
    public static Drawable getCheckDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231844, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231838, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231839, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231842, ctx.getTheme());
        }
    }

    /**
     * Loads one drawable per band, none of them shared with getSearchDrawable.
     */
    public static Drawable getSearchDrawableAlt(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231770, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231771, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231769, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231767, ctx.getTheme());
        }
    }

    /**
     * Returns GONE at 25 or over without touching the stored dates. Every younger band delegates
     * to extendValidityPeriod, which also rewrites lastLogin. Calling this repeatedly for a
     * younger band therefore keeps moving the stored year forward, up to the expiry year.
     */
    public static int getExtensionVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return extendValidityPeriod(ctx);
        } else if (age >= 14 && age < 18) {
            return extendValidityPeriod(ctx);
        } else if (age >= 18 && age < 25) {
            return extendValidityPeriod(ctx);
        } else {
            return View.GONE;
        }
    }

    /**
     * Returns a TypedArray built from a per-band array resource. The framework pools TypedArray
     * objects, so the caller owns this one and should call recycle() when done.
     */
    public static TypedArray getIconArray(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().obtainTypedArray(2130903056);
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().obtainTypedArray(2130903057);
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().obtainTypedArray(2130903055);
        } else {
            return ctx.getResources().obtainTypedArray(2130903054);
        }
    }

    // Visible when the stored year plus two is not in the past and the expiry year still allows it
    public static int getDateWarningVisibility(Activity ctx) {
        // Reads only lastLogin and packageExpiryDate, never birthdayKey, and writes nothing. The
        // lastLogin year is its second comma-separated part, and the expiry year is the third
        // space-separated field of the expiry string.
        UserPreferences prefs = UserPreferences.getInstance(ctx);
        // Calendar.getInstance gives the current time in the default time zone, and only its YEAR
        // field is used below.
        Calendar cal = Calendar.getInstance();
        int visibility = View.GONE;
        // If either string is blank after trimming, the method returns GONE before any parsing. A
        // non-blank value without a comma, or with fewer than three space-separated parts, throws
        // ArrayIndexOutOfBoundsException, and nothing here catches it.
        if (UserPreferences.getInstance(ctx).getLastLogin().trim().isEmpty() || UserPreferences.getInstance(ctx).getPackageExpiryDate().trim().isEmpty()) {
            return visibility;
        }
        // Example: with a stored year of 10 and a current year of 12, 12 >= 12 holds and the
        // checks continue. With a current year of 13, 12 < 13 fails and the result stays GONE.
        if (Integer.parseInt(prefs.getLastLogin().split(",")[1].trim()) + 2 >= cal.get(Calendar.YEAR)) {
            // With a stored year of 10 and an expiry field of 12, 10 + 2 <= 12 holds and the view
            // is shown.
            if (Integer.parseInt(prefs.getLastLogin().split(",")[1].trim()) + 2 <= Integer.parseInt(prefs.getPackageExpiryDate().split(" ")[2])) {
                visibility = View.VISIBLE;
            } else if (Integer.parseInt(prefs.getLastLogin().split(",")[1].trim()) <= Integer.parseInt(prefs.getPackageExpiryDate().split(" ")[2])) {
                visibility = View.VISIBLE;
            }
        }
        return visibility;
    }

    /**
     * Sets one of four theme styles on the activity. Activity.setTheme affects views inflated
     * afterwards, so it has to run before setContentView for the layout to pick the theme up.
     */
    public static void applyThemeForAge(Activity ctx) {
        // An empty value skips the call and leaves the activity's current theme in place. A
        // non-empty, non-numeric value still throws from the parse below.
        if (!UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey).equals("")) {
            int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
            if (age < 14) {
                ctx.setTheme(2131951632);
            } else if (age >= 14 && age < 18) {
                ctx.setTheme(2131951633);
            } else if (age >= 18 && age < 25) {
                ctx.setTheme(2131951634);
            } else {
                ctx.setTheme(2131951630);
            }
        }
    }

    /**
     * Returns the string array for the band. getMenuIconArray reads the same four array resources
     * as TypedArrays, so the two results have the same length and order for a given band.
     */
    public static String[] getStringArrayForAge(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getStringArray(2130903060);
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getStringArray(2130903061);
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getStringArray(2130903059);
        } else {
            return ctx.getResources().getStringArray(2130903058);
        }
    }

    // Moves the stored year forward by two, capped at the expiry year, then shows the item if that year is not past
    public static int extendValidityPeriod(Activity ctx) {
        // Unlike getDateWarningVisibility, this method writes: it may replace lastLogin through
        // saveLastLogin before deciding visibility. getExtensionVisibility calls it on every call
        // for bands under 25.
        UserPreferences prefs = UserPreferences.getInstance(ctx);
        Calendar cal = Calendar.getInstance();
        int visibility = View.GONE;
        // The try covers both the parsing and the write. Any failure is logged and GONE is
        // returned, and a save that already happened is not undone.
        try {
            // If either string is blank, the method returns GONE without writing anything.
            if (UserPreferences.getInstance(ctx).getLastLogin().trim().isEmpty() || UserPreferences.getInstance(ctx).getPackageExpiryDate().trim().isEmpty()) {
                return visibility;
            }
            // Example: with a stored year of 10 and an expiry field of 13, 12 <= 13 holds, so
            // lastLogin becomes its first part, a comma and 12. Any space after the comma is
            // dropped, and the readers here trim that part, so parsing is unaffected.
            if (Integer.parseInt(prefs.getLastLogin().split(",")[1].trim()) + 2 <= Integer.parseInt(prefs.getPackageExpiryDate().split(" ")[2])) {
                prefs.saveLastLogin(prefs.getLastLogin().split(",")[0].trim() + "," + (Integer.parseInt(prefs.getLastLogin().split(",")[1].trim()) + 2));
            } else if (Integer.parseInt(prefs.getLastLogin().split(",")[1].trim()) <= Integer.parseInt(prefs.getPackageExpiryDate().split(" ")[2])) {
                // On the next call, 12 + 2 = 14 exceeds 13 but 12 <= 13, so the year is capped at
                // the expiry value 13. A stored year already past the expiry year matches neither
                // test and is left unchanged.
                prefs.saveLastLogin(prefs.getLastLogin().split(",")[0].trim() + "," + Integer.parseInt(prefs.getPackageExpiryDate().split(" ")[2]));
            }
            // This check parses lastLogin again instead of reusing the number just computed, so it
            // depends on the store returning the saved value. With a year of 13, a current year of
            // 12 gives VISIBLE and a current year of 14 gives GONE.
            if (Integer.parseInt(prefs.getLastLogin().split(",")[1].trim()) >= cal.get(Calendar.YEAR)) {
                visibility = View.VISIBLE;
            }
        } catch (Exception e) {
            // The exception is logged rather than rethrown, so no Exception from the date text
            // reaches getExtensionVisibility's caller. The result is still GONE, because
            // visibility only changes after all parsing has succeeded.
            HttpUtils.logError(e);
        }
        return visibility;
    }

    /**
     * Loads four drawables, one per band, with the activity theme.
     */
    public static Drawable getCloseDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231161, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231160, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231162, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231159, ctx.getTheme());
        }
    }

    /**
     * Uses the same four array resources as getStringArrayForAge, obtained as a TypedArray so
     * entries can be read as drawables or other types. The caller should recycle it.
     */
    public static TypedArray getMenuIconArray(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().obtainTypedArray(2130903060);
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().obtainTypedArray(2130903061);
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().obtainTypedArray(2130903059);
        } else {
            return ctx.getResources().obtainTypedArray(2130903058);
        }
    }

    /**
     * Returns VISIBLE for every band except 18 to 24, which alone gets GONE. A stored 20 hides the
     * view, and 25 shows it again.
     */
    public static int getHintVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.VISIBLE;
        } else if (age >= 14 && age < 18) {
            return View.VISIBLE;
        } else if (age >= 18 && age < 25) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Loads one drawable under 25 and another at 25 or over.
     */
    public static Drawable getAccountDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231158, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231158, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231158, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231157, ctx.getTheme());
        }
    }

    /**
     * Splits between two drawables at 25.
     */
    public static Drawable getPanelDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231576, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231576, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231576, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231575, ctx.getTheme());
        }
    }

    /**
     * Follows the reverse pattern of getHintVisibility: only 18 to 24 is VISIBLE.
     * getOverlayVisibility returns the same values band for band.
     */
    public static int getBadgeVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.GONE;
        } else if (age >= 14 && age < 18) {
            return View.GONE;
        } else if (age >= 18 && age < 25) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    /**
     * Returns four distinct colour resources, one per band.
     */
    public static int getBackgroundColorForAge(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099737);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099712);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099707);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099695);
        }
    }

    /**
     * Chooses between two drawables split at 25.
     */
    public static Drawable getGridDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231586, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231586, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231586, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231585, ctx.getTheme());
        }
    }

    /**
     * Returns VISIBLE below 18 and GONE from 18 on. getFooterVisibility is its exact complement,
     * so for any stored age one of the two returns VISIBLE and the other GONE.
     */
    public static int getPanelVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.VISIBLE;
        } else if (age >= 14 && age < 18) {
            return View.VISIBLE;
        } else if (age >= 18 && age < 25) {
            return View.GONE;
        } else {
            return View.GONE;
        }
    }

    /**
     * Loads one drawable under 25 and another from 25 on.
     */
    public static Drawable getMailDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231731, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231731, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231731, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231728, ctx.getTheme());
        }
    }

    /**
     * Returns a fixed id below 25, and at 25 or over the headerBackgroundKey preference parsed as
     * an int.
     */
    public static int getPrefsIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231584;
        } else if (age >= 14 && age < 18) {
            return 2131231584;
        } else if (age >= 18 && age < 25) {
            return 2131231584;
        } else {
            return Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.headerBackgroundKey));
        }
    }

    /**
     * Returns GONE under 18 and VISIBLE from 18 up.
     */
    public static int getFooterVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.GONE;
        } else if (age >= 14 && age < 18) {
            return View.GONE;
        } else if (age >= 18 && age < 25) {
            return View.VISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Loads one drawable below 25 and another from 25.
     */
    public static Drawable getBadgeDrawableAlt(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231805, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231805, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231805, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231804, ctx.getTheme());
        }
    }

    /**
     * All four branches load the same drawable, so the band has no effect, but an unparseable
     * stored value still throws before anything is loaded.
     */
    public static Drawable getCartDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231354, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231354, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231354, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231354, ctx.getTheme());
        }
    }

    /**
     * Returns the same values as getBadgeVisibility: VISIBLE only from 18 to 24.
     */
    public static int getOverlayVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.GONE;
        } else if (age >= 14 && age < 18) {
            return View.GONE;
        } else if (age >= 18 && age < 25) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    /**
     * The bands under 25 share one drawable. For 25 or over it loads the drawable that
     * getChevronDrawable and getCheckDrawable also use.
     */
    public static Drawable getDocumentDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231843, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231843, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231843, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231842, ctx.getTheme());
        }
    }

    /**
     * Loads one drawable below 25 and another at 25 or over. getInboxDrawable follows the same
     * split with its own resources.
     */
    public static Drawable getSearchDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231637, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231637, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231637, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231112, ctx.getTheme());
        }
    }

    /**
     * Returns VISIBLE only below 14, which includes negative values. getEarlyBandVisibility
     * returns the opposite for every band.
     */
    public static int getFirstBandVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.VISIBLE;
        } else if (age >= 14 && age < 18) {
            return View.GONE;
        } else if (age >= 18 && age < 25) {
            return View.GONE;
        } else {
            return View.GONE;
        }
    }

    /**
     * Here the 18-to-24 and 25-and-over bands share one drawable, and the two youngest bands each
     * have their own. getNavDrawable splits the same way.
     */
    public static Drawable getWalletDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131230988, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131230990, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131230992, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131230992, ctx.getTheme());
        }
    }

    /**
     * Returns the same text for every band. The parse result is discarded, but the parse still
     * runs, so an empty or non-numeric stored value throws NumberFormatException before the text
     * is returned.
     */
    public static String getBeneficiariesLabel(Activity ctx) {
        Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        return "Beneficiaries";
    }

    /**
     * Returns GONE below 14 and VISIBLE from 14 upward.
     */
    public static int getEarlyBandVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.GONE;
        } else if (age >= 14 && age < 18) {
            return View.VISIBLE;
        } else if (age >= 18 && age < 25) {
            return View.VISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Always returns the text that getBankNameLabel gives only for 25 or over. The parse has no
     * effect on the result, except that an unparseable value throws.
     */
    public static String getBankNameLabelAlt(Activity ctx) {
        Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        return "Example Bank";
    }

    /**
     * Chooses between two drawables split at 25.
     */
    public static Drawable getInboxDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231638, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231638, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231638, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231113, ctx.getTheme());
        }
    }

    /**
     * Returns VISIBLE for every band under 25 and GONE from 25. getSectionVisibility is its
     * complement.
     */
    public static int getBannerVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.VISIBLE;
        } else if (age >= 14 && age < 18) {
            return View.VISIBLE;
        } else if (age >= 18 && age < 25) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    /**
     * Loads a separate drawable for each of the four bands.
     */
    public static Drawable getSearchIconDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231167, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231166, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231168, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231165, ctx.getTheme());
        }
    }

    /**
     * Every branch loads the same resource, so only a failing parse changes the outcome.
     */
    public static Drawable getPlaceholderDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231357, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231357, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231357, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231357, ctx.getTheme());
        }
    }

    /**
     * Returns VISIBLE only for 25 or over.
     */
    public static int getSectionVisibility(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return View.GONE;
        } else if (age >= 14 && age < 18) {
            return View.GONE;
        } else if (age >= 18 && age < 25) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Loads one drawable under 25 and another from 25.
     */
    public static Drawable getPhotoDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231163, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231163, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231163, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231164, ctx.getTheme());
        }
    }

    /**
     * Returns constant text. The discarded parse can still throw on an unparseable stored value.
     */
    public static String getMessagesLabel(Activity ctx) {
        Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        return "Messages";
    }

    /**
     * Splits between two drawables at 25.
     */
    public static Drawable getAlertDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231864, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231864, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231864, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231862, ctx.getTheme());
        }
    }

    /**
     * The three younger bands share one drawable, and 25 or over loads another.
     */
    public static Drawable getCallDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131230997, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131230997, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131230997, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131230986, ctx.getTheme());
        }
    }

    /**
     * Returns a fixed raw id in every band, one for under 25 and one for 25 or over, without
     * reading headerBackgroundKey.
     */
    public static int getSettingsIconIdAlt(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231634;
        } else if (age >= 14 && age < 18) {
            return 2131231634;
        } else if (age >= 18 && age < 25) {
            return 2131231634;
        } else {
            return 2131231633;
        }
    }

    /**
     * Returns a fixed id under 25. From 25 it returns the value of headerBackgroundKey, parsed
     * with Integer.parseInt and returned without further checks.
     */
    public static int getFlagIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231863;
        } else if (age >= 14 && age < 18) {
            return 2131231863;
        } else if (age >= 18 && age < 25) {
            return 2131231863;
        } else {
            return Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.headerBackgroundKey));
        }
    }

    /**
     * Has the same shape as getFlagIconId. Every method that reads headerBackgroundKey therefore
     * returns the same value for 25 or over.
     */
    public static int getContactIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131230996;
        } else if (age >= 14 && age < 18) {
            return 2131230996;
        } else if (age >= 18 && age < 25) {
            return 2131230996;
        } else {
            return Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.headerBackgroundKey));
        }
    }

    /**
     * Every band loads one and the same drawable.
     */
    public static Drawable getGiftDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231361, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231361, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231361, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231361, ctx.getTheme());
        }
    }

    /**
     * Returns one string array for all bands. getTabIconArray obtains that same array resource as
     * a TypedArray.
     */
    public static String[] getCategoryLabels(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getStringArray(2130903065);
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getStringArray(2130903065);
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getStringArray(2130903065);
        } else {
            return ctx.getResources().getStringArray(2130903065);
        }
    }

    /**
     * Splits like getWalletDrawable: separate drawables for under 14 and for 14 to 17, and one
     * shared by 18 to 24 and 25 or over.
     */
    public static Drawable getNavDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131230987, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131230989, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131230991, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131230991, ctx.getTheme());
        }
    }

    /**
     * Returns fixed text regardless of band, but only after the stored value parses.
     */
    public static String getProductsLabel(Activity ctx) {
        Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        return "My Products";
    }

    /**
     * Uses the same array resource in all branches. As with any TypedArray, the caller should
     * recycle it.
     */
    public static TypedArray getServiceIconArray(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().obtainTypedArray(2130903064);
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().obtainTypedArray(2130903064);
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().obtainTypedArray(2130903064);
        } else {
            return ctx.getResources().obtainTypedArray(2130903064);
        }
    }

    /**
     * Builds a new five-element Integer array on each call, so a caller's changes do not affect
     * later calls. Bands under 25 share one set of ids, and 25 or over uses another.
     */
    public static Integer[] getServiceIconIds(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return new Integer[] { 2131231006, 2131231081, 2131231519, 2131231803, 2131231705 };
        } else if (age >= 14 && age < 18) {
            return new Integer[] { 2131231006, 2131231081, 2131231519, 2131231803, 2131231705 };
        } else if (age >= 18 && age < 25) {
            return new Integer[] { 2131231006, 2131231081, 2131231519, 2131231803, 2131231705 };
        } else {
            return new Integer[] { 2131231003, 2131231080, 2131231518, 2131231802, 2131231704 };
        }
    }

    /**
     * Returns constant text, but an unparseable stored value throws first.
     */
    public static String getServicesLabel(Activity ctx) {
        Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        return "Services";
    }

    /**
     * Uses one TypedArray resource for all bands, the same one getCategoryLabels reads.
     */
    public static TypedArray getTabIconArray(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().obtainTypedArray(2130903065);
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().obtainTypedArray(2130903065);
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().obtainTypedArray(2130903065);
        } else {
            return ctx.getResources().obtainTypedArray(2130903065);
        }
    }

    /**
     * Chooses between two drawables split at 25.
     */
    public static Drawable getDateDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131230995, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131230995, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131230995, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131230994, ctx.getTheme());
        }
    }

    /**
     * The band does not change the drawable, because every branch loads the same one.
     */
    public static Drawable getPaymentDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231363, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231363, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231363, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231363, ctx.getTheme());
        }
    }

    /**
     * Under 25 it returns the same text as getBankNameLabel, and at 25 or over a different
     * single-word string.
     */
    public static String getFraudLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Bright Start";
        } else if (age >= 14 && age < 18) {
            return "Bright Start";
        } else if (age >= 18 && age < 25) {
            return "Bright Start";
        } else {
            return "ExampleBankOfficial";
        }
    }

    /**
     * Loads one drawable per band, all four distinct.
     */
    public static Drawable getInfoDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131230966, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131230963, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131230962, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131230965, ctx.getTheme());
        }
    }

    /**
     * All branches load the same drawable.
     */
    public static Drawable getBankDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231358, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231358, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231358, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231358, ctx.getTheme());
        }
    }

    /**
     * Loads one drawable under 25. At 25 or over it loads the drawable getCardDrawable also uses
     * for that band.
     */
    public static Drawable getSwitchDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231737, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231737, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231737, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231738, ctx.getTheme());
        }
    }

    /**
     * Returns fixed text for all bands, after a parse whose value is discarded.
     */
    public static String getAccountsLabel(Activity ctx) {
        Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        return "My Accounts";
    }

    /**
     * Returns constant text, unlike getPhoneCallLabel, which varies by band.
     */
    public static String getCallLabel(Activity ctx) {
        Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        return "Call Us";
    }

    /**
     * Loads the same drawable for every band.
     */
    public static Drawable getProfileDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231364, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231364, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231364, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231364, ctx.getTheme());
        }
    }

    /**
     * Written with bare upper bounds, because the else-if order already rules out lower ages. The
     * bands are therefore the same as the siblings': 13 gives the first colour, 17 the second, 24
     * the third and 25 the fourth.
     */
    public static int getBrandColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099725);
        } else if (age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099727);
        }
    }

    /**
     * Returns fixed text once the stored value parses.
     */
    public static String getPaymentsLabel(Activity ctx) {
        Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        return "Payments";
    }

    /**
     * Returns one phrase for bands under 25 and a different one from 25.
     */
    public static String getContactLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Get in Touch";
        } else if (age >= 14 && age < 18) {
            return "Get in Touch";
        } else if (age >= 18 && age < 25) {
            return "Get in Touch";
        } else {
            return "Contact Us";
        }
    }

    /**
     * Chooses between two drawables split at 25.
     */
    public static Drawable getPinDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231652, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231652, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231652, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231651, ctx.getTheme());
        }
    }

    /**
     * Under 25 it returns the same text as getAssessLabel. The two methods' 25-and-over texts
     * differ.
     */
    public static String getRateLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Rate our Mobile App";
        } else if (age >= 14 && age < 18) {
            return "Rate our Mobile App";
        } else if (age >= 18 && age < 25) {
            return "Rate our Mobile App";
        } else {
            return "Assess your Northwind app experience";
        }
    }

    /**
     * Loads one drawable under 25 and another from 25.
     */
    public static Drawable getGuideDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231708, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231708, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231708, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231709, ctx.getTheme());
        }
    }

    /**
     * Splits between two phrases at 25.
     */
    public static String getFeedbackLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Share your Opinion";
        } else if (age >= 14 && age < 18) {
            return "Share your Opinion";
        } else if (age >= 18 && age < 25) {
            return "Share your Opinion";
        } else {
            return "Share your Feedback";
        }
    }

    /**
     * Returns a fixed id below 25, and at 25 or over the parsed headerBackgroundKey value.
     */
    public static int getFeedbackIconId(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return 2131231707;
        } else if (age >= 14 && age < 18) {
            return 2131231707;
        } else if (age >= 18 && age < 25) {
            return 2131231707;
        } else {
            return Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.headerBackgroundKey));
        }
    }

    /**
     * Matches getSecondaryColor in the three younger bands, but its 25-and-over colour matches
     * getPrimaryColorForAge.
     */
    public static int getStatusColor(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099725);
        } else if (age >= 14 && age < 18) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099711);
        } else if (age >= 18 && age < 25) {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099709);
        } else {
            return ContextCompat.getColor(ctx.getBaseContext(), 2131099726);
        }
    }

    /**
     * Chooses between two drawables split at 25.
     */
    public static Drawable getLockDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231734, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231734, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231734, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231733, ctx.getTheme());
        }
    }

    /**
     * Shares getRateLabel's younger-band text and has its own 25-and-over text.
     */
    public static String getAssessLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Rate our Mobile App";
        } else if (age >= 14 && age < 18) {
            return "Rate our Mobile App";
        } else if (age >= 18 && age < 25) {
            return "Rate our Mobile App";
        } else {
            return "Assess your Northwind Europe experience";
        }
    }

    /**
     * Returns one phrase under 25 and another from 25.
     */
    public static String getReportLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Report a Fraud";
        } else if (age >= 14 && age < 18) {
            return "Report a Fraud";
        } else if (age >= 18 && age < 25) {
            return "Report a Fraud";
        } else {
            return "Report an incident";
        }
    }

    /**
     * Splits between two phrases at 25, so a stored 24 gets the first.
     */
    public static String getLinksLabel(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return "Your Guide";
        } else if (age >= 14 && age < 18) {
            return "Your Guide";
        } else if (age >= 18 && age < 25) {
            return "Your Guide";
        } else {
            return "Useful Links";
        }
    }

    /**
     * Loads one drawable for the bands under 25 and another from 25 on.
     */
    public static Drawable getMenuDrawable(Activity ctx) {
        int age = Integer.parseInt(UserPreferences.getInstance(ctx).getStringValue(UserPreferences.birthdayKey));
        if (age < 14) {
            return ctx.getResources().getDrawable(2131231750, ctx.getTheme());
        } else if (age >= 14 && age < 18) {
            return ctx.getResources().getDrawable(2131231750, ctx.getTheme());
        } else if (age >= 18 && age < 25) {
            return ctx.getResources().getDrawable(2131231750, ctx.getTheme());
        } else {
            return ctx.getResources().getDrawable(2131231749, ctx.getTheme());
        }
    }
}
