/*
 * Shows a two-slide intro with the progress button turned off and keeps itself in
 * ActivityCollector between onCreate and onDestroy. It ends through onDonePressed or getStarted,
 * and both record the intro version and close the screen.
 */
package net.fenrezo.xueleed.common.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.intro.AppIntro2;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.fragment.IntroSingleImageFragment;
import net.fenrezo.xueleed.common.util.IntroUtils;

public class IntroSlidePageActivity extends AppIntro2 {

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        DisplayUtil.immersiveWindow(this);
        addSlide(IntroSingleImageFragment.newInstance(R.layout.fragment_intro_first, R.mipmap.intro_single_image_second));
        addSlide(IntroSingleImageFragment.newInstance(R.layout.fragment_intro_click, R.mipmap.jw_intro_single_image_third));
        setProgressButtonEnabled(false);
        setIndicatorColor(getResources().getColor(R.color.black), Color.parseColor("#4b000000"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removeActivity call in onDestroy, so the collector holds the activity
        // only while it exists.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onDonePressed() {
        startActivity();
    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onSlideChanged() {
    }

    /**
     * Does the same as onDonePressed and ignores the clicked view.
     */
    public void getStarted(View v) {
        startActivity();
    }

    void startActivity() {
        // Both exit paths store GUIDE_TIME as the intro version before finishing, so startIntro
        // no longer shows the slides.
        SettingUtil.setAppIntroVersion(IntroUtils.GUIDE_TIME);
        finish();
    }
}
