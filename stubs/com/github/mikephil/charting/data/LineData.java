// Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no registry serves:
// the data sets one line chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    List<LineDataSet> sets;

    public LineData() {
        sets = new ArrayList<LineDataSet>();
    }

    public LineData(LineDataSet... sets) {
        this.sets = new ArrayList<LineDataSet>(Arrays.asList(sets));
    }

    public List<LineDataSet> getDataSets() {
        return sets;
    }
}
