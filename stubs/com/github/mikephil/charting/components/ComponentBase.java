// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// the base of the chart's components, with only setEnabled.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;

    /**
     * This is never read here, whereas the library skips drawing disabled components.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
