// Stand-in for uk.co.deanwild.materialshowcaseview.ShowcaseConfig (library "MaterialShowcaseView", not
// served from Maven Central): settings shared by the items of a sequence.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    private long delay = 0;

    public ShowcaseConfig() {
    }

    /** Wait, in ms, before each item is shown. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
