/*
 * A clickable row showing one payment option. Every constructor chains to the three-argument one,
 * which inflates item_vip_pay into this RelativeLayout and sets the pressed-state background and
 * padding. It then looks up the icon and label views. bindData fills those two views, so it
 * depends on initView having run during construction.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.app.user.R;

public class VipPayView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public VipPayView(Context context) {
        this(context, null);
    }

    public VipPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        View.inflate(getContext(), R.layout.item_vip_pay, this);

        setClickable(true);
        setBackgroundResource(R.drawable.selector_white_gray);
        // Padding is 32dp left and right and 13dp top and bottom, converted to pixels for the
        // current screen density.
        setPadding(DisplayUtil.dip2px(32f), DisplayUtil.dip2px(13f), DisplayUtil.dip2px(32f), DisplayUtil.dip2px(13f));

        mImageView = (ImageView) findViewById(R.id.iv_payType);
        mTextView = (TextView) findViewById(R.id.tv_payDesc);

    }

    public void bindData(int imageResId, String payText) {
        mImageView.setImageResource(imageResId);
        mTextView.setText(payText);
    }


}
