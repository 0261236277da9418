/*
 * Renders HTML-like content into an editable text field, where <img> sources become image spans,
 * and turns the edited spans back into markup. bindData first records latex image sources.
 * transData then parses the markup through asyncImageGetter, which shows a local placeholder
 * bitmap for input-tag sources and loads other images asynchronously. A text watcher recounts
 * input placeholders after each edit, notifies the listener and re-renders through getData(false)
 * and transData. mLatexValueMap is shared by parsing, counting and output, so a latex image can be
 * written out either as its raw latex or as tagged img markup; a bitmap provider must be set
 * before content with input-tag sources is bound.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

/**
 * 1. 显示原始数据
 * -图片（网络图片、本地图片）、普通文本、
 * 2. 输入图片
 * -插入占位替换图（稍后替换成真实图片）
 * -账本记录输入的占位替换图源id
 * 3. 输出数据：
 * -图片（上传到服务器的图片）、普通文本、
 */
public class MagicImageEditText extends AppCompatEditText {

    /**
     * Attribute name written by getImgTag so that a latex image keeps its raw latex value inside
     * the markup.
     */
    public final String XL_LATEX_LAB_TAG = "XLLatex";// 把latex图片转成magic-img,value标签

    /**
     * 输入占位图数量变化时回调
     */
    public interface IInputChangeListener {
        void onInputTagModified(int inputCount);
    }


    /**
     * Maps an image src to the latex it was rendered from; it is filled by initLatexValueMap and
     * inputLatex and read when counting placeholders and in getData.
     */
    private HashMap<String, String> mLatexValueMap = new HashMap<>();
    private float density;
    /**
     * Width that loaded images are scaled down to fit in layoutDrawable.
     */
    private int mTempAvailableWidth;
    /**
     * Placeholder count last reported; the watcher compares against it to decide whether to notify
     * and re-render.
     */
    private int mCurrentInputCount = 0;
    private boolean mIsAddedTextWatcher;
    private Spanned mTransferText;
    /**
     * Set around setText in transData so the watcher skips the recount for text this class set
     * itself.
     */
    private boolean mIsRedrawFromBindData;
    private IInputChangeListener mInputChangeListener;
    private PlaceHolderBitmapHelper.IPlaceHolder mPlaceHolder;
    private String mInputTag;
    /**
     * Keeps each load callback referenced until the next transData of markup containing images
     * clears the set.
     */
    private HashSet<ILoadingCallback> callbackList;

    //是否只有latex
    private boolean isOnlyLatex;
    private View.OnClickListener mOnClickListener;

    public MagicImageEditText(Context context) {
        this(context, null);
    }

    public MagicImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextSize(15);

        callbackList = new HashSet<>();
        density = DisplayUtil.getDensity();
        // getWidth() is usually 0 while the view is being constructed, so the fallback is the
        // screen width minus twice dip2px(16); for example, a 1080 px screen where dip2px(16) is
        // 48 gives 984.
        mTempAvailableWidth = (getWidth() == 0 ? (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(16) * 2) : (getWidth() - getPaddingLeft() - getPaddingRight()));

