/*
 * Shows a usage guide as an animated GIF with an OK button that detaches the view. The constructor
 * only wires the button; a caller must then call one of the three *_init methods, which pick the
 * GIF for one device model by the stored language setting and load it into use_img through Glide.
 */
package compoment;

import static cn.privilia.androidomniglu.Common.get_valuebykey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

import com.bumptech.glide.Glide;

public class use_compoment extends  ConstraintLayout {
    public use_compoment(@NonNull Context context) {
        super(context);
        init();
    }

    View view;
    ImageView use_img;
    public void init() {
        view = inflate(getContext(), R.layout.use_compoment, this);
        view.setOnClickListener(null);
        use_img=view.findViewById(R.id.use_img);
        view.findViewById(R.id.ok_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ((ViewGroup) use_compoment.this.view.getParent()).removeView(use_compoment.this.view);
            }
        });

    }

    /**
     * The language setting is read again for each comparison: "tw" and "zh" select their own GIFs,
     * and any other value falls back to the _en one.
     */
    public void cmate2_init(){
        if( get_valuebykey("language").equals("tw")){
            Glide.with(this).asGif().load(R.drawable.cmate2_tw).into(use_img);
        }else if(get_valuebykey("language").equals("zh")){
            Glide.with(this).asGif().load(R.drawable.cmate2_cn).into(use_img);
        }else{
            Glide.with(this).asGif().load(R.drawable.cmate2_en).into(use_img);
        }
    }

    public void cmatew_init(){
        if( get_valuebykey("language").equals("tw")){
            Glide.with(this).asGif().load(R.drawable.cmatew_tw).into(use_img);
        }else if(get_valuebykey("language").equals("zh")){
            Glide.with(this).asGif().load(R.drawable.cmatew_cn).into(use_img);
        }else{
            Glide.with(this).asGif().load(R.drawable.cmatew_en).into(use_img);
        }
    }
    /**
     * Same language rule as the other two loaders; calling a second loader makes Glide replace the
     * GIF already shown in use_img.
     */
    public void cmateo_init(){
        if( get_valuebykey("language").equals("tw")){
            Glide.with(this).asGif().load(R.drawable.cmateo_tw).into(use_img);
        }else if(get_valuebykey("language").equals("zh")){
            Glide.with(this).asGif().load(R.drawable.cmateo_cn).into(use_img);
        }else{
            Glide.with(this).asGif().load(R.drawable.cmateo_en).into(use_img);
        }
    }

}
