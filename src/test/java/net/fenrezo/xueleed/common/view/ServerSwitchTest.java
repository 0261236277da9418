/*
 * Builds the test-build AdvancedSettingForTestView on a login screen and saves a new openapi
 * address through its field and save button. It then checks that both the stored address and the
 * URL of a request built by LoginApi.ready use it.
 */
package net.fenrezo.xueleed.common.view;

import android.widget.EditText;

import net.fenrezo.android.common.login.LoginApi;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.AppTestBase;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The test-build server switch stores the address and points the live client at it. */
public class ServerSwitchTest extends AppTestBase {

    @Test
    public void savingAnAddressSwitchesTheClient() {
        LoginActivity login = launch(LoginActivity.class);
        AdvancedSettingForTestView view = new AdvancedSettingForTestView(login);
        String other = "http://127.0.0.2:1/openapi/";
        ((EditText) view.findViewById(R.id.advancedSetting_editText)).setText(other);
        view.findViewById(R.id.advancedSetting_save).performClick();

        assertEquals(other, SettingUtil.getOpenApiUrl(""));
        // The logout call is only built and its raw request read, without being executed. Its URL
        // must be the new base address with system/logout appended.
        assertEquals(other + "system/logout", LoginApi.ready.loginOut(null).rawRequest().url().toString());
    }
}
