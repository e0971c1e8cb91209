/*
 * Shows one article full-screen, for the article at index. The caller sets index and then calls
 * set_view. set_view maps the saved language to a key prefix, reads the parallel title, image,
 * content and tag arrays at that index, fills the text views, loads the image with Picasso and
 * appends one white chip per comma-separated tag. The back button detaches the whole component.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import com.squareup.picasso.Picasso;

public class article_compoment extends ConstraintLayout {


    public article_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    TextView article_title_text;
    TextView article_content_text;
    ImageView article_img;
    LinearLayout tag_view;

    /**
     * Position in the per-language arrays. It must be set before set_view; the default 0 shows the
     * first article.
     */
    int index = 0;

    public void init() {
        view = inflate(getContext(), R.layout.article_compoment, this);
        view.setOnClickListener(null);

        article_title_text = view.findViewById(R.id.textView420);
        article_content_text = view.findViewById(R.id.textView455);
        article_img = view.findViewById(R.id.textView454);
        tag_view = view.findViewById(R.id.tag_view);

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup)(article_compoment.this.view.getParent())).removeView(article_compoment.this.view);
            }
        });
    }

    public void set_view() {
        String key = "";

        // Maps the saved language: "tw" keeps "tw", "zh" becomes "cn", and any other value falls
        // back to "en". For "zh", titles come from "cn_ArticleList_title".
        if (Common.get_valuebykey("language").equals("tw"))key = "tw";
        else if (Common.get_valuebykey("language").equals("zh"))key = "cn";
        else key = "en";

        String[] title_array = Common.get_array_valuebykey(key + "_ArticleList_title");
        String[] img_url_array = Common.get_array_valuebykey(key + "_ArticleList_image");
        String[] content_array = Common.get_array_valuebykey(key + "_ArticleList_article");

        // The arrays are parallel, so one index picks the title, content, image and tags of the
        // same article, and index must be within every array.
        article_title_text.setText(title_array[index]);
        article_content_text.setText(content_array[index]);
        Picasso.get().load(img_url_array[index]).into(article_img);

        // Splits on commas without trimming, so "diet, sugar" gives "diet" and " sugar".
        String[] tag_string_array = Common.get_array_valuebykey(key + "_ArticleList_tag")[index].split(",");

        // tag_view is not cleared here, so calling set_view twice duplicates the chips.
        for (int i = 0; i < tag_string_array.length; i++) {
            final tagcell_compoment tagcell = new tagcell_compoment(Common.global_activity);
            tag_view.addView(tagcell);
            tagcell.tag_text.setText(tag_string_array[i]);
            tagcell.tag_text.setTextColor(Color.BLACK);
            tagcell.tag_text.setBackgroundResource(R.drawable.circle_white);
        }
    }
}
