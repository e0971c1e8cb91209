/*
 * Device-binding screen: building it resets the shared Bluetooth state in measure_compoment.bt4
 * and restarts Bluetooth, then AddView adds one selectable row per uuid it is given. Tapping a row
 * highlights it and stores its uuid, and the bind button posts that uuid with the current user's
 * number, moving to bottom tab 3 on success. The static global_adddevice_compoment points at the
 * newest instance so other code can reach AddView.
 */
package compoment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import java.util.ArrayList;

public class adddevice_compoment extends ConstraintLayout {
    public static adddevice_compoment global_adddevice_compoment;

    View view;
    LinearLayout bind_ll;
    public adddevice_compoment( Context context ) {
        super(context);

        init();
    }

    public ArrayList<String> ArticleList_Bind = new ArrayList<>();
    public ArrayList<addcell_compoment> ac_list = new ArrayList<>();
    public void init(){
        view = inflate( getContext(), R.layout.adddevice_compoment,this);
        view.setOnClickListener(null);
        global_adddevice_compoment = this;

        // The open connection is dropped and any LE scan stopped before Bluetooth_init runs, so it
        // starts with no connection or scan left over; each step is skipped when its object is
        // null.
        Common.isBtBind = true;
        measure_compoment.bt4.isKEY = false;
        measure_compoment.bt4.isPASS = false;
        measure_compoment.isBLE = true;
        if (measure_compoment.bt4.mBluetoothGatt != null) {
            measure_compoment.bt4.mBluetoothGatt.disconnect();
        }
        if (measure_compoment.bt4.mBluetoothAdapter != null && measure_compoment.bt4.mLeScanCallback != null)
            measure_compoment.bt4.mBluetoothAdapter.stopLeScan(measure_compoment.bt4.mLeScanCallback);

        measure_compoment.bt4.Bluetooth_init();

        bind_ll = view.findViewById(R.id.bind_ll);

        view.findViewById(R.id.textView303).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until a row has been selected, since BindUUID starts empty.
                if (BindUUID.equals("")) return;

                // Request order: the user number from UserNo_array at global_PersonIndex, the
                // chosen uuid, then "0".
                Http_Post.post_NewBind(new String[]{
                        Common.get_array_valuebykey("UserNo_array")[Common.global_PersonIndex],
                        BindUUID,
                        "0",
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("xxxxx", "msggggg = "+msg.arg1);
                        if (msg.arg1 == 1) {
                            MainActivity.global_MainActivity.bottom_action(3);
                        } else {
                            Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                        }
                    }
                });

            }
        });

    }

    String BindUUID = "";
    public void AddView( final String uuid ){

        Common.get_array_valuebykey("device_array");

        final addcell_compoment ac = new addcell_compoment(Common.global_activity);
        ac.ID_text.setText(uuid);

        // AddView does not check for duplicates, so the same uuid passed twice gives two rows.
        ac_list.add(ac);
        ac.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row is reset to white with grey text before the tapped one is highlighted,
                // so exactly one row looks selected.
                for (int t =0;t<ac_list.size();t++){
                    ac_list.get(t).bg_cl.setBackgroundColor(Color.WHITE);
                    ac_list.get(t).ID_text.setTextColor(Color.parseColor("#666666"));
                }
                ac.bg_cl.setBackgroundColor(Color.parseColor("#585DD9"));
                ac.ID_text.setTextColor(Color.parseColor("#ffffff"));

                BindUUID = uuid;
            }
        });

        bind_ll.addView( ac, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

}
