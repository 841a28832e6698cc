/*
 * Runs an entrance transition in two phases. startEntrance marks the transition as requested and
 * calls onEntrancePrepare; prepareEntrance then waits for the next pre-draw to build the
 * transition and hand it to the subclass hooks. A call made before the view exists is recorded in
 * a pending flag and replayed from onViewCreated. entranceTransition stays non-null while a
 * transition runs, which blocks another prepareEntrance until its end listener clears the field.
 */
package com.zalvidex.fingertv.ui;

import android.os.Bundle;
import androidx.leanback.transition.TransitionHelper;
import androidx.leanback.transition.TransitionListener;
import android.view.View;
import android.view.ViewTreeObserver;

public class EntranceTransitionFragment extends BaseFragment {
    private boolean entranceStarted = false;
    private boolean entrancePending = false;
    private boolean viewPending = false;
    private Object entranceTransition;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays a startEntrance that came before the view existed, then a deferred
        // prepareEntrance; this order keeps onEntrancePrepare ahead of the transition.
        if (viewPending) {
            viewPending = false;
            onEntrancePrepare();
        }
        if (entrancePending) {
            entrancePending = false;
            prepareEntrance();
        }
    }

    public void startEntrance() {
        // Does nothing unless the system supports entrance transitions.
        if (!TransitionHelper.systemSupportsEntranceTransitions()) {
            return;
        }
        entranceStarted = true;
        if (getView() == null) {
            viewPending = true;
        } else {
            onEntrancePrepare();
        }
    }

    boolean isEntranceStarted() {
        return entranceStarted;
    }

    protected Object createEntranceTransition() {
        return null;
    }

    protected void onEntranceTransition(Object transition) {}

    protected void onEntrancePrepare() {}

    protected void onEntranceStart() {}

    protected void onEntranceEnd() {}

    public void prepareEntrance() {
        // Requires startEntrance first, and does nothing while a previous transition is still
        // running.
        if (!entranceStarted || entranceTransition != null) {
            return;
        }
        if (getView() == null) {
            entrancePending = true;
            return;
        }

        if (viewPending) {
            viewPending = false;
            onEntrancePrepare();
        }

        final View view = getView();
        // 等待下一次绘制前再启动进场动画
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing itself first means the listener runs only once.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        runEntranceTransition();
                        entranceStarted = false;
                        if (entranceTransition != null) {
                            onEntranceStart();
                            onEntranceTransition(entranceTransition);
                        }
                        // Returning false cancels this draw pass, so the frame is drawn only after
                        // the transition has been set up.
                        return false;
                    }
                });

        // Forces a draw pass so the pre-draw listener fires even when nothing else changes.
        view.invalidate();
    }

    void runEntranceTransition() {
        entranceTransition = createEntranceTransition();
        if (entranceTransition != null) {
            TransitionHelper.addTransitionListener(entranceTransition,
                    new TransitionListener() {
                        @Override
                        public void onTransitionEnd(Object transition) {
                            // Clearing the field lets a later startEntrance and prepareEntrance
                            // run again.
                            entranceTransition = null;
                            onEntranceEnd();
                        }
                    });
        }
    }
}
