/*
 * Shows a popup grid of up to 16 sports, each slot pairing a name label with a picture view. init
 * wires the close button, gathers the 16 label views and 16 picture views in matching order, and
 * blanks all of them. A caller then passes one of the paired lists (sport_a to sport_f) to draw,
 * which fills the first N slots. Each list holds resource names, not text or IDs; they are
 * resolved when drawn. Each picture list and its name list have the same length, and none is
 * longer than 16.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class sportmore_compoment extends ConstraintLayout {
    View view;
    TextView sport_title_text;
    TextView whitebg4_img;
    /**
     * Slot k of this array is the picture for the label in sp_text_array[k]; only its background
     * drawable is used.
     */
    TextView[] sp_img_array;
    TextView[] sp_text_array;

    /**
     * Same index pairs a string-resource name with a drawable name, for example index 1 gives
     * "sport_bicycle" with "sp2_pic", which the other lists reuse for the bicycle.
     */
    String[] sport_a_text_array=new String[]{"sport_walk","sport_bicycle"};
    String[] sport_a_img_array=new String[]{"sp1_pic","sp2_pic"};

    String[] sport_b_text_array=new String[]{"sport_fastwalking","sport_bicycle","sport_breaststroke","sport_dance","sport_stretch","sport_bowling","sport_badminton","sport_tabletennis","sport_volleyball"};
    String[] sport_b_img_array=new String[]{"sp3_pic","sp2_pic","sp4_pic","sp5_pic","sp6_pic","sp7_pic","sp8_pic","sp9_pic","sp10_pic"};

    /**
     * 16 entries, so this list fills every slot exactly.
     */
    String[] sport_c_text_array=new String[]{"sport_fastwalking","sport_hiking","sport_bicycle","sport_breaststroke","sport_dance","sport_Frisbee","sport_stretch","sport_bowling","sport_golf","sport_roller_Skates","sport_iceskating","sport_badminton","sport_tabletennis","sport_basketball","sport_volleyball","sport_baseball"};
    String[] sport_c_img_array=new String[]{"sp3_pic","sp11_pic","sp2_pic","sp4_pic","sp5_pic","sp12_pic","sp6_pic","sp7_pic","sp13_pic","sp14_pic","sp15_pic","sp8_pic","sp9_pic","sp16_pic","sp10_pic","sp17_pic"};

    /**
     * 14 entries, so slots 14 and 15 stay blank after drawing.
     */
    String[] sport_d_text_array=new String[]{"sport_jogging","sport_sprinting","sport_bicycle","sport_upthestairs","sport_aerobicdance","sport_jumprope","sport_backpacking","sport_freestyleswim","sport_basketball","sport_football","sport_tennis","sport_ski","sport_boxing","sport_rowing"};
    String[] sport_d_img_array=new String[]{"sp18_pic","sp19_pic","sp2_pic","sp20_pic","sp21_pic","sp22_pic","sp23_pic","sp24_pic","sp25_pic","sp26_pic","sp27_pic","sp28_pic","sp29_pic","sp30_pic"};

    String[] sport_e_text_array=new String[]{"sport_yoga","sport_TaiChi"};
    String[] sport_e_img_array=new String[]{"sp31_pic","sp32_pic"};

    /**
     * 13 entries, leaving the last three slots blank.
     */
    String[] sport_f_text_array=new String[]{"sport_plank","sport_crunches","sport_pushup","sport_situps","sport_pullup","sport_resistancebands","sport_dumbbel","sport_kettlebell","sport_barbell","sport_squat","sport_deadlift","sport_benchpress","sport_battlerope"};
    String[] sport_f_img_array=new String[]{"sp33_pic","sp34_pic","sp35_pic","sp36_pic","sp37_pic","sp38_pic","sp39_pic","sp40_pic","sp41_pic","sp42_pic","sp43_pic","sp44_pic","sp45_pic"};


    public sportmore_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.sportmore_compoment, this);
        view.setOnClickListener(null);

        // Detaches the popup from its parent; nothing else is torn down.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        sport_title_text=view.findViewById(R.id.textView529);
        whitebg4_img = view.findViewById(R.id.textView521ac);

        // The grid is fixed at 16 slots, which caps the length of any list passed to draw.
        sp_img_array=new TextView[16];
        sp_text_array = new TextView[16];
        // The label IDs come in four groups of four (suffixes a, aa, ab, ac); the picture IDs
        // below follow the same grouping, so index k lines up in both arrays.
        sp_text_array[0] = view.findViewById(R.id.textView519a);
        sp_text_array[1] = view.findViewById(R.id.textView520a);
        sp_text_array[2] = view.findViewById(R.id.textView522a);
        sp_text_array[3] = view.findViewById(R.id.textView523a);

        sp_text_array[4] = view.findViewById(R.id.textView519aa);
        sp_text_array[5] = view.findViewById(R.id.textView520aa);
        sp_text_array[6] = view.findViewById(R.id.textView522aa);
        sp_text_array[7] = view.findViewById(R.id.textView523aa);

        sp_text_array[8] = view.findViewById(R.id.textView519ab);
        sp_text_array[9] = view.findViewById(R.id.textView520ab);
        sp_text_array[10] = view.findViewById(R.id.textView522ab);
        sp_text_array[11] = view.findViewById(R.id.textView523ab);

        sp_text_array[12] = view.findViewById(R.id.textView519ac);
        sp_text_array[13] = view.findViewById(R.id.textView520ac);
        sp_text_array[14] = view.findViewById(R.id.textView522ac);
        sp_text_array[15] = view.findViewById(R.id.textView523ac);

        sp_img_array[0] = view.findViewById(R.id.textView524a);
        sp_img_array[1] = view.findViewById(R.id.textView525a);
        sp_img_array[2] = view.findViewById(R.id.textView526a);
        sp_img_array[3] = view.findViewById(R.id.textView527a);

        sp_img_array[4] = view.findViewById(R.id.textView524aa);
        sp_img_array[5] = view.findViewById(R.id.textView525aa);
        sp_img_array[6] = view.findViewById(R.id.textView526aa);
        sp_img_array[7] = view.findViewById(R.id.textView527aa);

        sp_img_array[8] = view.findViewById(R.id.textView524ab);
        sp_img_array[9] = view.findViewById(R.id.textView525ab);
        sp_img_array[10] = view.findViewById(R.id.textView526ab);
        sp_img_array[11] = view.findViewById(R.id.textView527ab);

        sp_img_array[12] = view.findViewById(R.id.textView524ac);
        sp_img_array[13] = view.findViewById(R.id.textView525ac);
        sp_img_array[14] = view.findViewById(R.id.textView526ac);
        sp_img_array[15] = view.findViewById(R.id.textView527ac);


        // Blanks every slot, because draw only writes the first N slots. Slots past a list's
        // length keep whatever they held before, so a new instance starts empty.
        for(int s=0;s<sp_img_array.length;s++){
            sp_img_array[s].setBackgroundResource(0);
            sp_text_array[s].setText("");
        }

    }

    /**
     * Loops over img_array's length, so text_array must be at least as long, and more than 16
     * entries would overrun the slot arrays. Each drawable name is resolved with getIdentifier,
     * which gives 0 for an unknown name and so clears that slot's background. For example, drawing
     * sport_e fills slots 0 and 1 with yoga and Tai Chi.
     */
    public void draw(String[] img_array,String[] text_array){
        for(int k=0;k<img_array.length;k++){
            sp_text_array[k].setText(Common.getStringResourceByName(text_array[k]));
            sp_img_array[k].setBackgroundResource(getResources().getIdentifier(img_array[k], "drawable", Common.global_activity.getPackageName()));
        }
    }


}
