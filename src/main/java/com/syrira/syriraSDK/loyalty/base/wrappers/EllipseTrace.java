package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.graphics.Path;

import com.syrira.syriraSDK.loyalty.model.Point;

import java.util.ArrayList;

/**
 * This class approximates paths along an ellipse.
 */

public class EllipseTrace {

    private float height;
    private float width;
    private Point center;

    public EllipseTrace(float width, float height, Point center) {
        this.height = height;
        this.width = width;
        this.center = center;
    }

    /**
     * Walks forward from t in 0.01 rad steps, summing chord lengths, and returns the first
     * parameter whose walked length reaches dist, so it can overshoot by one step. A dist of zero
     * or less returns t unchanged.
     */
    public float paramForLength(float dist, float t) {
        Point p0 = pointAt(t);
        float dst = 0;
        float nt = 0.01f;

        while (dst < dist) {
            Point p1 = new Point();
            p1.setX(p0.getX());
            p1.setY(p0.getY());
            t += nt;
            p0 = pointAt(t);
            dst += distance(p0, p1);
        }

        return  t;
    }

    public float distance(Point a, Point b) {
        return (float)Math.sqrt(Math.pow(b.getX() - a.getX(), 2) + Math.pow(b.getY() - a.getY(), 2));
    }

    /**
     * This method builds an approximated path between two parameters of the ellipse path.
     * @param from the starting parameter
     * @param to the ending parameter
     * @return a path object from the start parameter to the end parameter
     */
    public Path buildPath(float from, float to) {
        Path path = new Path();

        float deviation = 0.5f;
        float initial = to;

        // completing the approximation
        Point p0 = pointAt(from);
        path.moveTo(p0.getX(), p0.getY());

        // Halves the end until the midpoint lies within 0.5 of the current chord, emits that
        // chord, then restarts toward the original end. The second test stops halving once float
        // precision can no longer split the interval.
        while(from < to) {
            Point A = pointAt(from);
            Point B = pointAt(0.5f * (from + to));
            Point C = pointAt(to);

            if(Point.distanceOfPoint(B, C, A) > deviation && (from + to) * 0.5f > from) {
                to = (from + to) * 0.5f;
            } else {
                path.lineTo(C.getX(), C.getY());
                from = to;
                to = initial;
            }
        }
        return path;
    }

    /**
     * Returns a point in the path
     * @param t the parameter, given in radians
     * @return a point that lays on the path
     */
    public Point pointAt(float t) {
        // t = 0 is the leftmost point: width 200 with center x 100 gives x = 0.
        float a = width / 2.0f;
        float b = height / 2.0f;

        Point result = new Point();
        result.setX(center.getX() - a * (float)Math.cos(t));
        result.setY(center.getY() + b * (float)Math.sin(t));

        return result;
    }

    public Point pointAtLength(float dist, float t) {
        Point p0 = pointAt(t);
        float dst = 0;
        float nt = 0.01f;

        while (dst < dist) {
            Point p1 = new Point();
            p1.setX(p0.getX());
            p1.setY(p0.getY());
            t += nt;
            p0 = pointAt(t);
            dst += distance(p0, p1);
        }

        return p0;
    }

    public ArrayList<Point> samplePoints (float from, float to) {
        ArrayList<Point> result = new ArrayList<>();

        // Fixed 0.1 rad spacing. The end value is excluded, and from >= to gives an empty list.
        for (float t = from; t < to; t+=0.1f)  {
            Point p = new Point();

            p.setX(center.getX() - (width / 2) * (float)Math.cos(t));
            p.setY(center.getY() + (height / 2) * (float)Math.sin(t));
            result.add(p);
        }

        return result;
    }

    public float arcLength(float from, float to) {
        float distance = 0;
        float deviation = 0.4f;
        float initial = to;

        while(from < to) {
            Point A = pointAt(from);
            Point B = pointAt(0.5f * (from + to));
            Point C = pointAt(to);

            float AB = distance(B, A);
            float BC = distance(C, B);
            float AC = distance(C, A);

            // Same subdivision as buildPath, but the test is how far the two half-chords exceed
            // the whole chord. Accepted chords are summed, so the result slightly underestimates
            // the arc.
            if(AB + BC - AC > deviation && (from + to) * 0.5f > from) {
                to = (from + to) * 0.5f;
            } else {
                distance += AC;
                from = to;
                to = initial;
            }
        }
        return distance;
    }
}
