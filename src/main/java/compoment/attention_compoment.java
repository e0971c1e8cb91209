/*
 * Inflates a notice panel into itself and keeps references to its views in package-visible fields,
 * grouped into a heart section, a life section, a feel section and three alert counters. The
 * constructor runs init once, and init inflates the layout and then fills every field by id, so
 * the fields are usable only after construction returns. init only looks views up and sets no text
 * or visibility. A close control detaches the whole component from whatever parent it was added
 * to.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

/**
 * The component is its own layout root: the inflated children are attached directly to this
 * ConstraintLayout, not to a separate container.
 */
public class attention_compoment extends ConstraintLayout {
    // 公用域
    View view;

    // 构造方法
    public attention_compoment(Context context) {
        super(context);
        // init needs the Context that super stored. Field initializers such as the line arrays run
        // between super and this call, so the arrays already exist when init fills them.
        init();
    }


    /**********************************************************************************************
     注意事项接口内容定义 titles & descriptions
     **********************************************************************************************/
    TextView[] heart_line = new TextView[6];
    /**
     * Each heart item follows one pattern: a container view plus tip, title and content TextViews,
     * and init looks each one up by an id spelled the same as the field.
     */
    ConstraintLayout heart_all_view, heart_hr_view, heart_health_view, heart_af_view, heart_arr_view, heart_pvc_view, heart_tc_view, heart_lqts_view;
    TextView heart_hr_tip_text, heart_hr_title_text, heart_hr_content_text;
    TextView heart_health_tip_text, heart_health_title_text, heart_health_content_text;
    TextView heart_af_tip_text, heart_af_title_text, heart_af_content_text;
    TextView heart_arr_tip_text, heart_arr_title_text, heart_arr_content_text;
    TextView heart_pvc_tip_text, heart_pvc_title_text, heart_pvc_content_text;
    TextView heart_tc_tip_text, heart_tc_title_text, heart_tc_content_text;
    TextView heart_lqts_tip_text, heart_lqts_title_text, heart_lqts_content_text;

    /**
     * Four slots, filled at indices 0 to 3 by init; any index outside that range throws.
     */
    TextView[] life_line = new TextView[4];
    ConstraintLayout life_all_view, life_bs_view, life_bp_view, life_tired_view, life_prq_view, life_bs_tip_view, life_bp_tip_view, life_tired_tip_view, life_prq_tip_view, life_fatigue_view;
    TextView life_bs_tip_text, life_bs_title_text, life_bs_content_text;
    TextView life_bp_tip_text, life_bp_title_text, life_bp_content_text;
    TextView life_tired_tip_text, life_tired_title_text, life_tired_content_text;
    TextView life_prq_tip_text, life_prq_title_text, life_prq_content_text;
    TextView life_fatigue_tip_text, life_fatigue_title_text, life_fatigue_content_text;

    /**
     * One slot at index 0, filled at the end of the feel block.
     */
    TextView[] feel_line = new TextView[1];
    ConstraintLayout feel_all_view, feel_presure_view, feel_mood_view, feel_presure_tip_view, feel_mood_tip_view;
    TextView feel_presure_tip_text, feel_presure_title_text, feel_presure_content_text;
    TextView feel_mood_tip_text, feel_mood_title_text, feel_mood_content_text;

    /**
     * Three alert counters looked up by id in init; nothing in this class writes their text.
     */
    TextView heart_alert_text, body_alert_text, mental_alert_text;

