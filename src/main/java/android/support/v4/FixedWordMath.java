package android.support.v4;

public abstract class FixedWordMath {

  /**
   * Multiplies two 16-word values into a 32-word output by splitting each into 8-word halves and
   * combining three 8x8 products.
   */
  public static void multiply(int[] a, int[] b, int[] output) {
    // Karatsuba: each operand is split into two 8-word halves
    Int256Ops.multiply(a, b, output);
    Int256Ops.multiplyAt(a, 8, b, 8, output, 16);
    int low = Int256Ops.addToEachOther(output, 8, output, 16);
    int mid = Int256Ops.addTo(output, 24, output, 16, low + Int256Ops.addTo(output, 0, output, 8, 0));
    int carry = low + mid;

    int high = carry;

    // a[high half] - a[low half] and b[high half] - b[low half] can be positive or negative, and this method handles this accordingly.
    int[] t0 = Int256Ops.create(), t1 = Int256Ops.create();
    // The middle product's sign depends on whether exactly one of the two half differences
    // borrowed.
    boolean borrow = Int256Ops.diff(a, 8, a, 0, t0, 0) != Int256Ops.diff(b, 8, b, 0, t1, 0);
    int[] tm = Int256Ops.createWide();
    Int256Ops.multiply(t0, t1, tm);

    if (borrow) {
      high += IntArrayOps.addTo(16, tm, 0, output, 8);
    } else {
      high += IntArrayOps.subtractFrom(16, tm, 0, output, 8);
    }

    // Propagates the accumulated carry into the top words of the 32-word result.
    IntArrayOps.addWordAt(32, high, output, 24);
  }

  /**
   * Same scheme as multiply, using squares of the halves.
   */
  public static void square(int[] inputs, int[] output) {
    Int256Ops.square(inputs, output);
    Int256Ops.squareAt(inputs, 8, output, 16);
    int low = Int256Ops.addToEachOther(output, 8, output, 16);
    int mid = Int256Ops.addTo(output, 24, output, 16, low + Int256Ops.addTo(output, 0, output, 8, 0));
    int carry = low + mid;

    // the squared difference of the two halves is never negative, so it is always subtracted
    int[] t0, tm;
    t0 = Int256Ops.create();
    Int256Ops.diff(inputs, 8, inputs, 0, t0, 0);
    tm = Int256Ops.createWide();
    Int256Ops.square(t0, tm);

    IntArrayOps.addWordAt(32, carry + IntArrayOps.subtractFrom(16, tm, 0, output, 8), output, 24);
  }


}
