/*
 * Animates a field of colored particles. While the view is attached, an endless ValueAnimator
 * ticks once per frame: each tick queues updateTask on a single-thread executor that advances
 * every particle, and it asks for a redraw unless an update is running. onSizeChanged adds
 * particles within the new bounds and onDraw paints them. Detaching stops the executor, empties
 * the set and cancels the animator, so particles appear again only after the next size change.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.particlesystem;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws 100 drifting particles per size change. Positions are advanced on one background thread
 * and drawn on the UI thread; both hold the particle set's lock while they go through it.
 */
public class WPParticleSystem extends View
{
    /**
     * A new one is built on each attach and cancelled on detach.
     */
    private ValueAnimator animator;
    private ExecutorService executor;
    private HashSet<Particle> particles;
    private Random random;

    private int height;
    private int width;

    private float minSpeed;
    private float speedRange;

    /**
     * Lowered while updateTask runs, so frames that fall during an update skip invalidate.
     */
    boolean shouldInvalidate = true;

    public WPParticleSystem(Context context)
    {
        super(context);
        init();
    }

    public WPParticleSystem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WPParticleSystem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void startAnimation() {
        // The longest possible duration turns this int animator into a per-frame tick; its value
        // is never read.
        animator = ValueAnimator.ofInt(0).setDuration(Long.MAX_VALUE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // With one worker thread, queued updates run one at a time, in order.
                executor.execute(updateTask);
                if (shouldInvalidate)
                {
                    invalidate();
                }
            }
        });
        animator.start();
    }

    Runnable updateTask = new Runnable()
    {
        @Override
        public void run()
        {
            shouldInvalidate = false;
            synchronized (particles)
            {
                for (Particle p: particles)
                {
                    // Speeds from 0.2 to 0.7 times a delta of 3 move each particle 0.6 to 2.1
                    // pixels per update.
                    p.advance(3);
                }
            }
            shouldInvalidate = true;
        }
    };

    private void init() {
        random = new Random();
        executor = Executors.newSingleThreadExecutor();

        particles = new HashSet<>();

        minSpeed = 0.2f;
        speedRange = 0.5f;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach shuts the update thread down, so a reattach needs a new one.
        if (executor.isShutdown())
            executor = Executors.newSingleThreadExecutor();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!executor.isShutdown())
            executor.shutdownNow();
        synchronized (particles)
        {
            particles.clear();
        }

        animator.cancel();
        animator.removeAllUpdateListeners();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (particles)
        {
            for (Particle p: particles)
            {
                p.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        height = h;
        width = w;

        // Create 100 particles with random colors
        synchronized (particles)
        {
            // Earlier particles stay in the set with the field size they were made with.
            for (int i = 0; i < 100; i++)
            {
                particles.add(new Particle(height, width,
                        minSpeed, speedRange,
                        Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))));
            }
        }
    }
}
