/*
 * Shows a lesson area with three focusable tabs (system training, special training and search),
 * each backed by a child fragment swapped into one container when its tab gains focus. Each child
 * receives this fragment's arguments. The system-training tab is shown first. The banner request
 * runs in parallel and reveals a clickable banner image that opens the linked page in H5Activity.
 * refresh goes only to the current child, and only when that child implements Refreshable.
 */
package com.zalvidex.fingertv.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.model.CommonTvBannerResponse;
import com.zalvidex.fingertv.model.TrainingTvBannerResponse;
import com.zalvidex.fingertv.ui.selfWidget.LinearFocusContainer;
import com.zalvidex.fingertv.ui.selfWidget.Refreshable;
import com.zalvidex.fingertv.util.CollectionUtils;
import com.zalvidex.fingertv.util.IntentExtras;

public class LessonsFragment extends BaseFragment implements Refreshable {
    private TextView specialTrainingTab;
    private TextView systemTrainingTab;
    private TextView searchTab;

    private ImageView bannerCover;
    private FrameLayout bannerContainer;
    private CommonTvBannerResponse banner;
    /**
     * Holds the current child only when it can refresh. It is null for any other child.
     */
    private Refreshable childFragmentRef;
    private LinearFocusContainer focusContainer;
    /**
     * 1 is system training, 2 is special training and 3 is search, matching the switchTab calls.
     */
    private int currentTab = 1;


    @Override
    public void refresh() {
        if (childFragmentRef != null) {
            childFragmentRef.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_lessons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        focusContainer = view.findViewById(R.id.lfc_lessonNav);
        focusContainer.setRememberFocusChild(true);
        // An up press from the tab row is routed to the top navigation's right-hand group.
        focusContainer.setNextFocusUpId(R.id.ll_navigationTopRight);
        focusContainer.setFocusOrientation(View.FOCUS_LEFT);
        focusContainer.setFocusOrientation(View.FOCUS_UP);
        // Marks the system-training tab as selected, to match the child fragment loaded just
        // below.
        focusContainer.setChildSelected(R.id.tv_lessonBannerSystemTraining);

        bannerContainer = view.findViewById(R.id.fl_detailBanner);
        systemTrainingTab = view.findViewById(R.id.tv_lessonBannerSystemTraining);
        // This tag is what BaseFragmentActivity.canFocusUpToTopNav looks for, so only this tab
        // lets the up key reach the top navigation.
        systemTrainingTab.setTag(R.id.canUpToTopNav, TuoApplication.instance.getString(R.string.canUpToTopNav));
        specialTrainingTab = view.findViewById(R.id.tv_lessonBannerSpecialTraining);
        searchTab = view.findViewById(R.id.tv_lessonBannerSearch);
        bannerCover = view.findViewById(R.id.iv_lessonBannerCover);

        // The first child is committed before the tab listeners are attached, so the initial
        // content does not depend on a focus change.
        switchTab(new SetLessonListFragment(), 1);

        bindTabs();

        TrainingApi.getInstance().loadBanner(getActivity(), new ApiCallback<TrainingTvBannerResponse>() {
            @Override
            public void onSuccess(TrainingTvBannerResponse bannerResponse) {
                if (bannerResponse != null && CollectionUtils.isNotEmpty(bannerResponse.getCommonTvBannerResponseList())) {
                    int len = bannerResponse.getCommonTvBannerResponseList().size();
                    // showBanner runs once for every entry of type 3, and each call overwrites
                    // banner. With entry types 1, 3, 3, the third entry is the one left showing.
                    for (int i = 0; i < len; i++) {
                        Integer type = bannerResponse.getCommonTvBannerResponseList().get(i).getType();
                        if (type != null && type == 3) {
                            showBanner(bannerResponse.getCommonTvBannerResponseList().get(i));
                        }
                    }
                }
            }
        });
    }

    private void showBanner(CommonTvBannerResponse tvBannerResponse) {
        banner = tvBannerResponse;
        if (banner != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            // Glide fetches the image from the banner's picture path into the cover view.
            Glide.with(getActivity()).load(banner.getPicPath()).into(bannerCover);
        }
    }

    private void bindTabs() {
        LinearFocusContainer.ChildFocusListener childFocusListener = new LinearFocusContainer.ChildFocusListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                // Only focus gains switch tabs. Each one builds a fresh child, even when the same
                // tab gains focus again.
                if (hasFocus) {
                    switch (view.getId()) {
                        case R.id.tv_lessonBannerSystemTraining:
                            switchTab(new SetLessonListFragment(), 1);
                            break;
                        case R.id.tv_lessonBannerSpecialTraining:
                            switchTab(new SpecialChapterFragment(), 2);
                            break;
                        case R.id.tv_lessonBannerSearch:
                            switchTab(new SearchFragment(), 3);
                            break;
                    }
                }
            }
        };

        focusContainer.setChildFocusListener(specialTrainingTab, childFocusListener);
        focusContainer.setChildFocusListener(systemTrainingTab, childFocusListener);
        focusContainer.setChildFocusListener(searchTab, childFocusListener);

        bannerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner != null) {
                    // bannerContainer is the shared element, under the name "animateFlag", for the
                    // transition into H5Activity.
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            bannerContainer, "animateFlag").toBundle();
                    Intent intent = new Intent(getActivity(), H5Activity.class);
                    IntentExtras.putHtml5Url(intent, banner.getLinkAddress());
                    startActivity(intent, bundle);
                }
            }
        });
    }

    private void switchTab(BaseFragment fragment, int tab) {
        // A child that cannot refresh clears the reference, so a refresh then does nothing rather
        // than reaching the previous tab.
        if (fragment instanceof Refreshable) {
            childFragmentRef = (Refreshable) fragment;
        } else childFragmentRef = null;
        // This fragment's own arguments pass to every child.
        fragment.setArguments(getArguments());
        currentTab = tab;
        // Replacing without adding to the back stack means Back does not step through earlier
        // tabs.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_lessonBannerContainer, fragment).commit();
    }
}
