/*
 * Supplies the common parameters XLApiManager asks its provider for: a new list holding userId and
 * token on each call.
 */
package net.fenrezo.android.common.base;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;

public class XLHttpCommonParamProvider implements XLApiManager.ICommonParamProvider {
    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    @Override
    public List<Parameter> getCommonParamList() {
        List<Parameter> commonParams = new ArrayList<>();
        // Read from LoginManager at each call, so the values follow the current login.
        commonParams.add(new Parameter(USER_ID, LoginManager.getInstance().getUserId()));
        commonParams.add(new Parameter(TOKEN, LoginManager.getInstance().getToken()));//todo 可能需要处理非法token
        return commonParams;
    }
}