    public void init() {
        // With this as root, inflate attaches the layout's children to this component and returns
        // the root, so view and this refer to the same object. Every lookup below searches view,
        // so this call must come first.
        view = inflate(getContext(), R.layout.attention_compoment, this);
        // Passing null still marks the view clickable, so taps on empty parts of the panel are
        // consumed here and don't reach views behind it.
        view.setOnClickListener(null);
        // Closing removes the component from its current parent. If it has no parent, getParent
        // returns null and the call on the cast value throws. The fields keep their references
        // after removal.
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) (attention_compoment.this.view.getParent())).removeView(attention_compoment.this.view);
            }
        });

        // 注意事项（一）
        {
            // findViewById returns null for an id missing from this layout, and the field then
            // holds null. A wrong id only shows up later, when the field is used.
            heart_line[0] = view.findViewById(R.id.heart_line0);
            heart_line[1] = view.findViewById(R.id.heart_line1);
            heart_line[2] = view.findViewById(R.id.heart_line2);
            heart_line[3] = view.findViewById(R.id.heart_line3);
            heart_line[4] = view.findViewById(R.id.heart_line4);
            heart_line[5] = view.findViewById(R.id.heart_line5);
        }
        {
            // Container for the whole heart section, separate from the per-item containers that
            // follow.
            heart_all_view = view.findViewById(R.id.heart_all_view);

            heart_hr_view = view.findViewById(R.id.heart_hr_view);
            heart_hr_tip_text = view.findViewById(R.id.heart_hr_tip_text);
            heart_hr_title_text = view.findViewById(R.id.heart_hr_title_text);
            heart_hr_content_text = view.findViewById(R.id.heart_hr_content_text);

            heart_health_view = view.findViewById(R.id.heart_health_view);
            heart_health_tip_text = view.findViewById(R.id.heart_health_tip_text);
            heart_health_title_text = view.findViewById(R.id.heart_health_title_text);
            heart_health_content_text = view.findViewById(R.id.heart_health_content_text);

            heart_af_view = view.findViewById(R.id.heart_af_view);
            heart_af_tip_text = view.findViewById(R.id.heart_af_tip_text);
            heart_af_title_text = view.findViewById(R.id.heart_af_title_text);
            heart_af_content_text = view.findViewById(R.id.heart_af_content_text);

            heart_arr_view = view.findViewById(R.id.heart_arr_view);
            heart_arr_tip_text = view.findViewById(R.id.heart_arr_tip_text);
            heart_arr_title_text = view.findViewById(R.id.heart_arr_title_text);
            heart_arr_content_text = view.findViewById(R.id.heart_arr_content_text);

            heart_pvc_view = view.findViewById(R.id.heart_pvc_view);
            heart_pvc_tip_text = view.findViewById(R.id.heart_pvc_tip_text);
            heart_pvc_title_text = view.findViewById(R.id.heart_pvc_title_text);
            heart_pvc_content_text = view.findViewById(R.id.heart_pvc_content_text);

            heart_tc_view = view.findViewById(R.id.heart_tc_view);
            heart_tc_tip_text = view.findViewById(R.id.heart_tc_tip_text);
            heart_tc_title_text = view.findViewById(R.id.heart_tc_title_text);
            heart_tc_content_text = view.findViewById(R.id.heart_tc_content_text);

            heart_lqts_view = view.findViewById(R.id.heart_lqts_view);
            heart_lqts_tip_text = view.findViewById(R.id.heart_lqts_tip_text);
            heart_lqts_title_text = view.findViewById(R.id.heart_lqts_title_text);
            heart_lqts_content_text = view.findViewById(R.id.heart_lqts_content_text);
        }

        // 注意事项（二）
        {
            // Same pattern as heart_line, with four ids to match the array size.
            life_line[0] = view.findViewById(R.id.life_line0);
            life_line[1] = view.findViewById(R.id.life_line1);
            life_line[2] = view.findViewById(R.id.life_line2);
            life_line[3] = view.findViewById(R.id.life_line3);
        }
        {
            life_all_view = view.findViewById(R.id.life_all_view);

            // Each life item repeats the heart pattern, looking up the container, tip, title and
            // content in that order.
            life_bs_view = view.findViewById(R.id.life_bs_view);
            life_bs_tip_text = view.findViewById(R.id.life_bs_tip_text);
            life_bs_title_text = view.findViewById(R.id.life_bs_title_text);
            life_bs_content_text = view.findViewById(R.id.life_bs_content_text);

            life_bp_view = view.findViewById(R.id.life_bp_view);
            life_bp_tip_text = view.findViewById(R.id.life_bp_tip_text);
            life_bp_title_text = view.findViewById(R.id.life_bp_title_text);
            life_bp_content_text = view.findViewById(R.id.life_bp_content_text);

            life_tired_view = view.findViewById(R.id.life_tired_view);
            life_tired_tip_text = view.findViewById(R.id.life_tired_tip_text);
            life_tired_title_text = view.findViewById(R.id.life_tired_title_text);
            life_tired_content_text = view.findViewById(R.id.life_tired_content_text);

            life_prq_view = view.findViewById(R.id.life_prq_view);
            life_prq_tip_text = view.findViewById(R.id.life_prq_tip_text);
            life_prq_title_text = view.findViewById(R.id.life_prq_title_text);
            life_prq_content_text = view.findViewById(R.id.life_prq_content_text);
        }

        // 注意事项（三）
        {
            // The feel block looks up its section container and two items before its single line
            // slot, the reverse of the heart and life blocks; each lookup is independent, so the
            // order has no effect.
            feel_all_view = view.findViewById(R.id.feel_all_view);

            feel_presure_view = view.findViewById(R.id.feel_presure_view);
            feel_presure_tip_text = view.findViewById(R.id.feel_presure_tip_text);
            feel_presure_title_text = view.findViewById(R.id.feel_presure_title_text);
            feel_presure_content_text = view.findViewById(R.id.feel_presure_content_text);

            feel_mood_view = view.findViewById(R.id.feel_mood_view);
            feel_mood_tip_text = view.findViewById(R.id.feel_mood_tip_text);
            feel_mood_title_text = view.findViewById(R.id.feel_mood_title_text);
            feel_mood_content_text = view.findViewById(R.id.feel_mood_content_text);

            feel_line[0] = view.findViewById(R.id.feel_line0);
        }
        // 报警数字
        {
            // Three counters, looked up independently of the section blocks above.
            heart_alert_text = view.findViewById(R.id.heart_alert_text);
            body_alert_text = view.findViewById(R.id.body_alert_text);
            mental_alert_text = view.findViewById(R.id.mental_alert_text);
        }
        // 疲劳项（布局中使用 life_prq_*a 编号）
        {
            // Each findViewById call here is independent, and life_prq_view above takes the
            // unsuffixed id, so the two items stay distinct views.
            life_fatigue_view = view.findViewById(R.id.life_prq_viewa);
            life_fatigue_tip_text = view.findViewById(R.id.life_prq_tip_texta);
            life_fatigue_title_text = view.findViewById(R.id.life_prq_title_texta);
            life_fatigue_content_text = view.findViewById(R.id.life_prq_content_texta);
        }
    }

}
