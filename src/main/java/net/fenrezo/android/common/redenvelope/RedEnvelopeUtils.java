/*
 * Drives the red envelope flow through the global temp-variable store and the event bus.
 * putRedEnvelope marks an action code as pending for teachers. A later getRedEnvelope sees the
 * mark and calls requestRedEnvelope, which asks the server for one envelope and clears the mark.
 * When the reply carries an envelope id, it routes to the open-envelope page with the envelope
 * serialized as JSON. registerObservable and unRegisterObservable pair up to show a wallet hint
 * whenever a RedEnvelopeEvent is posted.
 */
package net.fenrezo.android.common.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RedEnvelopeUtils {
    public static final String PARAM_MONEY_DTO = "bonusDTO";

    public static void getRedEnvelope(Activity activity, int actionType) {
        // Only the presence of the key is checked; the stored value is not read.
        if (XLGlobalManager.getInstance().getTempVariable(String.valueOf(actionType)) != null) {
            requestRedEnvelope(activity, actionType);
        }
    }

    public static void putRedEnvelope(Context context, int actionType) {
        // For non-teachers nothing is stored here, so their later getRedEnvelope call finds no
        // mark from this method.
        if (LoginManager.getInstance().isTeacher()) {
            XLGlobalManager.getInstance().putTempVariable(String.valueOf(actionType), true);
        }
    }

    /**
     * Callers must keep the returned observable and pass it to unRegisterObservable when the
     * activity goes away, because the subscriber captures the activity.
     */
    public static Observable<RedEnvelopeEvent> registerObservable(Activity activity) {
        Observable<RedEnvelopeEvent> observable = RxBusManager.getInstance().register(RedEnvelopeEvent.class);
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RedEnvelopeEvent>() {
                    @Override
                    public void call(RedEnvelopeEvent redEnvelopeEvent) {
                        String msg = "请到“我的”—“钱包”中点击鸿运及时领取";
                        // The snackbar is attached to the activity's content view, and tapping
                        // anywhere on it opens the wallet route.
                        Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                msg,
                                Snackbar.LENGTH_LONG);
                        snackbar.getView()
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        XLRouteHelper.want(XLRouteConfig.ROUTE_MONEY_MY_WALLET).by(activity).go();
                                    }
                                });
                        snackbar.show();
                    }
                });

        return observable;
    }

    public static void requestRedEnvelope(Activity activity, int actionType) {
        CommonApi.ready.getSingleRedEnvelope("" + actionType).request(new ReqCallBack<RE_OpenRedEnvelope>() {
            @Override
            public void onReqSuccess(RE_OpenRedEnvelope result) {
                // A null reply, a null envelope or an empty envelope id ends quietly with no page
                // opened.
                if (result == null || result.bonusDTO == null || TextUtils.isEmpty(result.bonusDTO.redEnvelopeId)) {
                    return;
                }

                Map<String, String> param = new HashMap<>(1);
                param.put(PARAM_MONEY_DTO, JsonUtil.objectToJson(result.bonusDTO));

                // getPath maps the code xl_3301 to the user/openRedMoney route.
                XLRouteHelper.want(XLRouteConfig.getPath(XLRouteConfig.TYPE_OPEN_RED_MONEY), param).by(activity).go();
            }

            @Override
            public void onReqFailed(String errorMessage) {
            }
        });

        // The mark is removed right after the request is issued, whatever the outcome, so a failed
        // request is not retried by a later getRedEnvelope.
        XLGlobalManager.getInstance().removeVariable(String.valueOf(actionType));
    }

    public static void unRegisterObservable(Observable<RedEnvelopeEvent> observable) {
        if (observable != null) {
            RxBusManager.getInstance().unregister(RedEnvelopeEvent.class, observable);
        }
    }
}