        // The loading and error drawables use the same mipmap and get the fixed placeholder size,
        // and asyncImageGetter copies those bounds onto each new URLDrawable.
        if (placeHolder == null) {
            placeHolder = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        int placeHolderWidth = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
        int placeHolderHeight = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
        if (placeHolder != null) {
            placeHolder.setBounds(0, 0, placeHolderWidth, placeHolderHeight);
        }

        if (errorImage == null) {
            errorImage = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        if (errorImage != null) {
            errorImage.setBounds(0, 0, placeHolderWidth, placeHolderHeight);
        }

    }

    /**
     * 代理绘制实际加载到的图片
     */
    class URLDrawable extends BitmapDrawable {
        /**
         * This is the drawable actually painted, while the wrapper's own bounds are set separately
         * by the caller; nothing is drawn while it is null.
         */
        private Drawable drawable;

        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        /**
         * Wraps the bitmap and sizes it to the bitmap's own pixel dimensions.
         */
        public void setDrawable(Bitmap bm) {
            drawable = new BitmapDrawable(bm);
            drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    // 获取DOM中出现的输入图片数量
    private int countImgDom() {
        int count = 0;

        // Counts raw "<img src=" markup for the input tag that is still present as plain
        // characters, such as the tag text inserted by addInputPlaceHolder.
        String regex = String.format("<img src=\"%s", mInputTag);
        Matcher matcher = Pattern.compile(regex).matcher(getText());
        while (matcher.find()) {
            count++;
        }

        return count;
    }

    /**
     * Sums two things: image spans whose source contains the input tag but is not a latex source,
     * and raw input-tag markup found by countImgDom. Empty text gives 0.
     */
    private int getInputPlaceHolderCount() {
        int count = 0;
        Editable text = getText();
        if (text.length() != 0) {
            ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
            int spanCount = 0;
            for (int i = 0; i < spans.length; i++) {
                String source = spans[i].getSource();
                if (!mLatexValueMap.containsKey(source)) {
                    if (!TextUtils.isEmpty(source)) {
                        if (source.contains(mInputTag)) {
                            spanCount++;
                        }
                    }
                }
            }
            int imgDomCount = countImgDom();
            count = spanCount + imgDomCount;
        }
        return count;
    }


    /**
     * 初始化latex数据存储
     */
    private void initLatexValueMap(String data) {
        // For each latex image tag that has a value, stores its src against that value; tags
        // without a value, or with other than exactly one src, are skipped.
        List<String> latexImgTag = XLLatexUIHelper.getLatexImgTag(data);
        if (CommonUtil.isEmpty(latexImgTag)) {
            return;
        }
        for (String latexImg : latexImgTag) {
            String latexValue = XLLatexUIHelper.matchLatexValue(latexImg);
            if (latexValue == null) {
                continue;
            }
            List<String> srcList = HtmlUtil.matchAttr(latexImg, "img", "src");
            if (srcList.size() == 1) {
                String src = srcList.get(0);
                mLatexValueMap.put(src, latexValue);
            }
        }
    }


    private Drawable placeHolder;
    private Drawable errorImage;
    /**
     * Used only for markup containing <img, and called during Html.fromHtml once for each image
     * source.
     */
    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(final String source) {
            URLDrawable urlDrawable = new URLDrawable();
            // Input-tag sources are drawn synchronously from the provider's bitmap, with no
            // loading.
            if (mInputTag != null && source.contains(mInputTag)) {
                Bitmap phBitmap = mPlaceHolder.getPlaceHolderBitmap();
                urlDrawable.setBounds(new Rect(0, 0, phBitmap.getWidth(), phBitmap.getHeight()));
                urlDrawable.setDrawable(phBitmap);
            } else {
                urlDrawable.setBounds(placeHolder.getBounds());
                urlDrawable.setDrawable(placeHolder);

                // Every other source shows the loading drawable now and is swapped when
                // ImageManager reports back.
                ILoadingCallback callback = new ILoadingCallback() {

                    @Override
                    public void onFail() {
                        urlDrawable.setBounds(errorImage.getBounds());
                        urlDrawable.setDrawable(errorImage);
                    }

                    @Override
                    public void onSuccess(Drawable placeHolder, Bitmap bitmap) {
                        // The placeHolder parameter here is the loaded drawable, not the field;
                        // layoutDrawable sizes it from the bitmap.
                        Rect rect = layoutDrawable(placeHolder, bitmap);
                        urlDrawable.setBounds(rect);
                        urlDrawable.setDrawable(placeHolder);

                        // Setting the same text again makes the view lay out the spans with their
                        // new bounds; the cursor then moves to the end.
                        setText(getText());//重置text
                        setSelection(getText().length());
                    }
                };
                callbackList.add(callback);
                ImageManager.loadDrawable(MagicImageEditText.this.getContext(), source, callback);
            }
            return urlDrawable;
        }
    };


    private Rect layoutDrawable(final Drawable placeHolder, Bitmap bitmap) {
        // Example: a 300x200 bitmap at density 2 gives 600.5x400.5. With 500 available, fixRatio
        // is about 1.201, so the rect is 500x333 and the aspect ratio is kept.
        float width = bitmap.getWidth() * density + 0.5f;
        float height = bitmap.getHeight() * density + 0.5f;
        if (width > mTempAvailableWidth) {
            float fixRatio = width / mTempAvailableWidth;
            width = mTempAvailableWidth;
            height = height / fixRatio;
        }
        Rect rect = new Rect(0, 0, (int) width, (int) height);
        // The loaded drawable gets the same bounds as its URLDrawable wrapper.
        placeHolder.setBounds(rect);
        return rect;
    }

    /**
     * Non-positive widths are ignored, so the constructor's fallback stays in effect.
     */
    private void setAvailableWidth(int availableWidth) {
        if (availableWidth > 0) {
            mTempAvailableWidth = availableWidth;
        }
    }

    /**
     * 数据转换
     */
    public void transData(String data) {
        // Null or empty data leaves the current text unchanged.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String decorateText = data;
        try {
            // If decorating throws, the undecorated data is parsed instead.
            decorateText = TextProcessor.decorateText(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //只有图片时使用asyncImageGetter,减少性能损耗
        if (decorateText.toLowerCase().indexOf("<img") >= 0) {
            // The check is case-insensitive, and callbacks from the previous render are dropped
            // before new ones are registered.
            callbackList.clear();
            mTransferText = Html.fromHtml(decorateText, asyncImageGetter, null);
        } else {
            mTransferText = Html.fromHtml(decorateText);
        }
        // setText fires the text watcher synchronously; the watcher sees this flag, clears it and
        // skips the recount.
        mIsRedrawFromBindData = true;
        setText(mTransferText);
        mIsRedrawFromBindData = false;
    }


    /**
     * 绑定数据
     */
    public void bindData(String data) {
        // Latex sources must be known before parsing, so that counting and getData treat them as
        // latex rather than as plain images.
        initLatexValueMap(data);
        transData(data);
        // The initial count is reported here because the watcher skips text set by transData.
        if (mInputChangeListener != null) {
            mCurrentInputCount = getInputPlaceHolderCount();
            mInputChangeListener.onInputTagModified(mCurrentInputCount);
        }
        setSelection(getText().length());
    }

    public void bindListener(IInputChangeListener inputListener, PlaceHolderBitmapHelper.IPlaceHolder iPlaceHolder) {
        setInputListener(inputListener);
        setBitmapProvider(iPlaceHolder);
    }


    /**
     * Only one watcher is ever added; later calls just replace the listener it notifies.
     */
    public void setInputListener(IInputChangeListener inputListener) {
        mInputChangeListener = inputListener;
        if (!mIsAddedTextWatcher) {
            mIsAddedTextWatcher = true;
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }


                @Override
                public void afterTextChanged(Editable s) {
                    if (mIsRedrawFromBindData) {
                        mIsRedrawFromBindData = false;
                    } else {
                        // For example, inserting a placeholder raises the count from 1 to 2, so
                        // the listener gets 2, numbering restarts, and the whole text is
                        // regenerated with getData(false) and parsed again.
                        int inputCount = getInputPlaceHolderCount();
                        if (mCurrentInputCount != inputCount) {
                            //输入框输入数量变化
                            mInputChangeListener.onInputTagModified(inputCount);
                            mPlaceHolder.resetNumber();
                            // Captured before re-rendering, because setText moves the cursor.
                            int selectionStart = getSelectionStart();
                            transData(getData(false));
                            // 重置光标位置
                            if (mCurrentInputCount < inputCount) {
                                setSelection(getText().length());
                            } else {
                                int legalCursorIndex = getText().length();
                                if (legalCursorIndex > 0) {
                                    if (selectionStart <= legalCursorIndex) {
                                        legalCursorIndex = selectionStart;
                                    }
                                    setSelection(legalCursorIndex);
                                }
                            }
                            mCurrentInputCount = inputCount;
                        }
                    }
                }

            });
        }

    }

    public void setBitmapProvider(PlaceHolderBitmapHelper.IPlaceHolder placeHolder) {
        mPlaceHolder = placeHolder;
    }

    public void clear() {
        mTransferText = null;
        setText("");
    }

    /**
     * Marker that identifies input placeholder sources; it is used in counting, in
     * asyncImageGetter and to build placeholder tags.
     */
    public void setInputTag(String inputTag) {
        mInputTag = inputTag;
    }

    /**
     * 插入公式
     *
     * @param imgDom     <img src="**"/>
     * @param latexValue 原始的latex
     */
    public void inputLatex(String imgDom, String latexValue) {
        // The first src is tied to the latex value before insertion, so the re-render writes it
        // with the XLLatex attribute; markup without a src inserts nothing.
        List<String> srcList = HtmlUtil.matchAttr(imgDom, "img", "src");
        if (!CommonUtil.isEmpty(srcList)) {
            String src = srcList.get(0);
            mLatexValueMap.put(src, latexValue);
        } else {
            return;
        }
        Editable editableText = getEditableText();
        int curIndex = getSelectionStart();
        // A cursor at or past the end, or no cursor at all, appends instead of inserting.
        if (curIndex < 0 || curIndex >= editableText.length()) {
            editableText.append(imgDom);
        } else {
            editableText.insert(curIndex, imgDom);
        }
        if (mPlaceHolder != null) {
            mPlaceHolder.resetNumber();
        }
        // The raw markup inserted as text becomes an image span only after the whole content is
        // regenerated and parsed again.
        String updateData = getData(false);
        transData(updateData);
    }

    public void addInputPlaceHolder(int inputCount) {
        int curIndex = getSelectionStart();
        String inputPlaceholderTag = getImageDomStringWithTag(inputCount);
        SpannableString spanStr = new SpannableString(inputPlaceholderTag);
        // The span is built from a bitmap, so its getSource() is null. The tag characters stay in
        // the text, which is how countImgDom counts this placeholder and how getData copies it
        // out.
        spanStr.setSpan(new ImageSpan(getContext(), mPlaceHolder.getPlaceHolderBitmap()), 0, inputPlaceholderTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editableText = getEditableText();
        if (curIndex < 0 || curIndex >= editableText.length()) {
            editableText.append(spanStr);
        } else {
            editableText.insert(curIndex, spanStr);
        }
    }

    /**
     * With input tag "T" and a count of 2, this gives <img src="T2" />.
     */
    public String getImageDomStringWithTag(int inputCount) {
        return String.format("<img src=\"%s%s\" />", mInputTag, inputCount);
    }


    /**
     * Default output writes latex images as their raw latex values.
     */
    public String getData() {
        return getData(true);
    }

    /**
     * @param isGeneral 是否输出通用的xleL标签
     */
    public String getData(boolean isGeneral) {

        Editable editable = getText();
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        // Keyed by each span's start offset; if two spans start at the same offset, the later one
        // replaces the earlier.
        SparseArray<String> spanMap = new SparseArray<>();
        if (spans.length > 0) {
            for (int i = 0; i < spans.length; i++) {
                ImageSpan span = spans[i];
                String src = span.getSource();
                if (mLatexValueMap.containsKey(src)) {
                    if (isGeneral) {
                        // 通用latex字符串输出
                        spanMap.put(editable.getSpanStart(span), mLatexValueMap.get(src));
                    } else {
                        // 普通图片输出
                        spanMap.put(editable.getSpanStart(span), getImgTag(src, mLatexValueMap.get(src)));
                    }

                } else {
                    // Spans with no source, such as those from addInputPlaceHolder, get no entry,
                    // so their text is copied as is.
                    if (!TextUtils.isEmpty(src)) {
                        spanMap.put(editable.getSpanStart(span), String.format("<img src=\"%s\" />", src));
                    }
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        String str = editable.toString();

        // The character at a span start is replaced by that span's markup and every other
        // character is copied; for example, "a", an image character with source x, then "b"
        // becomes a<img src="x" />b.
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (spanMap.get(i) != null) {
                builder.append(spanMap.get(i));
            } else {
                builder.append(ch);
            }
        }
        // The result then goes through CommonUtil.transToBR and has surrounding whitespace
        // trimmed.
        return CommonUtil.transToBR(builder.toString()).trim();
    }

    /**
     * For example, src s and value v give <img src="s" XLLatex="v"/>.
     */
    public String getImgTag(String src, String value) {
        return String.format("<img src=\"%s\" %s=\"%s\"/>", src, XL_LATEX_LAB_TAG, value);
    }


    /**
     * Turns on latex-only display with no click listener.
     */
    public void setOnlyLatex() {
        setOnlyLatex(true, null);
    }

    /**
     * 仅有latex展示模式
     */
    public void setOnlyLatex(boolean onlyLatex, View.OnClickListener onClickListener) {
        // Repeating the current mode does nothing, so the click listener is replaced only when the
        // mode changes.
        if (isOnlyLatex != onlyLatex) {
            isOnlyLatex = onlyLatex;
            mOnClickListener = onClickListener;
            updateLatexDetail();
        }
    }


    /**
     * Latex-only mode makes the view unfocusable and installs the stored click listener. Leaving
     * it restores focusability but keeps whatever click listener is already set.
     */
    private void updateLatexDetail() {
        if (isOnlyLatex) {
            setFocusable(false);
            setFocusableInTouchMode(false);
            clearFocus();
            setOnClickListener(mOnClickListener);
        } else {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

}
