/*
 * Loads one training set's detail for the "id" extra, fills the header views and hands the whole
 * response to a TrainingChapterGridFragment. When a lesson id reaches onResult, a first-time user
 * who is not logged in is shown a QR login panel instead of the video. While the panel is up, a
 * Handler polls the login state every 2 s until login, until a minute has passed, or until onPause
 * sets pollingStopped. pendingId carries the chosen lesson across that detour, and the skip button
 * sends it back through onResult. Key handling pops fragments, hides the panel, or moves focus
 * between the grid and the top nav.
 */
package com.zalvidex.fingertv.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.widget.VerticalGridView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.api.UserApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.event.LongEvent;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TVClientResopnse;
import com.zalvidex.fingertv.model.TrainingSetDetailMiniResponse;
import com.zalvidex.fingertv.model.TrainingSetResponse;
import com.zalvidex.fingertv.model.UserOutlineResponse;
import com.zalvidex.fingertv.model.common.CourseBaseQuery;
import com.zalvidex.fingertv.model.common.TuoResult;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.CollectionUtils;
import com.zalvidex.fingertv.util.IntentExtras;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.QrCodeUtil;
import com.zalvidex.fingertv.util.StringUtils;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SetLessonDetailsActivity extends BaseActivity {

    private LinearLayout contentContainer;

    private Fragment detailFragment;
    Bundle trainingDetailArgs;

    private RelativeLayout qrcodePanel;
    private ImageView qrcodeView;
    private TextView userNickView;

    private ImageView picView;
    private TextView nameView;
    private RatingBar difficultyBar;
    private TextView descriptionView;
    private TextView participantView;

    private CourseBaseQuery query;
    private ApiCallback<TrainingSetDetailMiniResponse> detailCallback;
    private TrainingSetResponse currentSet;

    /**
     * Lesson id waiting while the QR panel shows. Skip sends it to onResult; firstUse is already
     * false by then, so it goes to the else branch and opens TrainingVideoActivity with this id.
     * It is then set to null.
     */
    private Long pendingId = 0L;
    private boolean notShowingQrcode = true;
    /**
     * UP hands focus to the top nav only when this flag and the current selection both show
     * position 0. The flag therefore holds the selection seen at the previous DOWN or UP key, or
     * at resume.
     */
    private boolean atTopItem = true;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.aty_setlessondetail);
    }

    @Override
    protected boolean usesTopNav() {
        return true;
    }

    @Override
    protected void initViews() {
        contentContainer = findViewById(R.id.ll_container);

        qrcodePanel = findViewById(R.id.rl_setDetailErcode);
        userNickView = findViewById(R.id.tv_userNick);

        picView = findViewById(R.id.iv_setPic);
        qrcodeView = findViewById(R.id.iv_qrcode);
        nameView = findViewById(R.id.tv_setName);
        difficultyBar = findViewById(R.id.rb_setHardLevel);
        descriptionView = findViewById(R.id.tv_setDescription);
        participantView = findViewById(R.id.tv_setParticipant);

        findViewById(R.id.tv_skipScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult(pendingId);
                pendingId = null;
            }
        });

        initDetail();
    }

    private void initDetail() {
        query = new CourseBaseQuery();
        // Defaults to 0 when the extra is absent.
        query.categoryId = getIntent().getLongExtra("id", 0);
        // May be null when nobody is logged in, the same case onResult tests for.
        query.bizId = TuoApplication.instance.getLoginUserId();


        detailCallback = new ApiCallback<TrainingSetDetailMiniResponse>() {
            @Override
            public void onSuccess(TrainingSetDetailMiniResponse data) {
                // With no set in the response, the views and fragment stay as they were.
                if (data == null || data.getTrainingMiniSetResponse() == null) {
                    return;
                }

                // Kept so that onResult can pass the set id as the extra id to the video screen.
                currentSet = data.getTrainingMiniSetResponse();

                Glide.with(SetLessonDetailsActivity.this).load(data.getTrainingMiniSetResponse().getPic())
                        .bitmapTransform(new CenterCrop(SetLessonDetailsActivity.this), new RoundedCornersTransformation(SetLessonDetailsActivity.this, AppUtils.getDimensionPixelSize(R.dimen.dp_4), 0, RoundedCornersTransformation.CornerType.TOP_LEFT)).placeholder(R.drawable.default_img)
                        .error(R.drawable.default_img).into(picView);
                nameView.setText(data.getTrainingMiniSetResponse().getName());
                // Joins at most the first three target descriptions with newlines and then drops
                // the last newline. For example, ["a","b","c","d"] becomes "a\nb\nc".
                StringBuffer targetBuffer = new StringBuffer();
                if (CollectionUtils.isNotEmpty(data.getTrainingMiniSetResponse().getTargetDescriptions())) {
                    List<String> targets = data.getTrainingMiniSetResponse().getTargetDescriptions();
                    int len = targets.size();
                    for (int j = 0; j < len && j < 3; j++) {
                        targetBuffer.append(targets.get(j)).append("\n");
                    }
                }

                if (targetBuffer.length() > 0) {
                    targetBuffer.deleteCharAt(targetBuffer.length() - 1);
                }

                descriptionView.setText(targetBuffer.toString());
                // The difficulty level sets how many stars the bar shows, not a rating value.
                difficultyBar.setNumStars(data.getTrainingMiniSetResponse().getDifficultLevel());
                participantView.setText(StringUtils.getResourceString(R.string.lessonPartcipate, data.getTrainingMiniSetResponse().getParticipateUsers()));


                // A new fragment is built on each successful load, so a reload triggered by
                // onEvent rebuilds the chapter grid from fresh data.
                detailFragment = new TrainingChapterGridFragment();
                trainingDetailArgs = new Bundle();
                trainingDetailArgs.putSerializable("trainingSetDetail", data);

                replaceFragment(detailFragment, R.id.fl_fragmentContainer, trainingDetailArgs);
            }
        };
        detailCallback.setErrorListener(new ApiCallback.ErrorListener() {
            @Override
            public void onError() {
                switchFragment(0);
            }
        });

        // The first load goes through onComplete, the same path used for later refreshes.
        onComplete();
    }

    @Override
    public void onComplete() {
        TrainingApi.getInstance().loadSetDetail(this, query, detailCallback);
    }

    @Override
    public void onResult(Object data) {
        // The QR detour runs only while the "firstUse" default preference is true (true when
        // unset) and no user is logged in. Clearing it below means the panel is offered once;
        // later calls open the video directly.
        if ((PreferenceStore.getDefaultBoolean("firstUse", true)) && (TuoApplication.instance.getLoginUserId() == null)) {
            // Moves focus onto the panel so the D-pad does not stay on the hidden content.
            qrcodeView.requestFocus();
            pendingId = (Long) data;
            contentContainer.setVisibility(View.GONE);
            qrcodePanel.setVisibility(View.VISIBLE);

            // On success the code is drawn and its uuid is stored under "trainingQrcode". onPause
            // removes that entry if the user is still not logged in.
            UserApi.getInstance().loadQrcodeContent(this, new ApiCallback<TVClientResopnse>() {
                @Override
                public void onSuccess(TVClientResopnse data) {
                    showQrcode(data.getUrl());
                    PreferenceStore.putUserString("trainingQrcode", data.getUuid());
                }
            });
            notShowingQrcode = false;
            PreferenceStore.setDefaultBoolean("firstUse", false);
        } else {
            notShowingQrcode = true;
            Intent intent = new Intent(this, TrainingVideoActivity.class);
            // The extra id is null if the set detail has not loaded yet.
            IntentExtras.putIdAndExtraId(intent, (Long) data, currentSet != null ? currentSet.getId() : null);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Looked up on every key because the grid lives in the fragment and may be absent.
        VerticalGridView gridView = findViewById(R.id.vgv_normal);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // BACK is handled in this order: pop a fragment, else close the QR panel, else
                // finish. It is always consumed.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                    if (gridView != null) {
                        gridView.requestFocus();
                    }
                } else if (qrcodePanel.getVisibility() == View.VISIBLE) {
                    contentContainer.setVisibility(View.VISIBLE);
                    qrcodePanel.setVisibility(View.GONE);
                } else {
                    finish();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (gridView != null)
                    atTopItem = gridView.getSelectedPosition() == 0;
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                if (gridView != null && atTopItem && gridView.getSelectedPosition() == 0) {
                    atTopItem = false;
                    // navContainer comes from the base class. Setting its next-focus-down to the
                    // grid lets DOWN from the nav return to the chapters.
                    navContainer.setFocusable(true);
                    navContainer.setNextFocusDownId(R.id.vgv_normal);
                    navContainer.requestFocus();
                    navContainer.requestCurrentFocus();
                    // Reports the key as not handled after moving focus, so super.onKeyDown is not
                    // reached.
                    return false;
                }

                if (gridView != null)
                    atTopItem = gridView.getSelectedPosition() == 0;
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving while the QR panel is up restores the content view, so returning shows the
        // detail again.
        if (contentContainer.getVisibility() != View.VISIBLE) {
            contentContainer.setVisibility(View.VISIBLE);
            qrcodePanel.setVisibility(View.GONE);
            if (TuoApplication.instance.getLoginUserId() == null) {
                PreferenceStore.removeUserString("trainingQrcode");
            }
        }
        // The next poll message sees this flag and clears the queue.
        pollingStopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        VerticalGridView gridView = findViewById(R.id.vgv_normal);
        if (gridView != null) {
            // Re-syncs the flag with whatever the grid selects after returning from another
            // screen.
            atTopItem = gridView.getSelectedPosition() == 0;
        }
    }

    private boolean pollingStopped = false;
    private long qrcodeTimestamp = 0;

    private void showQrcode(String content) {
        // Square code of dp_200 on each side, with the small_icon bitmap passed in. A null result
        // leaves the old image in place and starts no timer or polling.
        Bitmap qrcodeBitmap = QrCodeUtil.encodeQrCode(content, AppUtils.getDimensionPixelSize(R.dimen.dp_200), AppUtils.getDimensionPixelSize(R.dimen.dp_200), BitmapFactory.decodeResource(getResources(), R.drawable.small_icon));
        if (qrcodeBitmap != null) {
            // Starts the one-minute expiry window checked by pollHandler.
            qrcodeTimestamp = new Date().getTime();
            qrcodeView.setImageBitmap(qrcodeBitmap);

            // First poll runs 2 s later with what = 0, the only message code the handler polls on.
            pollHandler.sendEmptyMessageDelayed(0, 2000L);
        }
    }

    // Polls the login state every 2 seconds; gives up once the shown QR code is older than a minute.
    private Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Checked first, so a stop request wins over expiry and polling, and all queued
            // messages are dropped.
            if (pollingStopped) {
                pollHandler.removeCallbacksAndMessages(null);
            } else if ((qrcodePanel.getVisibility() == View.VISIBLE) && (new Date().getTime() - qrcodeTimestamp) > 60 * 1000) {
                pollHandler.removeCallbacksAndMessages(null);
                // On expiry onQrLoginEnded finds no user, so it acts as a skip and opens the
                // pending lesson.
                onQrLoginEnded();
            } else if (msg.what == 0) {
                UserApi.getInstance().checkLogin(SetLessonDetailsActivity.this, new ApiCallback<OAuthTVResponse>() {
                    @Override
                    public void onSuccess(OAuthTVResponse data) {
                        // A null answer means no login yet, so another check is queued.
                        if (data == null) {
                            pollHandler.sendEmptyMessageDelayed(0, 2000L);
                        } else {
                            // Set before onLogin so that any message still queued ends polling
                            // instead of checking again.
                            pollingStopped = true;
                            TuoApplication.instance.onLogin(data);
                            onQrLoginEnded();
                        }
                    }

                    @Override
                    public void handleFailure(TuoResult data) {
                        // A status of 21 skips the default failure handling. Polling is re-queued
                        // whatever the status.
                        if (data.getStatus() != 21) {
                            super.handleFailure(data);
                        }
                        pollHandler.sendEmptyMessageDelayed(0, 2000L);
                    }

                    @Override
                    public void showErrorToast(Throwable e, String errorMsg) {
                        super.showErrorToast(e, errorMsg);
                    }
                }.setDisableErrorInfo(true).setDisableSystemErrorInfo(true));
            }
            return true;
        }
    });

    private void onQrLoginEnded() {
        // After a login, the QR image is swapped for the user's round avatar and nickname, and the
        // skip hints are hidden. With no outline in the stored response, the panel stays
        // unchanged.
        if (TuoApplication.instance.getLoginUserId() != null) {
            OAuthTVResponse response = TuoApplication.instance.getOAuthResponse();
            UserOutlineResponse outline = null;
            if (response != null) {
                outline = response.getUserOutlineResponse();
            }
            if (outline != null) {
                qrcodeView.setVisibility(View.GONE);
                findViewById(R.id.iv_userIcon).setVisibility(View.VISIBLE);

                Glide.with(this).load(outline.getIconPath()).placeholder(R.drawable.icon_default_head)
                        .error(R.drawable.icon_default_head).bitmapTransform(new CropCircleTransformation(this)).into((ImageView) findViewById(R.id.iv_userIcon));
                userNickView.setText(StringUtils.getResourceString(R.string.userNick, outline.getUserNick()));
                userNickView.setVisibility(View.VISIBLE);

                findViewById(R.id.tv_ercodeSkipDesOne).setVisibility(View.GONE);
                findViewById(R.id.tv_ercodeSkipDesTwo).setVisibility(View.GONE);
            }
        } else {
            // With no user, this acts like pressing skip: onResult(pendingId) opens the pending
            // lesson.
            findViewById(R.id.tv_skipScan).performClick();
        }
    }

    @Override
    protected void onPersonalCenterClick() {
        // Ignored while a fragment sits on the back stack.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            return;
        }

        // Logged-in users go to the personal center; others go to ERcodeActivity.
        if (TuoApplication.instance.getLoginUserId() != null) {
            startActivityOf(PersonCenterActivity.class);
        } else {
            startActivityOf(ERcodeActivity.class);
        }
    }

    @Override
    protected void onAppDownloadClick() {
        startActivityOf(DownloadFingerActivity.class);
    }

    @Override
    protected void onAboutClick() {
        startActivityOf(AboutActivity.class);
    }

    private void startActivityOf(Class c) {
        startActivity(new Intent(SetLessonDetailsActivity.this, c));
    }

    /**
     * Reloads the set detail after a chapter's training finishes, so participation data and the
     * grid refresh.
     */
    public void onEvent(LongEvent event) {
        if (event.getType() == LongEvent.EventType.FINISH_CHAPTER_TRAIN) {
            onComplete();
        }
    }
}
