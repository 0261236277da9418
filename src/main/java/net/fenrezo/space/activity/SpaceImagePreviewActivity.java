/*
 * Shows a swipeable image preview and lets students save the shown image, or a long-pressed file
 * from another screen, into a chosen resource folder. The start methods pack file lists into a
 * serializable ResourceMode holding full-size URLs, thumbnail URLs and one ResourceHolder per
 * image with the metadata a save request needs, and initParam unpacks it into the preview's lists.
 * A save button, made visible only for students, opens a MovePopWindow whose confirm callback
 * sends the chosen id and path to saveResource, together with the holder at the current position.
 * The static long-press helpers do the same from any view: a small floating icon above the view
 * opens a picker for one file.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.MovePopWindow;

public class SpaceImagePreviewActivity extends XLImagePreviewActivity implements MovePopWindow.onConfirmListener {

    /**
     * Type value that marks a CircleActFileBean as an image; ResourceMode skips beans of any other
     * type.
     */
    private static final int FILE_TYPE_IMAGE = 1;//动态文件类型-图片
    private MovePopWindow mMovePopWindow;
    private List<ResourceHolder> mResourceHolders;
    /**
     * Intent extra key under which every start method stores the ResourceMode that initParam reads
     * back.
     */
    public static final String RESOURCE = "RESOURCE";

    @Override
    protected void bindView() {
        super.bindView();

        Button saveIntoResButton = (Button) findViewById(R.id.image_preview_save_into_resource);
        saveIntoResButton.setOnClickListener(this);
        // The button keeps whatever visibility the layout gives it, and is switched to visible
        // here only for students.
        if (LoginManager.getInstance().isStudent()) {
            saveIntoResButton.setVisibility(View.VISIBLE);
        }

        // One picker is built per screen and reused for every tap of the save button; its confirm
        // goes to this activity's onConfirm.
        mMovePopWindow = new MovePopWindow(this);
        mMovePopWindow.setOnConfirmListener(this);

    }

    @Override
    protected void initParam() {
        Intent intent = getIntent();
        // Every start method puts this extra, so mode is expected to be non-null here.
        ResourceMode mode = (ResourceMode) intent.getSerializableExtra(RESOURCE);
        mSmallUrlList = mode.smallUrl;
        mImgUrlList = mode.urlList;
        mResourceHolders = mode.mHolders;
        handlerParam();
    }

    /**
     * The index is looked up in the filtered URL list, because only image beans with non-empty
     * URLs are kept; it is -1 when url is not among them.
     */
    public static void start(Context context, String url, List<CircleActFileBean> fileBeanList) {
        Intent intent = new Intent(context, SpaceImagePreviewActivity.class);
        ResourceMode mode = new ResourceMode(fileBeanList);
        intent.putExtra(RESOURCE, mode);
        intent.putExtra("PARAM_IMAGE_INDEX", mode.urlList.indexOf(url));
        context.startActivity(intent);
    }

    /**
     * Puts no start index extra, and gives every resource the same share user id.
     */
    public static void start(Context context, List<M_Resource> resources, String shareUserId) {
        Intent intent = new Intent(context, SpaceImagePreviewActivity.class);
        intent.putExtra(RESOURCE, new ResourceMode(resources, shareUserId));
        context.startActivity(intent);
    }

    public static void start(Context context, List<M_Resource> resources, String url, String shareUserId) {
        Intent intent = new Intent(context, SpaceImagePreviewActivity.class);
        ResourceMode mode = new ResourceMode(resources, shareUserId);
        intent.putExtra(RESOURCE, mode);
        intent.putExtra("PARAM_IMAGE_INDEX", mode.urlList.indexOf(url));
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.image_preview_save_into_resource) {
            startMenuOutAnimation();
            mMovePopWindow.show(null);
        }
    }


    /**
     * Unpacks the resource's file fields and delegates to the full overload.
     */
    public static void showLongCirclePopWindow(View downView, final Context context, M_Resource re, String shareUserId) {
        final String filekey = re.getFilekey();
        showLongCirclePopWindow(downView, context, re.getFilename(), re.getFilesize(),
                re.getFileextension(), filekey, shareUserId);
    }


    public static void showLongCirclePopWindow(View downView, final Context context, final String fileName,
                                               final String fileSize, final String fileSuffix, final String filekey,
                                               final String shareUserId) {

        // Non-students get no popup at all.
        if (!LoginManager.getInstance().isStudent()) {
            return;
        }
        ImageView imageView = new ImageView(context);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_long_click_save_resource);
        imageView.setImageDrawable(drawable);
        int[] outLocation = new int[2];
        // Fills outLocation with the x and y shifts that place the icon centered above downView,
        // using the icon's intrinsic size.
        getLocal(downView, outLocation, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        new XLPopup.Builder(context, downView)
                .setLayout(imageView)
                .setGravity(Gravity.TOP | Gravity.LEFT)
                .setShiftX(outLocation[0])
                .setShiftY(outLocation[1])
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens a fresh folder picker for this one file, then dismisses
                                // the floating icon.
                                showPopWindow(context, fileName, fileSize, fileSuffix, filekey, shareUserId);
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .build()
                .showAtLocation();
    }

    /**
     * 获取弹出框的位置
     *
     * @param layoutView
     * @param outLocation
     */
    protected static void getLocal(View layoutView, int[] outLocation, int width, int hight) {
        // Window coordinates of the view are combined with its visible rectangle to find where the
        // icon's top-left corner goes.
        int[] location = new int[2];
        layoutView.getLocationInWindow(location);

        int yPostion;
        Rect outRect = new Rect();
        // In the view's own coordinates, a top greater than zero means that many pixels at the top
        // of the view are hidden.
        layoutView.getLocalVisibleRect(outRect);
        // 如果控件可以全部显示
        if (outRect.top == 0) {
            // Example: a fully visible view at window y 500 with a 60-pixel-high icon gives y 440,
            // directly above the view.
            yPostion = location[1] - hight;
        } else {
            // 如果控件不能全部显示
            yPostion = location[1] - hight + outRect.top;
        }

        outLocation[1] = yPostion;
        // Centers horizontally: a view at x 100 that is 200 wide, with a 40-wide icon, gives 100 +
        // 100 - 20 = 180.
        outLocation[0] = location[0] + layoutView.getWidth() / 2 - width / 2;
    }


    /**
     * Builds a new picker on each call because the method is static and has no screen field to
     * reuse; the confirmed folder id and path are saved with this file's fields.
     */
    public static void showPopWindow(final Context context, final String fileName, final String fileSize,
                                     final String fileSuffix, final String filekey, final String shareUserId) {

        MovePopWindow movePopWindow = new MovePopWindow(context);
        movePopWindow.setOnConfirmListener(new MovePopWindow.onConfirmListener() {
            @Override
            public void onConfirm(String id, String path) {
                saveResource(fileName, fileSize, fileSuffix, filekey, id, shareUserId, path);
            }
        });
        movePopWindow.show(null);
    }

    private static void saveResource(String fileName, String fileSize, String fileSuffix, String filekey,
                                     String id, String shareUserId, String path) {
        // Toasts go through the application context from XLApp.get(), since this static method
        // holds no activity.
        Api.ready.saveResource(fileName, fileSize, fileSuffix, filekey, id, shareUserId, path)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result re_result) {

                        ToastUtil.toastBottom(XLApp.get(), "保存成功");
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Falls back to a fixed failure message when the server returns no error
                        // text.
                        String msg = TextUtils.isEmpty(errorMsg) ? "保存失败" : errorMsg;
                        ToastUtil.toastBottom(XLApp.get(), msg);
                    }
                });
    }

    @Override
    public void onConfirm(String id, String path) {

        // Relies on holder i describing image i, since the index used is the position currently
        // shown in the preview.
        ResourceHolder resourceHolder = mResourceHolders.get(mCurrentPosition);
        saveResource(resourceHolder.fileName, resourceHolder.fileSize, resourceHolder.fileSuffix,
                resourceHolder.filekey, id, resourceHolder.shareUserId, path);
    }


    /**
     * Metadata a save request needs for one image, copied from either source type so saveResource
     * takes plain strings.
     */
    private static class ResourceHolder implements Serializable {
        String filekey;
        String fileName;
        String fileSize;
        String fileSuffix;
        String shareUserId;

        public ResourceHolder(M_Resource m_resource, String shareUserId) {
            this.filekey = m_resource.getFilekey();
            this.fileName = m_resource.getFilename();
            this.fileSize = m_resource.getFilesize();
            this.fileSuffix = m_resource.getFileextension();
            this.shareUserId = shareUserId;
        }

        public ResourceHolder(CircleActFileBean circleActFileBean, String shareUserId) {
            this.filekey = circleActFileBean.getKey();
            this.fileName = circleActFileBean.getFileName();
            this.fileSize = circleActFileBean.getFileSize();
            this.fileSuffix = circleActFileBean.getSuffix();
            this.shareUserId = shareUserId;
        }

    }

    /**
     * Bundle passed through the intent: full-size URLs, thumbnail URLs and holders, read by
     * position in parallel.
     */
    private static class ResourceMode implements Serializable {
        List<String> urlList;
        List<String> smallUrl;
        List<ResourceHolder> mHolders;

        public ResourceMode(List<CircleActFileBean> fileBeanList) {
            mHolders = new ArrayList<>();
            urlList = new ArrayList<>();
            smallUrl = new ArrayList<>();
            for (CircleActFileBean fileBean : fileBeanList) {
                // Skips non-image beans and beans with empty URLs, so urlList, smallUrl and
                // mHolders grow together and stay aligned.
                if (fileBean.getType() != FILE_TYPE_IMAGE || TextUtils.isEmpty(fileBean.getUrl())) {
                    continue;
                }
                mHolders.add(new ResourceHolder(fileBean, fileBean.getShareUserId()));
                urlList.add(fileBean.getUrl());
                smallUrl.add(fileBean.getSmallUrl());
            }
        }


        ResourceMode(List<M_Resource> resourceList, String shareUserId) {

            mHolders = new ArrayList<>();
            for (M_Resource m_resource : resourceList) {
                // Holders are kept only for resources that XLFileExtension reports as images,
                // while both URL lists are built by ResourceSelectUtils from the whole list.
                if (!XLFileExtension.isImage(m_resource.getFiletype(), m_resource.getUrl())) {
                    continue;
                }
                mHolders.add(new ResourceHolder(m_resource, shareUserId));

            }

            urlList = ResourceSelectUtils.getResUrlList(resourceList);
            smallUrl = ResourceSelectUtils.getResSmallUrlList(resourceList);
        }
    }
}
