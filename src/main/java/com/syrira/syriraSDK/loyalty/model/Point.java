package com.syrira.syriraSDK.loyalty.model;

/**
 * A point on a view's canvas, in pixels.
 */
public class Point {

    private float x;
    private float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Distance of point from the straight line through a and b.
     */
    public static float distanceOfPoint(Point point, Point a, Point b) {
        float dx = b.getX() - a.getX();
        float dy = b.getY() - a.getY();
        return (float) (Math.abs(dy * point.getX() - dx * point.getY() + b.getX() * a.getY() - b.getY() * a.getX())
                / Math.sqrt(dx * dx + dy * dy));
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
