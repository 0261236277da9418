/*
 * An editable text view that turns HTML containing img tags into ImageSpans and turns the edited
 * spans back into HTML. bindData first records each formula image's src and latex value in
 * latexValueMap, then transData parses the HTML with asyncImageGetter. getData later walks the
 * ImageSpans and uses that map to tell formula images from plain images. Each image comes from
 * LatexBitmapCacheManager or from ImageManager; when a load completes, the URLDrawable is resized
 * and mTransferText is set again so the layout picks up the new size, and the size goes to the
 * IImageEditListener. setOnlyLatex switches the view between editable and click-only display.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

/**
 * 描述：公式输入栏可编辑
 * <p>
 * 内容在原有图片形式的基础上根据latex显示资源编辑
 * <p>
 * 编辑后提供获得编辑后内容的html通用格式, 例如, 但不限于:
 * <img   src="表达式资源链接"  XLLatex="表达式原始编辑内容" />
 * src属性为表达式的资源链接
 * <p>
 * 区分一般图片 仅含src属性
 */
public class MagicLatexEditText extends MagicEditText {

    /**
     * Set as the bottom padding in the constructor, and also added to the height reported to the
     * image listener.
     */
    private static final int BOTTOM_PADDING = DisplayUtil.dip2px(2);

    /**
     * Attribute name written into generated img tags to carry the latex value next to src.
     */
    public final String XL_LATEX_LAB_TAG = "XLLatex";
    private IImageEditListener mImageEditListener;
    private String mId;
    private boolean isOnlyLatex;
    private View.OnClickListener mOnClickListener;

    private float density;
    /**
     * Set by transData; doSuccess sets it on the view again after each image load, so it must
     * already hold the parsed text when a load callback fires.
     */
    private Spanned mTransferText;                            //带image属性的解析后的内容
    private Drawable placeHolder;                        //loading图片
    private Drawable errorImage;                        //error图片
    /**
     * Maximum drawn width that layoutDrawable scales images down to; it is computed once, in the
     * constructor.
     */
    private int mTempAvailableWidth;

    /**
     * Any ImageSpan whose source is a key here is written back as a formula by getData; other
     * sources are treated as plain images.
     */
    private HashMap<String, String> latexValueMap = new HashMap<String, String>();//保存httpSrc对应的 latexValue

    public MagicLatexEditText(Context context) {
        this(context, null);
    }

    public MagicLatexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = DisplayUtil.getDensity();

        // The view is normally not laid out yet during construction, so the fallback is screen
        // width minus 16dp on each side; for example, a 1080px screen at density 3 gives 1080 - 96
        // = 984.
        if (getWidth() == 0) {
            mTempAvailableWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(16) * 2;
        } else {
            mTempAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        }

        if (placeHolder == null) {
            placeHolder = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }

        // Both drawables get the same fixed size, because URLDrawable copies their bounds while an
        // image is loading or after it fails.
        int w = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
        int h = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;

        if (placeHolder != null) {
            placeHolder.setBounds(0, 0, w, h);
        }

        if (errorImage == null) {
            errorImage = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }

        if (errorImage != null) {
            errorImage.setBounds(0, 0, w, h);
        }

