/*
 * Declares the VIP member-service HTTP calls. The shared instance ready is built once from
 * XLApiManager. Each method maps to a POST path, sends its arguments as the named parameters and
 * returns an XLCall for the caller to run.
 */
package net.fenrezo.xuelets.app.user.vip.util;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.app.user.vip.model.ServiceDetailListDTO;
import net.fenrezo.xuelets.app.user.vip.model.ServicePriceDTO;

public interface VipApi {

    VipApi ready = XLApiManager.ready().getApi(VipApi.class);

    @POST("memberService/serviceDetail")
    XLCall<ServiceDetailListDTO> serviceDetail(@Param("schoolId") String schoolId, @Param("studentId") String studentId);

    @POST("memberService/servicePrice")
    XLCall<ServicePriceDTO> servicePrice(@Param("asId") String asId, @Param("schoolId") String schoolId, @Param("studentId") String studentId);

}
