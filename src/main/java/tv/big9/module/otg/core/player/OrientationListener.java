/*
 * Turns raw device angles in degrees into four coarse rotation codes and reports only the changes
 * to the abstract onRotationChanged().
 */
package tv.big9.module.otg.core.player;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class OrientationListener extends OrientationEventListener {
    private final String TAG = OrientationListener.class.getSimpleName();
    private int currentOrientation = 0;

    public OrientationListener(Context context) {
        super(context);
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Negative angles mean the angle is unknown, for example when the device lies flat, so
        // they are ignored and the last code is kept.
        if (orientation < 0) return;
        int detectedOrientation = 0;
        // Angles outside the three bands below give 0: for example 90 gives 3, 180 gives 2, 270
        // gives 1, and 20, 140 or 330 give 0.
        if (orientation > 35) {
            if (orientation >= 50 && orientation <= 125) {
                detectedOrientation = 3;
            } else if (orientation >= 160 && orientation <= 200) {
                detectedOrientation = 2;
            } else if (orientation >= 250 && orientation <= 315) {
                detectedOrientation = 1;
            }
        }
        // The field is updated after the callback, so the callback gets the old code first; it
        // starts at 0, so a first reading of 0 is never reported.
        if (detectedOrientation != currentOrientation) {
            onRotationChanged(currentOrientation, detectedOrientation);
            currentOrientation = detectedOrientation;
        }
    }

    public abstract void onRotationChanged(int previousOrientation, int orientation);
}
