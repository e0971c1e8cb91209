/*
 * Shows a full-screen QR-code scanner overlay and passes the first decoded text to the login
 * screen. Only QR codes are recognised, the library's own laser is turned off, and the camera
 * starts as soon as the view is built. A decoded result and the close button both clear isScan,
 * stop the camera and detach the overlay; only a result also calls login. A Timer fades laser_img
 * in every 500 ms and cancels itself once it sees isScan is false.
 */
package compoment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.LoginActivity;
import cn.privilia.androidomniglu.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class scan_compoment extends ConstraintLayout {
    View view;
    private ZXingScannerView mScannerView;
    TextView laser_img;
    /**
     * Shared by the result handler, the close button and the blink timer; once it is false, the
     * timer cancels itself on its next tick.
     */
    boolean isScan=true;

    public scan_compoment(Context context) {
        super(context);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.scan_compoment, this);
        // Setting even a null listener makes the overlay clickable, so taps on empty areas stop
        // here instead of reaching the screen underneath.
        view.setOnClickListener(null);

        mScannerView = view.findViewById(R.id.zx_view);
        mScannerView.setLaserEnabled(false);
        List<BarcodeFormat> barcodeformats = new ArrayList();
        barcodeformats.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(barcodeformats);
        // The flag is cleared first so the blink timer stops. The camera is released before the
        // overlay is detached. The login receives the raw decoded text.
        mScannerView.setResultHandler(new ZXingScannerView.ResultHandler() {
            @Override
            public void handleResult(Result rawResult) {
                isScan=false;
                mScannerView.stopCamera();
                ((ViewGroup) view.getParent()).removeView(view);
                LoginActivity.login_activity.login(rawResult.getText());
            }
        });
        mScannerView.startCamera();
        Log.d("xxxxx","ssssss");

        view.findViewById(R.id.textView108).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                isScan=false;
                mScannerView.stopCamera();
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        laser_img=view.findViewById(R.id.laser_img);
        // Blink the laser line until scanning is closed
        final Timer timer =new Timer();
        // Starts at once and repeats every 500 ms; each tick resets the alpha to 0 and fades it to
        // 1 over 470 ms, so a fade ends 30 ms before the next reset.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(!isScan) timer.cancel();
                // Timer tasks run on a background thread, so the view changes are posted to the UI
                // thread.
                Common.global_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        laser_img.setAlpha(0);
                        laser_img.animate()
                                .alpha(1f)
                                .setDuration(470);
                    }
                });
            }
        },0, 500);
    }
}
