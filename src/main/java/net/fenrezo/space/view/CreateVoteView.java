/*
 * Builds a vote-editing form with between two and five choice rows, plus one optional image for
 * the whole vote or one image per choice. Each choice row is a CircleVoteItemEditText paired with
 * an ImageViewHolder, and the two are stored in parallel lists that are always added to and
 * removed from together. After every add, remove, pick or clear, the hints, remove buttons and
 * image areas are recomputed. An image pick first records the holder that asked for it in
 * mSelectViewHolder, and the host later passes the chosen resource to setImage, which forwards it
 * to that holder.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.app.space.R;

public class CreateVoteView extends LinearLayout {

    public static final String CANCEL = "CANCEL";
    public static final String CHANGE_IMAGE = "CHANGE_IMAGE";
    public static final String DELETE_IMAGE = "DELETE_IMAGE";
    /**
     * The form starts with initCount rows and hides the add button once maxCount rows exist; at
     * exactly initCount rows the remove buttons are hidden, so the count cannot drop below two.
     */
    private int initCount = 2;
    private int maxCount = 5;
    private LinearLayout llVoteChoice;
    /**
     * Row views in display order, matching the order of the children of llVoteChoice and of
     * mImageViewHolders.
     */
    public ArrayList<CircleVoteItemEditText> etVoteList;
    private TextView tvAddEmptyItem;
    private Context mContext;

    private ItemChangeListener mItemChangeListener;
    /**
     * One holder per row, at the same index as its row in etVoteList; the vote-level image holder
     * is kept apart in mTopImageViewHolder.
     */
    private ArrayList<ImageViewHolder> mImageViewHolders = new ArrayList<>();
    private ImageViewHolder mTopImageViewHolder;
    private TextWatcher mTextWatcher;
    /**
     * Options for the image popup, shared by every holder; the keys must match the cases in
     * ImageViewHolder.showMenu.
     */
    private List<KeyValuePair> menuPairs = new ArrayList<>(3);

    public CreateVoteView(Context context) {
        this(context, null);
    }

    public CreateVoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        etVoteList = new ArrayList<>();
        // The layout is inflated into this view, so root is this view itself.
        View root = View.inflate(getContext(), R.layout.layout_circle_create_vote, this);
        llVoteChoice = (LinearLayout) root.findViewById(R.id.ll_vote_choice);
        tvAddEmptyItem = (TextView) root.findViewById(R.id.tv_add_item_vote);
        // The vote-level holder is created before any row is added, so its id lookups on the whole
        // view can only match the top image area; row holders use the same ids inside their own
        // row.
        mTopImageViewHolder = new ImageViewHolder(this, true);
        // Builds the starting rows at positions 0 and 1.
        for (int i = 0; i < initCount; i++) {
            addEmptyItem(i);
        }

        tvAddEmptyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is passed as the position, so a new row always goes last.
                addEmptyItem(etVoteList.size());
            }
        });
        menuPairs.add(new KeyValuePair(DELETE_IMAGE, "移除照片"));
        menuPairs.add(new KeyValuePair(CHANGE_IMAGE, "更改照片"));
        menuPairs.add(new KeyValuePair(CANCEL, "取消"));
    }

    private void addEmptyItem(int position) {
        CircleVoteItemEditText itemEditText = new CircleVoteItemEditText(mContext);
        ImageViewHolder holder = new ImageViewHolder(itemEditText, false);
        // Removing a row drops its view, its list entry and the holder captured here, then
        // renumbers the hints and refreshes the buttons and image state.
        itemEditText.bindData("", position, new CircleVoteItemEditText.VoteItemListener() {
            @Override
            public void remove(CircleVoteItemEditText view) {
                llVoteChoice.removeView(view);
                etVoteList.remove(view);
                if (mItemChangeListener != null) {
                    mItemChangeListener.onItemSizeChange();
                }
                mImageViewHolders.remove(holder);
                verifyCount();
                checkImageState();
            }
        }, mTextWatcher);
        llVoteChoice.addView(itemEditText);
        etVoteList.add(itemEditText);
        mImageViewHolders.add(holder);
        verifyCount();
        checkImageState();

        if (mItemChangeListener != null) {
            mItemChangeListener.onItemSizeChange();
        }
    }


    /**
     * Hints are renumbered by list index, so after the middle row of three is removed, the former
     * third row shows hint 1. At maxCount the remove buttons keep the state set at the previous
     * count, which was shown.
     */
    private void verifyCount() {
        int i = 0;
        for (CircleVoteItemEditText itemView : etVoteList) {
            itemView.setHint(i++);
        }
        if (etVoteList.size() == maxCount) {
            tvAddEmptyItem.setVisibility(View.GONE);
        } else if (etVoteList.size() == initCount) {
            for (CircleVoteItemEditText itemView : etVoteList) {
                itemView.hideRemoveButton();
            }
        } else {
            tvAddEmptyItem.setVisibility(View.VISIBLE);
            for (CircleVoteItemEditText itemView : etVoteList) {
                itemView.showRemoveButton();
            }
        }
    }

    //    检查图片状态
    public void checkImageState() {
        // If the vote image is set, every row image area is hidden and the continue skips the
        // check, so showImage stays false and the vote area stays visible. Otherwise the row areas
        // are shown, and if any row has an image, every row's add tip and the vote area are
        // hidden. For example, with no vote image and only row 2 holding an image, showImage
        // becomes true and the vote area disappears.
        if (mTopImageViewHolder != null) {
            boolean showImage = false;
            for (ImageViewHolder holder : mImageViewHolders) {
                if (mTopImageViewHolder.isHaveImage) {
                    holder.setVisibility(GONE);
                    continue;
                } else {
                    holder.setVisibility(VISIBLE);

                }

                //只要有一个插入了图片
                if (holder.isHaveImage) {
                    showImage = true;
                }
            }

            for (ImageViewHolder holder : mImageViewHolders) {
                holder.setShowText(showImage ? GONE : VISIBLE);
            }

            mTopImageViewHolder.setVisibility(showImage ? GONE : VISIBLE);
        }

    }

    /**
     * Rows without an image are skipped, so a list index here need not match a row position.
     */
    public List<M_Resource> getItemResource() {
        List<M_Resource> result = new ArrayList<>();
        for (ImageViewHolder holder : mImageViewHolders) {
            if (holder.mMResource != null) {
                result.add(holder.mMResource);
            }
        }
        return result;
    }

    /**
     * Returns null when no vote image is set, because clearImage resets the resource.
     */
    public M_Resource getTopResource() {
        return mTopImageViewHolder.mMResource;
    }

    /**
     * True when the vote image or any row image is set.
     */
    public boolean isHaveImage() {
        if (!mTopImageViewHolder.isHaveImage) {
            for (ImageViewHolder holder : mImageViewHolders) {
                if (holder.isHaveImage) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * True if the vote image is set, or if no row or every row has an image. False when the holder
     * list is empty or only some rows have images; for example, 2 of 3 rows with images gives
     * false.
     */
    public boolean isInsertImageComplete() {
        if (mTopImageViewHolder != null && !CommonUtil.isEmpty(mImageViewHolders)) {
            if (mTopImageViewHolder.isHaveImage) {
                return true;
            } else {
                int haveCount = 0;
                for (ImageViewHolder holder : mImageViewHolders) {
                    if (holder.isHaveImage) {
                        haveCount++;
                    }
                }
                return haveCount == 0 || haveCount == mImageViewHolders.size();
            }
        }
        return false;
    }

    /**
     * Holder that most recently started an image pick; it stays set after the pick, so a later
     * setImage call goes to the same holder.
     */
    private ImageViewHolder mSelectViewHolder;

    /**
     * Request code passed to the image picker.
     */
    public static final int CREATE_VOTE_REQUEST = 223;

    /**
     * Does nothing until some holder has started a pick.
     */
    public void setImage(M_Resource resource) {
        if (mSelectViewHolder != null) {
            mSelectViewHolder.setImage(resource);
        }
    }

    /**
     * Controls one image area, either the vote-level one (isTop) or the one inside a row; only the
     * vote-level area has a separate delete icon.
     */
    private class ImageViewHolder implements OnClickListener {

        private LinearLayout mLlVoteAddImageContainer;
        private FrameLayout mFLItemImgContainer;
        private TextView mTvItemAddTip;
        private ImageView mIvItemImg, mImgRemove;

        private M_Resource mMResource;
        private boolean isHaveImage;

        private boolean isTop;

        /**
         * For row holders mImgRemove stays null, so the first check in onClick never matches for
         * them.
         */
        ImageViewHolder(View root, boolean isTop) {
            this.mFLItemImgContainer = (FrameLayout) root.findViewById(R.id.fl_vote_item_container);
            this.mTvItemAddTip = (TextView) root.findViewById(R.id.tv_vote_item_add_img);
            this.mIvItemImg = (ImageView) root.findViewById(R.id.iv_vote_item_img);
            this.isTop = isTop;
            if (isTop) {
                this.mImgRemove = (ImageView) root.findViewById(R.id.iv_vote_top_delete);
                this.mImgRemove.setOnClickListener(this);
            }
            this.mTvItemAddTip.setOnClickListener(this);
            this.mLlVoteAddImageContainer = (LinearLayout) root.findViewById(R.id.ll_vote_add_container);
            this.mLlVoteAddImageContainer.setOnClickListener(this);
            this.mIvItemImg.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mImgRemove) {
                clearImage();
            } else if (v == mTvItemAddTip || v.getId() == R.id.ll_vote_add_container) {
                insertImage();
            } else if (v == mIvItemImg) {
                showMenu(v);
            }
        }

        private void showMenu(View v) {
            // The cast requires the hosting context to be an Activity; the keyboard is hidden so
            // it does not cover the popup.
            SoftKeyboardUtil.hideSoftKeyboard(((Activity) getContext()));
            new XLMenuPopup.Builder(getContext(), v).setOptionList(menuPairs)
                    .setStyle(XLMenuPopup.Style.BOTTOM)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            switch (key) {
                                case DELETE_IMAGE:
                                    clearImage();
                                    break;
                                case CHANGE_IMAGE:
                                    insertImage();
                                    break;
                                case CANCEL:
                                    break;
                            }
                        }
                    }).build().show();
        }

        private void insertImage() {
            mSelectViewHolder = this;
            // 相册图片选择
            ResourceSelectHelper.showImageSelect(((Activity) getContext()), CreateVoteView.this, CREATE_VOTE_REQUEST, 1);
        }

        /**
         * updateUI runs checkImageState, so clearing one image can show the add tips or the vote
         * area again.
         */
        private void clearImage() {
            isHaveImage = false;
            mIvItemImg.setImageDrawable(null);
            mMResource = null;
            updateUI();
        }

        private void updateUI() {
            // The image and the add container are never shown at the same time.
            mIvItemImg.setVisibility(isHaveImage ? VISIBLE : GONE);
            mLlVoteAddImageContainer.setVisibility(isHaveImage ? GONE : VISIBLE);
            checkImageState();
            if (isTop) {
                mImgRemove.setVisibility(isHaveImage ? VISIBLE : GONE);
            }
        }

        /**
         * resource must not be null, because its path is read directly.
         */
        public void setImage(M_Resource resource) {
            mMResource = resource;
            isHaveImage = true;

            ImageManager.bindImage(mIvItemImg, resource.getPath());

            updateUI();
        }

        public void setShowText(int visibility) {
            mTvItemAddTip.setVisibility(visibility);
        }

        public void setVisibility(int visibility) {
            mFLItemImgContainer.setVisibility(visibility);
        }
    }


    public void setItemChangeListener(ItemChangeListener mItemChangeListener) {
        this.mItemChangeListener = mItemChangeListener;
    }

    /**
     * The watcher is stored for rows added later and attached right away to the rows that already
     * exist.
     */
    public void setTextWatcher(TextWatcher watcher) {
        this.mTextWatcher = watcher;
        for (CircleVoteItemEditText editText : etVoteList) {
            editText.mEditText.addTextChangedListener(watcher);
        }
    }

    /**
     * Called after every row is added or removed.
     */
    public interface ItemChangeListener {
        void onItemSizeChange();
    }
}
