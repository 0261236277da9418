/*
 * Lets JavaScript in a WebView switch pull-to-refresh on and off by forwarding each call to an
 * IPullRefreshProvider. The provider is held weakly, so this bridge does not keep it alive.
 */
package net.fenrezo.xueleed.largescreen.util;

import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

public class PullRefreshJSInterface {

    /**
     * If the provider has been garbage-collected, get() returns null and both bridge methods do
     * nothing.
     */
    WeakReference<IPullRefreshProvider> mPullRefreshProvider;

    public PullRefreshJSInterface(IPullRefreshProvider pullRefreshProvider) {
        mPullRefreshProvider = new WeakReference<>(pullRefreshProvider);
    }

    @JavascriptInterface
    public void disablePull() {
        IPullRefreshProvider provider = mPullRefreshProvider.get();
        if (provider != null) {
            provider.disablePull();
        }
    }

    @JavascriptInterface
    public void enablePull() {
        IPullRefreshProvider provider = mPullRefreshProvider.get();
        if (provider != null) {
            provider.enablePull();
        }
    }

}
