/*
 * Shows guided tours with the MaterialShowcaseView library, which highlights a view under a dimmed
 * mask with explanatory text. showSequence chains one highlight per target, 500 ms apart, under
 * one sequence id. showSingle shows a single highlight keyed by useId. resetShowcases clears the
 * library's shown-once records so tours appear again. Both builders use the same colours and the
 * same Dismiss and Skip all labels, and circle targets get a shape padding of 20.
 */
package com.quanelix.application.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class ShowcaseHelper {
    public static final String STEP_1 = "1";
    public static final String STEP_2 = "2";
    public static final String STEP_3 = "3";
    public static final String STEP_4 = "4";
    public static final String STEP_6 = "6";
    public static final String STEP_7 = "7";
    /**
     * The colours use the #AARRGGBB form. The mask is black with alpha 0xcc (204 of 255, about 80%
     * opaque), and both text colours are opaque white.
     */
    private static final String MASK_COLOR = "#cc000000";
    private static final String CONTENT_TEXT_COLOR = "#ffffff";
    private static final String DISMISS_TEXT_COLOR = "#ffffff";

    /**
     * targets, contents and circle are parallel lists read by the same index i. contents and
     * circle need at least as many entries as targets, or get(i) throws, and a null in circle
     * throws when it is unboxed. An empty targets list starts a sequence with no items.
     */
    public static void showSequence(Activity activity, String useId, ArrayList<View> targets, ArrayList<String> contents, ArrayList<Boolean> circle) {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view
        // The id passed here keys the library's shown-once record for this tour, which
        // resetShowcases clears.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity, useId);
        sequence.setConfig(config);
        for (int i = 0; i < targets.size(); i++) {
            // Circle items get a shape padding of 20 around the target; rectangle items set no
            // padding of their own.
            if (circle.get(i))
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .withCircleShape()
                        .setShapePadding(20)
                        .setMaskColour(Color.parseColor(MASK_COLOR))
                        .setTarget(targets.get(i))
                        .setContentTextColor(Color.parseColor(CONTENT_TEXT_COLOR))
                        .setDismissText("Dismiss")
                        .setDismissTextColor(Color.parseColor(DISMISS_TEXT_COLOR))
                        .setSkipText("Skip all")
                        .setSkipListener(new MaterialShowcaseView.SkipListener() {
                            @Override
                            public void onSkipped() {
                            }
                        })
                        .setContentText(contents.get(i))
                        .build());
            else
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .withRectangleShape()
                        .setMaskColour(Color.parseColor(MASK_COLOR))
                        .setTarget(targets.get(i))
                        .setContentTextColor(Color.parseColor(CONTENT_TEXT_COLOR))
                        .setDismissText("Dismiss")
                        .setDismissTextColor(Color.parseColor(DISMISS_TEXT_COLOR))
                        .setSkipText("Skip all")
                        .setSkipListener(new MaterialShowcaseView.SkipListener() {
                            @Override
                            public void onSkipped() {
                            }
                        })
                        .setContentText(contents.get(i))
                        .build());

        }
        // Items are shown one after another, each after the 500 ms delay from the config.
        sequence.start();
    }

    /**
     * Uses the same styling as a sequence item but sets its own 500 ms delay. A repeat call with
     * the same useId shows nothing until resetShowcases runs.
     */
    public static void showSingle(Activity activity, View target, String content, String useId, boolean circle) {
        if (circle)
            new MaterialShowcaseView.Builder(activity)
                    .withCircleShape()
                    .setShapePadding(20)
                    .setMaskColour(Color.parseColor(MASK_COLOR))
                    .setTarget(target)
                    .setContentTextColor(Color.parseColor(CONTENT_TEXT_COLOR))
                    .setDismissText("Dismiss")
                    .setDismissTextColor(Color.parseColor(DISMISS_TEXT_COLOR))
                    .setContentText(content)
                    .setSkipText("Skip all")
                    .setDelay(500)
                    .singleUse(useId) // provide a unique ID used to ensure it is only shown once
                    .show();
        else
            new MaterialShowcaseView.Builder(activity)
                    .withRectangleShape()
                    .setMaskColour(Color.parseColor(MASK_COLOR))
                    .setTarget(target)
                    .setContentTextColor(Color.parseColor(CONTENT_TEXT_COLOR))
                    .setDismissText("Dismiss")
                    .setDismissTextColor(Color.parseColor(DISMISS_TEXT_COLOR))
                    .setContentText(content)
                    .setSkipText("Skip all")
                    .setDelay(500)
                    .singleUse(useId) // provide a unique ID used to ensure it is only shown once
                    .show();

    }

    /**
     * Clears every stored shown-once record, so both single showcases and sequences display again.
     */
    public static void resetShowcases(Activity activity) {
        MaterialShowcaseView.resetAll(activity);
    }
}
