package com.syrira.syriraSDK.loyalty.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.Position;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;

/**
 * Custom Button operating as standalone for loyalty. Its position, background color etc. can be customized.
 */
public class SyriraButton extends View implements View.OnClickListener {

    private DisplayMetrics dm;
    private Paint circlePaint;
    private Paint strokePaint;
    private int mBadgeNumber = 0;
    private int mBackgroundColor;
    private String mIconPosition;
    private TextPaint textPaint;
    private Drawable drawable;
    private Rect bounds;
    private boolean showNotification;
    private Context context;

    public SyriraButton(Context context) {
        super(context);
        this.context = context;
        initializeParameters(context, null);
    }

    public SyriraButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeParameters(context, attrs);
    }

    public SyriraButton(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeParameters(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SyriraButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initializeParameters(context, attrs);
    }

    /**
     * Every constructor ends here. XML attributes are read only when attrs is non-null.
     */
    private void initializeParameters(Context context, AttributeSet attrs){
        setOnClickListener(this);
        bounds = new Rect();
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SyriraButtonView);
            try {
                // position and background
                mBackgroundColor = attributes.getColor(R.styleable.SyriraButtonView_circle_bg_color, mBackgroundColor);
                mIconPosition = attributes.getString(R.styleable.SyriraButtonView_circle_position);
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                attributes.recycle();
            }
        }

        dm = getResources().getDisplayMetrics();

        //notification number
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // 8 dp in pixels, e.g. density 2.0 gives 16 px.
        textPaint.setTextSize(8.0f * getResources().getDisplayMetrics().density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //background
        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.notification_badge));
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        //icon
        drawable = getResources().getDrawable(R.drawable.ic_loyalty_icon);
        // stroke

        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private boolean isLoyaltyEnabled(){
        return LoyaltyManager.getInstance().isReady();
    }



    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Returns 0 when notifications are disabled or any link of the LoyaltyManager chain is null.
     * The total is cached in mBadgeNumber only when enabled.
     */
    public int getBadgeNumber() {

        try {
            if (LoyaltyManager.getInstance().getNotifications().getEnabled()) {
                mBadgeNumber = LoyaltyManager.getInstance().getNotifications().getTotal();
                return mBadgeNumber;
            } else {
                return 0;
            }
        } catch (NullPointerException e) {
            SdkLog.error("GetBadgeNumber Error : " + e.getMessage());
            return 0;
        }
    }

    public String getIconPosition() {
        return mIconPosition;
    }

    /**
     * The colour set in XML or with setmBackgroundColor; while none is set (0), the loyalty level's
     * colour.
     */
    public int getmBackgroundColor() {
        return mBackgroundColor != 0 ? mBackgroundColor : LoyaltyManager.getInstance().getButtonColor();
    }

    /**
     * Hides the Loyalty icon completely.
     */
    public void hideLoyIcon() {

        // Only a visible icon is tracked and hidden, so repeated calls record one event. The
        // context must be an Activity or the cast throws.
        if (getVisibility() == View.VISIBLE) {
            LoyaltyManager.getInstance().getTracker().endSession();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until loyalty is ready. Clears the badge and hides the icon before opening
        // the menu.
        if (isLoyaltyEnabled()) {
            LoyaltyManager.getInstance().getTracker().trackSessionEnd(true, getIconPosition());
            setShowNotification(false);
            setVisibility(View.INVISIBLE);
            startMainMenu();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke color is re-read on every draw: the set color, else the manager's level.
        strokePaint.setColor(getmBackgroundColor());

        drawable.setBounds(0, 0, getWidth(), getHeight());
        // Integer division happens before conversion, e.g. a 120×120 view gives cx 100, cy 20 and
        // badge radius 20.
        float cx = getWidth() / 2 + getWidth() / 3;
        float cy = getHeight() / 6;

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, strokePaint);
        drawable.draw(canvas);

        int number = this.getBadgeNumber();
        if (this.isShowNotification() && number > 0) {
            canvas.drawCircle(cx, cy, getWidth() / 6, circlePaint);

            // Up to two digits are drawn; 100 and above show "..." instead.
            if (String.valueOf(number).length() <= 2) {
                textPaint.getTextBounds(String.valueOf(number), 0, String.valueOf(number).length(), bounds);
                // Subtracting the bounds' center Y centers the text vertically on cy.
                canvas.drawText(String.valueOf(number), cx, cy - bounds.exactCenterY(), textPaint);
            } else {
                textPaint.getTextBounds("...", 0, 3, bounds);
                canvas.drawText("...", cx, cy - bounds.exactCenterY(), textPaint);
            }
        }
    }

    /**
     * Sets the custom position for the Loyalty View.
     * @param x horizontal position given in pixels.
     * @param y vertical position given in pixels
     */
    public void setPosition(float x, float y) {

        // x and y are taken in the parent's coordinates, as the other positions are.
        this.setX(x);
        this.setY(y);
        mIconPosition = "custom";

    }

    /**
     * Method to set a position for the Loyalty View.
     *
     * @param displayMetric Density of the display
     * @param position Position(s) of the View
     */
    public final void setPosition(int displayMetric, @NonNull Position... position) {

        // Reset before validation, so an empty or over-long call still clears the stored position.
        mIconPosition = "";
        // If no position is specified, we return without modifying anything
        if (position.length == 0) {
            SdkLog.error("Button position is null or 0 length");
            return;
        }
        final View container = (View) this.getParent();
        // Only 1 or 2 positions are applied
        if (position.length < 1 || position.length > 2) {
            return;
        }

        for (Position pos : position) {
            switch (pos) {
                case TOP: {
                    this.setY(0);
                    mIconPosition += "T";
                    break;
                }
                case BOTTOM: {
                    // y = max
                    this.setY(container.getHeight() - this.getHeight());
                    mIconPosition += "B";
                    break;
                }
                case LEFT: {
                    this.setX(0);
                    mIconPosition += "L";
                    break;
                }

                case RIGHT: {
                    this.setX(container.getWidth() - this.getWidth());
                    mIconPosition += "R";
                    break;
                }


            }
        }
    }


    /**
     * Method to select the Loyalty button default Position. By default, this button is set in the BOTTOM RIGHT corner of the Activity.
     *
     * @param position Position of the loyalty button.
     *
     */
    public final void setPosition(@NonNull Position... position) {

        // If no position is specified, we return without modifying anything
        if (position.length == 0) {
            SdkLog.error("Button position is null or 0 length");
            return;
        }

        // A single non-DEFAULT position changes nothing; two or more go to the other overload.
        if (position.length == 1) {
            for (Position pos : position) {
                if(pos.name().equals(Position.DEFAULT.name())){
                    final View container = (View) this.getParent();
                    this.setY(container.getHeight() - this.getHeight());
                    this.setX(container.getWidth() - this.getWidth());

                    mIconPosition = "default";
                }
            }
        }else {
            setPosition(0, position);
        }
    }

    /**
     * Set if the badge have to be shown.
     *
     * @param showNotification boolean true if shown, false otherwise.
     */
    public void setShowNotification(final boolean showNotification) {
        // The flag is set immediately; only the redraw is posted to the UI thread.
        this.showNotification = showNotification;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Set background color.
     *
     * @param mBackgroundColor new background color.
     */
    public void setmBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }


    /**
     * Set badge number to show.
     *
     * @param mBadgeNumber new badge number.
     */
    public void setmBadgeNumber(int mBadgeNumber) {
        this.mBadgeNumber = mBadgeNumber;
    }

    // Show Loyalty from this button's context
    public void showLoy(String origin) {
        if (isLoyaltyEnabled()) {
            LoyaltyManager.getInstance().getTracker().startSession(origin);
            setShowNotification(false);
            setVisibility(View.INVISIBLE);
            startMainMenu();
        } else {
            SdkLog.debug("Loyalty for this device is not Enabled");
        }
    }

    /**
     * Makes the Loyalty icon visible in the screen.
     */
    public void showLoyIcon(final String origin) {
        if (isLoyaltyEnabled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread so each hidden-to-visible change is tracked once.
                    // The badge turns on only when the count is positive.
                    if (getVisibility() != View.VISIBLE) {
                        LoyaltyManager.getInstance().getTracker().trackIconImpression(getIconPosition(), origin);
                        setVisibility(View.VISIBLE);
                        requestLayout();
                        if (getBadgeNumber() > 0) {
                            setShowNotification(true);
                        }
                    }
                }
            });
        } else {
            SdkLog.debug("Loyalty for this device is not Enabled");
        }
    }


    // Show Loyalty in a new task
    public void showLoyProgrammatically(String origin) {
        if (isLoyaltyEnabled()) {
            LoyaltyManager.getInstance().getTracker().startSession(origin);
            Intent intent = new Intent(getContext(), MainMenuActivity.class);
            // NEW_TASK lets a non-Activity context start the menu; SINGLE_TOP reuses it if already
            // on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
        } else {
            SdkLog.debug("Loyalty for this device is not Enabled");
        }
    }

    /**
     * Starts the menu from the view's context with no extra flags.
     */
    public void startMainMenu() {
        Intent intent = new Intent(getContext(), MainMenuActivity.class);
        getContext().startActivity(intent);
    }

}
