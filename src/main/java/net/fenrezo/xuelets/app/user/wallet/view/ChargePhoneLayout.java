/*
 * Shows the result of one phone top-up record. It is a vertical layout inflated from
 * charge_phone_layout, holding a state icon, a state label and two DoubleSideTextView rows. Every
 * constructor ends in initView, which caches the child views once. bindData then fills both rows
 * and picks the icon and label from the record's status code.
 */
package net.fenrezo.xuelets.app.user.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;

public class ChargePhoneLayout extends LinearLayout {

    /**
     * String status codes matched in bindData's switch. A code other than these three leaves the
     * icon and label untouched.
     */
    public static final String MOBILECHARGE_SUCCESS = "4";
    public static final String MOBILECHARGE_PENDDING = "1";
    public static final String MOBILECHARGE_FAIL = "5";

    private DoubleSideTextView mdoubleSideTextView_phone;
    private DoubleSideTextView mdoubleSideTextView_money;
    private ImageView mimageView;
    private TextView mtextView;

    public ChargePhoneLayout(Context context) {
        this(context, null);
    }

    public ChargePhoneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargePhoneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the inflated children are added to this view and the
        // returned view is this layout itself, so the lookups below search this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.charge_phone_layout, this, true);
        mimageView = (ImageView) view.findViewById(R.id.iv_chargemoney_state);
        mtextView = (TextView) view.findViewById(R.id.tv_chargemoney_state);
        mdoubleSideTextView_phone = (DoubleSideTextView) view.findViewById(R.id.ll_chargephone_phone);
        mdoubleSideTextView_money = (DoubleSideTextView) view.findViewById(R.id.ll_chargemoney_money);
    }

    public void bindData(RE_MobileCharge re) {
        // A null status makes the String switch throw NullPointerException, and this happens after
        // both rows have already been written.
        String status = re.getStatus();
        // String.format with %s writes a null mobile or amount as the text null rather than
        // failing.
        setRightText(mdoubleSideTextView_phone, String.format("%s", re.getMobile()));
        setRightText(mdoubleSideTextView_money, String.format("¥%s", re.getAmount()));
        // For example, status "1" selects the clock icon and the in-progress label. An unmatched
        // code falls through every case, so a reused view keeps whatever state it showed before.
        switch (status) {
            case MOBILECHARGE_PENDDING:
                mimageView.setImageResource(R.mipmap.circle_blue_clock);
                mtextView.setText("话费充值处理中");
                break;
            case MOBILECHARGE_SUCCESS:
                mimageView.setImageResource(R.mipmap.circle_green_hook_big);
                mtextView.setText("充值成功");
                break;
            case MOBILECHARGE_FAIL:
                mimageView.setImageResource(R.mipmap.circle_red_ejaculatory);
                mtextView.setText("充值失败");
                break;
        }
    }

    /**
     * Writes only the value side of a row and leaves its label side as it was inflated.
     */
    public void setRightText(DoubleSideTextView view, String text) {
        view.setRightText(text);
    }
}
