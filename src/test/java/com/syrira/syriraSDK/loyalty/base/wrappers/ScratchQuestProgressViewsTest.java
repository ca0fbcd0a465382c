package com.syrira.syriraSDK.loyalty.base.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syrira.syriraSDK.loyalty.base.wrappers.particlesystem.WPParticleSystem;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.DuCircleView;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPBlinkLoader;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchQuestProgressViewsTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // Endless animators would otherwise keep idleFor running frame after frame.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A second size places the prizes anew: uncovering the six cells of a 2 by 3 grid ends the game. */
    @Test
    public void scratchPrizesFollowANewSize() {
        Bitmap tile = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        HashMap<Integer, Integer> counts = new HashMap<>();
        // Six prizes of one type fill the grid; none can reach 7, so uncovering them all loses.
        counts.put(1, 6);
        HashMap<Integer, Bitmap> images = new HashMap<>();
        images.put(1, tile);
        final List<String> outcome = new ArrayList<>();
        ScratchView scratch = new ScratchView(activity).configure(tile, null, null, Color.BLACK, 2, 3, 7, counts, images, false, false);
        scratch.setScratchListener(new ToggleListener() {
            @Override public void onShow() { outcome.add("lose"); }
            @Override public void onHide() { outcome.add("win"); }
        });
        scratch.layout(0, 0, 600, 600);
        scratch.layout(0, 0, 300, 300);
        touch(scratch, MotionEvent.ACTION_DOWN, 0, 0);
        for (int y = 0; y <= 300; y += 10) {
            for (int x = 0; x <= 300; x += 10) {
                touch(scratch, MotionEvent.ACTION_MOVE, x, y);
            }
        }
        touch(scratch, MotionEvent.ACTION_UP, 300, 300);
        assertEquals(Arrays.asList("lose"), outcome);
    }

    /** After a new size and a lower item count, a tap on the first item fires it alone; labels take the text colour. */
    @Test
    public void questTapsFollowTheDrawnItemsAndLabelsTakeTheTextColor() {
        final List<Integer> tapped = new ArrayList<>();
        Bitmap icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        QuestView quest = new QuestView(activity);
        quest.setItemCount(3).setSelectedIndex(0).setItemImages(Arrays.asList(icon, icon, icon))
                .setLabels(Arrays.asList("a", "b", "c")).setCompletionStates(Arrays.asList(true, false, null))
                .setTextColor(Color.RED);
        quest.setQuestCallback(new IndexListener() {
            @Override public void onIndexChanged(int index) { tapped.add(index); }
        });
        final List<Integer> labelColors = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) {
                labelColors.add(paint.getColor());
            }
        };
        quest.layout(0, 0, 400, 400);
        quest.draw(canvas);
        quest.setItemCount(2);
        quest.layout(0, 0, 800, 800);
        quest.draw(canvas);
        quest.draw(canvas);

        // The first item sits at the ellipse's left end: an eighth of the width, 55% of the height.
        touch(quest, MotionEvent.ACTION_UP, 100, 440);
        assertEquals(Arrays.asList(0), tapped);
        assertEquals(Integer.valueOf(Color.RED), labelColors.get(0));
    }

    /** A spinner built in code turns, and turns again after it is taken off the window and put back. */
    @Test
    public void spinnerBuiltInCodeTurnsAndTurnsAgainWhenReattached() {
        final int[] redraws = {0};
        WPProgress progress = new WPProgress(activity) {
            @Override public void invalidate() {
                redraws[0]++;
                super.invalidate();
            }
        };
        root.addView(progress, 100, 100);
        pass(100);
        assertTrue(redraws[0] > 0);
        root.removeView(progress);
        root.addView(progress, 100, 100);
        redraws[0] = 0;
        pass(100);
        assertTrue(redraws[0] > 0);
    }

    /** Dots built in code keep positive margins, and a dot grows when its radius grows. */
    @Test
    public void codeBuiltLoaderDotsSpaceOutAndGrowWithTheirRadius() {
        WPBlinkLoader loader = new WPBlinkLoader(activity);
        root.addView(loader);
        pass(20);
        LinearLayout.LayoutParams first = (LinearLayout.LayoutParams) loader.getChildAt(0).getLayoutParams();
        assertTrue(first.leftMargin > 0 && first.rightMargin > 0);

        DuCircleView dot = (DuCircleView) loader.getChildAt(0);
        dot.setRadius(30);
        pass(20);
        // Diameter plus twice the 3 px stroke.
        assertEquals(66, dot.getWidth());
    }

    /** A particle field taken off the window and put back keeps ticking. */
    @Test
    public void particlesKeepTickingWhenReattached() {
        WPParticleSystem particles = new WPParticleSystem(activity);
        root.addView(particles, 100, 100);
        pass(50);
        root.removeView(particles);
        root.addView(particles, 100, 100);
        pass(50);
        root.removeView(particles);
    }
}
