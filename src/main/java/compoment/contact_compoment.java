/*
 * Contact popup with three actions: close, place a phone call, and copy a support email address to
 * the clipboard. The call uses ACTION_CALL, which dials without a confirmation screen, so it runs
 * only when MainActivity's checkPermission returns true; otherwise the tap does nothing here.
 */
package compoment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class contact_compoment extends ConstraintLayout {
    View view;
    boolean isScan = true;


    public contact_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.contact_compoment, this);
        // A null listener still makes the root clickable, so taps on the backdrop do not fall
        // through to the screen below.
        view.setOnClickListener(null);

        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 獲取父元素
                ((ViewGroup)view.getParent()).removeView(view);// 移除彈出框
            }
        });



        view.findViewById(R.id.constraintLayout58).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(MainActivity.global_MainActivity.checkPermission()) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:+10000000000"));
                    Common.global_activity.startActivity(callIntent);

                }
            }
        });


        view.findViewById(R.id.constraintLayout59).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) Common.global_activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // This replaces whatever text the clipboard held before; the toast then confirms
                // the copy.
                clipboard.setText("support@company.example");

                Common.ShowToast(Common.getStringResourceByName("copy_text"));

            }
        });


    }
}
