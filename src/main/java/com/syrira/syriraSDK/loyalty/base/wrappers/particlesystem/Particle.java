/*
 * Models one dot that starts at a random point in the field and drifts straight away from the
 * field's center at a random speed while it fades. Each advance moves it and lowers its alpha.
 * When the alpha reaches zero the dot is respawned with a new point, speed and alpha but the same
 * radius and color. draw paints it as a filled circle at its current alpha.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.particlesystem;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.syrira.syriraSDK.loyalty.model.Point;

public class Particle
{
    private Paint paint;
    int color;

    private Point position;
    private Point velocity;

    float fieldHeight;
    float fieldWidth;

    private float minSpeed;
    private float speedRange;

    private float radius;

    private int alpha;
    private boolean dead = false;

    public Particle(float fieldHeight, float fieldWidth, float minSpeed, float speedRange, int color)
    {
        this.color = color;
        this.fieldHeight = fieldHeight;
        this.fieldWidth = fieldWidth;
        this.minSpeed = minSpeed;
        this.speedRange = speedRange;
        float x = randomUpTo(fieldWidth);
        float y = randomUpTo(fieldHeight);
        position = new Point(x, y);
        float speed = (float) (minSpeed + (Math.random() * speedRange));
        radius = (float) Math.random() * 6f;
        alpha = (int) (1f + Math.random() * 244f); // 255 is solid & 0 will result in invisibility.
        float xOff = position.getX() - fieldWidth / 2f;
        float yOff = position.getY() - fieldHeight / 2f;

        // Dividing the offset from the center by its length c gives a unit direction, so speed
        // alone sets the pace: an offset of 3 and 4 gives a c of 5.
        double c = Math.sqrt(Math.pow(xOff, 2) + Math.pow(yOff, 2));
        this.velocity = new Point((float) (xOff / c) * speed, (float) (yOff / c) * speed);

        initPaint();
    }

    private float randomUpTo(float possibleMax) {
        return (float) Math.random() * possibleMax;
    }

    private void reset()
    {
        position.setX(randomUpTo(fieldWidth));
        position.setY(randomUpTo(fieldHeight));
        alpha = (int) (1f + Math.random() * 244f);
        float xOff = position.getX() - fieldWidth / 2f;
        float yOff = position.getY() - fieldHeight / 2f;

        float speed = (float) (minSpeed + (Math.random() * speedRange));

        double c = Math.sqrt(Math.pow(xOff, 2) + Math.pow(yOff, 2));
        this.velocity.setX((float) (xOff / c) * speed);
        this.velocity.setY((float) (yOff / c) * speed);

        dead = false;
    }
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public void advance(float delta)
    {
        position.setX(position.getX() + velocity.getX() * delta);
        position.setY(position.getY() + velocity.getY() * delta);

        // Truncation makes each step drop alpha by exactly 1 for any value up to 244: 200 × 0.9995
        // is 199.9, stored as 199. A dot therefore lasts as many steps as its starting alpha.
        alpha = (int) (alpha * 0.9995d);
        if (alpha <= 0)
        {
            dead = true;
            // reset clears dead at once, so the same object is reused instead of being removed.
            reset();
        }
    }

    public void draw(Canvas canvas)
    {
        if (!dead)
        {
            // Setting the alpha here replaces the opacity of the color with the fading value.
            paint.setAlpha(alpha);
            canvas.drawCircle(position.getX(), position.getY(), radius, paint);
        }
    }
}
