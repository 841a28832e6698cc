/*
 * Reads three display flags from the fragment's arguments at attach time, for subclasses to act
 * on.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    protected boolean noBackground = true;

    /**
     * Read from the "timeClose" argument key, which differs from the field name.
     */
    protected boolean closeOnTimeout = false;

    /**
     * Read from the "extraBack" argument key.
     */
    protected boolean extraBackEnabled = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(getArguments() != null){
            // Without arguments, all three flags keep their field defaults.
            noBackground = getArguments().getBoolean("noBackground",true);
            closeOnTimeout = getArguments().getBoolean("timeClose",false);
            extraBackEnabled = getArguments().getBoolean("extraBack",false);
        }
    }

}
