/*
 * Builds a popup that lists country names with their dialling codes, lets the user highlight one
 * row, and on OK writes the choice into a text view the caller supplies. The constructor inflates
 * the layout and wires the dismiss and OK handlers. It then calls set_view, which fills data_view
 * with one country_compoment per index. Row taps and the OK handler share select_index, and the
 * static isCountryName flag lets a caller ask for the code alone for one confirmation. The display
 * language is read from the "language" setting when rows are built and again when OK is tapped.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

/**
 * Country picker popup. Rows are built from the parallel arrays below, where one index picks the
 * same entry in every array. The confirmed choice is written into change_textview, which must be
 * assigned by the caller before OK is tapped.
 */
public class pop_select_compoment extends ConstraintLayout {
    /**
     * Holds the result of inflate with this as root, which is this popup itself, so removing view
     * from its parent dismisses the whole popup.
     */
    View view;
    public LinearLayout data_view;
    public Button ok_button;
    public TextView title_textview, change_textview;
    /**
     * Static, so every instance shares it. When false, OK writes only the dialling code, and OK
     * always sets it back to true, so a caller wanting code-only output must clear it before each
     * popup.
     */
    public static boolean isCountryName = true;
    public static final String[] country_tw = {
            "中國", "臺灣", "香港", "澳門", "日本", "南韓", "北韓", "馬來西亞", "新加坡", "汶萊",
            "印尼", "泰國", "菲律賓", "越南", "柬埔寨", "寮國", "印度", "巴基斯坦", "緬甸", "外蒙古",
            "尼泊爾", "不丹", "馬爾地夫", "美國", "加拿大", "巴哈馬", "多明尼加", "秘魯", "墨西哥", "古巴",
            "阿根廷", "巴西", "智利", "哥倫比亞", "瓜地馬拉", "洪都拉斯", "尼加拉瓜",
            "哥斯大黎加", "巴拿馬", "摩裡西斯", "巴拉圭", "厄瓜多", "巴布亞紐幾內亞", "貝里斯", "海地",
            "委內瑞拉", "格瑞那達", "波多黎各", "牙買加", "千里達及托貝哥", "希臘", "荷蘭", "比利時",
            "法國", "西班牙", "直布羅陀", "葡萄牙", "盧森堡", "愛爾蘭", "冰島", "芬蘭", "保加利亞",
            "匈牙利", "摩納哥", "烏克蘭", "南斯拉夫", "義大利", "梵諦岡", "羅馬尼亞", "瑞士", "捷克",
            "奧地利", "英國", "丹麥", "瑞典", "挪威", "波蘭", "德國", "玻利維亞", "烏拉圭", "俄羅斯",
            "愛沙尼亞", "斯洛伐克", "賽普勒斯", "安道爾", "馬爾他", "澳大利亞", "紐西蘭",
            "塞班島", "關島", "所羅門群島", "斐濟", "帛琉", "新赫里多尼亞"};
    /**
     * Simplified Chinese names, used when the language setting is "zh" and looked up with the same
     * index as country_tw.
     */
    public static final String[] country_cn = {
            "中国", "中國台湾", "中國香港", "中國澳门", "日本", "南韩", "北韩", "马来西亚", "新加坡", "文莱",
            "印度尼西亚", "泰国", "菲律宾", "越南", "柬埔寨", "寮国", "印度", "巴基斯坦", "缅甸", "外蒙古",
            "尼泊尔", "不丹", "马尔代夫", "美国", "加拿大", "巴哈马", "多米尼加", "秘鲁", "墨西哥", "古巴",
            "阿根廷", "巴西", "智利", "哥伦比亚", "危地马拉", "洪都拉斯", "尼加拉瓜", "哥斯达黎加",
            "巴拿马", "摩里西斯", "巴拉圭", "厄瓜多", "巴布亚新几内亚", "伯利兹", "海地", "委内瑞拉",
            "格林纳达", "波多黎各", "牙买加", "特立尼达及托巴哥", "希腊", "荷兰", "比利时", "法国",
            "西班牙", "直布罗陀", "葡萄牙", "卢森堡", "爱尔兰", "冰岛", "芬兰", "保加利亚", "匈牙利",
            "摩纳哥", "乌克兰", "南斯拉夫", "意大利", "梵谛冈", "罗马尼亚", "瑞士", "捷克", "奥地利",
            "英国", "丹麦", "瑞典", "挪威", "波兰", "德国", "玻利维亚", "乌拉圭", "俄罗斯", "爱沙尼亚",
            "斯洛伐克", "塞浦路斯", "安道尔", "马耳他", "澳大利亚", "新西兰", "塞班岛", "关岛",
            "所罗门群岛", "斐济", "帕劳", "新喀里多尼亚"};
    /**
     * English names, used for any language setting other than "tw" or "zh".
     */
    public static final String[] country_en = {
            "China", "Taiwan", "Hong Kong", "Macao",
            "Japan",
            "Korea South", "Korea North",
            "Malaysia", "Singapore", "Brunei", "Indonesia",
            "Thailand", "Philippines",
            "Vietnam", "Cambodia", "Laos",
            "India", "Pakistan",
            "Myanmar",
            "Mongolia", "Nepal",
            "Bhutan", "Maldives",
            "U.S.A.", "Canada", "Bahamas",
            "Dominican", "Peru",
            "Mexico", "Cuba",
            "Argentina", "Brazil",
            "Chile", "Colombia",
            "Guatemala", "Honduras", "Nicaragua",
            "Casta Rica", "Panama",
            "Mauritius", "Paraguay",
            "Ecuador", "Papua New Guinea",
            "Belize", "Haiti", "Venezuela",
            "Grenada", "Puerto Rico", "Jamaica",
            "Trinidad & Tobago",
            "Hellenic",
            "Netherlands", "Belgium",
            "France", "Spain",
            "Gibraltar", "Portugal",
            "Luxembourg",
            "Ireland", "Iceland",
            "Finland", "Bulgaria",
            "Hungary",
            "Monaco",
            "Ukraina", "Yugoslavia",
            "Italy", "Vatican",
            "Romania",
            "Switzerland",
            "Czech Rep.",
            "Austria",
            "U.K.", "Denmark",
            "Sweden", "Norway",
            "Poland", "Germany",
            "Bolivia", "Uruguay",
            "Russia",
            "Estonia",
            "Slovak",
            "Cyprus",
            "Andorra",
            "Malta",
            "Australia", "New Zealand",
            "Saipan", "Guam",
            "Solomon IS.", "Fiji", "Palau", "New Caledonia"
    };

