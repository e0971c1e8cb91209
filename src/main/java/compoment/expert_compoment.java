/*
 * Overlay that shows one expert ECG report. Text fields are filled from the static
 * Http_Post.expert_* values, and name, sex and age come from Common's stored arrays at
 * Common.global_PersonIndex. Two ECG pictures are decoded from the one-lead and six-lead Base64
 * strings. All of this happens once in init, called from the constructor, so the Http_Post values
 * and the person index must be set before construction. The share button sends the share_cl
 * container, and the close button detaches the overlay.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.R;

import java.util.Calendar;

public class expert_compoment extends ConstraintLayout {

    public expert_compoment(Context context) {
        super(context);
        init();
    }

    View view;
    TextView Title;
    TextView MeasureTime;
    TextView ReportTime;
    TextView HR;
    TextView PR;
    TextView P;
    TextView QRS;
    TextView T;
    TextView QT_QTc;
    TextView Doctor;
    TextView Phase;
    TextView OtherPhase;
    TextView Comment;
    TextView name_text;
    TextView sex_age_text;
    ImageView oneECG_img;
    ImageView sixECG_img;

    public void init()
    {
        view = inflate(getContext(), R.layout.expert_compoment,this);
        // A null listener still makes the overlay clickable, so taps on it do not fall through to
        // the screen below.
        view.setOnClickListener(null);
        Title = view.findViewById(R.id.textView179);
        MeasureTime = view.findViewById(R.id.textView180);
        ReportTime = view.findViewById(R.id.textView181);
        HR= view.findViewById(R.id.HR);
        PR= view.findViewById(R.id.PR);
        P= view.findViewById(R.id.P);
        QRS= view.findViewById(R.id.QRS);
        T= view.findViewById(R.id.T);
        QT_QTc= view.findViewById(R.id.QT_QTc);
        Doctor= view.findViewById(R.id.textView184);
        Phase= view.findViewById(R.id.textView185);
        OtherPhase= view.findViewById(R.id.textView173);
        Comment= view.findViewById(R.id.textView176);
        name_text = view.findViewById(R.id.textView182);
        sex_age_text = view.findViewById(R.id.textView183);
        // The layout id textView157 must refer to an image view, because the result is assigned to
        // an ImageView field; a non-ImageView there throws ClassCastException.
        oneECG_img = view.findViewById(R.id.textView157);
        sixECG_img = view.findViewById(R.id.imageView18);


        MeasureTime.setText(Http_Post.expert_MeasureTime);
        ReportTime.setText(Http_Post.expert_ReportTime);
        HR.setText(Http_Post.expert_HR);
        PR.setText(Http_Post.expert_PR);
        P.setText(Http_Post.expert_P);
        QRS.setText(Http_Post.expert_QRS);
        T.setText(Http_Post.expert_T);
        QT_QTc.setText(Http_Post.expert_QT_QTc);
        Doctor.setText(Http_Post.expert_Doctor);
        Phase.setText(Http_Post.expert_Phase);
        OtherPhase.setText(Http_Post.expert_OtherPhase);
        Comment.setText(Http_Post.expert_Comment);
        Title.setText(Http_Post.expert_Title);


        // Age is the current year minus the text before the first "/" of the stored birthday, so
        // month and day are ignored. For example, a first part of 1990 gives the current year
        // minus 1990. A non-numeric first part makes parseInt throw NumberFormatException.
        int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(Common.get_array_valuebykey("Birthday_array")[Common.global_PersonIndex].split("/")[0]);
        // Only the exact string "1" selects the boy label; any other stored value, including an
        // empty one, selects the girl label.
        if (Common.get_array_valuebykey("Sex_array")[Common.global_PersonIndex].equals("1"))
        {
            // The text reads as the sex label, then "  /  ", then the number and the age-unit
            // string, for example "<label>  /  34<unit>".
            sex_age_text.setText(Common.global_activity.getString(R.string.sexQ_boy_text) + "  /  " + age + Common.global_activity.getString(R.string.agea_text));
        }
        else
        {
            sex_age_text.setText(Common.global_activity.getString(R.string.sexQ_girl_text) + "  /  " + age + Common.global_activity.getString(R.string.agea_text));
        }

        name_text.setText(Common.get_array_valuebykey("UserName_array")[Common.global_PersonIndex]);



        // Each image is decoded on its own, with no try block. A string that does not decode to an
        // image leaves the bitmap null, and getWidth then throws out of the constructor.
        byte[] bytes = Base64.decode(Http_Post.expert_OneEcgBase64,Base64.DEFAULT);
        Bitmap bmpDefaultPic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Bitmap preBmp = Bitmap.createBitmap(bmpDefaultPic, 0, 0, bmpDefaultPic.getWidth(), bmpDefaultPic.getHeight());
        oneECG_img.setBackground(new BitmapDrawable(getResources(),preBmp));

        byte[] bytes2 = Base64.decode(Http_Post.expert_SixEcgBase64,Base64.DEFAULT);
        Bitmap bmpDefaultPic2 = BitmapFactory.decodeByteArray(bytes2, 0, bytes2.length);
        Bitmap preBmp2 = Bitmap.createBitmap(bmpDefaultPic2, 0, 0, bmpDefaultPic2.getWidth(), bmpDefaultPic2.getHeight());
        sixECG_img.setBackground(new BitmapDrawable(getResources(),preBmp2));

        view.findViewById(R.id.imageView20).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the whole share_cl container rather than one image, so everything laid
                // out inside it is shared together.
                Common.share((ConstraintLayout) view.findViewById(R.id.share_cl));
            }
        });

        view.findViewById(R.id.textView68).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        });

    }
}
