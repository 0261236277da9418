/*
 * Glide 3 stream loader for String models that never fetches anything. Every fetcher it hands out
 * reports failure to an optional callback and then throws. An image can therefore only appear when
 * Glide already has it in a cache before it asks the fetcher for data.
 */
package net.fenrezo.android.core.image.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

import net.fenrezo.android.core.image.ILoadingCallback;

/**
 * 只拦截网络请求，仅允许从本地缓存加载图片
 */
public class NetworkDisableLoader implements StreamModelLoader<String> {
    /**
     * Null when built with the no-argument constructor; loadData checks for that before calling
     * it.
     */
    private ILoadingCallback mILoadingCallback;

    public NetworkDisableLoader() {

    }

    public NetworkDisableLoader(ILoadingCallback iLoadingCallback) {
        mILoadingCallback = iLoadingCallback;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                if (mILoadingCallback != null) {
                    mILoadingCallback.onFail();
                }
                // The throw makes Glide treat the load as failed; the callback has already been
                // told by this point.
                throw new IOException("Forces Glide network failure");
            }

            @Override
            public void cleanup() {
                // No op.
            }

            @Override
            public String getId() {
                // Glide 3 builds cache keys from this id, so the model string itself serves as the
                // key for lookups.
                return model;
            }

            @Override
            public void cancel() {
                // No op.
            }
        };
    }
}