    /**
     * Dialling codes by the same index. Several entries share "+1", so a code alone does not
     * identify a country.
     */
    final String []country_code={
            "+86","+886","+852","+853",
            "+81","+82","+850",
            "+60","+65","+673","+62","+66","+63","+84","+855","+856","+91","+92","+95","+976","+977","+975","+960",
            "+1","+1","+1","+1","+51","+52","+53","+54","+55","+56","+57","+502","+504","+505","+506","+507",
            "+230","+595","+593","+675",
            "+501","+509","+58","+1","+1","+1","+1",
            "+30","+31","+32","+33","+34","+350","+351","+352","+353","+354","+358","+359","+36","+377","+380","+381","+39",
            "+39","+40","+41","+420","+43","+44","+45","+46","+47",
            "+48","+49","+591","+598","+7","+372","+421","+357","+376","+356",
            "+61","+64","+670","+671","+677","+679","+680","+687"
    };
    public pop_select_compoment(Context context) {
        super(context);
        init();
    }
    /**
     * Binds the views and both handlers, then calls set_view, so the rows exist as soon as the
     * constructor returns.
     */
    public void init(){
        view = inflate(getContext(), R.layout.pop_select_compoment, this);
        data_view = view.findViewById(R.id.data_view);
        ok_button = view.findViewById(R.id.ok_button);
        title_textview = view.findViewById(R.id.title_textview);
        // A tap that reaches the root removes the popup and leaves change_textview unchanged. The
        // popup must have a ViewGroup parent when tapped.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is read again here rather than taken from set_view, so the label
                // follows the setting at confirm time. For example, with "tw" and select_index 1
                // this writes "臺灣 +886".
                if (Common.get_valuebykey("language").equals("tw")) {
                    change_textview.setText(country_tw[select_index] + " " + country_code[select_index]);
                } else if (Common.get_valuebykey("language").equals("zh"))
                    change_textview.setText(country_cn[select_index] + " " + country_code[select_index]);
                else
                    change_textview.setText(country_en[select_index] + " " + country_code[select_index]);

                // Overwrites the name-and-code text just set, so with the flag cleared the same
                // selection yields only "+886".
                if (isCountryName == false) {
                    change_textview.setText(country_code[select_index]);
                }

                // Resetting the shared flag here makes a code-only request last for exactly one
                // confirmation, after which the popup removes itself from its parent.
                isCountryName = true;
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        set_view();
    }

    /**
     * One row background per country, indexed like the arrays, so a row's view id can be used
     * directly as an index here.
     */
    LinearLayout[] select_ll;
    /**
     * Index of the highlighted row, read by OK. It is only ever 0 or a row's id, so it always
     * names an entry that exists.
     */
    int select_index = 0;
    public void set_view() {
        title_textview.setText(getContext().getString(R.string.country_choose));
        // The row count comes from country_tw alone, so country_cn, country_en and country_code
        // must each hold at least that many entries.
        select_ll = new LinearLayout[country_tw.length];
        // Matches the yellow highlight given to row 0 below, so pressing OK without tapping any
        // row picks the first entry.
        select_index = 0;
        for (int i = 0; i < country_tw.length; i++) {
            country_compoment country_compoment = new country_compoment(getContext());
            // Picks the name array per row: "tw" gives traditional names, "zh" gives simplified
            // ones, and anything else gives English.
            String language = Common.get_valuebykey("language");
            if (language.equals("tw")) {
                country_compoment.countryname_TV.setText(country_tw[i]);
            } else if (language.equals("zh")) {
                country_compoment.countryname_TV.setText(country_cn[i]);
            } else {
                country_compoment.countryname_TV.setText(country_en[i]);
            }
            country_compoment.countrycode_TV.setText(country_code[i]);
            // Stores the row index as the view id so the shared click handler can recover which
            // row was tapped.
            country_compoment.bg_LL.setId(i);
            select_ll[i] = country_compoment.bg_LL;
            if (i == 0)
                select_ll[i].setBackgroundColor(Color.parseColor("#FFFF00"));
            country_compoment.bg_LL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every row to white before marking the tapped one yellow, so exactly
                    // one row stays highlighted.
                    select_index = v.getId();
                    for (int j = 0; j < select_ll.length; j++) {
                        select_ll[j].setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    select_ll[v.getId()].setBackgroundColor(Color.parseColor("#FFFF00"));
                }
            });
            // Each row spans the list width and takes its own height.
            data_view.addView(country_compoment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
