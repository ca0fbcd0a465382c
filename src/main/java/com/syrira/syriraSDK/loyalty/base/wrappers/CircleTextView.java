/*
 * Text view that paints a filled circle with a small number badge behind its own content. The
 * circle color comes from the circle_solid_color attribute or setSolidColor, the number from
 * setbadgeNumber, and the circle's place from a Position. Each draw builds fresh paints, paints
 * the circle and centred number, then lets the normal text view draw over them.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrira.syriraSDK.R;

public class CircleTextView extends androidx.appcompat.widget.AppCompatTextView {

    private int solidColor;
    private int badgeNumber;

    public enum Position {

        TOP_LEFT(1), TOP_RIGHT(2), CENTER(0);
        private int degrees;

        Position(int degrees) {
            this.degrees = degrees;
        }

    }

    private Position position = Position.CENTER;

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setbadgeNumber(int data) {
        badgeNumber = data;
        invalidate();
    }
  public int getbadgeNumber() {
        return badgeNumber;
    }

    /**
     * Takes a Color.parseColor string; an unparseable one throws IllegalArgumentException, and no
     * redraw is requested, so the color shows from the next draw.
     */
    public void setSolidColor(String solidColor) {
        this.solidColor = Color.parseColor(solidColor);
    }

    public CircleTextView(Context context) {
        super(context);
    }


    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults to green when the attribute is absent; the one-argument constructor skips this,
        // leaving solidColor 0, which is fully transparent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleTextView, defStyleAttr, 0);

        try {
            solidColor = a.getColor(R.styleable.CircleTextView_circle_solid_color, Color.GREEN);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void draw(Canvas cn) {
        Paint paintBg = new Paint();
        paintBg.setColor(solidColor);
        paintBg.setFlags(Paint.ANTI_ALIAS_FLAG);

        TextPaint paintText = new TextPaint();
        paintText.setColor(Color.WHITE);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Text is 8dp, e.g. 16px at density 2.
        paintText.setTextSize(8f * getResources().getDisplayMetrics().density);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        paintText.setTextAlign(Paint.Align.CENTER);

        float posX;
        float posY;

        // Centres use integer division of the width; a 100px-wide view gives TOP_LEFT (25,25),
        // TOP_RIGHT x 75 with y a quarter of the height, CENTER (50,50), all radius 25.
        switch (position) {
            case TOP_LEFT:
                posX = getWidth() / 4;
                posY = posX;
                break;
            case TOP_RIGHT:
                posX = getWidth() / 4 + getWidth() / 2;
                posY = getHeight() / 4;
                break;
            case CENTER:
            default:
                posX = getWidth() / 2;
                posY = posX;
                break;

        }

        Rect bounds = new Rect();

        cn.drawCircle(posX, posY, getWidth() / 4, paintBg);

        // Values of at most two characters, such as 99 or -5, are shown; 100 or -10 become an
        // ellipsis. Subtracting exactCenterY, which is negative above the baseline, centres the
        // glyphs vertically on the circle.
        if(String.valueOf(badgeNumber).length() <=2) {
            paintText.getTextBounds(String.valueOf(badgeNumber), 0, String.valueOf(badgeNumber).length(), bounds);
            cn.drawText(String.valueOf(badgeNumber), posX, posY - bounds.exactCenterY(), paintText);
        }else {
            paintText.getTextBounds("...", 0, 3, bounds);
            cn.drawText("...", posX, posY - bounds.exactCenterY(), paintText);
        }
        // Called last so the text view's own background and text paint over the badge.
        super.draw(cn);
    }

}
