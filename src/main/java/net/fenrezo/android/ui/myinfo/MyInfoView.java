/*
 * One grid cell. It inflates item_my_info into itself, sets a white background and a ripple on its
 * inner layout, and keeps the icon and label views for bindData.
 */
package net.fenrezo.android.ui.myinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class MyInfoView extends RelativeLayout {

    private ImageView ivMyInfo;
    private TextView tvMyInfo;

    public MyInfoView(Context context) {
        this(context, null);
    }

    public MyInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor reaches this method through the three-argument one, so the child views are
     * looked up before bindData can run.
     */
    private void init() {
        inflate(getContext(), R.layout.item_my_info, this);
        setBackgroundResource(R.color.white);
        UIUtils.trySetRippleBg(findViewById(R.id.layout), R.drawable.circle_transparent_white);
        ivMyInfo = (ImageView) findViewById(R.id.iv_my_info);
        tvMyInfo = (TextView) findViewById(R.id.tv_my_info);
    }

    /**
     * icon is a drawable resource id, and the text replaces any earlier label.
     */
    public void bindData(String text, int icon) {
        tvMyInfo.setText(text);
        ivMyInfo.setImageResource(icon);
    }
}
