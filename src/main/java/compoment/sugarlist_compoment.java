/*
 * Builds a trend panel from values stored per person in Common: seven day labels with check marks,
 * a twelve-slot bar chart with a nine-label Y axis and coloured bands, and a list of rows, each
 * rated by its value. All of it happens in init, in this order: fill twelve slots from the last
 * stored entries, turn their values (in tenths) into axis bounds held in the fields max and min,
 * and then call color_block_view and draw_bar. Both of those place views by the bounds, so they
 * must run after them. The list rows, the delayed scroll and the click handlers come last.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import java.text.DecimalFormat;

public class sugarlist_compoment extends ConstraintLayout {
    View view ;
    /**
     * bar_arr_cl[i] and date_tv_arr[i] are both filled from slot 11-i, so a bar and the date label
     * with the same index describe the same period.
     */
    ConstraintLayout block_cl, bar_arr_cl[]=new ConstraintLayout[12];
    LinearLayout data_view ;
    HorizontalScrollView hrspace ;

    String []date_arr =new String[12];
    TextView date_tv_arr[] =new TextView[12];
    TextView unit_text,y8_text,y7_text,y6_text,y5_text,y4_text,y3_text,y2_text,y1_text,y0_text ;

    TextView sugarDay1_text ,sugarDay2_text ,sugarDay3_text ,sugarDay4_text ,sugarDay5_text ,sugarDay6_text, sugarDay7_text  ;

    TextView sugarCheck1_text ,sugarCheck2_text ,sugarCheck3_text ,sugarCheck4_text ,sugarCheck5_text ,sugarCheck6_text, sugarCheck7_text  ;
    /**
     * Slot values in tenths, such as 43 for 4.3. An unfilled slot stays 0, and a slot that is 0 in
     * both arrays gets no bar.
     */
    int [] min_arr =new int[12];
    int [] max_arr =new int[12];
    /**
     * The starting values -999 and 999 are sentinels for the scan in init. After init they hold
     * the axis bounds in tenths, which draw_bar and color_block_view clamp to and divide by.
     */
    double max =-999, min =999;
    public sugarlist_compoment(Context context) {
        super(context);
        init();
    }
    public void init() {
        view = inflate(getContext(), R.layout.sugarlist_compoment, this);
        // Setting a listener, even a null one, makes the root clickable, so taps are consumed by
        // this panel instead of reaching views underneath.
        view.setOnClickListener(null);

        sugarCheck1_text = view.findViewById(R.id.sugarCheck1_text);
        sugarCheck2_text = view.findViewById(R.id.sugarCheck2_text);
        sugarCheck3_text = view.findViewById(R.id.sugarCheck3_text);
        sugarCheck4_text = view.findViewById(R.id.sugarCheck4_text);
        sugarCheck5_text = view.findViewById(R.id.sugarCheck5_text);
        sugarCheck6_text = view.findViewById(R.id.sugarCheck6_text);
        sugarCheck7_text = view.findViewById(R.id.sugarCheck7_text);

        sugarDay1_text = view.findViewById(R.id.sugarDay1_text);
        sugarDay2_text = view.findViewById(R.id.sugarDay2_text);
        sugarDay3_text = view.findViewById(R.id.sugarDay3_text);
        sugarDay4_text = view.findViewById(R.id.sugarDay4_text);
        sugarDay5_text = view.findViewById(R.id.sugarDay5_text);
        sugarDay6_text = view.findViewById(R.id.sugarDay6_text);
        sugarDay7_text = view.findViewById(R.id.sugarDay7_text);

        /**********************************************顯示"近7天趨勢數值"**********************************************/
        String userno_str = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex] ;
        // A day string that contains "-1" is shown without it, and its check mark is set below.
        String sugarDay1_str = Common.get_valuebykey(userno_str+"_day1");
        String sugarDay2_str = Common.get_valuebykey(userno_str+"_day2");
        String sugarDay3_str = Common.get_valuebykey(userno_str+"_day3");
        String sugarDay4_str = Common.get_valuebykey(userno_str+"_day4");
        String sugarDay5_str = Common.get_valuebykey(userno_str+"_day5");
        String sugarDay6_str = Common.get_valuebykey(userno_str+"_day6");
        String sugarDay7_str = Common.get_valuebykey(userno_str+"_day7");
        Common.get_valuebykey(userno_str+"_value");

        //  欲顯示檢測時間
        sugarDay1_text.setText(sugarDay1_str.replace("-1",""));
        sugarDay2_text.setText(sugarDay2_str.replace("-1",""));
        sugarDay3_text.setText(sugarDay3_str.replace("-1",""));
        sugarDay4_text.setText(sugarDay4_str.replace("-1",""));
        sugarDay5_text.setText(sugarDay5_str.replace("-1",""));
        sugarDay6_text.setText(sugarDay6_str.replace("-1",""));
        sugarDay7_text.setText(sugarDay7_str.replace("-1",""));

        /**********************************************近7天趨勢"打勾"**********************************************/
        //加入判斷式，只要有"-1"出現就打勾
        if(sugarDay1_str.contains("-1")) {
            sugarCheck1_text.setBackgroundResource(R.drawable.checkclick_pic); //  打勾
        }
        if(sugarDay2_str.contains("-1")) {
            sugarCheck2_text.setBackgroundResource(R.drawable.checkclick_pic); //  打勾
        }
        if(sugarDay3_str.contains("-1")) {
            sugarCheck3_text.setBackgroundResource(R.drawable.checkclick_pic); //  打勾
        }
        if(sugarDay4_str.contains("-1")) {
            sugarCheck4_text.setBackgroundResource(R.drawable.checkclick_pic); //  打勾
        }
        if(sugarDay5_str.contains("-1")) {
            sugarCheck5_text.setBackgroundResource(R.drawable.checkclick_pic); //  打勾
        }
        if(sugarDay6_str.contains("-1")) {
            sugarCheck6_text.setBackgroundResource(R.drawable.checkclick_pic); //  打勾
        }
        if(sugarDay7_str.contains("-1")) {
            sugarCheck7_text.setBackgroundResource(R.drawable.checkclick_pic); //  打勾
        }

        hrspace = view.findViewById(R.id.hrspace);
        data_view = view.findViewById(R.id.data_view);

        block_cl = view.findViewById(R.id.block_cl);
        y0_text = view.findViewById(R.id.textView408);
        y1_text = view.findViewById(R.id.textView417);
        y2_text = view.findViewById(R.id.textView409);
        y3_text = view.findViewById(R.id.textView410);
        y4_text = view.findViewById(R.id.textView411);
        y5_text = view.findViewById(R.id.textView412);
        y6_text = view.findViewById(R.id.textView413);
        y7_text = view.findViewById(R.id.textView414);
        y8_text = view.findViewById(R.id.textView415);
        unit_text = view.findViewById(R.id.textView406);

        date_tv_arr[0] = view.findViewById(R.id.date_tv0);
        date_tv_arr[1] = view.findViewById(R.id.date_tv1);
        date_tv_arr[2] = view.findViewById(R.id.date_tv2);
        date_tv_arr[3] = view.findViewById(R.id.date_tv3);
        date_tv_arr[4] = view.findViewById(R.id.date_tv4);
        date_tv_arr[5] = view.findViewById(R.id.date_tv5);
        date_tv_arr[6] = view.findViewById(R.id.date_tv6);
        date_tv_arr[7] = view.findViewById(R.id.date_tv7);
        date_tv_arr[8] = view.findViewById(R.id.date_tv8);
        date_tv_arr[9] = view.findViewById(R.id.date_tv9);
        date_tv_arr[10] = view.findViewById(R.id.date_tv10);
        date_tv_arr[11] = view.findViewById(R.id.date_tv11);

        bar_arr_cl[0] = view.findViewById(R.id.constraintLayout46);
        bar_arr_cl[1] = view.findViewById(R.id.constraintLayout47);
        bar_arr_cl[2] = view.findViewById(R.id.constraintLayout49);
        bar_arr_cl[3] = view.findViewById(R.id.constraintLayout50);
        bar_arr_cl[4] = view.findViewById(R.id.constraintLayout54);
        bar_arr_cl[5] = view.findViewById(R.id.constraintLayout55);
        bar_arr_cl[6] = view.findViewById(R.id.bar_arr_cl6);
        bar_arr_cl[7] = view.findViewById(R.id.constraintLayout56);
        bar_arr_cl[8] = view.findViewById(R.id.constraintLayout53);
        bar_arr_cl[9] = view.findViewById(R.id.constraintLayout52);
        bar_arr_cl[10] = view.findViewById(R.id.constraintLayout48);
        bar_arr_cl[11] = view.findViewById(R.id.constraintLayout45);
        int i ;

        /**********************************************往前算12個月**********************************************/
        int  create_date =  Integer.parseInt(Common.get_array_valuebykey("CreateDate_array")[Common.global_PersonIndex].replace("/","")) ;
        //  為了方便取數對應值到bar，故都從前面開始取數存到陣列未有對應值的item 存入固定條件
        String[] StartDate_array =Common.get_array_valuebykey(userno_str + "_start_array") ;
        String[] EndDate_array =Common.get_array_valuebykey(userno_str + "_end_array") ;
        String[] Value_array =Common.get_array_valuebykey(userno_str + "_value_array") ;

        //  一開始先確認當月份往回推12個月有幾筆資料要寫入至陣列，避免檢測時間沒有連續，導致尋找資料時不能連續取得資料
        int num = 0, num1 =0 ;
        // Walks every stored entry from the last one back. Only the first twelve visited fill
        // slots, so date_arr[0] holds the last stored entry. Every entry is still tested against
        // the creation date to count num1.
        for(i =StartDate_array.length-1;i>=0;i--){  // 逆向尋找
            if(num < 12)
            {
                //  01/09~01/15
                date_arr[num] =StartDate_array[i].substring(5)+"~\n"+EndDate_array[i].substring(5);
                max_arr[num] =(int)(Double.parseDouble(Value_array[i])*10);  // 存入數值:4.3>>最大值4.3*10=43
                min_arr[num] =(int)(Double.parseDouble(Value_array[i])*10);  // 存入數值:4.3>>最小值4.3*10 =43
                num++;
            }
            if(create_date <= Integer.parseInt(EndDate_array[i].replace("/",""))){
                num1++;
            }
        }

        //  顛倒陣列,第一筆為最久遠日期
        String[] StartDate_array_copy=Common.Reverse(StartDate_array) ;
        String[] EndDate_array_copy=Common.Reverse(EndDate_array)  ;
        String[] Value_array_copy=Common.Reverse(Value_array);

        /**********************************************算出最大值與最小值**********************************************/
        for(i =0;i<min_arr.length;i++){
            if(max_arr[i] > max){
                max = max_arr[i];
            }
            if(min_arr[i] < min){
                min = min_arr[i];
            }
        }
        // With no data every slot is 0, so both bounds are 0: max becomes 80 here and then min
        // becomes 32 on the next line. If fewer than twelve slots are filled, the empty zeros pull
        // min to 0, which also becomes 32.
        if(max==0 && min ==0){max =80;}  // 尚未有資料狀況下的血糖X軸最大值
        if(min==0 ){min =32 ;}

        //  以上方的範例是:4.3>>最大值*10=43
        Log.d("wwwww", "max[i] = "+max  );
        Log.d("wwwww", "min[i] = "+min  );
        // Widens the range by 20% on both sides and truncates. For example, slot values 43..60
        // give max 72 and min (int)35.83 = 35.
        max =(int)(max*1.2);
        min =(int)(min/1.2);
        // Integer division: (72-35)/8 = 37/8 = 4, so the labels run 3.5%, 3.9%, and so on up to
        // 6.7%.
        int distance = ((int)(max - min))/8 ;
        DecimalFormat df = new DecimalFormat("##0.0");
        y0_text.setText((df.format(((double)((int)min+0*distance))/10))+"% " );
        y1_text.setText((df.format(((double)((int)min+1*distance))/10))+"% " );
        y2_text.setText((df.format(((double)((int)min+2*distance))/10))+"% " );
        y3_text.setText((df.format(((double)((int)min+3*distance))/10))+"% " );
        y4_text.setText((df.format(((double)((int)min+4*distance))/10))+"% " );
        y5_text.setText((df.format(((double)((int)min+5*distance))/10))+"% " );
        y6_text.setText((df.format(((double)((int)min+6*distance))/10))+"% " );
        y7_text.setText((df.format(((double)((int)min+7*distance))/10))+"% " );
        y8_text.setText((df.format(((double)((int)min+8*distance))/10))+"% " );

        // The axis is reset to the labelled span, min to min+8*distance, which is 35..67 in the
        // example and not 35..72. This keeps the bars and bands aligned with the nine labels.
        max = ((int)min + 8 * (distance) ) ;
        min = ((int)min + 0 * (distance) ) ;
        Log.d("wwwww", "max = "+max);
        Log.d("wwwww", "min = "+min);
        //  依數值區間畫出背景色塊
        color_block_view(R.color.color_D5CFFF,40,0) ;
        color_block_view(R.color.color_D6ECC4,65,40) ;
        color_block_view(R.color.color_FBFFBA,75,65) ;
        color_block_view(R.color.color_FFC8C7,999,75) ;

        //  依檢驗結果值長短顯示bar
        for(i =0;i<bar_arr_cl.length;i++){
            if(max_arr[11-i] != 0 || min_arr[11-i] !=0) {
                // If one end of a slot is 0, the bar is drawn as a single point at the other end.
                if(max_arr[11-i]==0){ max_arr[11-i] =min_arr[11-i]; }
                if(min_arr[11-i]==0){ min_arr[11-i] =max_arr[11-i]; }
                draw_bar(bar_arr_cl[i], max_arr[11-i], min_arr[11-i]);
            }
        }

        //  填入對應日期
        for(i =0;i< date_arr.length;i++){
            date_tv_arr[i].setText(date_arr[11-i]);  //  反序12~1(小->大)
        }

        // Reads the first num1 entries of the reversed arrays, starting from index 0, and adds one
        // 36dp row per entry to data_view.
        for(i =0;i< num1;i++){
            //  讀取xml編輯cell內容
            View v = LayoutInflater.from(Common.global_activity).inflate(R.layout.sugarlistcell_compoment, null);
            ((TextView)v.findViewById(R.id.textView259)).setText(StartDate_array_copy[i] +" ~ "+ EndDate_array_copy[i]);
            LinearLayout.LayoutParams cell_lp = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, Common.DpToPx(36));
            data_view.addView(v,cell_lp);

            ((TextView)v.findViewById(R.id.textView266)).setText(Value_array_copy[i]+"%");  // 第一筆為最久遠日期
            // Ratings: exactly 0 means no data; below 4.0 is low (this includes negative values);
            // 4.0 to 6.5 is good; above 6.5 up to 7.5 is notice; above 7.5 is bad. The tests do
            // not overlap, so each row gets exactly one rating.
            double value = Double.parseDouble(Value_array_copy[i]);

            if( value == 0){
                ((TextView)v.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("nodata_text"));
                ((TextView)v.findViewById(R.id.textView268)).setTextColor(Color.parseColor("#cccccc"));
            }
            else if( value < 4.0 ){
                ((TextView)v.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("lows_text"));
                ((TextView)v.findViewById(R.id.textView268)).setTextColor(Color.parseColor("#98479c"));
            }
            if( value >= 4.0  && value  <= 6.5 ){
                ((TextView)v.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("goods_text"));
                ((TextView)v.findViewById(R.id.textView268)).setTextColor(Color.parseColor("#4BA79D"));
            }
            if( value > 6.5  && value  <= 7.5 ){
                ((TextView)v.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("notices_text"));
                ((TextView)v.findViewById(R.id.textView268)).setTextColor(Color.parseColor("#ED9393"));
            }
            if( value > 7.5 ){
                ((TextView)v.findViewById(R.id.textView268)).setText(Common.getStringResourceByName("bads_text"));
                ((TextView)v.findViewById(R.id.textView268)).setTextColor(Color.parseColor("#B23634"));
            }


        }
        //  延遲後捲動到最右邊
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hrspace.scrollTo(999999, 0);
            }
        }, 200);

        view.findViewById(R.id.editTextTextPersonName6).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the trend view full screen on top of the current activity content.
                Common.global_activity.addContentView(new trend_compoment(Common.global_activity),
                        new Constraints.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                                ConstraintLayout.LayoutParams.MATCH_PARENT));
            }
        });
        view.findViewById(R.id.click_help).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any state other than INVISIBLE, including GONE, is switched to INVISIBLE, so a
                // help panel that starts as GONE needs two taps to appear.
                if (view.findViewById(R.id.help_cl).getVisibility() == View.INVISIBLE){
                    view.findViewById(R.id.help_cl).setVisibility(View.VISIBLE) ;
                }
                else{
                    view.findViewById(R.id.help_cl).setVisibility(View.INVISIBLE) ;
                }
            }
        });
    }
    /**
     * Both ends are clamped to [min, max] first. The height is an 18.7786dp circle plus 118.9307dp
     * times (high-low)/(max-min); init always passes equal ends, so only the circle remains. The
     * top margin puts the top of the bar at high. For 43 on the axis 35..67, the margin is 20.28 +
     * 118.9307 × (1 - 8/32), about 109.5dp.
     */
    public  void draw_bar(ConstraintLayout bar_cl , double high , double low){
        if( high > max ){high =max ;}
        if( high < min ){high =min ;}
        if( low > max ){low =max ;}
        if( low < min ){low =min ;}
        ImageView bar_image = new ImageView(Common.global_activity); // 最初生成Bar
        bar_image.setBackgroundResource(R.drawable.circle_bar);
        ConstraintLayout.LayoutParams bar_image_lp = new ConstraintLayout.LayoutParams(Common.DpToPx(18.7786), Common.DpToPx(18.7786)+(int)(Common.DpToPx(118.9307) * ( (high - low)/(max - min))) );
        bar_image.setAlpha(0.65f);  // 設置透明度 0 為完全透明，1 為原始不透明
        bar_image_lp.endToEnd =ConstraintLayout.LayoutParams.PARENT_ID ;
        bar_image_lp.startToStart =ConstraintLayout.LayoutParams.PARENT_ID ;
        bar_image_lp.topToTop =ConstraintLayout.LayoutParams.PARENT_ID ;
        bar_image_lp.setMargins(
                0 ,
                (int)(Common.DpToPx(20.28) + Common.DpToPx(118.9307) * (1.0-((high-min)/(max - min)))) ,
                0 ,
                0
        );
        bar_cl.addView(bar_image ,bar_image_lp);
    }
    /**
     * Clips the band to the axis and then sizes it as a share of a 119.4321dp track. For example,
     * band 40-65 on the axis 35..67 is 119.4321 × 25/32, about 93.3dp tall, and sits 119.4321 × (1
     * - 30/32), about 7.5dp, from the top of block_cl.
     */
    public  void color_block_view(int color_obj,double current_high,double current_low){
        if(current_high > max){current_high =max ;}
        if(current_low < min){current_low =min ;}

        // A band that starts at or above the axis top, such as 75-999 with max 72, or ends at or
        // below its bottom, such as 0-40 with min 52, is not drawn.
        if(current_low >= max || current_high <= min){return;}
        TextView color_block_view = new TextView(Common.global_activity);
        color_block_view.setBackgroundColor(Common.global_activity.getColor(color_obj));
        color_block_view.setAlpha(0.4f);  // 設置透明度 0 為完全透明，1 為原始不透明

        ConstraintLayout.LayoutParams block_view_lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int)(Common.DpToPx(119.4321) * ( (current_high-current_low)/(max - min))));
        block_view_lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID ;
        block_view_lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID ;  // 放在block_cl裡面
        block_view_lp.setMargins(
                0 ,
                (int)(Common.DpToPx(119.4321) * (1.0-((current_high-min)/(max - min)))) ,
                0 ,0
        );
        block_cl.addView(color_block_view,block_view_lp);
    }
}
