/*
 * Shows one intro page. A factory stores a layout id and, optionally, an image resource in the
 * arguments bundle, and onCreate copies them into fields. onCreateView inflates the layout, and
 * onViewCreated puts the image into the view with id fl_intro_image_page. Because the values live
 * in the arguments, the framework restores them when it recreates the fragment.
 */
package net.fenrezo.xueleed.common.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenrezo.xueleed.R;

/**
 * 引导页--单张图片
 */
public class IntroSingleImageFragment extends Fragment {

    private static final String PARAM_LAYOUT = "PARAM_LAYOUT";
    private static final String PARAM_IMAGE_RES = "PARAM_IMAGE_RES";

    private int mLayoutResId;
    private int mImageResId;

    /**
     * Without an image the key is absent, so onCreate reads 0 and the layout's own image stays.
     */
    public static IntroSingleImageFragment newInstance(@LayoutRes int layoutId) {
        final IntroSingleImageFragment fragment = new IntroSingleImageFragment();
        final Bundle args = new Bundle();
        args.putInt(PARAM_LAYOUT, layoutId);
        fragment.setArguments(args);
        return fragment;
    }

    public static IntroSingleImageFragment newInstance(@LayoutRes int layoutId, @DrawableRes int imgRes) {
        final IntroSingleImageFragment fragment = new IntroSingleImageFragment();
        final Bundle args = new Bundle();
        args.putInt(PARAM_LAYOUT, layoutId);
        args.putInt(PARAM_IMAGE_RES, imgRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was built directly without arguments, both ids stay 0 and inflating
        // layout 0 fails.
        if (getArguments() != null) {
            mLayoutResId = getArguments().getInt(PARAM_LAYOUT);
            mImageResId = getArguments().getInt(PARAM_IMAGE_RES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(mLayoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast fails if that view is not an ImageView; a missing id gives null, which only
        // fails below when an image id is set.
        ImageView imageView = (ImageView) view.findViewById(R.id.fl_intro_image_page);
        if (mImageResId != 0) {
            imageView.setImageResource(mImageResId);
        }
    }
}
