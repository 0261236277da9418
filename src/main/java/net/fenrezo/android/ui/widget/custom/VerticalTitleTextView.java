/*
 * A compound LinearLayout that inflates a two-line layout into itself and shows a title above a
 * second text, centred. When built from XML, the VerticalTitleTextView attributes set both texts,
 * their colors and sizes, and the gap between them. Without attributes, the inflated layout's own
 * values stay. setText and setTitleText change the texts later.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class VerticalTitleTextView extends LinearLayout {

    private TextView textViewTitle;
    private TextView textViewText;

    public VerticalTitleTextView(Context context) {
        this(context, null, 0);
    }

    public VerticalTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot set to true, so the rows become children of this layout and
        // the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.vertical_title_text_layout, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textViewTitle = (TextView) view.findViewById(R.id.verticalTitleTextView_title);
        textViewText = (TextView) view.findViewById(R.id.verticalTitleTextView_text);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalTitleTextView);
            String title = typedArray.getString(R.styleable.VerticalTitleTextView_vttv_topText);
            String text = typedArray.getString(R.styleable.VerticalTitleTextView_vttv_bottomText);
            int titleColor = typedArray.getColor(R.styleable.VerticalTitleTextView_vttv_topTextColor, getContext().getResources().getColor(R.color.color212121));
            int textColor = typedArray.getColor(R.styleable.VerticalTitleTextView_vttv_bottomTextColor, getContext().getResources().getColor(R.color.color757575));
            // Sizes are read in pixels, with defaults of 20, 12 and 5 passed through
            // DisplayUtil.sp2px, which is why they are applied with COMPLEX_UNIT_PX below.
            int titleSize = typedArray.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_topTextSize, DisplayUtil.sp2px(20.0f));
            int textSize = typedArray.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_bottomTextSize, DisplayUtil.sp2px(12.0f));
            int contentPadding = typedArray.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_contentPadding, DisplayUtil.sp2px(5.0f));
            // Empty or missing attribute texts keep whatever the layout file sets.
            if (!TextUtils.isEmpty(title)) {
                textViewTitle.setText(title);
            }
            if (!TextUtils.isEmpty(text)) {
                textViewText.setText(text);
            }
            textViewTitle.setTextColor(titleColor);
            textViewText.setTextColor(textColor);
            textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            textViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // contentPadding becomes the top margin of the lower text, which separates it from the
            // title.
            LayoutParams params = (LayoutParams) textViewText.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(0, contentPadding, 0, 0);
            textViewText.setLayoutParams(textViewText.getLayoutParams());
            // The TypedArray is recycled only after all attributes have been read.
            typedArray.recycle();
        }

    }

    /**
     * Unlike the XML path, empty values passed here do replace the existing texts.
     */
    public void setText(CharSequence title,CharSequence text) {
        textViewTitle.setText(title);
        textViewText.setText(text);
    }

    public void setTitleText(CharSequence text) {
        textViewTitle.setText(text);
    }


}
