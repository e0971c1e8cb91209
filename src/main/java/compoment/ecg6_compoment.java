/*
 * Full-screen overlay that shows one ECG picture, decoded from the Base64 string held in
 * Http_Post.global_base64, with controls to close it, share the image or print it. Everything runs
 * once in init, called from the constructor, so that static string must already be set when the
 * view is created; later changes to it are not picked up.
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
import cn.privilia.androidomniglu.R;

public class ecg6_compoment extends ConstraintLayout {

    public ecg6_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    ImageView ecg6_img;

    public void init()
    {
        view = inflate(getContext(), R.layout.ecg6_compoment,this);
        // A null listener still makes the overlay clickable, so touches on its empty areas are
        // consumed here and do not reach the views underneath.
        view.setOnClickListener(null);
        ecg6_img = view.findViewById(R.id.ecg6_img);
        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });
        // There is no try block here: if the string is not valid Base64, or the bytes are not an
        // image, decodeByteArray returns null and getWidth below throws out of the constructor.
        byte[] bytes = Base64.decode(Http_Post.global_base64,Base64.DEFAULT);
        Bitmap bmpDefaultPic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Bitmap preBmp = Bitmap.createBitmap(bmpDefaultPic, 0, 0, bmpDefaultPic.getWidth(), bmpDefaultPic.getHeight());
        ecg6_img.setBackground(new BitmapDrawable(getResources(),preBmp));

        view.findViewById(R.id.imageView23).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the ImageView holding the decoded picture; the print button below passes
                // the same view to Common.print.
                Common.share(ecg6_img);
            }
        });

        view.findViewById(R.id.textView427).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.print(ecg6_img);
            }
        });

    }
}
