/*
 * Shows an article notice popup with two actions: one closes it, and the other opens the full
 * article view for the stored index and then closes. The caller sets index before the second
 * action is tapped, since watch_action copies it into the new article_compoment.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class popinfo_compoment extends ConstraintLayout{
    View view;
    public TextView know_text ,watchmore_text,title_text;
    public ImageView article_img;
    public int index=0;
    public popinfo_compoment(Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.popinfo_compoment,this);
        // A null listener still makes the root clickable. Taps on the popup background are
        // therefore consumed instead of reaching views beneath, and they do not close it.
        view.setOnClickListener(null);
        know_text = view.findViewById(R.id.textView456);
        watchmore_text = view.findViewById(R.id.textView459);
        title_text = view.findViewById(R.id.textView421);
        article_img = view.findViewById(R.id.textView453);
        know_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        watchmore_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                watch_action();
            }
        });
    }
    /**
     * Requires the popup to be attached to a ViewGroup. Since inflate returns the root it was
     * given, view is this popup.
     */
    public void close(){
        ((ViewGroup) view.getParent()).removeView(view);
    }

    public void watch_action(){
        article_compoment article_compoment = new article_compoment(Common.global_activity);
        // index must be set before set_view, which builds the article from it. The article is
        // added full-size to MainActivity.main_view before this popup is removed.
        article_compoment.index=index;
        article_compoment.set_view();
        MainActivity.main_view.addView(article_compoment,new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));
        close();
    }

}
