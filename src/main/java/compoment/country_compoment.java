/*
 * One row for a country list: it inflates its layout and exposes the name and code text views and
 * the background layout as public fields, which the caller fills and styles.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.privilia.androidomniglu.R;

public class country_compoment extends RelativeLayout {

    View view;
    public LinearLayout bg_LL;
    public TextView countryname_TV,countrycode_TV;
    public country_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){

        view = inflate(getContext(), R.layout.country_compoment, this);
        countryname_TV = view.findViewById(R.id.countryname_TV);
        countrycode_TV = view.findViewById(R.id.countrycode_TV);
        bg_LL = view.findViewById(R.id.bg_LL);

    }
}
