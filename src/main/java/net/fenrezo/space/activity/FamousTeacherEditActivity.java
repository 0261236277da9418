/*
 * Runs one form screen for a teacher workspace in three modes, chosen by the FROM extra: create,
 * complete and edit. The mode sets the title, the right-hand button text and the tip, and decides
 * whether saving calls createTeacherSpace or updateTeacherSpace. Subject and period are picked
 * from two popups, and each popup is built only after its server list arrives. The picked codes
 * are kept in mSubjectId and mPeriodId, which can also be prefilled from a ManageConfig. Every
 * text change reruns updateUI, so the save button is enabled only while name, subject and period
 * are all set. Keyboard callbacks put off opening a popup until the soft keyboard has closed.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.tools.KeyboardChangeListener;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.model.M_Period;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.ReSelectPeriod;
import net.fenrezo.space.model.ReSelectSubject;
import net.fenrezo.space.model.re.ReTeacherSpace;
import net.fenrezo.space.util.Api;

/**
 * 创建名师空间
 */
public class FamousTeacherEditActivity extends XLBaseActivity implements TextWatcher, KeyboardChangeListener.KeyBoardListener {

    /**
     * Intent extra keys: MANAGER_CONFIG holds a serialized ManageConfig, and FROM holds one of the
     * mode ints below.
     */
    public static final String MANAGER_CONFIG = "MANAGER_CONFIG";
    public static final String FROM = "FROM";
    /**
     * FROM_CREATE makes the save button create a space; any other value makes it update one; a
     * value outside these three leaves the title and tip unset.
     */
    public static final int FROM_EDIT = 1;
    public static final int FROM_COMPLETE = 2;
    public static final int FROM_CREATE = 3;

    TextInputLayout mTiSubject;
    TextInputLayout mTiPeriod;
    ByteLimitEditText mEtName;
    ByteLimitEditText mEtSubject;
    ByteLimitEditText mEtPeriod;
    ByteLimitEditText mEtIntroduce;
    TextView mTip;

    ImageView mIvSelectSubject;
    ImageView mIvSelectPeriod;
    XLActionbarLayout mXLActionbarLayout;

    /**
     * Both popups stay null until their list request succeeds, so tapping a picker before then
     * does nothing.
     */
    private XLPopup mSubjectPopWindow;
    private XLPopup mPeriodPopWindow;
    /**
     * start() passes no config, so this is null in create mode; updateTeacherSpace reads its id,
     * so edit and complete modes rely on it being passed.
     */
    @Nullable
    private ManageConfig mManageConfig;
    /**
     * Codes sent to the server. checkUpload tests these rather than the visible subject and period
     * text.
     */
    String mSubjectId;
    String mPeriodId;

    private int mFrom;
    /**
     * Set when a picker is tapped while the keyboard is open; onKeyboardChange reads and clears
     * them.
     */
    private boolean isShowSubjectPop;
    private boolean isShowPeriodPop;
    private boolean isKeyboardShow;

