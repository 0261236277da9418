/*
 * Draws one answer option row: a round icon followed by rich text. The row is used either for a
 * lettered choice (bindSelect) or for a true/false choice shown as a check or cross image
 * (bindJudge). Each bind inflates its layout into this row, records which icon kind is in use,
 * lays out the text and applies the given state. changeRender maps each OptionStateEnum value to
 * the circle fill, frame and text or image of the active icon kind, and remembers the state. It
 * needs a prior bind, because the icon and text fields are set only there.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.CircleBackgroundImageView;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

public class SelectOptionView extends LinearLayout {

    /**
     * Fallback text width for a row that has not been measured yet, computed once when the class
     * loads. For example, on a 1080-pixel-wide screen where dip2px(70) gives 210, it is 870
     * pixels.
     */
    private static final int DEFAULT_TEXT_WIDTH = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(70);
    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.green_23c865);
    private final int COLOR_RED = getResources().getColor(R.color.red_f03c3c);

    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);

    private Context mContext;
    private CircleBackgroundImageView mIconImage;
    private CircleTextView mIconText;
    private MagicImageTextView mTextView;
    private QuestionState.OptionStateEnum mCurrentState;
    /**
     * Chooses which icon changeRender styles: the letter circle when true, the image circle when
     * false.
     */
    private boolean mIsTextIcon;
    /**
     * For a true/false option, whether this option stands for the correct choice. It picks the
     * check or cross image in every state, whether or not the answer was right.
     */
    private boolean mIsCorrect;

    /* -------- 判断题 对错 不同状态 图片 ------ */
    private Bitmap mGrayWrongImage;
    private Bitmap mGrayCorrectImage;
    private Bitmap mOrangeWrongImage;
    private Bitmap mOrangeCorrectImage;
    private Bitmap mWhiteWrongImage;
    private Bitmap mWhiteCorrectImage;

    public SelectOptionView(Context context) {
        this(context, null);
    }

    public SelectOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mContext = context;
    }

    /**
     * Returns the given bitmap when it is non-null. Otherwise it returns the bitmap of the
     * drawable resource, which must be a BitmapDrawable or the cast throws ClassCastException.
     */
    private Bitmap getBitmapImage(Bitmap image, int drawableId) {
        if (image == null) {
            return ((BitmapDrawable) getResources().getDrawable(drawableId)).getBitmap();
        } else {
            return image;
        }
    }

    private Bitmap getWhiteCorrectImage() {
        return getBitmapImage(mWhiteCorrectImage, R.mipmap.white_correct);
    }

    private Bitmap getWhiteWrongImage() {
        return getBitmapImage(mWhiteWrongImage, R.mipmap.white_wrong);
    }

    private Bitmap getBlueCorrectImage() {
        return getBitmapImage(mOrangeCorrectImage, R.mipmap.blue_correct);
    }

    private Bitmap getBlueWrongImage() {
        return getBitmapImage(mOrangeWrongImage, R.mipmap.blue_wrong);
    }

    private Bitmap getGrayCorrectImage() {
        return getBitmapImage(mGrayCorrectImage, R.mipmap.gray_correct);
    }

    private Bitmap getGrayWrongImage() {
        return getBitmapImage(mGrayWrongImage, R.mipmap.gray_wrong);
    }

    private void refreshText(String content, QuestionState.OptionStateEnum state) {
        // getWidth is 0 until the view has been laid out, so a bind made before layout uses the
        // fallback width.
        Integer textWidth = getWidth() == 0 ? DEFAULT_TEXT_WIDTH : getWidth();
        mTextView.bindData(content, textWidth);

        changeRender(state);
    }

    /**
     * isCorrect chooses check or cross images for this option, and the state is applied straight
     * away through refreshText.
     */
    public void bindJudge(boolean isCorrect, String optionDefineValue, QuestionState.OptionStateEnum state) {
        mIsTextIcon = false;
        mIsCorrect = isCorrect;

        View root = LayoutInflater.from(mContext).inflate(R.layout.item_magicwork_option_icon, this, true);
        mIconImage = (CircleBackgroundImageView) root.findViewById(R.id.item_magicWork_icon_img);
        mTextView = (MagicImageTextView) root.findViewById(R.id.item_magicWork_text);

        refreshText(optionDefineValue, state);
    }

    /**
     * defineTag is the text shown inside the circle. defineValue is the option body rendered by
     * the text view.
     */
    public void bindSelect(String defineTag, String defineValue, QuestionState.OptionStateEnum state) {
        mIsTextIcon = true;

        View root = LayoutInflater.from(mContext).inflate(R.layout.item_magicwork_option_text, this, true);
        mIconText = (CircleTextView) root.findViewById(R.id.item_magicWork_icon_text);
        mIconText.setText(defineTag);
        mTextView = (MagicImageTextView) root.findViewById(R.id.item_magicWork_text);

        refreshText(defineValue, state);
    }

    public void changeRender(QuestionState.OptionStateEnum currentState) {
        mCurrentState = currentState;
        if (mIsTextIcon) {
            // A null state throws NullPointerException on this switch.
            switch (currentState) {
                // Empty draws an outlined circle with no fill, with the tag and the frame in blue.
                case Empty:
                    mIconText.setCircleColor(Color.TRANSPARENT);

                    mIconText.setHasFrame(true);

                    mIconText.setTextColor(COLOR_BLUE);
                    mIconText.setFrameColor(COLOR_BLUE);
                    break;
                case Selected:
                    mIconText.setCircleColor(COLOR_BLUE);

                    mIconText.setHasFrame(false);

                    mIconText.setTextColor(Color.WHITE);
                    break;
                // Selected_Gray fills the circle light gray instead of blue and otherwise matches
                // Selected.
                case Selected_Gray:
                    mIconText.setCircleColor(COLOR_GRAY_LIGHT);

                    mIconText.setHasFrame(false);

                    mIconText.setTextColor(Color.WHITE);
                    break;
                case Wrong:
                // Wrong and Correct share one branch. Only the fill differs: green for Correct and
                // red for Wrong.
                case Correct:
                    mIconText.setCircleColor(currentState == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);

                    mIconText.setHasFrame(false);

                    mIconText.setTextColor(Color.WHITE);
                    break;
                // Disable draws a light gray outline with no fill and dark gray text.
                case Disable:
                    mIconText.setCircleColor(Color.TRANSPARENT);

                    mIconText.setHasFrame(true);

                    mIconText.setTextColor(COLOR_GRAY_DARK);
                    mIconText.setFrameColor(COLOR_GRAY_LIGHT);
                    break;
            }
        } else {
            // The image icon keeps its check or cross from mIsCorrect, and only its coloring
            // follows the state: blue on an outlined circle when Empty, white on a filled circle
            // when selected or marked, and gray when disabled.
            switch (currentState) {
                case Empty:
                    mIconImage.setCircleColor(Color.TRANSPARENT);

                    mIconImage.setHasFrame(true);

                    mIconImage.setFrameColor(COLOR_BLUE);

                    mIconImage.setImageBitmap(mIsCorrect ? getBlueCorrectImage() : getBlueWrongImage());
                    break;
                case Selected:
                    mIconImage.setCircleColor(COLOR_BLUE);

                    mIconImage.setHasFrame(false);

                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Selected_Gray:
                    mIconImage.setCircleColor(COLOR_GRAY_LIGHT);

                    mIconImage.setHasFrame(false);

                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Wrong:
                case Correct:
                    mIconImage.setCircleColor(currentState == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);

                    mIconImage.setHasFrame(false);

                    mIconImage.setImageBitmap(mIsCorrect ? getWhiteCorrectImage() : getWhiteWrongImage());
                    break;
                case Disable:
                    mIconImage.setCircleColor(Color.TRANSPARENT);

                    mIconImage.setHasFrame(true);
                    mIconImage.setFrameColor(COLOR_GRAY_LIGHT);

                    mIconImage.setImageBitmap(mIsCorrect ? getGrayCorrectImage() : getGrayWrongImage());
                    break;
            }
        }
    }

    /**
     * Returns the state last passed to changeRender, or null before any bind.
     */
    public QuestionState.OptionStateEnum getCurrentState() {
        return mCurrentState;
    }
}
