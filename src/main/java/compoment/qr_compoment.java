/*
 * Builds a full-screen overlay holding a 180dp QR code of the stored main_ID value, rendered with
 * the ZXing-based BarcodeEncoder; a tap anywhere on it removes it.
 */
package compoment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class qr_compoment extends ConstraintLayout {
    View view;
    public qr_compoment(@NonNull Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.qr_compoment, this);
        // Inflating with this as root returns this, so view is the component itself and removing
        // it closes the overlay.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        ImageView QR_code=findViewById(R.id.imageView19);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            // The size is converted from dp to pixels for the bitmap. If encoding throws
            // WriterException the trace is printed and the image stays blank.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(Common.get_valuebykey("main_ID"), BarcodeFormat.QR_CODE, Common.DpToPx(180), Common.DpToPx(180));
            QR_code.setBackground(new BitmapDrawable(getResources(),bitmap));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
