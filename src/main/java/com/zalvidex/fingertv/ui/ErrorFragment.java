/*
 * Shows an error view whose reload button drops this fragment and asks the activity to load again.
 * The view takes focus on each resume.
 */
package com.zalvidex.fingertv.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.ui.selfWidget.ResultListener;

public class ErrorFragment extends BaseFragment {

    private TextView reloadButton;
    private View errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        errorView = inflater.inflate(R.layout.error, container, false);
        reloadButton = errorView.findViewById(R.id.tv_errorReload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pop removes this error screen, and onComplete then makes
                // BaseFragmentActivity refresh its content fragment.
                getFragmentManager().popBackStack();
                ((ResultListener) getActivity()).onComplete();
            }
        });
        return errorView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (errorView != null) {
            // Focus moves to the error view each time it resumes, so remote-control keys reach the
            // reload button.
            errorView.requestFocus();
        }
    }
}
