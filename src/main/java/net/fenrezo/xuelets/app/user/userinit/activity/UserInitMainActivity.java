/*
 * Runs the initialisation flow as a series of fragments (password, subject, class) in one
 * container. XLFragmentSwitchHelper switches between them, and the screen adds a progress bar with
 * previous and next buttons. initParams turns the launch type into a step count and a starting
 * index, which initViews then uses to build the switch helper and show the first step. Moves come
 * from button taps, once the current fragment's doAction allows them, or from
 * UserInitPageChangeEvent posts on the Rx bus. The listener is registered in onCreate and removed
 * in onDestroy. Moving past the last step marks the stored user status as "1" and leaves the flow.
 * Moving back past the first step asks whether to quit, and quitting logs out.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.extension.helper.XLFragmentSwitchHelper;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.fragment.SimplePasswordFragment;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitClassFragment;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitSubjectFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserInitMainActivity extends XLBaseActivity {
    /**
     * Popup height cap of 300dp in pixels; UserInitAddSubjectActivity uses it for its menus too.
     */
    public static final int MAX_HEIGHT = DisplayUtil.dip2px(300.0F);
    public static final String DO_ACTION_NEXT_PAGE = "DO_ACTION_NEXT_PAGE";
    public static final String DO_ACTION_PREVIOUS_PAGE = "DO_ACTION_PREVIOUS_PAGE";
    public static final String PARAM_INIT_TYPE = "PARAM_INIT_TYPE";

    /**
     * Fragment indexes inside the switch helper, matched by createFragment and by the cases in
     * updateUI.
     */
    public static final int INIT_PASSWORD = 0;
    public static final int INIT_SUBJECT = 1;
    public static final int INIT_CLASS = 2;

    /**
     * Launch types read from PARAM_INIT_TYPE in initParams.
     */
    public static final int TYPE_CHANGE_PWD = 1;
    public static final int TYPE_INIT_PWD = 2;
    public static final int TYPE_INIT_SUBJECT_CLASS = 3;

    FrameLayout mMainContainer;
    TextView mUserInitPreviousStep;
    ProgressBar mUserInitProgress;
    TextView mUserInitNextStep;

    private XLFragmentSwitchHelper<XLBaseFragment> mFragmentSwitchHelper;
    /**
     * Number of fragments the switch helper is built with; nextPage finishes the flow once the
     * next index would reach it.
     */
    private int initStepCount;
    private int initType;
    /**
     * First index shown, and the lowest index previousPage will step back to.
     */
    private int offsetFragmentPosition;
    /**
     * Passed to SimplePasswordFragment; only the two password launch types set it.
     */
    private int passwordType;
    private Observable<UserInitPageChangeEvent> mObservable;

    // type 为 TYPE_CHANGE_PWD、TYPE_INIT_PWD 或 TYPE_INIT_SUBJECT_CLASS
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, UserInitMainActivity.class);
        intent.putExtra(PARAM_INIT_TYPE, type);
        context.startActivity(intent);
    }

    private XLBaseFragment createFragment(int tabIndex) {
        XLBaseFragment fragment = null;
        switch (tabIndex) {
            case INIT_PASSWORD:
                fragment = SimplePasswordFragment.start(passwordType);
                break;
            case INIT_SUBJECT:
                fragment = new UserInitSubjectFragment();
                break;
            case INIT_CLASS:
                fragment = new UserInitClassFragment();
                break;
        }
        return fragment;
    }

    /**
     * Adds the offset to the helper's position. Example: the subject-and-class flow on the class
     * step gives 2 + 1 = 3.
     */
    private int getCurrentPosition() {
        return mFragmentSwitchHelper.getCurrentPosition() + offsetFragmentPosition;
    }

    private void nextPage() {
        // Example: a teacher with TYPE_INIT_PWD moves 0 → 1 → 2. At 2, 2 + 1 < 3 fails, so the
        // flow ends. With a step count of 1, the first next press ends it.
        if (mFragmentSwitchHelper.getCurrentPosition() + 1 < initStepCount) {
            mFragmentSwitchHelper.changeFragment(mFragmentSwitchHelper.getCurrentPosition() + 1);
            updateUI();
        } else {
            // 修改user信息
            RE_Login loginInfo = LoginManager.getInstance().getLoginInfo();
            // The changed status is written back to LoginManager before the screen is left.
            loginInfo.getUser().setStatus("1");
            LoginManager.getInstance().setLoginInfo(loginInfo);

            // A password-only change routes onward only for app types "1" and "2", and this
            // activity stays open; other app types just close it. Every other type opens the
            // photo step and closes this one.
            if (TYPE_CHANGE_PWD == initType) {
                if ("1".equals(SettingUtil.getAppType()) || "2".equals(SettingUtil.getAppType())) {
                    XLRouteHelper.want(XLRouteConfig.getPath("10")).by(this).go();
                } else {
                    finish();
                }
            }else {
                jumpTo(UserInitPhotoActivity.class);
                finish();
            }
        }
    }

    private void previousPage() {
        // With TYPE_INIT_SUBJECT_CLASS the offset is 1, so going back from the subject step shows
        // the quit popup instead of the password step.
        if (mFragmentSwitchHelper.getCurrentPosition() > offsetFragmentPosition) {
            mFragmentSwitchHelper.changeFragment(mFragmentSwitchHelper.getCurrentPosition() - 1);
            updateUI();
        } else {
            showQuitPopWindow();
        }
    }

    /**
     * Fragments can post these events to move the flow. Unlike the buttons, they skip the doAction
     * check. Other type strings fall through the switch and do nothing.
     */
    private void registerEvent() {
        mObservable = RxBusManager.getInstance().register(UserInitPageChangeEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInitPageChangeEvent>() {
            @Override
            public void call(UserInitPageChangeEvent value) {
                String event = value.getType();
                switch (event) {
                    case UserInitMainActivity.DO_ACTION_NEXT_PAGE:
                        nextPage();
                        break;
                    case UserInitMainActivity.DO_ACTION_PREVIOUS_PAGE:
                        previousPage();
                        break;
                }
            }
        });
    }

    private void showQuitPopWindow() {
        // Confirming routes to the path for "12" (only for app types "1" and "2"), then logs out
        // and closes the screen. Cancelling leaves the flow as it was.
        new XLAlertPopup.Builder(this, getRootView()).setTitle("退出").setContent("是否确认退出初始化？").setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isYes) {
                if (isYes) {

                    if ("1".equals(SettingUtil.getAppType()) || "2".equals(SettingUtil.getAppType())) {
                        XLRouteHelper.want(XLRouteConfig.getPath("12")).by(UserInitMainActivity.this).go();
                    }
                    LoginManager.getInstance().logout();
                    finish();
                }
            }
        }).build().show();
    }

    private void unRegisterEvent() {
        RxBusManager.getInstance().unregister(UserInitPageChangeEvent.class, mObservable);
    }

    /**
     * Works from the helper's raw position; progress is that position + 1 out of initStepCount.
     * Example: subject-and-class flow on the subject step gives position 1, progress 2 of 3.
     */
    private void updateUI() {
        mUserInitProgress.setMax(initStepCount);
        switch (mFragmentSwitchHelper.getCurrentPosition()) {
            case INIT_PASSWORD:
                mUserInitPreviousStep.setVisibility(View.INVISIBLE);
                // With only one step, the password page is the last one, so its button reads as
                // finish rather than next.
                if (initStepCount == 1) {
                    mUserInitNextStep.setText("完成");
                } else {
                    mUserInitNextStep.setText("下一步");
                }

                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);
                break;
            case INIT_SUBJECT:
                mUserInitPreviousStep.setVisibility(View.VISIBLE);
                mUserInitPreviousStep.setText("上一步");
                mUserInitNextStep.setText("下一步");

                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);
                break;
            case INIT_CLASS:
                mUserInitPreviousStep.setVisibility(View.VISIBLE);
                mUserInitPreviousStep.setText("上一步");
                mUserInitNextStep.setText("完成");


                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);

                break;
        }
    }

    public View getNextView() {
        return mUserInitNextStep;
    }

    @Override
    protected void initParams() {
        // A missing extra defaults to the password-change flow.
        initType = getIntent().getIntExtra(PARAM_INIT_TYPE, TYPE_CHANGE_PWD);
        switch (initType) {
            case TYPE_CHANGE_PWD:
                initStepCount = 1;
                passwordType = initType;
                offsetFragmentPosition = 0;
                break;
            case TYPE_INIT_PWD:
                // Teachers go through all three steps; other users get only the password step.
                if (LoginManager.getInstance().isTeacher()) {
                    initStepCount = 3;
                } else {
                    initStepCount = 1;
                }
                passwordType = initType;
                offsetFragmentPosition = 0;
                break;
            case TYPE_INIT_SUBJECT_CLASS:
                // passwordType is not set here, because this flow starts at index 1 and cannot go
                // below it.
                initStepCount = 3;
                offsetFragmentPosition = 1;
                break;
        }
    }

    @Override
    protected void initViews() {
        mMainContainer = (FrameLayout) bindView(R.id.main_container);
        mUserInitPreviousStep = (TextView) bindView(R.id.user_init_previous_step);
        mUserInitProgress = (ProgressBar) bindView(R.id.user_init_progress);
        mUserInitNextStep = (TextView) bindView(R.id.user_init_next_step);

        // Built with initStepCount, so initParams must have run first; each index's fragment comes
        // from createFragment.
        mFragmentSwitchHelper = new XLFragmentSwitchHelper<XLBaseFragment>(getSupportFragmentManager(), R.id.main_container, initStepCount) {
            @Override
            protected XLBaseFragment generateFragment(int tabIndex) {
                return createFragment(tabIndex);
            }
        };

        mUserInitNextStep.setOnClickListener(this);
        mUserInitPreviousStep.setOnClickListener(this);

        UIUtils.trySetRippleBg(mUserInitNextStep, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mUserInitPreviousStep, R.drawable.transparent_gray_selector);

        // Shows the starting step; the offset is 0 for the password flows and 1 for subject and
        // class.
        mFragmentSwitchHelper.changeFragment(offsetFragmentPosition);

        updateUI();
    }

    @Override
    public void onBackPressed() {
        // Back works like the previous button but skips the fragment's doAction check.
        previousPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.user_init_next_step) {
            // The move happens only when the current fragment's doAction returns true; otherwise
            // the page stays.
            if (mFragmentSwitchHelper.getCurrentFragment().doAction(DO_ACTION_NEXT_PAGE, "")) {
                nextPage();
            }
        } else if (v.getId() == R.id.user_init_previous_step) {
            if (mFragmentSwitchHelper.getCurrentFragment().doAction(DO_ACTION_PREVIOUS_PAGE, "")) {
                previousPage();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_main);
        setStatusBarColor(0xFF2886EE);
        // Paired with unRegisterEvent in onDestroy so the bus stops calling nextPage and
        // previousPage on a destroyed screen.
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }


}
