/*
 * Device picker popup with five options marked by check images, which restores the saved choice
 * from the "device" key. Tapping an option moves the visible check and sets select; options 0, 1
 * and 4 also stack a use_compoment view set up by cmateo_init or cmatew_init. Confirming saves
 * select, pushes the matching name and image into the shared measure_compoment, resets and
 * restarts its Bluetooth state, sets dev_type, records the app version and sets re_init. The
 * device choice is saved only when confirm is pressed.
 */
package compoment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

public class device_compoment extends ConstraintLayout {

    View view;
    /**
     * Position i holds the check mark for option i, matching both select and the stored "device"
     * value.
     */
    ImageView[] checkimg_array = new ImageView[5];

    /**
     * Stays 1 when the stored value is none of "0" to "4", so confirming without a tap saves
     * option 1.
     */
    int select = 1;
    public device_compoment(Context context) {
        super(context);
        init();
    }

    public void init(){
        view = inflate(getContext(), R.layout.device_compoment, this);
        view.setOnClickListener(null);

        checkimg_array[0] = view.findViewById(R.id.checkimg0_array);
        checkimg_array[1] = view.findViewById(R.id.imageView24);
        checkimg_array[2] = view.findViewById(R.id.checkimg0_arrays);
        checkimg_array[3] = view.findViewById(R.id.checkimg0_arraysw);
        checkimg_array[4] = view.findViewById(R.id.imageView24a);

        // Each test compares against a different string, so at most one of these blocks makes a
        // check visible.
        if(Common.get_valuebykey("device").equals("0")){
            checkimg_array[0].setVisibility(View.VISIBLE);
            select = 0;
        }
        if(Common.get_valuebykey("device").equals("1")){
            checkimg_array[1].setVisibility(View.VISIBLE);
            select = 1;
        }
        if(Common.get_valuebykey("device").equals("2")){
            checkimg_array[2].setVisibility(View.VISIBLE);
            select = 2;
        }
        if(Common.get_valuebykey("device").equals("3")){
            checkimg_array[3].setVisibility(View.VISIBLE);
            select = 3;
        }
        if(Common.get_valuebykey("device").equals("4")){
            checkimg_array[4].setVisibility(View.VISIBLE);
            select = 4;
        }

        view.findViewById(R.id.textView108).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);// 獲取父元素, 移除彈出框
            }
        });



        // Each option handler shows its own check and hides the other four, so one option is
        // marked at a time.
        view.findViewById(R.id.constraintLayout31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select = 0;
                checkimg_array[0].setVisibility(View.VISIBLE);
                checkimg_array[1].setVisibility(View.INVISIBLE);
                checkimg_array[2].setVisibility(View.INVISIBLE);
                checkimg_array[3].setVisibility(View.INVISIBLE);
                checkimg_array[4].setVisibility(View.INVISIBLE);


                // Option 0 opens the use_compoment overlay with cmateo_init, and options 1 and 4
                // use cmatew_init; the overlay is added above this popup, which stays open
                // underneath.
                use_compoment global_use_compoment = new use_compoment(Common.global_activity);
                global_use_compoment.cmateo_init();
                Common.global_activity.addContentView(global_use_compoment, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });



        view.findViewById(R.id.constraintLayout32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select = 1;
                checkimg_array[1].setVisibility(View.VISIBLE);
                checkimg_array[0].setVisibility(View.INVISIBLE);
                checkimg_array[2].setVisibility(View.INVISIBLE);
                checkimg_array[3].setVisibility(View.INVISIBLE);
                checkimg_array[4].setVisibility(View.INVISIBLE);
                use_compoment global_use_compoment = new use_compoment(Common.global_activity);
                global_use_compoment.cmatew_init();
                Common.global_activity.addContentView(global_use_compoment, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }

        });


        // Options 2 and 3 only move the check and open no overlay.
        view.findViewById(R.id.constraintLayout31s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select = 2;
                checkimg_array[2].setVisibility(View.VISIBLE);
                checkimg_array[0].setVisibility(View.INVISIBLE);
                checkimg_array[1].setVisibility(View.INVISIBLE);

                checkimg_array[4].setVisibility(View.INVISIBLE);
                checkimg_array[3].setVisibility(View.INVISIBLE);
            }
        });

        view.findViewById(R.id.constraintLayout31sw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select = 3;
                checkimg_array[3].setVisibility(View.VISIBLE);
                checkimg_array[0].setVisibility(View.INVISIBLE);
                checkimg_array[1].setVisibility(View.INVISIBLE);
                checkimg_array[2].setVisibility(View.INVISIBLE);
                checkimg_array[4].setVisibility(View.INVISIBLE);
            }
        });

        view.findViewById(R.id.constraintLayout32a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select = 4;
                checkimg_array[4].setVisibility(View.VISIBLE);
                checkimg_array[0].setVisibility(View.INVISIBLE);
                checkimg_array[1].setVisibility(View.INVISIBLE);
                checkimg_array[2].setVisibility(View.INVISIBLE);
                checkimg_array[3].setVisibility(View.INVISIBLE);

                use_compoment global_use_compoment = new use_compoment(Common.global_activity);
                global_use_compoment.cmatew_init();
                Common.global_activity.addContentView(global_use_compoment, new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }

        });


        view.findViewById(R.id.textView303).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Saved as a digit string, which init reads back the next time the popup is built.
                Common.set_valuebykey("device", select+"");


                // devicename_array and deviceimg_array are indexed by select, so each needs
                // entries for 0 to 4, and global_measure_compoment must already exist.
                measure_compoment.global_measure_compoment.device_text.setText(measure_compoment.devicename_array[select]);
                measure_compoment.global_measure_compoment.device_img.setBackgroundResource(measure_compoment.deviceimg_array[select]);

                // Resets the measuring view's connection display: disconnected text, faded battery
                // and hidden key controls.
                measure_compoment.global_measure_compoment.blestatus_text.setText(Common.getStringResourceByName("BleDisconnect_STR"));

                measure_compoment.global_measure_compoment.battery_text.setAlpha(0.15f);

                measure_compoment.global_measure_compoment.KeyPass_text.setVisibility(View.INVISIBLE);
                measure_compoment.global_measure_compoment.KeyClear_text.setVisibility(View.INVISIBLE);

                ((ViewGroup) view.getParent()).removeView(view);// 獲取父元素, 移除彈出框

                // Both flags are cleared before Bluetooth_init, so the restarted connection begins
                // with no key or pass state left from the previous device.
                measure_compoment.bt4.isKEY = false;
                measure_compoment.bt4.isPASS = false;
                measure_compoment.isBLE = true;


                measure_compoment.bt4.Bluetooth_init();

                // Only options 0, 1 and 4 set dev_type; for 2 and 3 the previous dev_type is kept
                // and saved again below. Option 0 hides power_view, and options 1 and 4 show it.
                if(select == 0) {
                    status_compoment.dev_type = "4";
                    measure_compoment.global_measure_compoment.power_view.setVisibility(View.INVISIBLE);
                }
                if(select == 1) {
                    status_compoment.dev_type = "5";
                    measure_compoment.global_measure_compoment.power_view.setVisibility(View.VISIBLE);
                }
                if(select == 4) {
                    status_compoment.dev_type = "10";
                    measure_compoment.global_measure_compoment.power_view.setVisibility(View.VISIBLE);
                }


                Common.set_valuebykey("dev_type", status_compoment.dev_type);

                try {
                    // Stores the installed versionName under version_last; if the package lookup
                    // fails, the stack trace is printed and the rest of the handler still runs.
                    PackageInfo packageInfo = Common.global_activity.getPackageManager().getPackageInfo(Common.global_activity.getPackageName(), 0);
                    String versionName = packageInfo.versionName;

                    Common.set_valuebykey("version_last", versionName);


                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // re_init is set to 2 as the last step, after the device and dev_type keys have
                // been saved.
                measure_compoment.re_init = 2;
            }
        });





    }
}
