/*
 * Provides a test panel that shows two fixed info rows and lets the tester change the base address
 * of the API. Each preset button puts its address into the text box and saves it at once, while
 * the save button stores whatever was typed. Saving points XLApiManager at the new address and
 * persists it through SettingUtil, which also supplies the text box's initial value.
 */
package net.fenrezo.xueleed.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xueleed.R;

public class AdvancedSettingForTestView extends LinearLayout implements View.OnClickListener {

    /**
     * Address used when SettingUtil has no saved value, and the one the online button restores.
     */
    private static final String URL_ON_LINE = "http://openapi.company.example/openapi/";
    private static final String URL_TEST = "http://192.168.31.25:8080/openapi/";
    private static final String URL_DEV = "http://192.168.3.147:80/openapi/";

    private EditText mEditText;

    public AdvancedSettingForTestView(Context context) {
        this(context, null);
    }

    public AdvancedSettingForTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedSettingForTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    void initViews(Context context) {
        setOrientation(VERTICAL);
        // Because the layout is attached to this view, its children become children of this view,
        // so findViewById on either this or view finds the buttons.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_advanced_setting_for_test, this, true);
        String defaultUrl = SettingUtil.getOpenApiUrl(URL_ON_LINE);
        IntroLeftRightTextView buildTimeTextView = (IntroLeftRightTextView) view.findViewById(R.id.advancedSetting_buildTime);
        IntroLeftRightTextView gitShaTextView = (IntroLeftRightTextView) view.findViewById(R.id.advancedSetting_gitSha);
        mEditText = (EditText) view.findViewById(R.id.advancedSetting_editText);
        buildTimeTextView.setRightText("0728_2346");
        gitShaTextView.setRightText("8530153280");
        mEditText.setText(defaultUrl);
        findViewById(R.id.advancedSetting_test).setOnClickListener(this);
        findViewById(R.id.advancedSetting_dev).setOnClickListener(this);
        findViewById(R.id.advancedSetting_onLine).setOnClickListener(this);
        view.findViewById(R.id.advancedSetting_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advancedSetting_test:
                mEditText.setText(URL_TEST);
                saveUrl();
                break;
            case R.id.advancedSetting_dev:
                mEditText.setText(URL_DEV);
                saveUrl();
                break;
            case R.id.advancedSetting_onLine:
                mEditText.setText(URL_ON_LINE);
                saveUrl();
                break;
            case R.id.advancedSetting_save:
                saveUrl();
                break;
        }
    }

    /**
     * The view's context must be an Activity, since it is cast to one to hide the keyboard; any
     * other context throws ClassCastException.
     */
    void saveUrl() {
        String url = mEditText.getText().toString();
        ToastUtil.shortShow(getContext(), "地址修改成功");
        SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
        // An empty box leaves both the current address and the saved setting unchanged.
        if (!TextUtils.isEmpty(url)) {
            XLApiManager.ready().baseUrl(url);
            SettingUtil.setOpenApiUrl(url);
        }
    }
}
