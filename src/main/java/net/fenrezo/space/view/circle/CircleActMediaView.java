/*
 * Shows one activity attachment as a thumbnail, with a play icon over anything that is not an
 * image. bindData keeps the bean in data and loads its small URL into the background view,
 * choosing the placeholder by type.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.CircleActFileBean;

public class CircleActMediaView extends FrameLayout {
    ImageView mIvVideoBg;
    ImageView mIvVideoPlay;

    /**
     * Holds the last bean passed to bindData; this class does not read it back.
     */
    CircleActFileBean data;

    public CircleActMediaView(Context context) {
        this(context, null);
    }

    public CircleActMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_act_video, this);
        mIvVideoBg = (ImageView) findViewById(R.id.iv_act_video_bg);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_act_video_play);
    }

    public void bindData(CircleActFileBean fileBean) {
        int type = fileBean.getType();
        data = fileBean;
        // Type 1 is treated as an image, which hides the play icon and uses the image placeholder.
        // Every other type, such as 2, shows the play icon and uses the video placeholder.
        if (type == 1) {
            mIvVideoPlay.setVisibility(View.GONE);
            ImageManager.bindImage(mIvVideoBg, fileBean.getSmallUrl(), new ImageOption(R.mipmap.ic_default_image));
        } else {
            mIvVideoPlay.setVisibility(View.VISIBLE);
            ImageManager.bindImage(mIvVideoBg, fileBean.getSmallUrl(), new ImageOption(R.mipmap.ic_default_video));
        }
    }
}
