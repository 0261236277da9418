/*
 * Binds each space resource to a list row showing its name, size, update time, pin marker and
 * thumbnail, and lets the user open, download, delete, move, rename, pin or inspect it. Each row
 * holder looks up its views in updateView, stores the model as the tag of the four operation
 * buttons and routes their clicks through one onClick. Delete and pin requests go to the server
 * through Api.ready. On success they post a SpaceResourceUpdateEvent with REMOVE or TOP and the
 * resource id, leaving any list change to whoever receives that event. The expand arrow toggles a
 * hidden operation strip with a rotate-then-resize animation, and the model's own expand flag lets
 * a rebound row restore its state without animating.
 */
package net.fenrezo.space.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.extension.download.DownLoadRequestActivity;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ResourceDetailActivity;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.SpaceResourceDetail;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.MovePopWindow;
import net.fenrezo.space.view.RenamePopWindow;

/**
 * 资源相关adapter
 */
public class SpaceResourceAdapter extends HeadFootRecyclerAdapter<SpaceResourceModel> {

    /**
     * Keys of the more-menu entries; TOP and REMOVE also name the kind of change carried by
     * SpaceResourceUpdateEvent.
     */
    public static final String DETAIL = "DETAIL";
    public static final String TOP = "TOP";
    public static final String RENAME = "RENAME";
    public static final String DISMISS = "DISMISS";
    public static final String MOVE = "MOVE";
    public static final String REMOVE = "REMOVE";
    /**
     * 偏移的方向为上方时角度数
     */
    private static final int EXPAND_ROTATION_UP = -180;
    /**
     * 偏移的方向为下方时角度数
     */
    private static final int EXPAND_ROTATION_DOWN = 0;
    /**
     * Fields of the adapter rather than the holder, created on first use, so all rows share one
     * move window and one rename window.
     */
    private MovePopWindow mMovePopWindow;
    private RenamePopWindow mRenamePopWindow;

    /**
     * Every row inflates item_space_resource and is bound by SpaceResourceViewHolder, whose class
     * is handed to the base adapter.
     */
    public SpaceResourceAdapter(List<SpaceResourceModel> data) {
        super(R.layout.item_space_resource, SpaceResourceViewHolder.class, data);
    }

    /**
     * Picks a viewer from the type XLFileExtension derives from the extension and URL: an image
     * goes to the preview screen, a video to the player, and anything else to FileIntentUtils with
     * the clicked view as anchor. The image branch casts the context to Activity, so callers must
     * pass an Activity context. The resource detail must not be null.
     */
    protected void showFile(Context context, View anchorView, SpaceResourceModel data) {
        SpaceResourceDetail spaceResourceDetail = data.getSpaceResourceDetail();
        String fileUrl = spaceResourceDetail.getUrl();
        String fileType = XLFileExtension.getFileType(spaceResourceDetail.getExtType(), fileUrl);

        // "6": 图片, "4": 视频
        if ("6".equals(fileType)) {
            // The preview screen takes a list; here it holds only this file's URL.
            List<String> photoList = new ArrayList<>(1);
            photoList.add(fileUrl);
            XLImagePreviewActivity.start((Activity) context, photoList, 1);
        } else if ("4".equals(fileType)) {
            XLVideoActivity.configPlayer(context).play(spaceResourceDetail.getUrl());
        } else {
            FileIntentUtils.showFile(context, spaceResourceDetail.getUrl(), "", anchorView);
        }
    }

    /**
     * One holder per row. mXLMenuPopup keeps the last built menu so its DISMISS entry can close
     * it, and animatorSet keeps the last expand animation so a rebind can cancel it.
     */
    public class SpaceResourceViewHolder extends EfficientViewHolder<SpaceResourceModel> implements View.OnClickListener {

        private LinearLayout mOperationContainer;
        private ImageView mIvExpand;
        private ImageView mIvIcon;

