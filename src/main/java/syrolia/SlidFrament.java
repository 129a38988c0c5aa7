/*
 * Fragment whose view (frament_slid) hosts one ImageView, supplied through setImagetView before
 * the view is created, and adds it to ll_slid with weight 1 so it fills the container.
 */
package syrolia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.nordatix.yonghu.R;

public class SlidFrament extends Fragment {

    View view;
    private LinearLayout ll_slid;
    Context context;
    private ImageView imageView;
    LinearLayout.LayoutParams lp;
    /**
     * Created once and reused for every addview call.
     */
    public SlidFrament(){
        lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
    }

    public void  setImagetView(ImageView view){
      this.imageView=view;
     };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         context=getActivity();
        view= inflater.inflate(R.layout.frament_slid,null);
        ll_slid=view.findViewById(R.id.ll_slid);
        if (imageView != null) {
            // A view can have only one parent and addView throws otherwise, so it is detached
            // first; this matters when the fragment view is recreated.
            if (imageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            addview(imageView);
        }
        return view;
    }

    /**
     * Only works after onCreateView, since ll_slid is null before then.
     */
    public void addview(ImageView iv){
        ll_slid.addView(iv,lp);
    };
}
