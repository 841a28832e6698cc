/*
 * Hosts one content fragment, created by a subclass, on a screen that uses the top navigation bar.
 * initViews builds the fragment, hands it the launching intent's extras and places it in the
 * container that isInContent picks, so only a setInContent call made before initViews changes
 * where it goes. The navigation callbacks add the personal center, QR login, about and download
 * fragments over fl_contentContainer. The Back key unwinds that back stack before it finishes the
 * activity, and the up key can pass focus to the top navigation when a subclass allows it.
 */
package com.zalvidex.fingertv.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.event.CommonEvent;
import com.zalvidex.fingertv.ui.selfWidget.Refreshable;

/**
 * Base for screens whose main content is one fragment supplied by createContentFragment(). The content can
 * live in either of two containers, and isInContent() picks which one.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    private Fragment contentFragment;
    /**
     * Read once, in initViews. The default false puts the content in fragmentContainer.
     */
    private boolean inContent = false;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.aty_fragment_container);
    }

    @Override
    protected void initViews() {
        contentFragment = createContentFragment();
        // The fragment receives the same extras the activity was started with, or null if the
        // intent carried none.
        contentFragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(isInContent() ? R.id.fl_contentContainer : R.id.fragmentContainer, contentFragment).commit();
        initBanner();
    }

    @Override
    protected boolean usesTopNav() {
        return true;
    }

    public abstract Fragment createContentFragment();

    public abstract void initBanner();

    /**
     * Forwards the completion callback, which ErrorFragment's reload button sends, as a refresh of
     * the content fragment. That fragment must implement Refreshable or the cast throws.
     */
    @Override
    public void onComplete() {
        ((Refreshable) contentFragment).refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean preventSuper = false;
        // The switch reads the event's own key code rather than the keyCode parameter.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK: {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry in one step, so
                    // one Back press closes all stacked overlays at once. It does not close them
                    // one at a time.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else finish();
                preventSuper = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (shouldInterceptUp()) {
                    // Pointing the nav's down neighbour at the focused view lets a later down
                    // press return focus to where it came from.
                    navContainer.setNextFocusDownId(getCurrentFocus().getId());
                    navContainer.setFocusable(true);
                    navContainer.setFocusableInTouchMode(true);
                    navContainer.requestCurrentFocus();
                    preventSuper = true;
                }
            }
        }
        // Back is always consumed here. Up is consumed only when intercepted, and every other key
        // goes to the default handling.
        return preventSuper ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPersonalCenterClick() {
        // personal center
        if (TuoApplication.instance.getLoginUserId() != null) {
            addFragment(new PersonCenterFragment(), R.id.fl_contentContainer, null);
        } else {
            addFragment(new QrCodeFragment(), R.id.fl_contentContainer, null);
        }
    }

    @Override
    protected void onAboutClick() {
        addFragment(new AboutFragment(), R.id.fl_contentContainer, null);
    }

    @Override
    protected void onAppDownloadClick() {
        addFragment(new DownloadFragment(), R.id.fl_contentContainer, null);
    }

    public boolean isInContent() {
        return inContent;
    }

    public void setInContent(boolean inContent) {
        this.inContent = inContent;
    }

    /**
     * Subclasses opt in to moving focus up into the top navigation. canFocusUpToTopNav is the
     * usual test for it.
     */
    protected boolean shouldInterceptUp() {
        return false;
    }

    /**
     * True only when the focused view carries the canUpToTopNav tag with exactly the canUpToTopNav
     * string, as LessonsFragment sets on its system-training tab.
     */
    protected final boolean canFocusUpToTopNav() {
        if (getCurrentFocus() == null || getCurrentFocus().getTag(R.id.canUpToTopNav) == null) {
            return false;
        } else {
            return TuoApplication.instance.getString(R.string.canUpToTopNav).equals(getCurrentFocus().getTag(R.id.canUpToTopNav));
        }
    }

    public void onEvent(CommonEvent event) {
        // After a login or logout event, focus goes back to the navigation bar's current child.
        // Before the nav exists, the event is ignored.
        if (navContainer != null && event.getType() == CommonEvent.CommonEventType.LOGINOUT)
            navContainer.requestCurrentFocus();
    }
}