        private AnimatorSet animatorSet;
        /**
         * Fallback strip height, 56dp converted to pixels, used when binding an expanded row and
         * when the measured height is not yet usable.
         */
        private int containerHeight = DisplayUtil.dip2px(56);

        private XLMenuPopup mXLMenuPopup;

        public SpaceResourceViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind, possibly on a recycled holder, so every listener, tag and visibility
         * is set again for the new model instead of relying on earlier values.
         */
        @Override
        protected void updateView(Context context, final SpaceResourceModel object) {
            mOperationContainer = findViewByIdEfficient(R.id.ll_operation_container);
            mIvExpand = findViewByIdEfficient(R.id.iv_space_resource_expand);
            mIvIcon = findViewByIdEfficient(R.id.iv_space_resource_icon);
            View detailContainer = findViewByIdEfficient(R.id.rl_resource_detail_container);

            // Each operation button keeps the model as its tag, and the shared onClick reads it
            // back from there instead of capturing it.
            bindOperation(R.id.tv_space_resource_delete, object);
            bindOperation(R.id.tv_space_resource_download, object);
            bindOperation(R.id.tv_space_resource_more, object);
            bindOperation(R.id.tv_space_resource_move, object);

            detailContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFile(getContext(), v, object);
                }
            });
            UIUtils.trySetRippleBg(detailContainer);

            // INVISIBLE rather than GONE keeps the pin marker's space in the layout, so unpinned
            // rows line up with pinned ones.
            setVisible(R.id.tv_space_resource_align_top, object.isSticky() ? View.VISIBLE : View.INVISIBLE);
            setText(R.id.tv_space_resource_length, object.getResourceLength());
            setText(R.id.tv_space_resource_name, object.getWholeName());
            setText(R.id.tv_space_resource_time, object.getUpdateTime());

            setVisible(R.id.iv_space_resource_video_play, object.isVideo() ? View.VISIBLE : View.GONE);
            ImageOption imageOption = new ImageOption(object.getIcon());
            // The model's icon is the error image, and for videos the default video picture
            // replaces both the loading and the error image.
            imageOption.setErrorDrawableId(object.getIcon());
            if (object.isVideo()) {
                imageOption.setLoadingDrawableId(R.mipmap.ic_default_video);
                imageOption.setErrorDrawableId(R.mipmap.ic_default_video);
            }
            ImageManager.bindImage(mIvIcon, object.getSpaceResourceDetail().getSmallUrl(), imageOption);
            // A recycled holder may still be animating the previous row's strip; cancelling first
            // keeps that animation from changing the state expand() restores next.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            expand(object.isExpand());
            mIvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value changeExpand returns decides the direction: true opens the strip,
                    // false closes it, and the flag stays on the model for later rebinds.
                    expandAnim(object.changeExpand());
                }
            });
        }

        /**
         * The holder itself is the click listener for all four buttons, so onClick tells them
         * apart by view id.
         */
        private void bindOperation(int id, SpaceResourceModel model) {
            TextView bindView = findViewByIdEfficient(id);
            UIUtils.trySetRippleBg(bindView);
            bindView.setOnClickListener(this);
            bindView.setTag(model);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() == null && !(v.getTag() instanceof SpaceResourceModel)) {
                return;
            }

            int viewId = v.getId();
            SpaceResourceModel spaceResourceModel = (SpaceResourceModel) v.getTag();

            // Download is refused with a toast when the detail is missing or its URL is empty.
            // Otherwise the download screen gets the URL, file name and size, with v as anchor.
            if (viewId == R.id.tv_space_resource_download) {
                if (spaceResourceModel.getSpaceResourceDetail() == null || TextUtils.isEmpty(spaceResourceModel.getSpaceResourceDetail().getUrl())) {
                    ToastUtil.toastBottom(getContext(), "下载失败，无效资源。");
                    return;
                }
                DownLoadRequestActivity.startWithPermission(
                        getContext(),
                        spaceResourceModel.getSpaceResourceDetail().getUrl(),
                        spaceResourceModel.getSpaceResourceDetail().getFileName(),
                        spaceResourceModel.getSpaceResourceDetail().getFileSize(),
                        v
                );
            } else if (viewId == R.id.tv_space_resource_delete) {
                operationDelete(spaceResourceModel, v);
            } else if (viewId == R.id.tv_space_resource_more) {
                operationMore(spaceResourceModel, v);
            } else if (viewId == R.id.tv_space_resource_move) {
                operationMove(spaceResourceModel);
            }
        }

        /**
         * 移动资源
         */
        private void operationMove(SpaceResourceModel spaceResourceModel) {
            if (mMovePopWindow == null) {
                mMovePopWindow = new MovePopWindow(getContext());
            }
            mMovePopWindow.show(spaceResourceModel);
        }

        /**
         * 操作更多
         */
        private void operationMore(final SpaceResourceModel spaceResourceModel, View anchor) {
            // Menu order is fixed: details, pin toggle, rename, cancel. The pin label reads the
            // sticky flag when the menu is built, so it shows the state at the moment the menu
            // opens.
            List<KeyValuePair> menuItems = new ArrayList<>();

            menuItems.add(new KeyValuePair(DETAIL, "查看详情"));
            menuItems.add(new KeyValuePair(TOP, spaceResourceModel.isSticky() ? "取消置顶" : "置顶"));
            menuItems.add(new KeyValuePair(RENAME, "重命名"));
            menuItems.add(new KeyValuePair(DISMISS, "取消"));

            // The popup is kept in mXLMenuPopup so the DISMISS handler can close it; opening
            // another menu from this holder replaces the reference.
            mXLMenuPopup = new XLMenuPopup.Builder(getContext(), anchor)
                    .setStyle(XLMenuPopup.Style.BOTTOM)
                    .setOptionList(menuItems)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            // DETAIL, TOP and RENAME act on the model captured when the menu was
                            // built, not on whatever the row shows by the time the user picks an
                            // entry.
                            switch (key) {
                                case DETAIL:
                                    ResourceDetailActivity.start(getContext(), spaceResourceModel);
                                    break;

                                case TOP:
                                    stickyTop(spaceResourceModel);
                                    break;

                                case RENAME:
                                    if (mRenamePopWindow == null) {
                                        mRenamePopWindow = new RenamePopWindow(getContext());
                                    }
                                    mRenamePopWindow.show(spaceResourceModel);
                                    break;

                                case DISMISS:
                                    if (mXLMenuPopup != null) {
                                        mXLMenuPopup.dismiss();
                                    }
                                    break;
                            }


                        }
                    }).build();
            mXLMenuPopup.show();
        }

        /**
         * 置顶操作
         */
        private void stickyTop(final SpaceResourceModel spaceResourceModel) {
            // Sends the id with the current sticky status as a string. The local flag is flipped
            // and the TOP event posted only in onReqSuccess, so a failed request leaves the model
            // as it was.
            Api.ready.resourceSticky(spaceResourceModel.getId(),
                    String.valueOf(spaceResourceModel.getSpaceResourceDetail().getStickyStatus()))
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            spaceResourceModel.changeStickyTop();
                            EventBusManager.post(new SpaceResourceUpdateEvent(TOP, spaceResourceModel.getId()));
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // Falls back to a generic message when the server gives none; the
                            // toast uses the application context rather than the row's.
                            errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                            ToastUtil.toastBottom(XLApp.get().getApplicationContext(), errorMsg);
                        }
                    });
        }

        /**
         * 删除操作
         */
        private void operationDelete(final SpaceResourceModel spaceResourceModel, View anchor) {
            // Nothing is sent until the user confirms; choosing the negative button sends no
            // request.
            new XLAlertPopup.Builder(getContext(), anchor)
                    .setTitle("删除资源")
                    .setContent("是否删除资源?")
                    .setPositiveText("删除")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View targetView, boolean ifPositive) {
                            if (ifPositive) {
                                // The delete API takes a list of ids; a one-item list removes only
                                // this resource.
                                List<String> deleteIds = new ArrayList<>(1);
                                deleteIds.add(spaceResourceModel.getId());
                                Api.ready.resourceDelete(deleteIds).request(new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        // The model is not removed from the adapter here; the
                                        // REMOVE event with the id is how the deletion reaches the
                                        // rest of the app.
                                        EventBusManager.post(new SpaceResourceUpdateEvent(REMOVE, spaceResourceModel.getId()));
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                                        ToastUtil.toastBottom(XLApp.get().getApplicationContext(), errorMsg);
                                    }
                                });
                            }
                        }
                    }).build().show();
        }

        /**
         * Animates toward nowExpand. To open, the arrow turns from 0 to -180 degrees and then the
         * strip grows from 0 to its height; closing runs the same steps in reverse. The arrow
         * stays disabled until the animation ends, so repeated taps cannot start overlapping
         * animations.
         */
        private void expandAnim(final boolean nowExpand) {
            int rotationFrom = nowExpand ? EXPAND_ROTATION_DOWN : EXPAND_ROTATION_UP;
            int rotationTo = nowExpand ? EXPAND_ROTATION_UP : EXPAND_ROTATION_DOWN;

            int operationContainerHeight;
            // A height under 10px is treated as not measured, since a collapsed strip has height
            // 0. For example, opening a strip that was GONE gives getHeight() 0, so the target
            // becomes the 56dp fallback.
            if (mOperationContainer.getHeight() < 10) {
                operationContainerHeight = containerHeight;
            } else {
                operationContainerHeight = mOperationContainer.getHeight();
            }

            int heightFrom = nowExpand ? 0 : operationContainerHeight;
            int heightTo = nowExpand ? operationContainerHeight : 0;

            animatorSet = initAnimator(rotationFrom, rotationTo, heightFrom, heightTo);
            mIvExpand.setEnabled(false);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // When opening, the strip must be visible from the start so its growth shows.
                    // When closing, it is hidden only at the end, after its height has reached 0.
                    if (nowExpand) {
                        mOperationContainer.setVisibility(View.VISIBLE);
                    }


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!nowExpand) {
                        mOperationContainer.setVisibility(View.GONE);
                    }
                    mIvExpand.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();

        }

        /**
         * 初始化属性动画
         */
        @NonNull
        private AnimatorSet initAnimator(int rotationFrom, int rotationTo, int heightFrom, int heightTo) {
            // The wrapper gives ObjectAnimator a "height" property to set on the container, which
            // a LinearLayout does not offer as a setter of its own.
            AnimUtil.ViewWrapper viewWrapper = new AnimUtil.ViewWrapper(mOperationContainer);
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvExpand, View.ROTATION, rotationFrom, rotationTo);
            objectAnimator.setDuration(200);

            ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "height", heightFrom, heightTo);
            animator.setDuration(200);

            // Rotation and resize each last 200 ms and run one after the other, so one toggle
            // takes 400 ms in all.
            animatorSet.playSequentially(objectAnimator, animator);
            return animatorSet;
        }

        /**
         * 展开/合并
         */
        private void expand(boolean expand) {
            // Sets the final state at once, without animation, when binding. Height, visibility
            // and rotation match the end values of expandAnim, so a rebound row looks the same as
            // one that finished animating.
            if (expand) {
                mOperationContainer.getLayoutParams().height = containerHeight;
                mOperationContainer.setVisibility(View.VISIBLE);
            } else {
                mOperationContainer.getLayoutParams().height = 0;
                mOperationContainer.setVisibility(View.GONE);
            }

            if (expand) {
                mIvExpand.setRotation(EXPAND_ROTATION_UP);
            } else {
                mIvExpand.setRotation(EXPAND_ROTATION_DOWN);
            }
        }
    }
}
