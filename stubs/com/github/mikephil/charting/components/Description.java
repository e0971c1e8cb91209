// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// the chart's description text (this stand-in draws none).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    protected String text = "Description Label";

    /**
     * This is only stored and never drawn, unlike the library.
     */
    public void setText(String text) {
        this.text = text;
    }
}
