/*
 * Shows the email address passed under the "email_address" extra in an edit field. The next button
 * opens ChangeBindEmailActivity with request code 0, where a new address is entered. The back
 * button finishes with RESULT_CANCELED.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.xuelets.app.user.R;

public class ChangeEmailActivity extends XLBaseActivity {
    private String email_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_change_email);
    }

    @Override
    protected void initParams() {
        // Returns null when the caller did not pass the extra.
        email_address = getIntent().getStringExtra("email_address");
    }

    @Override
    protected void initViews() {
        ImageButton ibtn_title_left = (ImageButton) bindViewWithClick(R.id.title_left_button);
        ibtn_title_left.setVisibility(View.VISIBLE);
        ibtn_title_left.setImageResource(R.mipmap.arrow_white_left);
        TextView tv_title = (TextView) bindView(R.id.title_text);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("绑定邮箱");
        // The field is local, so its text is only shown here and is never read back or passed on.
        ClearEditText change_email= (ClearEditText) bindView(R.id.change_email);
        change_email.setText(email_address);
        bindViewWithClick(R.id.change_email_next);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.change_email_next) {
            // Nothing typed in this screen is forwarded; the next screen starts with an empty
            // field.
            ChangeBindEmailActivity.show(ChangeEmailActivity.this, 0);
        }
    }


    /**
     * The address goes under the same key that initParams reads.
     */
    public static void show(Activity activity, int requestCode, String email_address) {
        Intent intent = new Intent();
        intent.putExtra("email_address",email_address);
        show(activity, requestCode, intent, ChangeEmailActivity.class);
    }


}