    @Override
    public void onClick(View v) {
        // If the keyboard is open, tapping the field or the arrow only hides it and sets a flag;
        // onKeyboardChange shows the popup once the keyboard is gone.
        if (v == mIvSelectSubject || v == mEtSubject) {
            if (isKeyboardShow) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
                isShowSubjectPop = true;
            } else {
                if (mSubjectPopWindow != null) {
                    mSubjectPopWindow.showAsDropDown();
                }
            }
        } else if (v == mIvSelectPeriod || v == mEtPeriod) {
            if (isKeyboardShow) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
                isShowPeriodPop = true;
            } else {
                if (mPeriodPopWindow != null) {
                    mPeriodPopWindow.showAsDropDown();
                }
            }
        } else if (v.getId() == R.id.title_right_text) { // 保存/确定/创建 按钮点击事件
            if (mFrom == FROM_CREATE) {
                createTeacherSpace();
            } else {
                updateTeacherSpace();
            }
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    public static void start(Context cxt) {
        Intent intent = new Intent(cxt, FamousTeacherEditActivity.class);
        intent.putExtra(FROM, FROM_CREATE);
        cxt.startActivity(intent);
    }

    public static void startComplete(Context cxt, ManageConfig manageConfig) {
        Intent intent = new Intent(cxt, FamousTeacherEditActivity.class);
        intent.putExtra(MANAGER_CONFIG, manageConfig);
        intent.putExtra(FROM, FROM_COMPLETE);
        cxt.startActivity(intent);
    }

    /**
     * Only edit mode is started for a result, so the RESULT_OK set after a successful save reaches
     * the caller under requestCode.
     */
    public static void startEdit(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, FamousTeacherEditActivity.class);
        intent.putExtra(MANAGER_CONFIG, manageConfig);
        intent.putExtra(FROM, FROM_EDIT);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_teacher_edit);
    }

    @Override
    protected void initParams() {
        // Each start method puts FROM, so extras exist; if FROM were missing, getInt would give 0,
        // which matches no mode.
        Serializable serializable = getIntent().getExtras().getSerializable(MANAGER_CONFIG);
        if (serializable != null && serializable instanceof ManageConfig) {
            mManageConfig = (ManageConfig) serializable;
        }
        mFrom = getIntent().getExtras().getInt(FROM);
    }

    @Override
    protected void initViews() {
        mTiSubject = bindView(R.id.ti_famous_teacher_subject);
        mTiPeriod = bindView(R.id.ti_famous_teacher_period);
        mEtName = bindView(R.id.et_famous_teacher_name);
        mTip = bindView(R.id.tv_famous_teacher_tip);
        mEtSubject = bindViewWithClick(R.id.et_famous_teacher_subject);
        mEtPeriod = bindViewWithClick(R.id.et_famous_teacher_period);
        mEtIntroduce = bindView(R.id.et_famous_teacher_introduce);
        mIvSelectSubject = bindViewWithClick(R.id.iv_select_subject);
        mIvSelectPeriod = bindViewWithClick(R.id.iv_select_period);
        mXLActionbarLayout = bindView(R.id.famous_teacher_title);

        // With focus turned off, a tap is handled as a click that opens a picker instead of the
        // keyboard, so these fields only change through setText.
        mEtPeriod.setFocusable(false);
        mEtPeriod.setFocusableInTouchMode(false);
        mEtSubject.setFocusable(false);
        mEtSubject.setFocusableInTouchMode(false);

        // All four fields route through afterTextChanged to updateUI, including the setText calls
        // from the prefill and from the popups.
        mEtIntroduce.addTextChangedListener(this);
        mEtName.addTextChangedListener(this);
        mEtPeriod.addTextChangedListener(this);
        mEtSubject.addTextChangedListener(this);

        init();
    }

    private void init() {
        initSubject();
        initPeriod();
        // Both list requests start before the fields are filled; their popups are built later,
        // whenever each response arrives.
        switch (mFrom) {
            case FROM_EDIT:
                mXLActionbarLayout.setTitle("编辑名师工作空间");
                mXLActionbarLayout.setRightText("保存");
                mTip.setText(R.string.edit_famous_teacher_tip);
                break;
            case FROM_COMPLETE:
                mXLActionbarLayout.setTitle("完善名师工作空间");
                mXLActionbarLayout.setRightText("确定");
                mTip.setText(R.string.edit_famous_teacher_tip);
                break;
            case FROM_CREATE:
                mXLActionbarLayout.setTitle("创建名师工作空间");
                mXLActionbarLayout.setRightText("创建");
                mTip.setText(R.string.create_famous_teacher_tip);
                break;
            default:
                break;
        }
        // The ids are assigned before any setText, so the updateUI fired by each setText already
        // sees them. For example, a config with every value filled enables the save button
        // straight away.
        if (mManageConfig != null) {
            mSubjectId = mManageConfig.getSubjectId();
            mPeriodId = mManageConfig.getPeriodId();
            mEtPeriod.setText(mManageConfig.getPeriodName());
            mEtSubject.setText(mManageConfig.getSubjectName());
            mEtIntroduce.setText(mManageConfig.getDesc());
            mEtName.setText(mManageConfig.getName());
        }

        // Registers this activity for keyboard show and hide callbacks, which drive isKeyboardShow
        // and the deferred popups.
        KeyboardChangeListener listener = new KeyboardChangeListener(this);
        listener.setKeyBoardListener(this);
        // With no config no text changes here, so this call sets the initial hints and the
        // disabled button.
        updateUI();
    }

    private void initPeriod() {
        Api.ready.selectPeriod().request(new ReqCallBack<ReSelectPeriod>() {
            @Override
            public void onReqFailed(String errorMessage) {
                // An empty error message falls back to a generic server error text.
                String msg = TextUtils.isEmpty(errorMessage) ? "服务器错误" : errorMessage;
                ToastUtil.shortShow(FamousTeacherEditActivity.this, msg);
            }

            @Override
            public void onReqSuccess(ReSelectPeriod result) {
                // An empty list means the period popup is never built, and taps on that picker are
                // ignored.
                if (!CommonUtil.isEmpty(result.getWrapper())) {
                    List<KeyValuePair> pairs = new ArrayList<>();
                    for (M_Period period : result.getWrapper()) {
                        // The code becomes the key, stored in mPeriodId when picked; the name is
                        // what the row and the field show.
                        pairs.add(new KeyValuePair(period.getCode(), period.getName()));
                    }
                    createPeriodPop(pairs);
                }
            }
        });
    }

    private void initSubject() {
        Api.ready.selectSubject().request(new ReqCallBack<ReSelectSubject>() {
            @Override
            public void onReqFailed(String errorMessage) {
                String msg = TextUtils.isEmpty(errorMessage) ? "服务器错误" : errorMessage;
                ToastUtil.shortShow(FamousTeacherEditActivity.this, msg);
            }

            @Override
            public void onReqSuccess(ReSelectSubject result) {
                if (!CommonUtil.isEmpty(result.getWrapper())) {
                    List<KeyValuePair> pairs = new ArrayList<>();
                    for (ReSelectSubject.Subject subject : result.getWrapper()) {
                        // Subjects use their summary code as the key stored in mSubjectId, and
                        // their summary name as the shown text.
                        pairs.add(new KeyValuePair(subject.getSummaryCode(), subject.getSummaryName()));
                    }
                    createSubjectPop(pairs);
                }
            }
        });
    }

    private void createSubjectPop(List<KeyValuePair> pairs) {
        ListView listView = createListView(pairs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof KeyValuePair) {
                    KeyValuePair pair = (KeyValuePair) tag;
                    mSubjectId = pair.getKey();
                    // setText also triggers updateUI through the watcher, which re-checks
                    // completeness once the id is set.
                    mEtSubject.setText(pair.getValue());
                    updateHint();
                    mSubjectPopWindow.dismiss();
                }
            }
        });

        // The popup is anchored to the subject field, 150dp tall, with a width taken from the
        // field's measured width when the response arrives.
        mSubjectPopWindow = new XLPopup.Builder(this, mEtSubject)
                .setLayout(listView)
                .setHeight(DisplayUtil.dip2px(150))
                .setWidth(mEtSubject.getMeasuredWidth())
                .build();
    }

    private void createPeriodPop(List<KeyValuePair> pairs) {
        ListView listView = createListView(pairs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof KeyValuePair) {
                    KeyValuePair pair = (KeyValuePair) tag;
                    mPeriodId = pair.getKey();
                    mEtPeriod.setText(pair.getValue());
                    mPeriodPopWindow.dismiss();
                    updateHint();
                }
            }
        });
        mPeriodPopWindow = new XLPopup.Builder(this, mEtPeriod)
                .setLayout(listView)
                .setHeight(DisplayUtil.dip2px(150))
                .setWidth(mEtPeriod.getMeasuredWidth())
                .build();
    }

    /**
     * Builds the shared picker list. Every row gets the same click listener, and each row's tag
     * carries its KeyValuePair so the listener knows which item was tapped.
     */
    private ListView createListView(List<KeyValuePair> data, final View.OnClickListener l) {
        ListView listView = new ListView(this);

        listView.setBackgroundResource(R.drawable.shape_white_bg_shadow);
        listView.setDividerHeight(0);
        int padding = DisplayUtil.dip2px(5);
        listView.setPadding(padding, padding, padding, padding);

        listView.setAdapter(new ArrayAdapter<KeyValuePair>(this, 0, data) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view;
                // New rows get their padding, colour, ripple and listener once; reused rows keep
                // them, so only the text and tag change per position.
                if (convertView == null) {
                    TextView textView = new TextView(getContext());
                    view = textView;
                    int padding = DisplayUtil.dip2px(12);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setTextColor(Color.BLACK);
                    textView.setOnClickListener(l);
                    UIUtils.trySetRippleBg(view);
                } else {
                    view = convertView;
                }
                KeyValuePair pair = getItem(position);
                if (pair != null) {
                    ((TextView) view).setText(pair.getValue());
                }
                // The tag is reset on every call so a recycled row reports its current item. A
                // null pair gives a null tag, which the pop listeners skip.
                view.setTag(pair);
                return view;
            }
        });
        return listView;
    }


    /****************************************************************************************************************
     * methods to check upload/update ability
     ****************************************************************************************************************/
    /**
     * 检查名字、科目、学段是否都已填写
     * isNeedTip 为 true 时提示缺少的内容
     */
    public boolean checkUpload(boolean isNeedTip) {
        // Checks run in order and stop at the first gap. For example, a filled name with no
        // subject shows only the subject prompt, even when the period is missing too.
        if (TextUtils.isEmpty(mEtName.getText().toString())) {
            if (isNeedTip) ToastUtil.shortShow(this, "名字不能为空");
            return false;
        } else if (TextUtils.isEmpty(mSubjectId)) {
            if (isNeedTip) ToastUtil.shortShow(this, "请选择科目");
            return false;
        } else if (TextUtils.isEmpty(mPeriodId)) {
            if (isNeedTip) ToastUtil.shortShow(this, "请选择学段");
            return false;
        } else {
            return true;
        }
    }

    /****************************************************************************************************************
     * methods to create/update tns space
     ****************************************************************************************************************/

    /**
     * 创建空间
     */
    private void createTeacherSpace() {
        // Shows the toast naming the first missing item; updateUI normally keeps the button
        // disabled in that case anyway.
        if (checkUpload(true)) {
            String name = mEtName.getText().toString();
            String summary = mEtIntroduce.getText().toString();
            // Both callbacks dismiss the loading dialog, so it never stays open after the request
            // ends.
            displayLoadingDlg();
            Api.ready.createFamousSpace(name, mPeriodId, mSubjectId, summary).request(new ReqCallBack<ReTeacherSpace>() {
                @Override
                public void onReqFailed(String errorMessage) {
                    dismissLoadingDlg();
                    String msg = TextUtils.isEmpty(errorMessage) ? "创建失败" : errorMessage;
                    ToastUtil.shortShow(FamousTeacherEditActivity.this, msg);
                }

                @Override
                public void onReqSuccess(ReTeacherSpace result) {
                    // 有可能是完善空间 所以告诉别人刷新
                    RxBusManager.getInstance().post(new CreateSpaceEvent());
                    // The result is set before finish() so it is delivered when the screen closes.
                    setResult(RESULT_OK);
                    dismissLoadingDlg();
                    finish();
                }
            });
        }
    }

    /**
     * 更新空间
     */
    private void updateTeacherSpace() {
        if (checkUpload(true)) {
            final String name = mEtName.getText().toString();
            String summary = mEtIntroduce.getText().toString();
            displayLoadingDlg();
            // Sends the config id along with the current summary, name and both picked codes.
            Api.ready.updateSummaryAndName(mManageConfig.getId(), summary, name, mPeriodId, mSubjectId).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMessage) {
                    dismissLoadingDlg();
                    String msg = TextUtils.isEmpty(errorMessage) ? "更新失败" : errorMessage;
                    ToastUtil.shortShow(FamousTeacherEditActivity.this, msg);
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    // The event carries the space id and the new name for whoever listens on the
                    // bus.
                    RxBusManager.getInstance().post(new CreateSpaceEvent(mManageConfig.getId(), name));
                    dismissLoadingDlg();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }


    @Override
    public void finish() {
        // Hides the keyboard on every exit, whether from the back icon or after a successful save.
        SoftKeyboardUtil.hideSoftKeyboard(FamousTeacherEditActivity.this);
        super.finish();
    }

    /**
     * Only afterTextChanged is used; the other two watcher callbacks are required by the
     * interface.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateUI();
    }

    /**
     * 根据是否完整设置以下内容
     * 1. HINT
     * 2. 发送按钮颜色
     * 3. 发送按钮是否可用
     */
    private void updateUI() {
        // The button is opaque white and enabled when complete, or white at about half alpha
        // (0x80) and disabled otherwise.
        updateHint();
        if (checkUpload(false)) {
            mXLActionbarLayout.getTitleRightTextView().setTextColor(0xFFFFFFFF);
            mXLActionbarLayout.getTitleRightTextView().setEnabled(true);
        } else {
            mXLActionbarLayout.getTitleRightTextView().setTextColor(0x80FFFFFF);
            mXLActionbarLayout.getTitleRightTextView().setEnabled(false);
        }
    }

    /**
     * 根据输入框是否有内容切换hint文字
     */
    private void updateHint() {
        // A filled field shows a short label, and an empty one shows the prompt to choose.
        String periodHint = !TextUtils.isEmpty(mEtPeriod.getText().toString()) ? "学段" : "请选择学段";
        mTiPeriod.setHint(periodHint);
        String subjectHint = !TextUtils.isEmpty(mEtSubject.getText().toString()) ? "科目" : "请选择科目";
        mTiSubject.setHint(subjectHint);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Kept so onClick knows whether to hide the keyboard first or show the popup at once.
        isKeyboardShow = isShow;
        if (!isShow) {
            // Subject is checked first, and only one pending popup is shown and cleared each time
            // the keyboard hides.
            if (isShowSubjectPop) {
                if (mSubjectPopWindow != null) {
                    mSubjectPopWindow.showAsDropDown();
                }
                isShowSubjectPop = false;
            } else if (isShowPeriodPop) {
                if (mPeriodPopWindow != null) {
                    mPeriodPopWindow.showAsDropDown();
                }
                isShowPeriodPop = false;
            }

        }
    }
}
