/*
 * Loads the keywords for one category into a grid of text cells and publishes the clicked keyword
 * on the default EventBus as a KEY_WORD StringEvent. The category id comes from the "id" argument,
 * and the load starts in onAttach. Results go into an adapter that exists before the grid, so
 * keywords that arrive early appear once onViewCreated binds the grid. A failed load asks the
 * activity to switchFragment(0).
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.event.StringEvent;
import com.zalvidex.fingertv.util.ActivityUtils;
import com.zalvidex.fingertv.util.CollectionUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class KeywordFragment extends BaseFragment {
    private Long categoryId;
    private ArrayAdapter keywordAdapter;
    private GridView keywordGrid;
    private ApiCallback keywordCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Arguments must be set, or this throws. A missing "id" key reads as 0.
        categoryId = getArguments().getLong("id");
        // Each keyword is inflated with the p_keyword layout.
        keywordAdapter = new ArrayAdapter<String>(getActivity(), R.layout.p_keyword);
        keywordCallback = new ApiCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> allKeywords) {
                // A null or empty result adds nothing. A non-empty one is appended after any
                // keywords already in the adapter.
                if (!CollectionUtils.isNullOrEmpty(allKeywords)) {
                    keywordAdapter.addAll(allKeywords);
                    keywordAdapter.notifyDataSetChanged();
                }
            }
        };
        keywordCallback.setErrorListener(new ApiCallback.ErrorListener() {
            @Override
            public void onError() {
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    ((BaseActivity) getActivity()).switchFragment(0);
                }
            }
        });
        loadKeywords();
    }

    private void loadKeywords() {
        TrainingApi.getInstance().loadCourseKeywords(getActivity(), categoryId, keywordCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the cells on each resume from whatever the adapter holds.
        if (keywordAdapter != null)
            keywordAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_keywords, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keywordGrid = view.findViewById(R.id.gv_keywords);
        keywordGrid.setAdapter(keywordAdapter);
        keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item text, passed through String.valueOf, is the event payload, so
                // subscribers get the keyword itself rather than its position.
                EventBus.getDefault().post(new StringEvent(String.valueOf(parent.getItemAtPosition(position)), StringEvent.EventType.KEY_WORD));
            }
        });
    }
}
