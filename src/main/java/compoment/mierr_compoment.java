/*
 * A full-screen prompt with a language-specific animated image and two actions. The close control
 * just removes the view. The other control deletes the record whose ID is first in
 * history_compoment.FileID_array, then reloads the history of the first stored person. After that
 * second reply it calls bottom_action(0), removes itself and opens a measure_compoment. Both
 * server calls report to the same Handler, and a one-element step counter tells the replies apart.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class mierr_compoment extends ConstraintLayout {

    View view;

    ImageView use_img;

    public mierr_compoment(Context context) {

        super(context);

        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.mierr_compoment, this);
        // Passing null still makes the root clickable, so taps on empty areas don't reach views
        // beneath this overlay.
        view.setOnClickListener(null);

        use_img = view.findViewById(R.id.textView453);

        // Copies the stored device type into the static status_compoment.dev_type as a side effect
        // of building this view.
        status_compoment.dev_type = Common.get_valuebykey("dev_type");
        // "tw" and "zh" get their own GIFs; any other language value, unset included, falls back
        // to the _en GIF.
        if (Common.get_valuebykey("language").equals("tw"))
            Glide.with(this).asGif().load(R.drawable.seeetie_tw).into(use_img);
        else if (Common.get_valuebykey("language").equals("zh"))
            Glide.with(this).asGif().load(R.drawable.seeetie_cn).into(use_img);
        else
            Glide.with(this).asGif().load(R.drawable.seeetie_en).into(use_img);


        view.findViewById(R.id.textView654).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        view.findViewById(R.id.textView653).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // step 0: records deleted, reload history; step 1: history loaded, show measurement
                int[] step=new int[1];

                ArrayList<String> fileID_al = new ArrayList();

                // Only the first entry of FileID_array is sent for deletion.
                fileID_al.add(history_compoment.FileID_array[0]);
                Http_Post.post_DeleteRecords(fileID_al, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // An arg1 of 1 marks success. Any other value is formatted as two digits
                        // to pick an error string, so 3 looks up "Api_Error_Code_03".
                        if (msg.arg1 == 1) {

                            if (step[0]==0) {
                                // The person index is reset to 0 and that person's UserNo is sent.
                                // Passing this same Handler makes the history reply arrive here,
                                // with step already at 1.
                                Common.global_PersonIndex = 0;
                                String NowPersonNo = Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex];
                                ArrayList<String> personNo_al = new ArrayList();
                                personNo_al.add(NowPersonNo);
                                Http_Post.post_HistoryByUserNos(personNo_al, this);
                            }
                            if (step[0]==1) {
                                MainActivity.global_MainActivity.bottom_action(0);
                                // Closed meanwhile (close, or a second tap's reply): nothing opens.
                                if (view.getParent() == null) return;

                                close();

                                Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            }

                            // The step advances only on success, so an error reply leaves the
                            // counter where it was.
                            step[0]++;
                        } else {
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                        }
                    }
                });
            }
        });

    }

    /**
     * Detaches this view from its parent. view.getParent() must not be null here, which is why the
     * step 1 path checks it first.
     */
    public void close() {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
