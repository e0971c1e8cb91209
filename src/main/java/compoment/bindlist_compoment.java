/*
 * Shows a device list. On creation it stops Bluetooth activity held by measure_compoment.bt4, then
 * builds one bindcell_compoment row for each entry of the stored device_array. Tapping a row's
 * bind control posts the current user number, that device ID and "1" through
 * Http_Post.post_NewBind. A result of 1 swaps main_view to the device-info screen, and any other
 * result shows an error toast. The latest instance is kept in a static field, and SetView can be
 * called again to rebuild the rows.
 */
package compoment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

public class bindlist_compoment extends ConstraintLayout {
    // 公用域
    public static bindlist_compoment global_bindlist_compoment;
    View view;

    // 构造方法
    public bindlist_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.bindlist_compoment, this);
        view.setOnClickListener(null);
        global_bindlist_compoment = this;

        // 关闭蓝牙
        if (measure_compoment.bt4.mBluetoothGatt != null) {
            measure_compoment.bt4.mBluetoothGatt.disconnect();
        }
        if (measure_compoment.bt4.mBluetoothAdapter != null && measure_compoment.bt4.mLeScanCallback != null) {
            measure_compoment.bt4.mBluetoothAdapter.stopLeScan(measure_compoment.bt4.mLeScanCallback);
        }
        // bind_ll must be set before SetView, which calls removeAllViews on it.
        bind_ll = view.findViewById(R.id.bind_ll);
        SetView();
        view.findViewById(R.id.textView666).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-device screen replaces this list in main_view, as from adddeviceinfo, so
                // the tabs stay usable and a bind's bottom_action(3) rebuilds the list in its place.
                MainActivity.main_view.removeAllViews();
                MainActivity.main_view.addView(new adddevice_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
            }
        });
        // Removes this component from its parent; view is this, because inflate was given this as
        // root.
        view.findViewById(R.id.textView303).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) (bindlist_compoment.this.view.getParent())).removeView(bindlist_compoment.this.view);
            }
        });

    }

    /**********************************************************************************************
     "绑定列表接口"内容定义 titles & descriptions
     **********************************************************************************************/
    LinearLayout bind_ll;

    // 设置内容
    public void SetView() {
        // Clearing first makes repeat calls rebuild the rows instead of appending duplicates; an
        // empty device_array leaves the list empty.
        bind_ll.removeAllViews();
        final String[] device_array = Common.get_array_valuebykey("device_array");
        for (int i = 0; i < device_array.length; i++) {
            bindcell_compoment bindcell = new bindcell_compoment(Common.global_activity);
            bindcell.ID_text.setText(device_array[i]);
            // An effectively final copy of i for the listener, since the loop variable changes and
            // can't be captured.
            final int finalI = i;
            bindcell.Bind_text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] user_array = Common.get_array_valuebykey("UserNo_array");
                    // Common.global_PersonIndex must be a valid index into UserNo_array, or the
                    // tap throws before any request is sent.
                    Http_Post.post_NewBind(new String[]{user_array[Common.global_PersonIndex], device_array[finalI], "1"}, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Log.d("xxxxx", "msggggg = " + msg.arg1);
                            if (msg.arg1 == 1) {
                                Common.global_activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        MainActivity.main_view.removeAllViews();
                                        MainActivity.main_view.addView(new adddeviceinfo_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));
                                    }
                                });
                            } else {
                                // The code is zero-padded to two digits to form a resource name:
                                // arg1 3 gives Api_Error_Code_03, and arg1 12 gives
                                // Api_Error_Code_12.
                                Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));
                            }
                        }
                    });
                }
            });
            bind_ll.addView(bindcell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }


}
