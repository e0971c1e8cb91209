/*
 * Offers a full-screen picker of trend screens. Each option clears the shared container
 * history_compoment.global_trend_view, fills it with a newly built screen, then detaches this
 * picker; a tap on the picker's own background just detaches it. The container is a static held by
 * history_compoment, so the picker works only after it has been set, and each chosen screen runs
 * its own setup in its constructor as soon as it is created.
 */
package compoment;

import static cn.privilia.androidomniglu.Common.global_activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.R;

public class trend_compoment extends  ConstraintLayout {
    public trend_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    View view;

    public void init() {

        view = inflate(getContext(), R.layout.trend_compoment, this);
        // Here view is the clicked root, which is this component itself because inflate attached
        // the layout to it, so a tap on the background closes the picker.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

        // Every option keeps the same order: removeAllViews first so only one trend screen stays
        // in the container, then add the new screen, then remove the picker from its parent.
        view.findViewById(R.id.textView231).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws a NullPointerException if global_trend_view has not been set, since
                // removeAllViews is called on it directly.
                history_compoment.global_trend_view.removeAllViews();
                // Constraints.LayoutParams with MATCH_PARENT in both directions make the new
                // screen fill the container.
                history_compoment.global_trend_view.addView(new
                        sugarlist_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });
        view.findViewById(R.id.textView233).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                history_compoment.global_trend_view.removeAllViews();
                history_compoment.global_trend_view.addView(new
                        sugar_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });
        view.findViewById(R.id.textView235).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                history_compoment.global_trend_view.removeAllViews();
                history_compoment.global_trend_view.addView(new
                        bp_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });

        view.findViewById(R.id.textView237).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                history_compoment.global_trend_view.removeAllViews();
                history_compoment.global_trend_view.addView(new
                        health_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });
        view.findViewById(R.id.textView241).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                history_compoment.global_trend_view.removeAllViews();
                history_compoment.global_trend_view.addView(new
                        hr_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });
        view.findViewById(R.id.textView243).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                history_compoment.global_trend_view.removeAllViews();
                history_compoment.global_trend_view.addView(new
                        presure_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });
        view.findViewById(R.id.textView245).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                history_compoment.global_trend_view.removeAllViews();
                // tired_compoment reads the selected person's data and draws its counts and pie
                // during construction, so the container shows them at once; its line chart follows
                // 200 ms later.
                history_compoment.global_trend_view.addView(new
                        tired_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });

        view.findViewById(R.id.textView424).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                history_compoment.global_trend_view.removeAllViews();
                history_compoment.global_trend_view.addView(new
                        prq_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });
        // Like the others, this option replaces whatever screen the container held, including one
        // put there by an earlier pick from this picker.
        view.findViewById(R.id.textView547).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                history_compoment.global_trend_view.removeAllViews();
                history_compoment.global_trend_view.addView(new
                        fatigue_compoment(global_activity), new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ((ViewGroup) trend_compoment.this.view.getParent()).removeView(trend_compoment.this.view);
            }
        });
    }

}
