/*
 * Runs a timed animation by reposting itself to the list view. Each run turns the elapsed time
 * into a fraction of duration and reports it, with its eased value, to onProgress. Once the
 * fraction reaches 1, it calls onProgress(1, 1) and onFinish once. start must come before run
 * because it sets startTime. cancel only sets a flag, which ends the chain at the next run.
 */
package com.renravan.mycamera.share;

import android.os.SystemClock;

class DragScrollAnimator implements Runnable {
    final DragAndDropListView listView;

    private final float  accelFraction;   // Fraction of the time spent accelerating
    private final float  accelCoef;
    private final float  linearOffset;
    private final float  linearSlope;
    private final float  peakSpeed;

    private final float  duration;
    protected long       startTime;
    private boolean      stopped;

    /**
     * Piecewise ease: a quadratic rise up to accelFraction, a straight line, then a mirrored
     * quadratic. With accelFraction 0.25, an input of 0.25 maps to 0.1667 and 0.5 maps to 0.5.
     */
    public float easedValue(float f) {
        if (f < accelFraction )
        {
            return accelCoef * f * f;
        } else if (f < 1 - accelFraction)    {
            return linearOffset + linearSlope * f;
        } else                               {
            f = 1 - f;
            return 1 - ( accelCoef * f * f );
        }
    }

    public void onStart() {
    }

    public void onProgress(float timeElapsed, float progress) {
    }

    public void onFinish() {
    }

    /**
     * Define the acceleration period as a fraction of the overall animation.
     * Then define total animation time.
     */
    public DragScrollAnimator( DragAndDropListView parent, float accelFraction, int durationMillis ) {
        listView = parent;
        this.accelFraction = accelFraction;
        duration = durationMillis;
        // The coefficient 1/(2a(1-a)) makes the quadratic and the line meet with equal value and
        // slope at a, and makes the curve end at 1.
        peakSpeed = 1 / ( 2 * accelFraction * (1 - accelFraction) );
        accelCoef = peakSpeed;
        linearOffset = accelFraction / (2 * (accelFraction - 1));
        linearSlope = 1 / (1 - accelFraction);
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        stopped = false;
        onStart();
        listView.post(this);
    }

    public void cancel() {
        stopped = true;
    }

    @Override
    public void run() {
        if (!stopped) {
            long curTime = SystemClock.uptimeMillis();
            float elapsed = curTime - startTime;
            float timeFraction = elapsed / duration;
            if (timeFraction >= 1) {
                onProgress(1, 1);
                onFinish();
            } else {
                onProgress(timeFraction, easedValue(timeFraction));
                listView.post(this);
            }

        }
    }
}
