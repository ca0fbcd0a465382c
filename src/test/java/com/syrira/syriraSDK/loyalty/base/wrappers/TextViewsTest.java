/*
 * Robolectric tests that measure, lay out and draw the SDK's text widgets onto a recording canvas,
 * then check the paint each text run used. The draw helper measures with a width spec chosen by
 * the caller and an exact 100px height, lays the view out at its measured size, and returns the
 * flags and text size that TextCanvas.drawText captured. drawWithin runs the same draw on a daemon
 * thread, so a shrink loop that never ends fails the test after ten seconds instead of hanging the
 * run. Each test builds its own Activity, styles and views, so no state is shared between tests.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.View.MeasureSpec;

import com.syrira.syriraSDK.loyalty.model.base.WPFont;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextViewsTest {

    /** Keeps the flags and text size of every paint text is drawn with. */
    private static class TextCanvas extends Canvas {
        /**
         * Each entry is {flags, textSize} in draw order. The flags are stored as a float and cast
         * back to int in the assertions before masking.
         */
        final List<float[]> paints = new ArrayList<>();

        TextCanvas() {
            // A real bitmap backs the canvas, so drawing calls other than drawText still have a
            // target. At 600px it is wider than the 500px width spec most tests use.
            super(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Records the paint instead of drawing the glyphs. An empty list therefore means the
            // view drew no text at all.
            paints.add(new float[]{paint.getFlags(), paint.getTextSize()});
        }
    }

    /**
     * Measures, lays out and draws the view in that order. The height is always exactly 100px, and
     * only the width spec varies between callers.
     */
    private static List<float[]> draw(View view, int widthSpec) {
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        TextCanvas canvas = new TextCanvas();
        view.draw(canvas);
        return canvas.paints;
    }

    /** Draws on another thread and fails if the draw has not returned within ten seconds. */
    private static void drawWithin(View view, int widthSpec) throws InterruptedException {
        Thread drawing = new Thread(() -> draw(view, widthSpec));
        // Daemon, so a draw that never returns does not keep the JVM alive after the suite ends.
        drawing.setDaemon(true);
        drawing.start();
        // Waits at most 10000 ms. After that the thread is still alive only if the draw has not
        // returned.
        drawing.join(10000);
        assertFalse(view.getClass().getSimpleName() + " still shrinking its text", drawing.isAlive());
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    /** An underlined style without outline keeps the text smooth on the buttons, title and bubble. */
    @Test
    public void underlineKeepsAntiAlias() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WPFont font = new WPFont();
        font.setStyle("underline");
        WPStyle underline = new WPStyle();
        underline.setFont(font);

        WPButton button = new WPButton(activity);
        button.setIconBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)).setText("Rewards").setStyle(underline);
        WPTextResizedButton resizedButton = new WPTextResizedButton(activity).applyStyle(underline).setText("Claim");
        WPResizedText resizedText = new WPResizedText(activity).setStyle(underline).setText("Title");
        BubbleView bubble = new BubbleView(activity);
        bubble.setRectangle(new RectF(0, 0, 300, 100));
        bubble.setTopText("Step 1", underline);
        bubble.setBottomText("50 points", underline);

        // Every view must draw at least one text run, and every run's flags must contain
        // ANTI_ALIAS_FLAG. Masking leaves the flag only when it is set. For example, flags 9
        // (ANTI_ALIAS_FLAG 1 | UNDERLINE_TEXT_FLAG 8) & 1 = 1, which passes, while flags 8 & 1 =
        // 0, which fails.
        for (View view : new View[]{button, resizedButton, resizedText, bubble}) {
            List<float[]> paints = draw(view, exactly(500));
            assertFalse(view.getClass().getSimpleName(), paints.isEmpty());
            for (float[] paint : paints) {
                assertEquals(view.getClass().getSimpleName(), Paint.ANTI_ALIAS_FLAG, (int) paint[0] & Paint.ANTI_ALIAS_FLAG);
            }
        }
    }

    /** Shrink-to-fit leaves fitting text alone, and ends on a chip narrower than its icon and paddings. */
    @Test
    public void shrinkToFitKeepsFittingTextAndEnds() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WPResizedText title = new WPResizedText(activity).setStyle(new WPStyle()).setText("Title");
        // The default 18dp in pixels. With a delta of 0, the title at 500px must keep exactly this
        // size, so fitting text is not shrunk even slightly.
        float size = DeviceUtils.dpToPx(18, activity);
        assertEquals(size, draw(title, exactly(500)).get(0)[1], 0);

        WPTextResizedButton priceButton = new WPTextResizedButton(activity).setText("500 points").setAutoResize(true)
                .applyStyle(new WPStyle());
        // The auto-resizing button gets the same check: with room to spare, its size must stay at
        // 18dp.
        assertEquals(size, draw(priceButton, exactly(500)).get(0)[1], 0);

        WPButton chip = new WPButton(activity);
        chip.setIconBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)).setText("Rewards").setStyle(new WPStyle());
        // At an exact 20px width the chip is narrower than its 10px icon plus paddings, so no text
        // size fits. The test passes only if the draw still returns within ten seconds.
        drawWithin(chip, exactly(20));
    }

    /** A chip inflated with android:textSize draws at the size it names, as a chip built in code does. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void xmlTextSizeIsScaledOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Under the xxhdpi qualifier, 20dp comes from XML attributes rather than code. The
        // expected size is dpToPx(20), the dp value converted once, and a 2000px width leaves room
        // so shrinking cannot change it.
        WPButton chip = new WPButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textSize, "20dp").build());
        chip.setIconBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)).setText("Rewards").setStyle(new WPStyle());
        assertEquals(DeviceUtils.dpToPx(20, activity), draw(chip, exactly(2000)).get(0)[1], 0);
    }

    /** A bouncing image button inside a horizontally scrolling row is measured to width zero and still lays out. */
    @Test
    public void pressableImageTakesZeroWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PressableImageView iconButton = new PressableImageView(activity);
        iconButton.setImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // A size-0 UNSPECIFIED width, as a horizontally scrolling parent passes. The test passes
        // as long as measure, layout and draw throw nothing.
        draw(iconButton, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
