/*
 * Base view; each presenter registers itself here from its own constructor.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

import android.support.annotation.NonNull;

public interface BaseView<T> {

    void setPresenter(@NonNull T presenter);

}
