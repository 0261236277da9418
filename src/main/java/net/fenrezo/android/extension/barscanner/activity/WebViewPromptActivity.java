/*
 * Shows a scanned external link as plain text instead of opening it. The URL travels as an intent
 * extra from show() into mUrl in initParams. initViews then displays it, so it relies on
 * initParams having run first. Tapping the text copies the URL to the clipboard and confirms with
 * a toast.
 */
package net.fenrezo.android.extension.barscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.R;

/**
 * ·功能描述：扫一扫-外部链接外部访问
 */
public final class WebViewPromptActivity extends XLBaseActivity {
    /**
     * Extra key shared by show() and initParams; the URL only arrives if both use the same key.
     */
    private static final String PARAM_URL = "PARAM_URL";
    private String mUrl;

    XLActionbarLayout mXLActionbarLayout;
    TextView mTvUrl;

    public static void show(Context cxt, String url) {
        Intent intent = new Intent(cxt, WebViewPromptActivity.class);
        intent.putExtra(PARAM_URL, url);
        cxt.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // mUrl stays null when the intent carries no such extra.
            mUrl = intent.getStringExtra(PARAM_URL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_prompt);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xlab_webview_prompt);
        mTvUrl = bindViewWithClick(R.id.tv_url_prompt);
        mTvUrl.setText(mUrl);
        UIUtils.trySetRippleBg(mTvUrl, R.drawable.selector_transparent_gray_circle);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id: the title's left image closes the screen, the URL text copies
        // the link.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_url_prompt) {
            copyUrl();
        }

    }

    private void copyUrl() {
        // Copies mUrl as stored in the field, not the text read back from the view.
        StringUtil.copy(getApplicationContext(), mUrl);
        ToastUtil.shortShow(this, " 已将链接复制到剪贴板");
    }
}
