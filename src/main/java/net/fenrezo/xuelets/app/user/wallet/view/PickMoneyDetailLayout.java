/*
 * Shows the detail of one withdrawal record. It is a vertical layout inflated from
 * pick_money_detail_layout, with five DoubleSideTextView rows, a state icon, a state label and a
 * hint line. initView caches the children once, and bindData writes the record's values into the
 * right side of each row. It then picks the icon, label and hint from getDealStatus, using the
 * same code strings and icons as ChargePhoneLayout.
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
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;

public class PickMoneyDetailLayout extends LinearLayout {

    /**
     * Private status codes matched in bindData. They hold the same values as ChargePhoneLayout's
     * public constants but are declared separately, so changing one set does not change the other.
     */
    private static final String PICKMONEEY_SUCCESS = "4";
    private static final String PICKMONEEY_PENNDING = "1";
    private static final String PICKMONEEY_FAIL = "5";
    private DoubleSideTextView mtextView_name;
    private DoubleSideTextView mtextView_account;
    private DoubleSideTextView mtextView_allmoney;
    private DoubleSideTextView mtextView_paymoney;
    private DoubleSideTextView mtextView_realmoney;
    private ImageView mimageView_state;
    private TextView mtextView_hint;
    private TextView mtextView_state;

    public PickMoneyDetailLayout(Context context) {
        this(context, null);
    }

    public PickMoneyDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickMoneyDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating before setOrientation does no harm, because orientation only matters at the
        // next measure and layout pass.
        View view = LayoutInflater.from(context).inflate(R.layout.pick_money_detail_layout, this, true);
        setOrientation(VERTICAL);
        mtextView_name = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_name);
        mtextView_account = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_account);
        mtextView_allmoney = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_allmoney);
        mtextView_paymoney = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_paymoney);
        mtextView_realmoney = (DoubleSideTextView) view.findViewById(R.id.ll_pickmoney_realmoney);
        mimageView_state = (ImageView) view.findViewById(R.id.iv_pickmoney_state);
        mtextView_hint = (TextView) view.findViewById(R.id.tv_pickmoney_hint);
        mtextView_state = (TextView) view.findViewById(R.id.tv_pickmoney_state);
    }

    public void bindData(RE_DrawMoneyDetail re) {
        setRightText(mtextView_name, re.getAccountName());
        setRightText(mtextView_account, re.getAccount());
        // The three amounts get a yuan-sign prefix through %s, so a null amount prints as the text
        // null. Account name and account are passed in unchanged.
        setRightText(mtextView_allmoney, String.format("¥%s", re.getAmount()));
        setRightText(mtextView_paymoney, String.format("¥%s", re.getFee()));
        setRightText(mtextView_realmoney, String.format("¥%s", re.getRealAmount()));
        // A null deal status throws NullPointerException in the switch, after all five rows are
        // already filled.
        String status = re.getDealStatus();
        switch (status) {
            case PICKMONEEY_SUCCESS:
                // The hint is cleared for success and failure so that a reused view does not keep
                // the hint set by the pending branch. An unmatched code leaves the hint, label and
                // icon as they were.
                mtextView_hint.setText("");
                mtextView_state.setText("提现成功");
                mimageView_state.setImageResource(R.mipmap.circle_green_hook_big);
                break;
            case PICKMONEEY_PENNDING:
                // Only the pending status shows a hint line.
                mtextView_hint.setText("预计1-3个工作日到账");
                mtextView_state.setText("提现申请已提交");
                mimageView_state.setImageResource(R.mipmap.circle_blue_clock);
                break;
            case PICKMONEEY_FAIL:
                mtextView_hint.setText("");
                mtextView_state.setText("提现失败");
                mimageView_state.setImageResource(R.mipmap.circle_red_ejaculatory);
                break;
        }
    }

    /**
     * Writes a row's value side. Despite the parameter name status, it receives any display text,
     * such as names and formatted amounts.
     */
    public void setRightText(DoubleSideTextView textview, String status) {
        textview.setRightText(status);
    }
}
