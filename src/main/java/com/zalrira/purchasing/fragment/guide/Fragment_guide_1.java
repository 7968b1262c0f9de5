/*
 * Shows the first guide page's fixed layout. The view is inflated once per fragment instance and
 * reused on every later onCreateView, and null is returned if no activity is attached at first
 * inflation.
 */
package com.zalrira.purchasing.fragment.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalrira.purchasing.R;

public class Fragment_guide_1 extends Fragment {

    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(layout==null){
            Activity act=getActivity();
            if(act!=null){
                layout = act.getLayoutInflater().inflate(R.layout.fragment_guide_1, null);
            }
        }else{
            // After a view recreation the cached view still sits in its old container. Adding it
            // to a new one would throw unless it is removed first.
            ViewGroup vp=(ViewGroup)layout.getParent();
            if(vp!=null){
                //从父容器中移除该子组件
                vp.removeView(layout);
            }
        }
        return layout;
    }
}
