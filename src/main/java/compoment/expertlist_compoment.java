/*
 * Builds a vertical RecyclerView of the selected person's records. It reads that person's stored
 * arrays, keyed by user number, into history_compoment's statics, then copies the time and file id
 * of each matching record into two static lists. The adapter is given only placeholder strings "0"
 * to "n-1". The time and id for list position i are therefore at index i of showtime_array and
 * fileid_array.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the history records whose ReportStatus is "2", read for the selected person.
 */
public class expertlist_compoment extends ConstraintLayout {

    public expertlist_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    RecyclerView mRecycleView;
    List mList;
    int datacount = 0;

    /**
     * These lists are rebuilt on every construction, so a newer instance replaces the lists an
     * earlier one filled.
     */
    public static ArrayList<String> showtime_array;
    public static ArrayList<String> fileid_array;

    public void init()
    {
        view = inflate(getContext(), R.layout.expertlist_compoment,this);
        view.setOnClickListener(null);
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });
        mRecycleView = view.findViewById(R.id.mRecycleView);
        // The reports of the selected person (global_PersonIndex).
        String userno= Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
        // This overwrites the static arrays in history_compoment with the same person's data.
        history_compoment.MeasureTime_array = Common.get_array_valuebykey(userno+"_MeasureTime_array");
        history_compoment.FileID_array = Common.get_array_valuebykey(userno+"_FileID_array");
        history_compoment.ReportStatus_array = Common.get_array_valuebykey(userno+"_ReportStatus_array");
        showtime_array = new ArrayList<>();
        fileid_array = new ArrayList<>();
        // The three arrays are parallel: index i in each describes the same record.
        // MeasureTime_array and FileID_array must be at least as long as ReportStatus_array, or
        // the lookups below go out of bounds.
        for (int i = 0; i < history_compoment.ReportStatus_array.length; i++) {
            if (history_compoment.ReportStatus_array[i].equals("2")) {
                // datacount ends equal to the size of both lists. For example, statuses
                // {"0","2","1","2"} give datacount 2, with times and ids taken from indices 1 and
                // 3.
                datacount ++;
                showtime_array.add(history_compoment.MeasureTime_array[i]);
                fileid_array.add(history_compoment.FileID_array[i]);
            }
        }

        mList = new ArrayList<>();
        for (int i = 0; i < datacount; i++) {
            // Items are only position strings; the rows' real data stays in the static lists, in
            // the same order.
            mList.add("" + i);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        MyRecycleViewAdapter2 adapter = new MyRecycleViewAdapter2(mList);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);

    }
}
