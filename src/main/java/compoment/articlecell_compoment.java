/*
 * A list row showing an article thumbnail and title. A tap on content_cl stacks an
 * article_compoment for this row's index on top of main_view.
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class articlecell_compoment extends ConstraintLayout {

    public articlecell_compoment(Context context) {
        super(context);
        init();
    }
    View view;
    ImageView title_img;
    TextView message_text;
    /**
     * Position of this row's article in the full per-language arrays, set by the list builder.
     */
    int index = 0;
    public void init(){
        view = inflate(getContext(), R.layout.articlecell_compoment, this);
        view.setOnClickListener(null);

        title_img = view.findViewById(R.id.textView64);
        message_text = view.findViewById(R.id.textView65);

        view.findViewById(R.id.content_cl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                articlecell_compoment.this.open_article();
            }
        });
    }

    public void open_article() {
        article_compoment article_comp = new article_compoment(Common.global_activity);
        // main_view is not cleared, so the detail screen covers the list, and removing it shows
        // the list again.
        MainActivity.main_view.addView(article_comp, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));

        // index must be set before set_view, which reads it to choose the article.
        article_comp.index = index;
        article_comp.set_view();
    }
}
