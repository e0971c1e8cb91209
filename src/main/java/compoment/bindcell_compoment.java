/*
 * Inflates a single row with an ID label and a bind control, and exposes both as public fields so
 * a caller can set the text and attach a click handler.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class bindcell_compoment extends ConstraintLayout {
    // 公用域
    View view;

    // 构造方法
    public bindcell_compoment(Context context) {
        super(context);
        init();
    }

    /**********************************************************************************************
     "绑定列表接口"内容定义 titles & descriptions
     **********************************************************************************************/
    public TextView ID_text, Bind_text;

    public void init() {
        view = inflate(getContext(), R.layout.bindcell_compoment, this);
        view.setOnClickListener(null);
        // Both fields are ready once the constructor returns, because it calls init.
        ID_text = view.findViewById(R.id.textView661);
        Bind_text = view.findViewById(R.id.textView665);
    }
}
