/*
 * Compound input that inflates a text field and a button and hands the field's text to a
 * GiftPackCallback when the button is clicked. The setters only store values; init reads them to
 * build the children, so the setters it depends on must run first. The view also draws a grey
 * rounded border inset by the padding, sized from the dimensions recorded in onSizeChanged.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.List;

public class GiftPackInput extends ConstraintLayout implements View.OnClickListener {

    float defaultScale = 0.8f;

    float focusScale = 0.9f;
    private int buttonColor;
    private String textColor;
    private String hintTextColor;
    private int buttonTextColor;
    private String buttonText;
    private String hintText;
    private List<Bitmap> buttonBackgroundImages;
    private WPStyle buttonStyle;
    private GiftPackCallback callback;
    private EditText editText;
    private WPTextResizedButton button;
    private Paint borderPaint;
    private float padding;
    float width;
    float height;
    float cornerRadius;

    public GiftPackInput(Context context) {
        super(context);
    }

    public GiftPackInput(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GiftPackInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setTextColor(String color){
        textColor = color;
    }
    public void setButtonText(String text){
        buttonText = text;
    }
    public void setHintText(String hint){
        hintText = hint;
    }

    public void setHintTextColor(String color){
        hintTextColor = color;
    }

    public void setButtonTextColor(int color){
        buttonTextColor = color;
    }

    public void setButtonColor(int color){
        buttonColor = color;
    }

    public void setGiftpackInputCallBack(GiftPackCallback callback){
        this.callback = callback;
    }

    public void setButtonBackgroundImages(List<Bitmap> images){
        buttonBackgroundImages = images;
    }

    public void setButtonColorStyle(WPStyle style){
        buttonStyle = style;
    }

    /**
     * Must run once after the setters: hintTextColor and textColor are read without null checks
     * and parsed with Color.parseColor, so both need valid color strings; an empty hint color
     * keeps the field's default hint color.
     */
    public void init() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#a09691"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        // A nonzero padding also switches on the border in dispatchDraw, which draws nothing while
        // padding is still 0.
        this.padding = DeviceUtils.dpToPx(8f, getContext());
        // Inflates input_gift_pack with this view as parent, so the findViewById lookups below
        // search the new children.
        inflate(getContext(), R.layout.input_gift_pack, this);
        editText = findViewById(R.id.editText);
        button = findViewById(R.id.button);
        button.setText(buttonText).applyStyle(buttonStyle);
        button.setBackgroundImages(buttonBackgroundImages);
        button.setOnClickListener(this);
        if(!hintTextColor.isEmpty())
            editText.setHintTextColor(Color.parseColor(hintTextColor));
        editText.setHint(hintText);
        editText.setBackgroundColor(Color.TRANSPARENT);;
        editText.setTextColor(Color.parseColor(textColor));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (padding != 0) {
            // Drawn after super.dispatchDraw, so the border sits over the children; e.g. a 300x60
            // view with 16px padding gets the rect (16,16)-(284,44).
            RectF r = new RectF(padding, padding, width - padding, height - padding);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    public void onClick(View view) {
        // With no callback set, the click is ignored.
        if(callback!=null)
        callback.onGiftCodeEntered(editText.getText().toString());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Records the size that dispatchDraw uses for the border.
        height=h;
        width=w;
    }




    /**
     * Radius is given in dp and converted with DeviceUtils.dpToPx; no redraw is requested, so it
     * applies from the next draw.
     */
    public void setRadius(int radius) {
        cornerRadius = DeviceUtils.dpToPx(radius, getContext());

    }
}