        // Replaces any padding set from attributes with only a bottom padding.
        setPadding(0, 0, 0, BOTTOM_PADDING);
    }

    //更新latexValueMap
    private void initLatexValueMap(String data) {
        // A tag is recorded only if a latex value is found and exactly one src attribute matches;
        // tags with no src or several srcs are skipped.
        List<String> list = XLLatexUIHelper.getLatexImgTag(data);
        if (CommonUtil.isEmpty(list)) {
            return;
        }

        for (String item : list) {
            String latexValue = XLLatexUIHelper.matchLatexValue(item);
            if (latexValue != null) {
                List<String> src = HtmlUtil.matchAttr(item, "img", "src");
                if (src.size() == 1) {
                    latexValueMap.put(src.get(0), latexValue);
                }
            }
        }
    }

    public String getData() {
        return getData(true);
    }

    // 获得编辑后内容的html通用格式
    public String getData(boolean isLatexValueOnly) {//是否为摘取image标签的latex属性值, 或整体image标签原值
        Editable editable = getText();
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        Map<Integer, String> tagMap = new HashMap<Integer, String>();
        if (spans.length > 0) {
            for (int i = 0; i < spans.length; i++) {
                ImageSpan span = spans[i];
                String src = span.getSource();
                if (latexValueMap.containsKey(src)) {//表达式
                    if (isLatexValueOnly) {
                        tagMap.put(editable.getSpanStart(span), latexValueMap.get(src));
                    } else {
                        tagMap.put(editable.getSpanStart(span), getImgTag(src, latexValueMap.get(src)));
                    }

                } else if (!TextUtils.isEmpty(src)) {//一般图片
                    tagMap.put(editable.getSpanStart(span), getImageDomString(src));
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        String sourceString = editable.toString();
        for (int i = 0; i < sourceString.length(); i++) {
            char c = sourceString.charAt(i);
            if (tagMap.containsKey(i)) {
                builder.append(tagMap.get(i));
            } else {
                builder.append(c);
            }
        }
        // Converts line breaks with transToBR, then trims leading and trailing whitespace.
        return CommonUtil.transToBR(builder.toString()).trim();//拼接公式后面的space
    }

    public String getImageDomString(String src) {
        return String.format("<img src=\"%s\" />", src);
    }

    public String getImgTag(String sourceSrc, String latexValue) {
        return String.format("<img src=\"%s\" %s=\"%s\"/>", sourceSrc, XL_LATEX_LAB_TAG, latexValue);
    }

    @Override
    public String getRealText() {
        // Only in only-latex mode does the real text become full img tags carrying their latex
        // values.
        return isOnlyLatex() ? getData(false) : super.getRealText();
    }

    // 将点击的表达式对应的原始编辑内容 追加到输入框
    public void inputLatex(String imgTag, String latexValue) {
        List<String> src = HtmlUtil.matchAttr(imgTag, "img", "src");
        if (CommonUtil.isEmpty(src)) {
            return;
        }
        latexValueMap.put(src.get(0), latexValue);
        Editable editable = this.getEditableText();
        int start = getSelectionStart();
        if (start < 0 || start >= editable.length()) {
            editable.append(imgTag);
        } else {
            editable.insert(start, imgTag);
        }
        String realText = getData(false);
        transData(realText);
    }

    public boolean isOnlyLatex() {
        return isOnlyLatex;
    }

    public void setImageEditListener(String id, IImageEditListener imageEditListener) {
        mId = id;
        mImageEditListener = imageEditListener;
    }

    public void setOnlyLatex() {
        setOnlyLatex(true, null);
    }

    public void setOnlyLatex(boolean onlyLatex, android.view.View.OnClickListener onClickListener) {
        // Returns early when the mode is unchanged, so the click listener is not replaced in that
        // case.
        if (isOnlyLatex == onlyLatex) {
            return;
        }
        isOnlyLatex = onlyLatex;
        mOnClickListener = onClickListener;
        updateLatexDetail();
    }

    /**
     * In only-latex mode the view cannot take focus, so a tap reaches mOnClickListener instead of
     * starting editing. Switching back restores focusability but keeps the click listener that was
     * set.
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

    public void bindData(String data) {
        // The map must be filled before parsing so that later getData calls can recognise formula
        // spans.
        initLatexValueMap(data);
        transData(data);
        //修改光标
        int length = getText().length();
        setSelection(length);
    }

    public void transData(String data) {
        // Null or empty data leaves the current text unchanged.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // 内容处理
        try {
            // If decoration throws, the error is printed and the undecorated data is used.
            data = TextProcessor.decorateText(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 替换
        if (data.toLowerCase().indexOf("<img") >= 0) {
            mTransferText = Html.fromHtml(data, asyncImageGetter, null);
        } else {
            mTransferText = Html.fromHtml(data);
        }
        // 内容设置
        setText(mTransferText);
    }

    public void clear() {
        mTransferText = null;
        setText("");
    }

    @Override
    protected void setRealText(String text) {
        // Latex image HTML goes through bindData so that its src and latex pairs are recorded.
        if (XLLatexUIHelper.isLatexImage(text)) {
            bindData(text);
        } else {
            super.setRealText(text);
        }
    }

    @Override
    public void bindText(String text, QuestionState.InputStateEnum state) {
        if (XLLatexUIHelper.isLatexImage(text)) {
            // Only Wrong and Correct add a colour command to the latex; other states keep it
            // unchanged.
            switch (state) {
                case Wrong:
                    text = XLLatexUIHelper.setLatexImageColor(text, " \\color{red}");
                    break;
                case Correct:
                    text = XLLatexUIHelper.setLatexImageColor(text, " \\color{green}");
                    break;
                default:
                    break;
            }
            setRealText(text);
        } else {
            super.bindText(text, state);
        }
    }

    /**
     * Returns a URLDrawable at once; the ImageSpan holds it, so swapping its inner drawable and
     * bounds later changes what is drawn. A cached bitmap is sized straight away; otherwise the
     * placeholder is shown until ImageManager reports success or failure.
     */
    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(final String source) {
            URLDrawable result = new URLDrawable();
            Bitmap bitmap = LatexBitmapCacheManager.getInstance().getBitmap(source);
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                doSuccess(result, bitmapDrawable, bitmap);
            } else {
                result.setBounds(placeHolder.getBounds());
                result.setDrawable(placeHolder);

                //図片ロード成功後の処理
                ILoadingCallback callback = new ILoadingCallback() {
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        doSuccess(result, drawable, bitmap);
                    }

                    public void onFail() {
                        result.setBounds(errorImage.getBounds());
                        result.setDrawable(errorImage);
                    }
                };
                ImageManager.loadDrawable(getContext(), source, callback);
            }
            return result;
        }
    };

    //図片ロード成功後の処理
    private void doSuccess(URLDrawable result, Drawable drawable, Bitmap bitmap) {

        //図片情報セット
        Rect rect = layoutDrawable(drawable, bitmap);
        result.setBounds(rect);
        result.setDrawable(drawable);

        //画面更新
        setText(mTransferText);
        setSelection(getText().length());

        if (mImageEditListener != null) {
            int width = result.getBounds().width() + MagicImageHelper.LATEX_INPUT_DEFAULT_EXTRA_WIDTH;
            int height = result.getBounds().height() + BOTTOM_PADDING;
            mImageEditListener.imageSizeChanged(mId, width, height);
        }
    }

    /**
     * Its inner drawable can be swapped after the span is created; it draws nothing until one is
     * set.
     */
    class URLDrawable extends BitmapDrawable {
        @SuppressWarnings("deprecation")
        private Drawable drawable;

        public URLDrawable() {
        }

        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @SuppressWarnings("deprecation")
        public void setDrawable(Bitmap bitmap) {
            this.drawable = new BitmapDrawable(bitmap);
            this.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

    }

    //layout to drawable
    private Rect layoutDrawable(Drawable drawable, Bitmap bitmap) {
        float width = bitmap.getWidth() * density + 0.5f;
        float height = bitmap.getHeight() * density + 0.5f;
        if (width > mTempAvailableWidth) {
            float fixRatio = width / mTempAvailableWidth;
            width = mTempAvailableWidth;
            height = height / fixRatio;
        }
        Rect rect = new Rect(0, 0, (int) width, (int) height);
        drawable.setBounds(rect);
        return rect;
    }
}
