/*
 * Plays one training chapter full screen. loadLayout takes the chapter id from the intent;
 * initViews places the shared player view from GlobleVideoPlayer and requests the chapter's media;
 * the success callback builds a TrainingVideoController whose state changes drive the progress
 * bar, title, pause icon and loading spinner. When the chapter ends, feedback is sent for
 * logged-in users and an optional closing video plays before the activity finishes or shows the QR
 * code fragment. Back asks for confirmation unless playback has ended, and onDestroy releases the
 * player and uploads or clears locally stored training progress.
 */
package com.zalvidex.fingertv.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.dialog.ConfirmDialog;
import com.zalvidex.fingertv.event.LongEvent;
import com.zalvidex.fingertv.media.GlobleVideoPlayer;
import com.zalvidex.fingertv.media.TrainingEndVideoController;
import com.zalvidex.fingertv.media.TrainingVideoController;
import com.zalvidex.fingertv.model.TrainingChapterMediaResponse;
import com.zalvidex.fingertv.model.TrainingFeedBackRequest;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.ui.selfWidget.SubProgress;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import de.greenrobot.event.EventBus;

public class TrainingVideoActivity extends BaseActivity {

    ConfirmDialog exitDialog;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.aty_trainingvideo);
        // getLongExtra gives 0 when the "id" extra is missing, and the value is boxed into the
        // Long field.
        chapterId = getIntent().getLongExtra("id",0);
    }

    @Override
    protected boolean usesTopNav() {
        return false;
    }

    @Override
    protected void initViews() {
        videoContainer = findViewById(R.id.rl_videoViewContainer);
        View videoView = GlobleVideoPlayer.getInstance().getVideoView();
        // A view that still has a parent cannot be added to another ViewGroup, so the player is
        // released and a fresh view is taken from it.
        if (videoView.getParent()!=null){
            GlobleVideoPlayer.release();
            videoView = GlobleVideoPlayer.getInstance().getVideoView();
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the video above the progress bar instead of underneath it.
        layoutParams.addRule(RelativeLayout.ABOVE,R.id.sp_trainingVideoProgress);
        videoView.setLayoutParams(layoutParams);
        videoContainer.addView(videoView);
        progressView = findViewById(R.id.sp_trainingVideoProgress);
        videoNameView = findViewById(R.id.tv_trainingVideoName);
        pauseIcon = findViewById(R.id.iv_trainingVideoPause);
        loadingProgress = findViewById(R.id.pb_trainingVideoLoading);
        // Called last, after every view the callback touches has been looked up.
        loadChapterMedia();
    }

    private void loadChapterMedia(){
        ApiCallback<TrainingChapterMediaResponse> callback = new ApiCallback<TrainingChapterMediaResponse>() {
            @Override
            public void onSuccess(TrainingChapterMediaResponse response) {
                if (response != null) {
                    chapterMedia = response;
                    // The course id comes from the "extraIdOne" extra, 0 if absent, and is stored
                    // on the response before the controller is built from it.
                    chapterMedia.setCourseId(getIntent().getLongExtra("extraIdOne",0));
                    // The return inside finally ends onSuccess when the controller could not be
                    // built, so no progress binding, listener or playback is set up.
                    try {
                        videoController = new TrainingVideoController(TrainingVideoActivity.this, response);
                    }catch (Exception e){
                        // 创建失败时videoController为null，由finally提示
                    }finally {
                        if (videoController == null) {
                            ToastUtils.showError(TrainingVideoActivity.this,"课程资源内容错误");
                            return;
                        }
                    }
                    videoController.bindProgress(progressView);
                    videoNameView.setText(response.getName());
                    videoController.setStateListener(new TrainingVideoController.PlayerStateListener(){
                        @Override
                        public void onPlayerStateChanged(TrainingVideoController.PlayerState state) {
                            // Cleared on every state, so it is true only from a PLAY_END until the
                            // controller's next state change.
                            playEnded = false;
                            switch (state) {
                                case PLAYING:
                                    // Revealed on PLAYING whenever hidden, for example on first
                                    // playback or after onPlayEnd has hidden them.
                                    if(progressView.getVisibility()== View.GONE) {
                                        progressView.setVisibility(View.VISIBLE);
                                        findViewById(R.id.tv_iconVideo).setVisibility(View.VISIBLE);
                                    }
                                    paused = false;
                                    videoNameView.setVisibility(View.GONE);
                                    pauseIcon.setVisibility(View.GONE);
                                    break;
                                case PAUSE:
                                    paused = true;
                                    videoNameView.setVisibility(View.VISIBLE);
                                    pauseIcon.setVisibility(View.VISIBLE);
                                    break;
                                case LOADING:
                                    loadingProgress.setVisibility(View.VISIBLE);
                                    break;
                                case LOADED:
                                    loadingProgress.setVisibility(View.GONE);
                                    break;
                                case PLAY_END:
                                    onPlayEnd();
                                    break;
                                case PLAY_EXP:
                                    // Skipped once the activity is destroyed, so a late PLAY_EXP
                                    // adds no fragment.
                                    if (!isDestroyed()) {
                                        switchFragment(0);
                                    }
                                    break;
                            }
                        }
                    });
                    videoController.playCurrentResource();
                }
            }
        };
        // Sends the request with this activity and the chapter id; all of the player setup above
        // happens only in its onSuccess.
        TrainingApi.getInstance().loadChapterMedia(this,chapterId,callback);
    }

    private void onPlayEnd(){
        playEnded = true;
        progressView.setVisibility(View.GONE);
        findViewById(R.id.tv_iconVideo).setVisibility(View.GONE);
        if (TuoApplication.instance.getLoginUserId()!=null){
            sendFeedback();
        }
        // With no closing video the activity finishes at once; otherwise finishing waits for the
        // tail video's TAIL_PLAY_END.
        if(chapterMedia == null || chapterMedia.getEndCorporateResponse() == null){
            finish();
            return;
        }
        TrainingEndVideoController endVideoController = new TrainingEndVideoController(this, chapterMedia.getEndCorporateResponse(), new TrainingEndVideoController.EndStateListener() {
            @Override
            public void onStateChanged(TrainingEndVideoController.TrainingEndState state) {
                switch (state) {
                    case TAIL_PLAY_END:
                        // A guest is shown the QR code fragment after the tail video, while a
                        // logged-in user's activity simply finishes.
                        if (TuoApplication.instance.getLoginUserId() == null) {
                            switchFragment(1);
                        } else {
                            finish();
                        }
                        videoNameView.setVisibility(View.VISIBLE);
                        pauseIcon.setVisibility(View.VISIBLE);
                        break;
                    case PLAY_EXP:
                        switchFragment(0);
                        break;
                }

            }
        });
        endVideoController.play();

    }

    /**
     * playEnded changes what back does, and paused blocks lesson jumps with left and right.
     */
    private boolean playEnded = false;
    private boolean paused = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = true;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // After the chapter has ended, back exits at once without a dialog.
            if (playEnded){
                finish();
            }else {
                if (videoController != null){
                    // Playback pauses before the dialog appears; cancel only dismisses it, and
                    // playback resumes through the centre or enter key.
                    videoController.pause(false);
                }


                // A new dialog is created on each back release, and the field keeps the latest one
                // so onDestroy can dismiss it.
                exitDialog = new ConfirmDialog(TrainingVideoActivity.this);
                exitDialog.setDialogClickListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        TrainingVideoActivity.this.finish();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                exitDialog.show();
            }
            // Back is always consumed here, so the framework's default back handling never runs.
            return true;
        }else if (videoController!=null){
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // While paused, lesson jumps are ignored and only centre or enter, which call
                    // resume, have an effect.
                    if (!paused) {
                        Log.d("TrainingVideo", "left");
                        videoController.previousLesson(true);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!paused) {
                        Log.d("TrainingVideo", "right");
                        videoController.skipToNextLesson(true);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    Log.d("TrainingVideo", "center:"+paused);
                    videoController.resume();
                    break;
                default:
                    // Unhandled keys return false so the framework's default key handling still
                    // runs.
                    consume = false;
                    break;
            }
        }else {
            consume = false;
        }
        return consume;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoController != null){
            // Pauses with true, where the back-key path passes false.
            videoController.pause(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The shared player is released before the progress sync and before super.onDestroy.
        GlobleVideoPlayer.release();
        // Stored progress is discarded for guests. Logged-in users upload it, and what was sent
        // is dropped only after the upload succeeds, so a failed upload stays stored.
        if (TuoApplication.instance.getLoginUserId() == null){
            PreferenceStore.clearTrainingInfoSyncs();
        }else if (PreferenceStore.getTrainingInfoSyncs().size()>0){
            final ArrayList<TrainingInfoSyncRequest> syncs = PreferenceStore.getTrainingInfoSyncs();
            ApiCallback<Long> callBack = new ApiCallback<Long>(this) {
                @Override
                public void onSuccess(Long data) {
                    // On success, a FINISH_CHAPTER_TRAIN LongEvent is built for chapterId, and the
                    // progress sent is then dropped from the store.
                    EventBus.getDefault().post(new LongEvent(LongEvent.EventType.FINISH_CHAPTER_TRAIN,chapterId));
                    PreferenceStore.removeTrainingInfoSyncs(syncs.size());
                }
            };
            TrainingApi.getInstance().uploadTrainingProgress(this,syncs,callBack);
        }
        // A dialog still showing when the activity goes away is dismissed so its window is not
        // leaked.
        if (exitDialog!=null && exitDialog.isShowing()){
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResult(Object object) {
        // A null result finishes the activity; any other result sends feedback when a user is
        // logged in and otherwise does nothing.
        if (object == null) {
            finish();
        }else if (TuoApplication.instance.getLoginUserId()!=null){
            sendFeedback();
        }
    }

    @Override
    public void onComplete() {
        // Restarts the controller's current resource, but only once the media has loaded and the
        // controller exists.
        if (videoController != null){
            videoController.playCurrentResource();
        }
    }

    private void sendFeedback(){
        TrainingFeedBackRequest feedBackRequest = new TrainingFeedBackRequest();
        // levelTypeId reads the loaded chapter's id, so chapterMedia must already have been set by
        // loadChapterMedia's onSuccess.
        feedBackRequest.setLevelType(2);
        feedBackRequest.setLevelTypeId(chapterMedia.getChapterId());
        feedBackRequest.setFinishTime(new Date());
        TrainingApi.getInstance().submitFeedBack(TrainingVideoActivity.this,feedBackRequest,null);
    }

    private SubProgress progressView;
    private ImageView pauseIcon;
    private ProgressBar loadingProgress;
    private TextView videoNameView;
    private RelativeLayout videoContainer;
    private TrainingChapterMediaResponse chapterMedia;
    private Long chapterId;

    private TrainingVideoController videoController;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The window's focus state goes straight to setEndEffect; nothing happens before the
        // controller exists.
        if (videoController != null){
            if (hasFocus){
                videoController.setEndEffect(true);
            }else {
                videoController.setEndEffect(false);
            }
        }
    }
}
