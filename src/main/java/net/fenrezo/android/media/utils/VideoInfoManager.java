/*
 * Looks up a video file's duration and caches it per path in a shared singleton, calling back with
 * the value. A cache hit answers at once; a miss reads the duration with MediaMetadataRetriever in
 * an XLTask, stores it, and answers only if the given view is still tagged with the same path, so
 * a view reused for another path gets no stale result.
 */
package net.fenrezo.android.media.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.media.R;

public class VideoInfoManager {

    private static VideoInfoManager mVideoInfo=new VideoInfoManager();
    /**
     * Durations keyed by file path; entries are only added here, never removed.
     */
    private HashMap<String,Long> mVideoPathTimeMap=new HashMap<>();

    public static VideoInfoManager getInstance(){
        return mVideoInfo;
    }

    public void getVideoDuration(final String path, final View tagView, final IVideoCallBack callBack){
        if (mVideoPathTimeMap.containsKey(path)){
            // Retagging here also stops a still-running load for an earlier path from reaching
            // this view's callback.
            tagView.setTag(R.id.xl_video_duration_tag,path);
            long duration=mVideoPathTimeMap.get(path);
            callBack.onSuccess(duration);
        }else {
            new XLTask<Long>() {

                @Override
                protected void onPreExecute() {
                    tagView.setTag(R.id.xl_video_duration_tag,path);
                    super.onPreExecute();
                }

                @Override
                protected Long doInBackground() throws Throwable {
                    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                    try {
                        metadataRetriever.setDataSource(path);
                        return ConvertUtil.toLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } finally {
                        // Released in finally so the retriever is freed even when setDataSource or
                        // extraction throws.
                        metadataRetriever.release();
                    }
                }

                @Override
                protected void onSuccess(Long duration) {
                    mVideoPathTimeMap.put(path,duration);
                    // only deliver if the view has not been rebound to another path meanwhile
                    Object object=tagView.getTag(R.id.xl_video_duration_tag);
                    if (object!=null && TextUtils.equals((String) object,path)){
                        callBack.onSuccess(duration);
                    }
                }
            }.execute();
        }
    }

    public interface IVideoCallBack{
        void onSuccess(long duration);
    }
}
