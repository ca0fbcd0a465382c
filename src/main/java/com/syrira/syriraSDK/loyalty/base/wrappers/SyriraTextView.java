/*
 * Text view whose size and typeface come from XML attributes and the shared LoyaltyManager. The
 * constructor reads android:textSize and the custom text_style attribute, then applyTextStyle
 * turns the pixel size back into scaled units, adds the manager's page index, and picks a typeface
 * named after the style.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;

public class SyriraTextView extends AppCompatTextView {
    private static final int[] textSizeAttrs = new int[]{
            android.R.attr.textSize
    };
    private String textStyleName;
    private float textSize = 0;
    private float density;

    public SyriraTextView(Context context) {
        super(context);
    }

    public SyriraTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyriraTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray sizeArray =
                context.obtainStyledAttributes(attrs, textSizeAttrs);
        TypedArray styleArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TextStyle, defStyle, 0);
        try {
            textStyleName = styleArray.getString(R.styleable.TextStyle_text_style);
            // getDimensionPixelSize returns 0 when the attribute is absent, and 0 means the
            // inherited text size is kept.
            textSize = sizeArray.getDimensionPixelSize(0, 0);
        } finally {
            sizeArray.recycle();
            styleArray.recycle();
        }

        // The density is read only when a size was given, because only then is it needed to divide
        // by.
        if (textSize != 0)
            density = context.getResources().getDisplayMetrics().density;
        applyTextStyle();
    }

    private void applyTextStyle() {
        if (textSize != 0) {
            // The pixel size divided by density gives scaled units, which setTextSize(float)
            // expects, and the page index is added on top. For 42 px at density 3 with page index
            // 2, the result is 14 + 2 = 16.
            textSize = (textSize / density) + LoyaltyManager.getInstance().getPageIndex();
            setTextSize(textSize);
        }

        // "0" is passed on when there is no style name. Any unlisted name falls through the
        // default label to "regular".
        String type = "0";
        if (textStyleName != null) {
            switch (textStyleName) {
                default:
                case "0":
                    type = "regular";
                    break;
                case "1":
                    type = "bold";
                    break;
                case "2":
                    type = "italic";
                    break;

            }
        }

        Typeface typeface = LoyaltyManager.getInstance().getTypeface(type);
        // When the manager has no typeface for the name, the view keeps its current typeface.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
