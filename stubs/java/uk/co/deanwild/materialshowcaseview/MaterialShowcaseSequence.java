// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence (library
// "MaterialShowcaseView", not served from Maven Central): shows its overlays one after another; with a
// sequence id it remembers in SharedPreferences how far the user got, so each item is shown once.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config;
    private int position;

    public MaterialShowcaseSequence(Activity activity) {
        this(activity, null);
    }

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        if (config != null) view.applyConfig(config);
        items.add(view);
        return this;
    }

    public boolean hasFired() {
        return sequenceId != null && MaterialShowcaseView.Prefs.getStatus(activity, sequenceId) == MaterialShowcaseView.Prefs.FINISHED;
    }

    /** Shows the first item not yet seen; each dismissal shows the next; "skip" ends the sequence. */
    public void start() {
        if (hasFired()) return;
        position = sequenceId == null ? 0 : Math.max(0, MaterialShowcaseView.Prefs.getStatus(activity, sequenceId));
        showNext();
    }

    void onItemDismissed(boolean skipped) {
        position++;
        if (sequenceId != null) {
            MaterialShowcaseView.Prefs.setStatus(activity, sequenceId,
                    skipped || position >= items.size() ? MaterialShowcaseView.Prefs.FINISHED : position);
        }
        if (!skipped) showNext();
    }

    private void showNext() {
        if (activity.isFinishing() || position >= items.size()) return;
        MaterialShowcaseView view = items.get(position);
        view.setSequence(this);
        view.show(activity);
    }
}
