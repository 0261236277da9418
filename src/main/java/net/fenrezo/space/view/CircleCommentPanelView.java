/*
 * A comment box anchored to the bottom of its parent, with a text field and three sub-panels
 * (emoji, photo and video) that swap with the soft keyboard. `init` inflates the layout and keeps
 * its children, then `initPanel` links the emoji panel to the text field. `initPanel` also listens
 * to the photo and video panels so their counts, the triggers and the send button follow the
 * selection. `prepare(Activity)` must be called before the keyboard or panel switching work,
 * because it attaches the listeners that keep `mKeyboardShowing` current. While showing, the view
 * stretches to fill its parent, so clicks on its own background call `hide`; once hidden it
 * shrinks back to wrap its content.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.emojicon.EmojiPageView;
import net.fenrezo.android.ui.emojicon.emoji.AllEmoji;
import net.fenrezo.android.ui.tools.keyboard.kpswitch.util.KPSwitchConflictUtil;
import net.fenrezo.android.ui.tools.keyboard.kpswitch.util.KeyboardUtil;
import net.fenrezo.android.ui.tools.keyboard.kpswitch.widget.KPSwitchPanelLinearLayout;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.app.space.R;

public class CircleCommentPanelView extends LinearLayout {

    private KPSwitchPanelLinearLayout mRootPanel;
    private EmojiPageView mEmojiPanel;
    private CircleCommentResourcePanelView mPhotoPanel;
    private CircleCommentResourcePanelView mVideoPanel;

    private TextView mTvPhotoCount;
    private TextView mTvVideoCount;

    private SingleCommentWindowView mSingleCommentWindowView;
    /**
     * Set by the keyboard listener and by trigger clicks; `isShowing` combines it with the root
     * panel's visibility.
     */
    private boolean mKeyboardShowing;

    private View mIvShowEmoji;
    private View mIvShowPhoto;
    private View mIvShowVideo;

    public CircleCommentPanelView(Context context) {
        super(context);
        init(context);
    }

    public CircleCommentPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleCommentPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.black_alpha));
        // Bottom gravity keeps the inflated content at the bottom edge when the height is
        // MATCH_PARENT during showing.
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.view_circle_comment_panel, this);
        mSingleCommentWindowView = (SingleCommentWindowView) findViewById(R.id.rl_circle_comment);
        mRootPanel = (KPSwitchPanelLinearLayout) findViewById(R.id.comment_panel_root);
        mEmojiPanel = (EmojiPageView) findViewById(R.id.emoji_sub_panel);
        mPhotoPanel = (CircleCommentResourcePanelView) findViewById(R.id.photo_sub_panel);
        mVideoPanel = (CircleCommentResourcePanelView) findViewById(R.id.video_sub_panel);
        mIvShowEmoji = findViewById(R.id.iv_show_emoji);
        mIvShowPhoto = findViewById(R.id.iv_show_photo);
        mIvShowVideo = findViewById(R.id.iv_show_video);
        mTvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);
        mTvVideoCount = (TextView) findViewById(R.id.tv_video_count);
        // Only clicks that reach this view itself (the area around the panel, not consumed by
        // children) hide the comment box.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        initPanel();
    }

    private void initPanel() {
        mRootPanel.setIgnoreRecommendHeight(true);
        mEmojiPanel.setEmojiList(Arrays.asList(AllEmoji.DATA));
        // Emoji picked in the emoji panel are inserted into the comment text field.
        mEmojiPanel.bindEditText(mSingleCommentWindowView.getEditText());

        // When any photo is selected the video trigger is hidden, so photos and a video can't be
        // attached together; for example size 2 shows "2" and hides the video trigger, and size 0
        // hides the count and restores it.
        mPhotoPanel.setResourceChangeListener(new CircleCommentResourcePanelView.ResourceChangeListener() {
            @Override
            public void onResourceChanged(int size) {
                mTvPhotoCount.setText(String.valueOf(size));
                mTvPhotoCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                mIvShowVideo.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
                mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
            }
        });

        // Switches this panel to video mode, which builds a new adapter limited to one item.
        mVideoPanel.setSelectType(false);
        mVideoPanel.setResourceChangeListener(new CircleCommentResourcePanelView.ResourceChangeListener() {
            @Override
            public void onResourceChanged(int size) {
                mTvVideoCount.setText(String.valueOf(size));
                mTvVideoCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                // Mirror of the photo rule: a selected video hides the photo trigger.
                mIvShowPhoto.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
                mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
            }
        });
        // Sets the send button from the selection at startup, before any change callback has
        // fired.
        mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
    }


    /**
     * 键盘和三个子Panel任被用户直接点击的话都会回调该方法
     */
    private void onPanelSwitched(View v) {
        // Focus goes to the text field for the keyboard or the emoji panel so emoji have a place
        // to land; for photo and video it is cleared.
        if (mKeyboardShowing || v == mIvShowEmoji) {
            mSingleCommentWindowView.getEditText().requestFocus();
        } else {
            mSingleCommentWindowView.getEditText().clearFocus();
        }
        unSelectAllPanel();
        // Only a sub-panel trigger is highlighted; when switching back to the keyboard all
        // triggers stay unselected.
        if (!mKeyboardShowing) {
            v.setSelected(true);
        }
        // Any switch means the box is open, so it stretches to full height.
        resizeLayout(true);
    }

    private void resizeLayout(boolean isMatch) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params != null){
            params.height = isMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(params);
    }

    private void unSelectAllPanel() {
        mIvShowEmoji.setSelected(false);
        mIvShowPhoto.setSelected(false);
        mIvShowVideo.setSelected(false);
    }

    /**
     * Clearing each panel also fires its change listener, which resets trigger visibility and the
     * send button state.
     */
    public void clearTextAndResources() {
        mSingleCommentWindowView.clearText();
        mSingleCommentWindowView.setHint("写下你的想法......");
        mPhotoPanel.clearSelectedResources();
        mVideoPanel.clearSelectedResources();
        mTvPhotoCount.setVisibility(View.GONE);
        mTvVideoCount.setVisibility(View.GONE);

    }

    /**
     * Photos come first, then videos; an empty panel adds nothing, so the result is empty when
     * nothing is selected.
     */
    public List<M_Resource> getCommentResources() {
        List<M_Resource> result = new ArrayList<>();
        if (!CommonUtil.isEmpty(mPhotoPanel.getSelectedResources())) {
            result.addAll(mPhotoPanel.getSelectedResources());
        }
        if (!CommonUtil.isEmpty(mVideoPanel.getSelectedResources())) {
            result.addAll(mVideoPanel.getSelectedResources());
        }
        return result;
    }

    public SingleCommentWindowView getSingleCommentWindowView() {
        return mSingleCommentWindowView;
    }

    /**
     * Does nothing when already closed; otherwise it deselects triggers, closes the panel and
     * keyboard, and shrinks to wrap content.
     */
    public void hide() {
        if (isShowing()) {
            unSelectAllPanel();
            KPSwitchConflictUtil.hidePanelAndKeyboard(mRootPanel);
            resizeLayout(false);
        }
    }

    /**
     * True while either the keyboard or the sub-panel area is up.
     */
    public boolean isShowing() {
        return mKeyboardShowing || mRootPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Must be called once with the hosting activity before the box is used, because keyboard
     * tracking and panel switching are only wired here.
     */
    public void prepare(Activity activity) {

        // 监听软键盘显示状态，调整布局
        KeyboardUtil.attach(activity, mRootPanel,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        mKeyboardShowing = isShowing;
                        // The keyboard replaces any sub-panel, so no trigger stays highlighted.
                        if (mKeyboardShowing) unSelectAllPanel();
                        // Uses the outer `isShowing` so the view stays full height if the keyboard
                        // closes while a sub-panel is still visible.
                        resizeLayout(CircleCommentPanelView.this.isShowing());
                    }
                }
        );
        KPSwitchConflictUtil.attach(mRootPanel, mSingleCommentWindowView.getEditText(),
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        // `switchToPanel` false means the user switched back to the keyboard.
                        mKeyboardShowing = !switchToPanel;
                        onPanelSwitched(v);
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(mEmojiPanel, mIvShowEmoji),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mPhotoPanel, mIvShowPhoto),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mVideoPanel, mIvShowVideo));
    }


    /**
     * Request code 18 goes to the photo panel and 24 to the video panel; any other code is
     * ignored.
     */
    public void processResourceSelect(int requestCode, Intent data) {
        switch (requestCode) {
            case 18:
                mPhotoPanel.processResourceSelect(data);
                break;
            case 24:
                mVideoPanel.processResourceSelect(data);
                break;
            default:
                break;
        }
    }
}
