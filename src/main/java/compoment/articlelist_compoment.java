/*
 * Builds the article list screen. It has tag chips gathered from every article, a search field and
 * rows filtered by filter_tag. init starts unfiltered and renders the rows, then builds
 * de-duplicated chips with the "all" chip highlighted. Chip taps go through labelTapped, and the
 * search button sets the filter from the typed text. Both paths end in set_article_view, which
 * re-reads the language's parallel arrays and rebuilds every row. A separate tap counter on
 * textView659 adds a human_compoment over the activity.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class articlelist_compoment extends ConstraintLayout {
    public articlelist_compoment(Context context) {
        super(context);
        init();
    }
    View view;
    LinearLayout tag_view;
    LinearLayout article_view;
    EditText tag_edit;
    /**
     * Chip text views in the same order as the tag list, so a chip's loop index also indexes this
     * list.
     */
    ArrayList<TextView> labels;
    /**
     * The localized "all" string means no filtering.
     */
    String filter_tag = "";
    /**
     * Decremented on every tap and never reset. Only the tap that reaches exactly zero opens the
     * screen; later taps go negative and do nothing.
     */
    int sethuman_count = 6;

    public void init(){
        view = inflate(getContext(), R.layout.articlelist_compoment, this);
        view.setOnClickListener(null);
        tag_view = view.findViewById(R.id.tag_view);
        tag_edit = view.findViewById(R.id.editTextTextPersonName18);
        article_view = view.findViewById(R.id.article_view);
        // Starting on "all" makes the first render list every article.
        filter_tag = Common.getStringResourceByName("all_text");

        set_article_view();

        String key = "";

        if (Common.get_valuebykey("language").equals("tw"))key = "tw";
        else if (Common.get_valuebykey("language").equals("zh"))key = "cn";
        else key = "en";

        String[] json_array = Common.get_array_valuebykey(key + "_ArticleList_tag");

        labels = new ArrayList<TextView>();

        ArrayList<String> tag_array = new ArrayList<String>();

        // "all" goes first so it is chip 0, the one highlighted at start, matching filter_tag.
        tag_array.add(Common.getStringResourceByName("all_text"));

        // Collects unique tags in first-seen order with exact matching. For example, ["a,b",
        // "b,c"] yields ["all", "a", "b", "c"].
        for (int index = 0; index < json_array.length; index++){
            String[] split_array = json_array[index].split(",");

            for (int j = 0; j < split_array.length; j++){
                boolean is_new = true;

                for (int k = 0; k < tag_array.size(); k++){
                    if (tag_array.get(k).equals(split_array[j]))is_new = false;
                }

                if (is_new)tag_array.add(split_array[j]);
            }
        }

        // Only the first chip gets the highlight style.
        boolean is_set_red = true;

        for (int i = 0; i < tag_array.size(); i++) {
            final tagcell_compoment tagcell = new tagcell_compoment(Common.global_activity);
            tag_view.addView(tagcell);
            tagcell.tag_text.setText(tag_array.get(i));


            if (is_set_red){
                is_set_red = false;
                tagcell.tag_text.setTextColor(Color.WHITE);
                tagcell.tag_text.setBackgroundResource(R.drawable.circle_tag_hover);
            }
            else {
                tagcell.tag_text.setTextColor(Color.BLACK);
                tagcell.tag_text.setBackgroundResource(R.drawable.circle_tag);

            }
            labels.add(tagcell.tag_text);

            // A final copy lets each listener remember its own chip position.
            final int finalI = i;

            tagcell.tag_text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    labelTapped(finalI);
                }
            });
        }

        view.findViewById(R.id.textView47).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               // Typed text replaces the filter but leaves the chip highlight as it was. An empty
               // field gives "", which every string contains, so all articles show.
               filter_tag = tag_edit.getText().toString();
               set_article_view();
            }
        });

        // Hidden entry: the sixth tap opens the human component
        view.findViewById(R.id.textView659).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sethuman_count--;
                Log.d("wwwww", "ssssss = " + sethuman_count);
                // Added to the activity's content, not to main_view, so it sits over everything.
                if (sethuman_count == 0)Common.global_activity.addContentView(new human_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT,Constraints.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Resets every chip to the plain style, highlights the tapped one, and uses its text as the
     * new filter.
     */
    public void labelTapped(int index) {

        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setTextColor(Color.BLACK);
            labels.get(i).setBackgroundResource(R.drawable.circle_tag);
        }

        labels.get(index).setTextColor(Color.WHITE);
        labels.get(index).setBackgroundResource(R.drawable.circle_tag_hover);

        filter_tag = labels.get(index).getText().toString();

        set_article_view();
    }

    public void set_article_view() {

        String key = "";

        if (Common.get_valuebykey("language").equals("tw"))key = "tw";
        else if (Common.get_valuebykey("language").equals("zh"))key = "cn";
        else key = "en";

        String[] title_array = Common.get_array_valuebykey(key + "_ArticleList_title");
        String[] img_url_array = Common.get_array_valuebykey(key + "_ArticleList_image");
        String[] content_array = Common.get_array_valuebykey(key + "_ArticleList_article");
        String[] tag_array = Common.get_array_valuebykey(key + "_ArticleList_tag");
        String[] aurl_array = Common.get_array_valuebykey(key + "_ArticleList_repeatarticle");

        // Rows are rebuilt from scratch so an older filter's rows don't linger.
        article_view.removeAllViews();

        // Loops over content length, so the other arrays must be at least that long at each i.
        for (int i = 0; i < content_array.length; i++){
            boolean can_set = true;

            // An article is hidden only when a real filter is set and it appears, as a substring,
            // in none of the tags, title, content or repeatarticle entry. A filter "diet"
            // therefore also matches a tag "diet plan".
            if (!filter_tag.equals(Common.getStringResourceByName("all_text"))
                    && !tag_array[i].contains(filter_tag)
                    && !title_array[i].contains(filter_tag)
                    && !content_array[i].contains(filter_tag)
                    && can_set && !aurl_array[i].contains(filter_tag))
                can_set = false;


            if (can_set) {
                final articlecell_compoment cell_compoment = new articlecell_compoment(Common.global_activity);
                cell_compoment.message_text.setText(title_array[i]);

                // Rounded-corner thumbnail with radius 64 and no margin.
                Picasso.get()
                        .load(img_url_array[i])
                        .transform(new RoundedCornersTransformation(64, 0))
                        .into(cell_compoment.title_img);
                // The full-array position, not the filtered row position, so a tap opens the
                // matching article.
                cell_compoment.index = i;
                article_view.addView(cell_compoment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
