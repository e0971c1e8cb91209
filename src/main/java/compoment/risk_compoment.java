/*
 * Builds a risk summary overlay from the in-memory history arrays held by history_compoment. init
 * counts the records measured in the seven days ending yesterday, then picks text for two
 * findings. The mood finding needs at least seven records and flags any bad mood. The stool
 * finding needs at least two records and flags when at least 70 percent are marked. The stool
 * section is hidden when the current person's Q4_array entry is not "0".
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class risk_compoment extends ConstraintLayout {
    View view;
    TextView risk,lastrecord_text,badmood_text,badbs_text,moodtitle_text,moodcontent_text,bstitle_text,bscontent_text;
    ConstraintLayout badbs_view;
    public risk_compoment(@NonNull Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.risk_compoment, this);
        view.setOnClickListener(null);
        risk=view.findViewById(R.id.textView28);
        lastrecord_text=view.findViewById(R.id.textView496);
        badmood_text=view.findViewById(R.id.textView542);
        badbs_text=view.findViewById(R.id.textView545);

        badbs_view=view.findViewById(R.id.constraintLayout79a);

        moodtitle_text=view.findViewById(R.id.textView541);
        moodcontent_text=view.findViewById(R.id.textView543);

        bstitle_text=view.findViewById(R.id.textView541a);
        bscontent_text=view.findViewById(R.id.textView543a);
        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        //字串
        risk.setText(Common.getStringResourceByName("home_more2_text"));
        lastrecord_text.setText(Common.getStringResourceByName("lastweekrecord_text"));
        badmood_text.setText(Common.getStringResourceByName("badmood_text"));
        badbs_text.setText(Common.getStringResourceByName("badbs_text"));

        //抓一週前起七天內的紀錄
        // 获取今天的日期
        Date today = new Date();
        // Calendar uses the device's default time zone and locale, so the range follows local
        // dates.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // 将日历设置为上周
        calendar.add(Calendar.WEEK_OF_YEAR, -1);

        // 将日历设置为上周的星期日
        Date lastSunday = calendar.getTime();
        Calendar lastSundayCalendar = Calendar.getInstance();
        lastSundayCalendar.setTime(lastSunday);
        lastSundayCalendar.set(Calendar.DAY_OF_WEEK, lastSundayCalendar.getFirstDayOfWeek());

        // 格式化日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // The start is formatted from calendar, which sits exactly seven days before now, and
        // turned into a yyyyMMdd integer, so plain integer comparison follows calendar order.
        String startDateString = dateFormat.format(calendar.getTime());
        int sd=Integer.parseInt(startDateString.replace("/",""));
        //六天後
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        // After adding six days the end is yesterday. With today on the 15th, sd is the 8th and ed
        // the 14th, and both bounds are inclusive.
        String endDateString = dateFormat.format(calendar.getTime());
        int ed=Integer.parseInt(endDateString.replace("/",""));
        String datestr="2023/11/14 18:05:01";
        int dd=Integer.parseInt(datestr.split(" ")[0].replace("/",""));
        int flagcount=0;
        int badmood_count=0;//不良情緒
        int badbs_count=0;//大便
        for(int i=0;i<history_compoment.MeasureTime_array.length;i++) {
            // The date part before the space is converted the same way. mood_mix_array and
            // AI_dis_array are read at the same index, so they must run parallel to
            // MeasureTime_array and be no shorter.
            int dis = Integer.parseInt(history_compoment.MeasureTime_array[i].split(" ")[0].replace("/",""));
            if(dis<sd||dis>ed) continue;
            System.out.println("範圍內 "+dis);
            flagcount++;
            //抓取情緒
            if("1".equals(history_compoment.mood_mix_array[i])||"2".equals(history_compoment.mood_mix_array[i]))
                badmood_count++;
            //抓取排便
            if("1".equals(history_compoment.AI_dis_array[i])) {
                badbs_count++;
            }
        }
        //情緒
        if(flagcount<7){
            // Fewer than seven records in range gives the no-data text. Otherwise a single mood
            // value of "1" or "2" is enough for the warning.
            moodtitle_text.setText(Common.getStringResourceByName("badmood_none_text"));
            moodcontent_text.setText(Common.getStringResourceByName("badmood_none_content"));
        }else{
            if(badmood_count>0) {
                moodtitle_text.setText(Common.getStringResourceByName("badmood_ai_text"));
                moodcontent_text.setText(Common.getStringResourceByName("badmood_ai_content"));
            }else{
                moodtitle_text.setText(Common.getStringResourceByName("badmood_ok_text"));
                moodcontent_text.setText(Common.getStringResourceByName("badmood_ok_content"));
            }
        }
        //排便
        if(flagcount<2){
            // Requiring two records also keeps the percentage below from dividing by zero.
            bstitle_text.setText(Common.getStringResourceByName("badbs_none_text"));
            bscontent_text.setText(Common.getStringResourceByName("badbs_none_content"));
        }else{
            // The percentage is truncated integer math: 5 of 7 gives 500/7 = 71 and warns, while 4
            // of 6 gives 66 and shows the normal text.
            if(badbs_count*100/flagcount>=70){
                bstitle_text.setText(Common.getStringResourceByName("badbs_ai_text"));
                bscontent_text.setText(Common.getStringResourceByName("badbs_ai_content"));
            }else{
                bstitle_text.setText(Common.getStringResourceByName("badbs_ok_text"));
                bscontent_text.setText(Common.getStringResourceByName("badbs_ok_content"));
            }
        }
        // Only the entry at Common.global_PersonIndex is checked. INVISIBLE hides the stool label
        // and panel but keeps their layout space.
        if(!"0".equals(Common.get_array_valuebykey("Q4_array")[Common.global_PersonIndex])){
            badbs_text.setVisibility(INVISIBLE);
            badbs_view.setVisibility(INVISIBLE);
        }

    }
}
