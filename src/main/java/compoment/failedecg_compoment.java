/*
 * Overlay shown after a failed ECG measurement. It hides all eight hint groups, then shows the
 * subset picked by Http_Post.global_errorcode. It also shows the ECG picture from
 * Http_Post.global_base64 when that string decodes to an image. Closing sets MainActivity.isMain
 * and detaches the overlay. Retrying adds a fresh measure_compoment to the activity and then
 * detaches this one.
 */
package compoment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class failedecg_compoment extends ConstraintLayout {

    public failedecg_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    ImageView ecg6_img;
    ConstraintLayout cl1;
    ConstraintLayout cl2;
    ConstraintLayout cl3;
    ConstraintLayout cl4;
    ConstraintLayout cl5;
    ConstraintLayout cl6;
    ConstraintLayout cl7;
    ConstraintLayout cl8;

    public void init()
    {
        view = inflate(getContext(), R.layout.failedecg_compoment,this);
        view.setOnClickListener(null);
        ecg6_img = view.findViewById(R.id.ecg6_img);

        cl1 = view.findViewById(R.id.cl1);
        cl2 = view.findViewById(R.id.cl2);
        cl3 = view.findViewById(R.id.cl3);
        cl4 = view.findViewById(R.id.cl4);
        cl5 = view.findViewById(R.id.cl5);
        cl6 = view.findViewById(R.id.cl6);
        cl7 = view.findViewById(R.id.cl7);
        cl8 = view.findViewById(R.id.cl8);

        // Hiding every group first means only the groups of the chosen branch end up visible,
        // whatever the layout's default visibility is.
        cl1.setVisibility(View.GONE);
        cl2.setVisibility(View.GONE);
        cl3.setVisibility(View.GONE);
        cl4.setVisibility(View.GONE);
        cl5.setVisibility(View.GONE);
        cl6.setVisibility(View.GONE);
        cl7.setVisibility(View.GONE);
        cl8.setVisibility(View.GONE);

        // 按错误码显示对应的提示
        if (Http_Post.global_errorcode.equals("EE0200") || Http_Post.global_errorcode.equals("EE0230") || Http_Post.global_errorcode.equals("EE4000") || Http_Post.global_errorcode.equals("EE4500")  || Http_Post.global_errorcode.equals("EE9999") )
        {
            cl1.setVisibility(View.VISIBLE);
            cl2.setVisibility(View.VISIBLE);
            cl3.setVisibility(View.VISIBLE);

        }
        else if (Http_Post.global_errorcode.equals("EE0500"))
        {
            cl4.setVisibility(View.VISIBLE);
            cl5.setVisibility(View.VISIBLE);
        }
        else if (Http_Post.global_errorcode.startsWith("EE03"))
        {
            // The 03xx codes (EE0300 ...) show groups 6 to 8.
            cl6.setVisibility(View.VISIBLE);
            cl7.setVisibility(View.VISIBLE);
            cl8.setVisibility(View.VISIBLE);
        }
        else
        {
            //其他情况
            cl1.setVisibility(View.VISIBLE);
            cl2.setVisibility(View.VISIBLE);

        }

        // Any failure here is swallowed: bad Base64, a null string, or bytes that decode to a null
        // bitmap. The image then keeps no background, while the hint groups chosen above still
        // show.
        try {
            byte[] bytes = Base64.decode(Http_Post.global_base64, Base64.DEFAULT);
            Bitmap bmpDefaultPic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap preBmp = Bitmap.createBitmap(bmpDefaultPic, 0, 0, bmpDefaultPic.getWidth(), bmpDefaultPic.getHeight());
            BitmapDrawable drawable = new BitmapDrawable(getResources(), preBmp);
            ecg6_img.setBackground(drawable);
        }
        catch (Exception e) {}

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set only on the close path; the remeasure button below leaves it
                // untouched.
                MainActivity.isMain = true;
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });

        view.findViewById(R.id.textView718).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new measure overlay is added to the activity's content before this overlay
                // is detached, so it is already in place when this one disappears.
                Common.global_activity.addContentView(new measure_compoment(Common.global_activity), new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });
    }
}
