/*
 * Vertical toolbar that inflates its layout into itself and keeps a text view and two image views
 * from it. Callers use the setters to attach click listeners and to show or hide the
 * image-choosing icon.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

/**
 * latex输入选择键盘
 *
 */
public class LatexInputToolBar extends LinearLayout {
    public TextView mTvInputLatex;
    public ImageView mHideKeyboard;
    public ImageView mTvChooseImg;

    public LatexInputToolBar(@NonNull Context context) {
        super(context);
        init();
    }


    public LatexInputToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the three view fields are set before any setter runs;
     * inflating with this view as root adds the layout's views as its children.
     */
    private void init() {

        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.toolbar_latex_input, this);
        mTvInputLatex = (TextView) findViewById(R.id.tv_common_latex);
        mHideKeyboard = (ImageView) findViewById(R.id.iv_common_hide_keyboard);
        mTvChooseImg = (ImageView) findViewById(R.id.iv_common_choose_image);
        UIUtils.trySetRippleBg(mTvInputLatex);
    }


    public void setChooseImgListener(OnClickListener listener) {
        mTvChooseImg.setOnClickListener(listener);
    }

    public void setNeedChooseImage(boolean needChooseImg) {
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the layout.
        mTvChooseImg.setVisibility(needChooseImg ? VISIBLE : GONE);
    }


    /**
     * The same listener gets clicks from both the text view and the hide-keyboard icon, so it has
     * to tell them apart by the clicked view.
     */
    public void setOperationClickListener(OnClickListener listener) {
        mTvInputLatex.setOnClickListener(listener);
        mHideKeyboard.setOnClickListener(listener);
    }
}
