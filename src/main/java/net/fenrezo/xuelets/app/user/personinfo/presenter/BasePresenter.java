/*
 * Base presenter; start() begins a screen's initial work and may be empty.
 */
package net.fenrezo.xuelets.app.user.personinfo.presenter;

public interface BasePresenter {

    void start();

}
