package android.support.v4;

import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat256;

public abstract class FixedWordMath {

  /**
   * Multiplies two 16-word values into a 32-word output by splitting each into 8-word halves and
   * combining three 8x8 products.
   */
  public static void multiply(int[] a, int[] b, int[] output) {
    // Karatsuba: each operand is split into two 8-word halves
    Nat256.mul(a, b, output);
    Nat256.mul(a, 8, b, 8, output, 16);
    int low = Nat256.addToEachOther(output, 8, output, 16);
    int mid = Nat256.addTo(output, 24, output, 16, low + Nat256.addTo(output, 0, output, 8, 0));
    int carry = low + mid;

    int high = carry;

    // a[high half] - a[low half] and b[high half] - b[low half] can be positive or negative, and this method handles this accordingly.
    int[] t0 = Nat256.create(), t1 = Nat256.create();
    // The middle product's sign depends on whether exactly one of the two half differences
    // borrowed.
    boolean borrow = Nat256.diff(a, 8, a, 0, t0, 0) != Nat256.diff(b, 8, b, 0, t1, 0);
    int[] tm = Nat256.createExt();
    Nat256.mul(t0, t1, tm);

    if (borrow) {
      high += Nat.addTo(16, tm, 0, output, 8);
    } else {
      high += Nat.subFrom(16, tm, 0, output, 8);
    }

    // Propagates the accumulated carry into the top words of the 32-word result.
    Nat.addWordAt(32, high, output, 24);
  }

  /**
   * Same scheme as multiply, using squares of the halves.
   */
  public static void square(int[] inputs, int[] output) {
    Nat256.square(inputs, output);
    Nat256.square(inputs, 8, output, 16);
    int low = Nat256.addToEachOther(output, 8, output, 16);
    int mid = Nat256.addTo(output, 24, output, 16, low + Nat256.addTo(output, 0, output, 8, 0));
    int carry = low + mid;

    // the squared difference of the two halves is never negative, so it is always subtracted
    int[] t0, tm;
    t0 = Nat256.create();
    Nat256.diff(inputs, 8, inputs, 0, t0, 0);
    tm = Nat256.createExt();
    Nat256.square(t0, tm);

    Nat.addWordAt(32, carry + Nat.subFrom(16, tm, 0, output, 8), output, 24);
  }


}
