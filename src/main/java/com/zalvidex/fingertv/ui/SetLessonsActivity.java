/*
 * Hosts a LessonsFragment that receives this activity's intent extras as its arguments, shows no
 * banner, and leaves upward focus interception to canFocusUpToTopNav.
 */
package com.zalvidex.fingertv.ui;

import android.app.Fragment;

public class SetLessonsActivity extends BaseFragmentActivity {
    private LessonsFragment lessonFragment;

    @Override
    public Fragment createContentFragment() {
        setInContent(true);

        lessonFragment = new LessonsFragment();
        lessonFragment.setArguments(getIntent().getExtras());
        return lessonFragment;
    }

    @Override
    public void initBanner() {
    }

    @Override
    protected boolean shouldInterceptUp() {
        return canFocusUpToTopNav();
    }
}
