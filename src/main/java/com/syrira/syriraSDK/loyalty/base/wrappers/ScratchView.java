/*
 * A scratch card: a coloured cover layer hides a background that holds prize images, and finger
 * strokes erase the cover with a rounded brush. configure stores the cover image, grid size, prize
 * counts and images, and onSizeChanged relies on that data to build the cover and background
 * bitmaps and to call layoutPrizes, which scatters the prizes across grid cells. Each touch move
 * erases the cover and counts a prize cell reached by the finger. Each lift checks whether some
 * prize type reached the reveal threshold, which is a win, or whether every cell was found without
 * that, which is a loss. A win starts an endless animator that updates rays and an overlay
 * position on a single worker thread for onDraw to paint, while a loss draws the finished image
 * instead.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.syrira.syriraSDK.loyalty.model.Point;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScratchView extends AppCompatImageView {
    // All prizes were uncovered without reaching the threshold.
    private static final int STATE_NO_WIN = 0;
    // A prize type reached the threshold; the win animation runs.
    private static final int STATE_WON = 1;
    // Initial state, the user may scratch.
    private static final int STATE_SCRATCHING = 2;

    /**
     * Top layer drawn over backgroundBitmap; strokes clear its pixels to transparent, and it also
     * carries the grid lines and, with revealAll, the prizes.
     */
    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    private RectF bounds;

    /**
     * Holds only the newest piece of the stroke; drawSegment resets it after each draw so earlier
     * pieces are not stroked again.
     */
    private Path scratchPath;
    private float lastX, lastY;
    private Paint scratchPaint;
    /**
     * Outline points keyed 0 to 24, written by pointUpdater on the executor thread and read by
     * onDraw on the UI thread; both lock on this map.
     */
    private HashMap<Integer, Point> points;

    /**
     * backgroundBitmap holds the cover image with the prizes drawn on it, and it is what erased
     * cover pixels uncover.
     */
    private Bitmap backgroundBitmap, prizeBitmap, overlayBitmap, finishedBitmap;
    private Canvas backgroundCanvas, prizeCanvas;
    private int gradientColor;
    private Paint coverPaint;
    private Paint gridPaint = new Paint();
    private Paint darkenPaint;

    private Bitmap coverSource;

    private final Path emptyPath = new Path();
    private Path outlinePath;
    private Path tmpPath;

    private RectF pointerBounds;

    /**
     * Runs pointUpdater on one thread, so updates never overlap; set to null once the view is
     * detached.
     */
    private ExecutorService executor;

    private ScratchState state;

    float brushWidth = 0;

    private Paint pathPaint;

    private int rows, columns;
    private int cellHeight, cellWidth;
    /**
     * Side of each square prize image, a fifth of the view height.
     */
    private float cellSize;

    private boolean showGrid, revealAll;
    private int revealThreshold;

    private final List<Rect> cellRects = new ArrayList<>();
    private HashMap<Integer, Integer> prizeCounts = new HashMap<>();
    private HashMap<Integer, Bitmap> prizeImages = new HashMap<>();
    /**
     * Prize type and rectangle for each placed prize, in the same order as cellRects and
     * prizeBitmaps, so index i of all three describes one prize.
     */
    private final List<Pair<Integer, Rect>> placements = new ArrayList<>();
    /**
     * Placed prizes the finger has not reached yet; checkReveal removes each one as it is counted.
     */
    private final List<Pair<Integer, Rect>> pendingCells = new ArrayList<>();
    private final List<Bitmap> prizeBitmaps = new ArrayList<>();
    /**
     * Per prize type, how many of its cells have been reached so far.
     */
    private final HashMap<Integer, Integer> revealedCounts = new HashMap<>();
    private int totalPrizes = 0;

    private float width, height;

    private float pointerX;
    private float pointerY;
    private float pointerHalfSize;

    private float orbitRadius;
    private static double sqrtTwo = Math.sqrt(2.0);

    private ValueAnimator animator;

    private ToggleListener listener;

    private float pointStep;
    private float perimeter;
    private float perimeterWidth;
    private float perimeterHeight;

    /**
     * False while pointUpdater is writing, so the animator invalidates only after the last queued
     * update has finished.
     */
    boolean pointsReady = true;
    /**
     * Milliseconds since the win animation started.
     */
    private long playTime = 0L;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Keeps the aspect ratio: a 200×100 bitmap scaled to height 300 gets scale 3 and becomes
     * 600×300, with the width truncated to an int.
     */
    public static Bitmap scaleToHeight(Bitmap original, float targetHeight) {
        float scale = targetHeight / original.getHeight();
        int targetWidth = (int) (original.getWidth() * scale);
        return Bitmap.createScaledBitmap(original, targetWidth, (int) targetHeight, true);
    }

    private void startScratch(float x, float y) {
        scratchPath.reset();
        scratchPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void continueScratch(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Moves under 4 px on both axes are dropped without updating lastX and lastY, so small
        // jitter adds up until one axis reaches 4 px.
        if (dx >= 4 || dy >= 4) {
            // The previous point is the control point and the midpoint is the end, which rounds
            // corners; drawSegment then adds the straight piece to the new point.
            scratchPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            drawSegment();
        }
    }

    private void finishScratch() {
        drawSegment();
    }

    // Counts the first pending prize cell touched by the brush as revealed.
    private void checkReveal(float x, float y) {
        for (int i = 0; i < pendingCells.size(); i++) {
            double distance = Math.sqrt(Math.pow(pendingCells.get(i).second.centerX() - x, 2) +
                    Math.pow(pendingCells.get(i).second.centerY() - y, 2));

            // With a 40 px brush and 80 px cells, the finger must be within 60 px of the cell
            // centre. Because the cell is removed once counted, it is never counted twice.
            if (distance <= brushWidth / 2 + cellSize / 2) {
                Integer prizeType = pendingCells.get(i).first;
                // Never null here, because configure and layoutPrizes store a zero for every type
                // in prizeCounts.
                revealedCounts.put(prizeType, revealedCounts.get(prizeType) + 1);
                pendingCells.remove(i);
                break;
            }
        }
    }

    /**
     * Strokes the path ending at lastX, lastY onto the cover, where the CLEAR brush makes it
     * transparent, then restarts the path at that point so the next piece joins on.
     */
    private void drawSegment() {
        scratchPath.lineTo(lastX, lastY);
        coverCanvas.drawPath(scratchPath, scratchPaint);
        scratchPath.reset();
        scratchPath.moveTo(lastX, lastY);
    }

    /**
     * Example: with threshold 3 and a type placed four times, reaching three of its cells wins.
     * The win test runs first, so a lift that finds the last cell and also meets the threshold
     * counts as a win.
     */
    private void checkWinState() {

        boolean won = false;

        for (int i = 0; i < placements.size(); i++) {
            Integer prizeType = placements.get(i).first;
            if (revealedCounts.get(prizeType) >= revealThreshold) {
                state.setValue(STATE_WON);
                startAnimation();
                if (listener != null) {
                    listener.onHide();
                }
                won = true;
                break;
            }
        }

        // No type reached the threshold and no cell is left to find.
        if (!won && pendingCells.size() == 0) {
            state.setValue(STATE_NO_WIN);
            if (listener != null) {
                listener.onShow();
            }
        }

    }

    // Places the prizes at random positions, at most one per grid cell.
    private void layoutPrizes(int rows, int columns, int numPrizes) {

        // Returns before clearing anything, so on the first sizing nothing is placed, pendingCells
        // stays empty and the first lift reports no win.
        if (rows * columns < numPrizes) {
            return;
        }

        List<Pair<Integer, Integer>> gridIndices = new ArrayList<>();
        // The outer index runs over rows and later picks the y offset. The inner index runs
        // over columns and picks the x offset.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                gridIndices.add(new Pair<>(row, col));
            }
        }

        // The cast binds before the division, so the truncated size is divided as integers: a
        // height of 401 with 4 rows gives 100.
        cellHeight = (int) height / rows;
        cellWidth = (int) width / columns;

        // A new size places every prize anew on a fresh cover, so nothing from an earlier size
        // stays, reveal counts included.
        cellRects.clear();
        placements.clear();
        prizeBitmaps.clear();
        for (int prizeType : prizeCounts.keySet()) {
            revealedCounts.put(prizeType, 0);
        }

        cellSize = (height) / 5;

        Random random = new Random();

        for (int i = 0; i < numPrizes; i++) {
            int placedIndex = random.nextInt(gridIndices.size());
            // Random.nextInt needs a positive bound, so each cell must be at least a pixel wider
            // and taller than cellSize, which with cellSize a fifth of the height requires fewer
            // than five rows. The offset keeps the square inside its cell: with a 100 px cell and
            // an 80 px square, it starts 0 to 19 px in.
            int x = random.nextInt((int) (cellWidth - cellSize)) + (cellWidth * gridIndices.get(placedIndex).second);
            int y = random.nextInt((int) (cellHeight - cellSize)) + (cellHeight * gridIndices.get(placedIndex).first);

            cellRects.add(new Rect(x, y, (int) cellSize + x, (int) cellSize + y));
            // Removing the chosen cell keeps two prizes from sharing one.
            gridIndices.remove(placedIndex);
        }

        Iterator<Map.Entry<Integer, Integer>> iterator = prizeCounts.entrySet().iterator();

        List<Rect> remainingRects = new ArrayList<>();
        remainingRects.addAll(cellRects);

        // Each type takes the next prizeCount rectangles from the front of remainingRects. With
        // counts {1: 2, 5: 1} in that iteration order, type 1 gets rects 0 and 1 and type 5 gets
        // rect 2, which keeps placements aligned with cellRects.
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> next = iterator.next();
            int prizeCount = next.getValue();

            if (prizeCount == 0) {
                continue;
            }
            for (int i = 0; i < prizeCount; i++) {
                prizeBitmaps.add(prizeImages.get(next.getKey()));
                placements.add(new Pair<>(next.getKey(), remainingRects.get(i)));
            }

            int i = 0;
            // Reached only for a nonzero count, because zero counts are skipped above, so exactly
            // prizeCount rectangles are dropped.
            do {
                remainingRects.remove(0);
                i++;
            } while (i < next.getValue());
        }

        pendingCells.clear();
        pendingCells.addAll(placements);
    }

    private void init() {
        state = new ScratchState();
        state.setValue(STATE_SCRATCHING);

        executor = Executors.newSingleThreadExecutor();
        tmpPath = new Path();
        brushWidth = DeviceUtils.dpToPx(20, getContext());
        scratchPaint = new Paint();
        scratchPaint.setAntiAlias(true);
        scratchPaint.setDither(true);
        scratchPaint.setColor(Color.TRANSPARENT);
        scratchPaint.setStyle(Paint.Style.STROKE);
        scratchPaint.setStrokeJoin(Paint.Join.BEVEL);
        scratchPaint.setStrokeCap(Paint.Cap.ROUND);
        scratchPaint.setStrokeWidth(brushWidth);
        // CLEAR turns every pixel under the stroke transparent in coverBitmap, so onDraw shows
        // backgroundBitmap beneath.
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        scratchPath = new Path();
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(4);
        // Dashes of 20 px with 10 px gaps.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
        gridPaint.setColor(Color.WHITE);

        coverPaint = new Paint();
        bounds = new RectF();
        pointerBounds = new RectF();
        points = new HashMap<>();
        pathPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth(10);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setAntiAlias(true);
        darkenPaint = new Paint();
        darkenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        outlinePath = new Path();
    }

    // Moves the outline points around the view's perimeter and the pointer along a lemniscate.
    Runnable pointUpdater = new Runnable() {
        @Override
        public void run() {
            pointsReady = false;
            // Draws 25 points spaced a 24th of the perimeter apart, so point 24 lands on point 0.
            // They move clockwise at half a pixel per millisecond (playTime / 2 is integer
            // division). Their rectangle is the view grown by 60 px and shifted by 25 px, so it
            // runs from -25 to size + 35. onDraw reads them on the UI thread under the same lock.
            synchronized (points) {
                for (int i = 0; i <= 24; i++) {
                    float traveled = (i * pointStep + playTime / 2) % perimeter;
                    Point point = points.get(i);
                    if (point == null) {
                        point = new Point();
                    }
                    if (traveled < perimeterWidth) {
                        point.setX(traveled - 25);
                        point.setY(-25);
                    } else if (traveled < perimeterWidth + perimeterHeight) {
                        point.setX(perimeterWidth - 25);
                        point.setY(traveled - perimeterWidth - 25);
                    } else if (traveled < perimeterWidth * 2 + perimeterHeight) {
                        point.setX(perimeterWidth - (traveled - (perimeterHeight + perimeterWidth)) - 25);
                        point.setY(perimeterHeight - 25);
                    } else {
                        point.setX(-25);
                        point.setY(perimeterHeight - (traveled - (perimeterHeight + perimeterWidth * 2)) - 25);
                    }
                    points.put(i, point);
                }
            }

            // Traces a lemniscate of Bernoulli about the view centre that reaches orbitRadius·√2
            // sideways. With a 400 px wide view, orbitRadius is 100, so at time 0 the pointer sits
            // 141.4 px right of the centre. At 0.0005 rad per ms, one loop takes about 12.6 s.
            double angle = 0.0005d * playTime;
            double cos = orbitRadius * sqrtTwo * Math.cos(angle);
            double sin = Math.sin(angle);
            double denom = 1 + sin * sin;
            pointerX = (float) (bounds.centerX() + (cos / denom));
            pointerY = (float) (bounds.centerY() + (cos * sin / denom));
            // A square of side twice pointerHalfSize, centred on the pointer, where onDraw places
            // the overlay.
            pointerBounds.set(pointerX - pointerHalfSize,
                    pointerY - pointerHalfSize,
                    pointerX + pointerHalfSize,
                    pointerY + pointerHalfSize);
            pointsReady = true;
        }
    };

    private void startAnimation() {

        // A single-value animator lasting Long.MAX_VALUE serves only as a frame clock, and
        // getCurrentPlayTime gives the elapsed milliseconds.
        animator = ValueAnimator
                .ofInt(0)
                .setDuration(Long.MAX_VALUE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                playTime = animation.getCurrentPlayTime();
                // Null after detach, which stops any more updates being queued. Each frame queues
                // one update.
                if (executor != null) {
                    executor.execute(pointUpdater);
                    if (pointsReady) {
                        invalidate();
                    }
                }

            }
        });
        animator.start();
    }

    /**
     * Call this before the view is first sized, because onSizeChanged scales coverSource and lays
     * out prizes from these values. Every type with a nonzero count needs a bitmap in prizeImages.
     * Returns this so calls can be chained.
     */
    public ScratchView configure(Bitmap coverSource, @Nullable Bitmap overlayBitmap, @Nullable Bitmap finishedBitmap,
                                 int gradientColor, int rows, int columns, int revealThreshold,
                                 HashMap<Integer, Integer> prizeCounts, HashMap<Integer, Bitmap> prizeImages,
                                 boolean showGrid, boolean revealAll) {
        this.coverSource = coverSource;
        this.gradientColor = gradientColor;
        this.rows = rows;
        this.columns = columns;
        this.revealThreshold = revealThreshold;
        this.prizeCounts = prizeCounts;
        this.prizeImages = prizeImages;
        for (int i : prizeCounts.values()) {
            totalPrizes += i;
        }

        for (int i : prizeCounts.keySet()) {
            revealedCounts.put(i, 0);
        }

        this.revealAll = revealAll;
        this.showGrid = showGrid;

        // Colour filled over the cover image in onSizeChanged.
        coverPaint.setColor(gradientColor);

        this.finishedBitmap = finishedBitmap;
        this.overlayBitmap = overlayBitmap;
        return this;
    }

    public void noOp() {
        return;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        if (executor != null && !executor.isShutdown()) {
            // Setting null makes the animator listener skip queuing if a frame still arrives.
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background first, then the partly erased cover over it.
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        canvas.drawBitmap(coverBitmap, 0, 0, null);

        if (state.getValue() == STATE_WON) {
            outlinePath.reset();
            outlinePath.moveTo(pointerX, pointerY);
            synchronized (points) {
                // Each pair of points forms a triangle whose close returns to the pointer centre,
                // the last moveTo. Pairs 0-1, 2-3 up to 22-23 give 12 rays, and point 24 is not
                // drawn. Until the first update the map is empty, so no rays are drawn.
                for (int i = 0; i < this.points.size() - 1; i += 2) {
                    outlinePath.lineTo(points.get(i).getX(), points.get(i).getY());
                    outlinePath.lineTo(points.get(i + 1).getX(), points.get(i + 1).getY());
                    outlinePath.close();
                }
            }
            canvas.drawPath(outlinePath, pathPaint);
            if (overlayBitmap != null) {
                // Stretched into pointerBounds so it follows the lemniscate.
                canvas.drawBitmap(overlayBitmap, null, pointerBounds, null);
            }

        } else if (state.getValue() == STATE_NO_WIN) {
            if (finishedBitmap != null) {
                // Scaled to the view height and drawn at the top-left on every frame.
                canvas.drawBitmap(scaleToHeight(finishedBitmap, bounds.height()), 0, 0, null);
            }
        }
    }

    /**
     * Holds one of the three STATE constants.
     */
    public static class ScratchState {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SdkLog.info("Scratch and Win Size :" + w + " " + h);

        width = w;
        height = h;

        orbitRadius = width / 4;

        bounds.set(0, 0, width, height);

        // (height / 8) * 2 is a quarter of the height, so the overlay square is half the view
        // height.
        pointerHalfSize = ((height / 8) * 2);

        // Both stops are gradientColor, so the rays are one solid colour.
        pathPaint.setShader(new LinearGradient(0, 0, 0, height, gradientColor, gradientColor, Shader.TileMode.CLAMP));
        if(coverSource == null) {
            SdkLog.info("Scratch and Win bg is null");
        }
        // coverSource comes from configure; it is scaled to the view height and then stretched
        // into bounds below.
        Bitmap scaledCover = scaleToHeight(coverSource, height);

        coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(coverBitmap);
        coverCanvas.drawBitmap(scaledCover, null, bounds, null);
        // The colour is filled over the cover image, and an opaque colour hides that image on the
        // cover.
        coverCanvas.drawRect(bounds, coverPaint);

        backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        backgroundCanvas = new Canvas(backgroundBitmap);
        // The background gets the same image without the colour, so scratched areas show the plain
        // image and the prizes.
        backgroundCanvas.drawBitmap(scaledCover, null, bounds, null);

        prizeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        prizeCanvas = new Canvas(prizeBitmap);

        // The outline rectangle is 60 px larger in each dimension: a 400×300 view gives 460 and
        // 360, a perimeter of 1640, and points 1640/24 ≈ 68.3 px apart.
        perimeterHeight = height + 60;
        perimeterWidth = width + 60;
        perimeter = (perimeterHeight * 2) + (perimeterWidth * 2);
        pointStep = perimeter / 24;
        // Needs width and height, which are set above.
        layoutPrizes(rows, columns, totalPrizes);

        for (int i = 0; i < placements.size(); i++) {
            // Index i of prizeBitmaps and cellRects is the same prize.
            backgroundCanvas.drawBitmap(prizeBitmaps.get(i), null, cellRects.get(i), null);
        }

        if (showGrid) {
            // Inner dividers only: vertical lines between the columns, horizontal lines between
            // the rows (see layoutPrizes).
            for (int i = 1; i < columns; i++) {
                // Lines go on the cover, so scratching erases them along with it.
                coverCanvas.drawLine(cellWidth * i, 0, cellWidth * i, height, gridPaint);
            }
            for (int i = 1; i < rows; i++) {
                coverCanvas.drawLine(0, cellHeight * i, width, cellHeight * i, gridPaint);
            }
        }

        if (revealAll) {
            for (int i = 0; i < placements.size(); i++) {
                // Drawing the prizes on the cover makes them visible before any scratching.
                coverCanvas.drawBitmap(prizeBitmaps.get(i), null, cellRects.get(i), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the game is decided, touches are neither handled nor consumed.
        if (state.getValue() == STATE_WON || state.getValue() == STATE_NO_WIN) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startScratch(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                continueScratch(x, y);
                invalidate();
                // Uses the raw touch point even when continueScratch dropped it for being under 4
                // px.
                checkReveal(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishScratch();
                invalidate();
                // A win or loss can only be decided when the finger lifts.
                checkWinState();
                break;
        }
        return true;
    }

    public void setScratchListener(ToggleListener listener) {
        this.listener = listener;
    }
}
