/*
 * Pops up a record action menu as a full-screen overlay. It looks up the share, note, feedback,
 * upload and delete entries but wires only closing: a tap on the backdrop, on close_text, or a
 * call to close().
 */
package compoment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.privilia.androidomniglu.R;

public class recordpop_compoment extends ConstraintLayout {
    View view;
    TextView AddNote_text,FeedBack_text,UploadReport_text,DeleteDatatext,close_text;
    TextView Share_text;
    ConstraintLayout Share_cl;
    public recordpop_compoment(@NonNull Context context) {
        super(context);
        init();
    }
    public void init(){
        view = inflate(getContext(), R.layout.recordpop_compoment, this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        // The menu entries are kept in package-visible fields; none gets a click listener in this
        // class.
        Share_text=view.findViewById(R.id.Share_text);
        Share_cl=view.findViewById(R.id.Share_cl);
        AddNote_text=view.findViewById(R.id.AddNote_text);
        FeedBack_text=view.findViewById(R.id.FeedBack_text);
        UploadReport_text=view.findViewById(R.id.UploadReport_text);
        DeleteDatatext=view.findViewById(R.id.DeleteDatatext);
        close_text=view.findViewById(R.id.close_text);
        close_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });

    }
    /**
     * Removes the overlay from the parent it was added to; getParent() is cast and used directly,
     * so the overlay must still be attached.
     */
    public void close(){
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
