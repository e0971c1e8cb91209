/*
 * Binds the expert-report list: each row's time text comes from
 * expertlist_compoment.showtime_array at the row position, and tapping it requests that report
 * with fileid_array at the same position. Success adds an expert_compoment view over the main
 * view; failure shows an error toast. mList supplies only the item count, so both lists must be at
 * least that long.
 */
package compoment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.RecyclerView;

import cn.privilia.androidomniglu.Common;
import cn.privilia.androidomniglu.Http_Post;
import cn.privilia.androidomniglu.MainActivity;
import cn.privilia.androidomniglu.R;

import java.util.List;

class MyRecycleViewAdapter2 extends RecyclerView.Adapter< MyRecycleViewAdapter2.MyHolder >{
    private List mList;

    MyRecycleViewAdapter2( List mList ){
        this.mList = mList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so RecyclerView can attach the row itself.
        View  view = LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.reportlist_compoment,viewGroup,false);

        return new MyHolder( view );
    }

    @Override
    public void onBindViewHolder(MyHolder MyHolder, final int i) {



        {

            MyHolder.time_text.setText(expertlist_compoment.showtime_array.get(i));
            MyHolder.time_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Http_Post.post_GetReport(expertlist_compoment.fileid_array.get(i), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            // arg1 of 1 means success; any other code picks a two-digit error
                            // resource, e.g. 12 gives Api_Error_Code_12.
                            if (msg.arg1 == 1) {
                                MainActivity.main_view.addView( new expert_compoment(Common.global_activity), new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.MATCH_PARENT));

                            } else {
                                Common.ShowToast(Common.getStringResourceByName("Api_Error_Code_" + String.format("%02d", msg.arg1)));

                            }
                        }
                    });

                }
            });


        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds only the time label, found once when the row is inflated.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        TextView time_text;


        public MyHolder( View itemView ){
            super(itemView);

            time_text = itemView.findViewById( R.id.textView93 );


        }
    }
}
