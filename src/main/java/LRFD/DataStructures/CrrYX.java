/*
 * Stores four parallel rows of doubles, where column i holds one entry's value, element count, id
 * and spare value, and can sort the columns in place by descending absolute value. Every swap
 * moves a whole column, so the four rows stay aligned through the sort.
 */
package LRFD.DataStructures;

import LRFD.Common.Support;

public class CrrYX
{
  private double[][] crr;//[0][i]-value;[1][i]-elemQ;[2][i]-Id;freeElem

  public CrrYX(double[][] crr) throws Exception {
    setCrr(crr);
  }
  public CrrYX(int size) throws Exception {
    // A new table has four rows of zeros, with one column per entry.
    setCrr(new double[4][size]);
  }
  public int size() {
    return crr[0].length;
  }
  public int getId(int i) {
    return (int) crr[2][i];
  }
  public int getElemQ(int i) {
    return (int) crr[1][i];
  }
  public double getCrr(int i) {
    return crr[0][i];
  }
  public double getFreeElem(int i) {
    return crr[3][i];
  }
  public void setFreeElem(double val, int i) {
    crr[3][i] = val;
  }
  public void setId(int val, int i) {
    crr[2][i] = val;
  }
  public void setElemQ(int val, int i) {
    crr[1][i] = val;
  }
  public void setCrr(double val, int i) {
    crr[0][i] = val;
  }
  public void set(int i, double ValueCrr, int ElemQ, int Id, int freeInt) {
    crr[0][i] = ValueCrr;
    crr[1][i] = ElemQ;
    crr[2][i] = Id;
    crr[3][i] = freeInt;
  }
  public double[][] getCrr() {
    return crr;
  }
  private void setCrr(double[][] crr) throws Exception {
    // Only the row count is checked; size and the sort read the length of row 0 alone.
    if (crr.length != 4)
      throw new Exception("crr[0].length != 4");
    this.crr = crr;
  }

  private void swapElem(double[][] arr, int p1, int p2)
  {
    for (int i = 0; i < arr.length; i++) {
      double d = arr[i][p1];
      arr[i][p1] = arr[i][p2];
      arr[i][p2] = d;
    }
  }
  public void sortCrr() {
    sortCrr(0, crr[0].length - 1);
  }

  // quicksort by absolute value, descending
  private void sortCrr(int l, int r)
  {
    if (l >= r)
      return;
    swapElem(crr, l, (l + r) / 2);
    double t = Math.abs(crr[0][l]);
    int i = l, j = r + 1;
    for (;;)
    {
      while (++i <= r && Math.abs(crr[0][i]) > t) { ; }
      // This scan cannot run past l, because the pivot sits at l and its absolute value equals t,
      // so the loop stops there. Example: values 1,-5,3 move -5 to the front, then the rest sort
      // to give -5,3,1.
      while (Math.abs(crr[0][--j]) < t) { ; }
      if (i > j)
        break;
      swapElem(crr, i, j);
    }
    swapElem(crr, l, j);
    sortCrr(l, j - 1);
    sortCrr(j + 1, r);
  }
  public String toString() {
    return Support.toString(crr, ";");
  }
}
