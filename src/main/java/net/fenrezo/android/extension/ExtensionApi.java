/*
 * Declares POST endpoints for splash image data by size and for a domain URL by type, called
 * through the shared ready instance.
 */
package net.fenrezo.android.extension;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.android.extension.model.RE_DomainUrl;

public interface ExtensionApi {

	/**
	 * Interface fields are implicitly static final, so this instance is obtained once, when the
	 * interface is initialized.
	 */
	ExtensionApi ready = XLApiManager.ready().getApi(ExtensionApi.class);

	@POST("system/startupImage")
	XLCall<SplashHelper.RE_SplashImage> getSplashImage(@Param("size") int size);

	@POST("system/getDomainUrl")
	XLCall<RE_DomainUrl> getDomainUrl(@Param("type") String type);
}
