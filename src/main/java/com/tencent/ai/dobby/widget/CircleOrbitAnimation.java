/*
 * Moves a view once around a circle per animation run, starting from its laid-out position and
 * orbiting a centre one radius above it. applyTransformation turns the interpolated time into a
 * degree offset by 180 and wrapped past 360. computePosition maps that degree to a point relative
 * to the centre, and the result is shifted up by the radius so that 180 degrees lands on the
 * view's own position.
 */
package com.tencent.ai.dobby.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleOrbitAnimation extends Animation {
    private int radius;

    public CircleOrbitAnimation(int _radius) {
        radius = _radius;
    }

    /**
     * 旋转
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {

        // Time 0.25 gives 270 degrees; time 0.75 gives 450, which wraps to 90.
        float degree = 180 + (360 * interpolatedTime);

        if (degree > 360)
            degree = degree - 360;

        int radius_x = radius;

        // The int cast drops the fraction, so the view moves in whole-degree steps.
        int position[] = computePosition((int) degree, radius, 0, 0);
        transformation.getMatrix().setTranslate(position[0], position[1] - radius_x);
    }

    /**
     * 指定坐标和角度,计算对应的点的坐标
     */
    public int[] computePosition(int dgree, int radius, int x, int y) {
        int tx = x;
        int ty = y;
        if (dgree == 0) {
            ty = y - radius;
            tx = x;
        } else if (dgree == 90) {
            tx = x + radius;
            ty = y;
        } else if (dgree == 180) {
            tx = x;
            ty = y + radius;
        } else if (dgree == 270) {
            tx = x - radius;
            ty = y;
        } else if (dgree == 360) {
            tx = x;
            ty = y - radius;
        } else if (dgree > 360) {
            tx = x;
            ty = y - radius;
        } else {
            if (dgree > 0 && dgree < 90) {
                tx = (int) (x + radius * Math.sin(dgree * Math.PI / 180));
                ty = (int) (y - radius * Math.cos(dgree * Math.PI / 180));
            } else if (dgree > 90 && dgree < 180) {
                dgree = 180 - dgree;
                tx = (int) (x + radius * Math.sin(dgree * Math.PI / 180));
                ty = (int) (y + radius * Math.cos(dgree * Math.PI / 180));
            } else if (dgree > 180 && dgree < 270) {
                dgree = 270 - dgree;
                tx = (int) (x - radius * Math.cos(dgree * Math.PI / 180));
                ty = (int) (y + radius * Math.sin(dgree * Math.PI / 180));
            } else if (dgree > 270 && dgree < 360) {
                dgree = 360 - dgree;
                tx = (int) (x - radius * Math.sin(dgree * Math.PI / 180));
                ty = (int) (y - radius * Math.cos(dgree * Math.PI / 180));
            } else {
                tx = 0;
                ty = 0;
            }
        }
        return new int[]{tx, ty};
    }
}
