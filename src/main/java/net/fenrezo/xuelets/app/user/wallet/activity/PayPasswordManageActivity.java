/*
 * Offers two routes for the pay password: changing it after verifying the current one, or
 * recovering it through phone verification. Each route is started for a result, and any RESULT_OK
 * from either closes this screen as well, so the user lands back where management was opened.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;

public class PayPasswordManageActivity extends XLBaseActivity {
    /**
     * Used only with this activity's own startActivityForResult calls, so sharing values with the
     * wallet screen's request codes causes no clash.
     */
    public static final int REQUEST_CHANGE_PASSWORD = 1001;
    public static final int REQUEST_FORGET_PASSWORD = 1002;

    /**
     * Started without a result, so the opener learns nothing of what happens here.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, PayPasswordManageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Takes no extras, so there is nothing to read.
     */
    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_find_pay_password);
        bindViewWithClick(R.id.rl_change_pay_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_manage);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: a successful change or recovery both end this screen.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_change_pay_password) {
            VerifyPayPasswordActivity.show(this, REQUEST_CHANGE_PASSWORD);
        } else if (id == R.id.rl_find_pay_password) {
            VerifyPhoneNoActivity.start(this, REQUEST_FORGET_PASSWORD);
        } else if (id == R.id.title_left_image) {
            finish();
        }

    }

}
