/*
 * Holds a gridded field indexed as time, latitude, longitude, with an array of labels for each
 * axis, and transforms it in place. The transforms fill values of 1e30 and above with per-time
 * means, shift the units, negate, and flip a descending latitude axis. It can also collapse the
 * time axis into a one-step field or give a full copy. Both constructors check only the first time
 * slice against the lat and lon lengths.
 */
package LRFD.DataStructures;

import LRFD.Common.Support;

public class Data3DField
{
  public double[][][] data;//time,[lat],[lon]
  public double[] lat;
  public double[] lon;
  public double[] time;
  public int timeIndex = 0;
  public int latIndex = 1;
  public int lonIndex = 2;
  public Data3DField() {
  }

  public void replaceToAVGifNecessary() {
    //find avg for each time
    double[] avg = new double[data.length];
    int[] nAvg = new int[data.length];
    for (int t = 0; t < avg.length; t++) {
      for (int y = 0; y < data[t].length; y++) {
        for (int x = 0; x < data[t][y].length; x++) {
          if (data[t][y][x] < 1e30) {
            avg[t] += data[t][y][x];
            nAvg[t]++;
          }
        }
      }
    }
    for (int t = 0; t < avg.length; t++) {
      avg[t]/=nAvg[t];
    }
    //replace
    for (int t = 0; t < data.length; t++) {
      for (int y = 0; y < data[t].length; y++) {
        for (int x = 0; x < data[t][y].length; x++) {
          if (data[t][y][x] >= 1e30)
            data[t][y][x] = avg[t];
        }
      }
    }
  }

  public Data3DField getAverageByTimeorDepth() throws Exception {
    // The single time label is left at 0, and the new field shares the lat and lon arrays with
    // this one.
    double[] timeNew = new double[1];
    double[][][] avgValues = new double[timeNew.length][][];
    avgValues[0] = getAVGtime();
    return new Data3DField(avgValues, lat, lon, timeNew);
  }

  public double[][] getAVGtime() {
    double[][] res = new double[lat.length][lon.length];
    Support.fillArrBy(res, 0.0);
    int n = data.length;
    // Every value is summed with no 1e30 test, so any missing-value markers still present enter
    // the mean.
    for (int t = 0; t < n; t++)
      for (int y = 0; y < data[t].length; y++)
        for (int x = 0; x < data[t][y].length; x++)
          res[y][x] += data[t][y][x];

    Support.devide(res, n);
    return res;
  }

  public Data3DField copy() {
    Data3DField res = new Data3DField();
    res.time = time == null ? null : time.clone();
    res.lat = new double[lat.length];
    res.lon = new double[lon.length];
    // Every slice is sized from data[0], so the copy matches only when all time slices share one
    // shape.
    res.data = new double[data.length][data[0].length][data[0][0].length];

    System.arraycopy(lat, 0, res.lat, 0, lat.length);
    System.arraycopy(lon, 0, res.lon, 0, lon.length);

    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[i].length; j++) {
        System.arraycopy(data[i][j], 0, res.data[i][j], 0, data[i][j].length);
      }
    }
    return res;
  }

  public void KelvinToCelsius() {
    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[i].length; j++) {
        for (int k = 0; k < data[i][j].length; k++) {
          data[i][j][k] -= 273.15;
        }
      }
    }
  }

  public void InverseData() {
    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[i].length; j++) {
        for (int k = 0; k < data[i][j].length; k++) {
          data[i][j][k] = -data[i][j][k];
        }
      }
    }
  }

  public void InverseLatIfNecessary() {
    // Flips only when both the first and last pairs of labels descend. Example: lat 10,0,-10 swaps
    // rows 0 and 2 in each time slice and becomes -10,0,10, while the middle row stays put. Row
    // references are swapped, not the values inside them.
    if (lat[1] < lat[0] && lat[lat.length - 1] < lat[lat.length - 2]) {
      for (int i = 0; i < lat.length / 2; i++) {
        for (int tIndex = 0; tIndex < data.length; tIndex++) {
          //меняем 2-мерные массивы нужных градусов местами
          double[] temp = data[tIndex][i];
          data[tIndex][i] = data[tIndex][lat.length - i - 1];
          data[tIndex][lat.length - i - 1] = temp;
        }
        //меняем метки местами
        double lt = lat[i];
        lat[i] = lat[lat.length - i - 1];
        lat[lat.length - i - 1] = lt;
      }
    }
  }

  public Data3DField(double[][][] data, double[] lat, double[] lon) throws Exception {
    if (data[0].length == lat.length && data[0][0].length == lon.length) {
      // Twelve time steps get labels 15, 45 and so on up to 345, spaced 30 apart; any other count
      // leaves time null.
      if (data.length == 12) {
        time = new double[12];
        for (int i = 0; i < 12; i++) {
          time[i] = 15 + i * 30;
        }
      }
      this.data = data;
      this.lat = lat;
      this.lon = lon;
    }
    else
      throw new Exception("incompatable data size");
  }

  public Data3DField(double[][][] data, double[] lat, double[] lon, double[] time) throws Exception {
    if (data[0].length == lat.length && data[0][0].length == lon.length && time.length == data.length) {
      this.time = time;
      this.data = data;
      this.lat = lat;
      this.lon = lon;
    }
    else
      throw new Exception("incompatable data size");
  }

}
