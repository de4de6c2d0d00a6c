/*
 * Maps animation progress to two shrinking parabolic hops, peaking at 0.6 when input is 0.125 and
 * at 0.3 when input is 0.625, and 0 elsewhere.
 */
package android.support.v4;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
  @Override
  public float getInterpolation(float input) {
    if (input < 0.25) {
      return -38.4F * (float) Math.pow((input - 0.125), 2) + 0.6F;
    } else if (input >= 0.5 && input < 0.75) {
      return -19.2F * (float) Math.pow((input - 0.625), 2) + 0.3F;
    } else {
      return 0;
    }
  }
}
