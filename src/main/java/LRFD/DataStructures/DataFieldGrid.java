package LRFD.DataStructures;

import LRFD.Common.DataFieldXYZ;
import LRFD.Common.GeoRectangle;
import LRFD.Common.Grid;
import LRFD.Common.Stats;
import LRFD.Common.Support;

import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Vector;

/**
 * Scalar field with one value per point of a grid.
 */
public class DataFieldGrid implements IData {   
  double [] data = null;
  public Grid grid = null;
  
  public DataFieldGrid(Grid gridSet, float [] dataSet) throws Exception {
    init(gridSet, Support.float2double(dataSet));    
  }

  public DataFieldGrid(Grid gridSet, double [] dataSet) throws Exception {
    init(gridSet, dataSet);    
  }
  
  /**
   * Convert Vector to Data.
   * @param gridSet
   * @param dataGP
   * @param value1or2 1 - take value1, 2 - take value2
   * @throws Exception
   */
  public DataFieldGrid(Grid gridSet, Vector<DataGeoPoint> dataGP, int value1or2) throws Exception {
    // The choice is checked before any work so an invalid selector never yields a half-filled
    // field.
    if(!(value1or2 == 1 || value1or2 == 2))
      throw new Exception("value12 != 1 && value12 != 2");
    grid = gridSet;
    data = new double [grid.getPointsQ()];
    Support.fillArrBy(data, Double.NaN);
    for(int i=0; i < dataGP.size(); ++i) {
      DataGeoPoint dgp = dataGP.get(i);
      double lat = dgp.point.getLatMin();
      double lon = dgp.point.getLonMin();
      // Only whole-number minute coordinates are accepted; a point at 30.5 minutes is rejected,
      // since PointIdx here takes int minutes.
      if(lat != (double)(int)lat || lon != (double)(int)lon)
        throw new Exception("lat != (double)(int)lat || lon != (double)(int)lon");
      int idx = grid.PointIdx((int)lat, (int)lon);
      // Points off the grid (negative index) are skipped, so their cells stay NaN.
      if(idx >= 0)
        data[idx] = value1or2 == 1 ? dgp.value1 : dgp.value2;
    }
  }

  /**
   * Save gribField.
   * @param gridSet Grid
   * @param dataSet double []
   * @throws Exception
   */
  private void init(Grid gridSet, double [] dataSet) throws Exception {
    if(gridSet == null)
      throw new Exception("grid == null");
    // The array is kept, not copied, so later edits through getData() or the caller's array change
    // this field.
    if(gridSet.getPointsQ() != dataSet.length)
      throw new Exception("grid.getPointsQ() != data.length");
    data = dataSet;
    grid = gridSet;    
  }
  
  /**
   * Build field from bytes of float values.
   * @param grid Grid
   * @param dataSet byte []
   * @param bo ByteOrder
   * @throws Exception
   */
  public DataFieldGrid(Grid grid, byte[] dataSet, ByteOrder bo) throws Exception {
    // Four bytes per float value: a grid of 100 points needs exactly 400 bytes.
    if(grid.getPointsQ() * 4 != dataSet.length)
      throw new Exception("Grid with data is not compatible: grid.pointsQ = " + grid.getPointsQ() + "; data.length=" + dataSet.length);
    
    this.grid = grid;
    data = Support.float2double(Support.byte2float(dataSet, bo));
  }

  /**
   * conver to float and then to byte
   * @return
   */
  public byte []getByteArray(){
    // Values pass through float, so doubles lose precision on the way out.
    return Support.float2byte(Support.double2float(data));
  }
  
  /**
   * Save grid and fill by NaN.
   */
  public DataFieldGrid(Grid gridSet) {
    grid = gridSet;
    data = new double [grid.getPointsQ()];
    // The field starts all NaN, so cells never set count in getNaNQ and turn any sum or avg over
    // them into NaN.
    fillBy(Double.NaN);    
  }

  /**
   * Save grid and fill by defaultDouble.
   * @param gridSet
   * @param defaultDouble
   */
  public DataFieldGrid(Grid gridSet, double defaultDouble) {
    grid = gridSet;
    data = new double [grid.getPointsQ()];
    fillBy(defaultDouble);    
  }  

  public double [] getData(){
    return data;
  }

  /**
   * Return clone data.
   * @return double[]
   */
  public double [] cloneData(){
    double [] ret = new double [data.length];
    System.arraycopy(data, 0, ret, 0, data.length);
    return ret;
  }

  public int getDataLength() {
    return data.length;    
  }

  public int getNaNQ() {
    int j = 0;
    for(int i = 0; i < data.length; ++i) {
      if(Double.isNaN(data[i])) 
        ++j;
    }
    return j;
  }
  
  public void fillBy(double value) {
    for(int i = 0; i < data.length; ++i) {
      data[i] = value;
    }    
  }

  /**
   * This - doAction with data
   *   
   * @param actionId int
   * @param geoRectangle GeoRectangle
   * @return Object
   * @throws Exception 
   */
  public Object doAction(int actionId, GeoRectangle geoRectangle) throws Exception{    
    // Action ids are fixed numbers shared with callers; unknown ids throw instead of returning
    // null.
    switch(actionId){
      case 5:
        return avg(geoRectangle);
        
      case 44:
        return getGrdXY(geoRectangle);
        
      case 49:
        return getLaplas(geoRectangle);
          
      case 17:
        return calcITI();
        
      default:
        throw new Exception("UNKNOWN actionId=" + actionId);
    }
  }  
  
  /**
   * Transform GridFieldAll to FieldXYZ.
   * @param data DataFieldGrid []
   * @param geoRectRequest GeoRectangle
   * @return field XYZ
   */ 
  public static DataFieldXYZ [] getDataFieldXYZ(DataFieldGrid[] data, GeoRectangle geoRectRequest) throws Exception {    
    DataFieldXYZ [] ret = new DataFieldXYZ[data.length];
    for(int i = 0; i < data.length; ++i) {
      // Every field is checked against the first one, so all results share one grid and point
      // order.
      if(!data[i].isCompatible(data[0]))
        throw new Exception("!data[i].isCompatible(data[0]): " + i);
      
      ret[i] = data[i].getDataFieldXYZ(geoRectRequest);      
    }
    return ret;
  }

  /**
   * Transform GridFieldAll to FieldXYZ.
   * @param geoRectRequest GeoRectangle - or null for the whole grid
   * @return FieldXYZ
   */
  public DataFieldXYZ getDataFieldXYZ(GeoRectangle geoRectRequest) {
    Grid.GridIterator gridIterate = new Grid.GridIterator(this.grid);
    int j = 0;
    int pointsQ = 0;
    // A null rectangle takes the whole grid, and the output is sized to match so j fills x, y and
    // z exactly.
    if(geoRectRequest == null)
      pointsQ = grid.getPointsQ();
    else
      pointsQ = grid.getPointsQ(geoRectRequest);
    DataFieldXYZ dataXYZ = new DataFieldXYZ(pointsQ);
    gridIterate.moveFirst();        
    do {
      if(geoRectRequest == null || geoRectRequest.isPointBelong(gridIterate.getCurLatGrd(), gridIterate.getCurLonGrd())) {
        int i = gridIterate.getCurPointIdx();
        // x holds longitude and y latitude, both in degrees.
        dataXYZ.x[j] = gridIterate.getCurLonGrd();
        dataXYZ.y[j] = gridIterate.getCurLatGrd();
        dataXYZ.z[j] = data[i];
        ++j;
      }
    } while(gridIterate.moveNext());
    return dataXYZ;
  }
  
  /**
   * Sum field.
   * 
   * @return Double[0=sum value, 1=num value]
   */
  public Double[] sum(GeoRectangle geoRectRequest) {
    Double[] ret = new Double[]{0.0, 0.0};
    Grid.GridIterator scan = new Grid.GridIterator(grid);
    scan.moveFirst();    
    do {
      // The rectangle must not be null here, unlike in getDataFieldXYZ.
      if(geoRectRequest.isPointBelong(scan.getCurLatGrd(), scan.getCurLonGrd())) {
        ret[0] += data[scan.getCurPointIdx()];
        ++ret[1];
      }  
    } while(scan.moveNext());
    // If we has no elem.
    if(ret[1] == 0.0)
      ret[0] = Double.NaN;
    return ret;    
  }

  /**
   * Sum field if val less ot great than fl
   * 
   * @param geoRectRequest GeoRecatangle
   * @param lfl double - or Double.NaN
   * @param gfl double - or Double.NaN  
   * @return Double[sum, count].
   */
  public Double[] sumIfLG(GeoRectangle geoRectRequest, double lfl, double gfl) {
    Double[] ret = new Double[]{0.0, 0.0};
    Grid.GridIterator scan = new Grid.GridIterator(grid);
    scan.moveFirst();    
    do {
      if(geoRectRequest.isPointBelong(scan.getCurLatGrd(), scan.getCurLonGrd())) {
        double curF = data[scan.getCurPointIdx()];
        // A NaN bound disables that side; with lfl = 10 and gfl = NaN only values below 10 count.
        // NaN values never pass a set bound.
        if((Double.isNaN(lfl) || curF < lfl) &&
           (Double.isNaN(gfl) || curF > gfl)) {
          ret[0] += curF;
          ++ret[1];
        }
      }  
    } while(scan.moveNext());
    // If we has no elem.
    if(ret[1] == 0.0)
      ret[0] = Double.NaN;
    return ret;    
  }

  /**
   * Add other IData (added field must be fullFilled).
   * 
   * @param field DataFieldGrid
   * @throws Exception
   */
  public void sum(DataFieldGrid field) throws Exception {
    // No compatibility check: the other field must be at least as long, and a NaN there turns this
    // cell NaN.
    for(int i = 0; i < data.length; ++i) {
      data[i] += field.data[i];
    }
  }

  /**
   * For std
   * Add squares of other IData (added field must be fullFilled).
   * 
   * @param field DataFieldGrid
   * @throws Exception
   */
  public void sum2(DataFieldGrid field) throws Exception{
    for(int i = 0; i < data.length; ++i) {
      data[i] += field.data[i] * field.data[i];
    }
    
  }
  
  /**
   * Sum for array of field.
   * @param field DataFieldGrid[]
   * @param firstIdx int
   * @param lastIdx int
   * @throws Exception 
   */
  public void sum(DataFieldGrid[] field, int firstIdx, int lastIdx) throws Exception {    
    // Both ends are inclusive: firstIdx 2 and lastIdx 4 add three fields.
    for(int i = firstIdx; i <= lastIdx; ++i) {
      sum(field[i]);
    }
  }
  
  /**
   * Devide on field.
   * 
   * @param field DataFieldGrid
   * @throws Exception
   */
  public void devide(DataFieldGrid field) throws Exception {
    // Division by a zero cell gives Infinity or NaN per IEEE rules, without an exception.
    if(!isCompatible(field)) 
      throw new Exception("!isCompatible(field):\nthis : " + toStringHeader() + "\nfield: " + field.toStringHeader());
    
    for(int i = 0; i < data.length; ++i) {
      data[i] /= field.data[i];
    }
  }

  /**
   * Calc std.
   * 
   * @param sum DataFieldGrid
   * @param sum2 DataFieldGrid
   * @param elemQ int
   * @throws Exception
   */
  public static DataFieldGrid getStd(DataFieldGrid sum, DataFieldGrid sum2, int elemQ) throws Exception{
    if(!sum.isCompatible(sum2)) 
      throw new Exception("!isCompatible(field):\nthis : " + sum.toStringHeader() + "\nfield: " + sum2.toStringHeader());
    if(sum.data.length != sum2.data.length)
      throw new Exception("sum.data.length != sum2.data.length");
    DataFieldGrid ret = new DataFieldGrid(sum.grid);
    for(int i = 0; i < sum.data.length; ++i) {
      Double std = Stats.getStd(sum.data[i], sum2.data[i], elemQ);
      // Cells whose std cannot be formed (null, NaN or infinite) become NaN instead of carrying a
      // bad value.
      if(std == null || Double.isNaN(std) || Double.isInfinite(std))
        ret.data[i] = Double.NaN;
      else
        ret.data[i] = std;
    }
    return ret;
  }
  
  /**
   * If data in grid > 0 then ++ to this
   * @param field DataFieldGrid
   * @throws Exception 
   */
  public void incGT0(DataFieldGrid field) throws Exception {
    if(!isCompatible(field)) 
      throw new Exception("!isCompatible(field):\nthis : " + toStringHeader() + "\nfield: " + field.toStringHeader());
    
    for(int i = 0; i < data.length; ++i){
      // NaN is not greater than 0, so NaN cells never count.
      if(field.data[i] > 0.0){
        ++data[i];    
      }
    }
  }
  
  /**
   * If data in tetta field > 0 then ++ to this
   * @param field DataFieldGrid[]
   * @param firstIdxTetta int
   * @param lastIdxTetta int
   * @throws Exception 
   */
  public void incGT0(DataFieldGrid[] field, int firstIdxTetta, int lastIdxTetta) throws Exception {
    boolean ok;
    for(int i = 0; i < data.length; ++i){  
      // fields before firstIdxTetta must all be <= 0
      ok = true;
      // A cell counts only if all fields before firstIdxTetta are <= 0 and every field in the
      // inclusive range is > 0; with firstIdxTetta 2 and lastIdxTetta 3, fields 0-1 must be <= 0
      // and 2-3 > 0.
      for(int j = 0; j < firstIdxTetta; ++j){
        if(field[j].data[i] > 0.0){
          ok = false;
          break;
        }        
      }
      if(ok){
        // fields from firstIdxTetta to lastIdxTetta must all be > 0
        for(int j = firstIdxTetta; j <= lastIdxTetta; ++j){
          if(field[j].data[i] <= 0.0){
            ok = false;
            break;
          }        
        }
        if(ok)
          ++data[i];    
      }
    }
  }

  /**
   * One NaN cell makes the whole sum NaN.
   */
  public double sum() throws Exception {
    double ret = 0;
    for(int i = 0; i < data.length; ++i){
      ret += data[i];
    }
    return ret;
  }

  /**
   * Avg for self field.
   * @return avg for all scalar data points.
   */
  public double avg() throws Exception {
    // An empty field gives 0/0, which is NaN.
    return sum() / data.length;
  }
  
  public void devide(double value) {
    for(int i = 0; i < data.length; ++i){
      data[i] = data[i] / value ;
    }
  }

  public void add(double value) {
    for(int i = 0; i < data.length; ++i){
      data[i] += value;
    }
  }
  
  public void abs() {
    for(int i = 0; i < data.length; ++i){
      data[i] = Math.abs(data[i]);
    }
  }
  
  public void multiply(double value) {
    for(int i = 0; i < data.length; ++i){
      data[i] *= value;
    }    
  }

  /**
   * Test if compatible with grid field.
   * 
   * @param field DataFieldGrid
   * @return boolean
   */
  public boolean isCompatible(DataFieldGrid field){
    if(grid == null || field.grid == null || data == null || field.data == null)
      return false;
    // Same grid object by equals and same length are both needed before element-wise arithmetic.
    return grid.equals(field.grid) && data.length == field.data.length;
  }

  /**
   * Переводит gribField в вектор точек.
   * @param geoRectRequest GeoRectangle
   * @return Vector of points with gradient by X and Y, or null if grid is too small
   */
  Vector<DataGeoPoint> getGrdXY(GeoRectangle geoRectRequest) throws Exception {
    // A gradient needs at least two points along each axis to take a difference.
    if(grid.getPointsX() < 2 || grid.getPointsY()  < 2)
      return null;
    Vector<DataGeoPoint> ret = new Vector<DataGeoPoint>();
    Grid.GridIterator scan = new Grid.GridIterator(grid);
    scan.moveFirst();
    do {
      final float lat = (float)scan.getCurLatGrd();
      final float lon = (float)scan.getCurLonGrd();
      if(geoRectRequest.isPointBelong(lat, lon)) {
        final int i = scan.getCurPointIdx();      
        ret.add(new DataGeoPoint(lat, lon, (float)getGrdX(i), (float)getGrdY(i)));
      }
    } while(scan.moveNext());
    return ret;
  }

  /**
   * Переводит gribField в вектор точек.
   * @param geoRectRequest GeoRectangle
   * @return Vector of points with laplacian
   */
  Vector<DataGeoPoint> getLaplas(GeoRectangle geoRectRequest) throws Exception {
    // 0 - lat/lon grid
    if(grid.gridTypeId != 0) 
      throw new Exception("grid.gridTypeId != GribEnumeration.LATLON_GRID: " + grid.gridTypeId);
    
    // The laplacian uses both neighbours on each axis, so three points per axis is the minimum.
    if(grid.getPointsX() < 3 || grid.getPointsY()  < 3)
      throw new Exception("latQ < 3 || lonQ < 3");    
    // One step is used for both axes, so latitude and longitude steps must be equal in size.
    if(Math.abs(grid.getLatStepMin()) != Math.abs(grid.getLonStepMin()))
      throw new Exception("LatStep != LonStep: " + grid.getLatStepMin() + " != " + grid.getLonStepMin());
    Vector<DataGeoPoint> ret = new Vector<DataGeoPoint>();
    Grid.GridIterator scan = new Grid.GridIterator(grid);
    scan.moveFirst();
    do {
      final float lat = (float)scan.getCurLatGrd();
      final float lon = (float)scan.getCurLonGrd();
      if(geoRectRequest.isPointBelong(lat, lon)) {
        final int i = scan.getCurPointIdx();      
        ret.add(new DataGeoPoint(lat, lon, (float)getLaplas(i), Float.NaN));
      }
    } while(scan.moveNext());
    return ret;
  }

  /**
   * Изменение поля по Х.
   * @param i int
   * @return double
   */
  double getGrdX(int i){
    if(i < 0)
      return Double.NaN;
    float step = Math.abs(grid.getLonStepGrad());
    int lonIdx = grid.getLonIdx(i);
    double value_1, value_2;
    // At the edges a one-sided difference over one step is used, inside a central difference over
    // two steps; values 1, 3, 7 at step 1 give (7-1)/2 = 3 at the middle.
    if(lonIdx == 0) {
      value_1 = data[i + 1];
      value_2 = data[i];      
    } else
    if(lonIdx == grid.getPointsX() - 1) {
      value_1 = data[i];
      value_2 = data[i - 1]; 
    } else {
      value_1 = data[i + 1];
      value_2 = data[i - 1];      
      step *= 2;
    }
    // The sign turns the result so it always grows toward increasing longitude, whatever the
    // storage order.
    return (value_1 - value_2) / step * (grid.getLonStepGrad() > 0 ? 1 : -1);
  }
  
  /**
   * Laplacian of the field at point i; NaN on the grid border.
   * @param i int
   * @return double
   */
  double getLaplas(int i){    
    if(i < 0)
      return Double.NaN;
    int lonIdx = grid.getLonIdx(i);
    int latIdx = grid.getLatIdx(i);
    // Border points lack a neighbour on one side, so they return NaN instead of reading past a
    // row.
    if(lonIdx <= 0 || latIdx <= 0 || lonIdx >= (grid.getPointsX() - 1) || latIdx >= (grid.getPointsY() - 1))
      return Double.NaN;

    float step = grid.getLonStepGrad();
    step *= step;
    // Five-point stencil: neighbours plus/minus one in the row and plus/minus one row of
    // getPointsX(); values 1 all around and 0 in the middle at step 1 give 4.
    return (-4 * data[i] + data[i + 1] + data[i - 1] + data[i + grid.getPointsX()] + data[i - grid.getPointsX()]) / step;
  }  
  
  /**
   * Изменение поля по Y.
   * @param i int
   * @return double
   */
  double getGrdY(int i){
    if(i < 0)
      return Double.NaN;
    float step = Math.abs(grid.getLatStepGrad());
    int latIdx = grid.getLatIdx(i);
    double value_1, value_2;
    // Row neighbours lie getPointsX() apart, so one row up or down is plus or minus that stride.
    if(latIdx == 0) {
      value_1 = data[i];
      value_2 = data[i + grid.getPointsX()];      
    } else
    if(latIdx == grid.getPointsY() - 1) {
      value_1 = data[i - grid.getPointsX()];
      value_2 = data[i]; 
    } else {
      value_1 = data[i - grid.getPointsX()];
      value_2 = data[i + grid.getPointsX()];
      step *= 2;
    }
    // The sign makes the result grow toward increasing latitude for either storage order of rows.
    return (value_1 - value_2) / step * (grid.getLatStepGrad() > 0 ? -1 : 1);
  }
  
  /**
   * Avg field.
   * 
   * @param geoRectRequest GeoRectangle
   * @return Double [0=avg value, 1=num value]
   */
  public Double[] avg(GeoRectangle geoRectRequest) {
    Double[] ret = sum(geoRectRequest);
    // With no points the NaN sum is left as is, so the average is NaN with count 0.
    if(ret[1] > 0)
      ret[0] /= ret[1];
    return ret;
  }

  /**
   * Avg field if val less ot great than fl
   * 
   * @param geoRectRequest GeoRecatangle
   * @param lfl double - or Double.NaN
   * @param gfl double - or Double.NaN 
   * @return Double[avg, count].
   */
  public Double[] avgIfLG(GeoRectangle geoRectRequest, double lfl, double gfl) {
    Double[] ret = sumIfLG(geoRectRequest, lfl, gfl);
    if(ret[1] > 0)
      ret[0] /= ret[1];
    return ret;    
  }
  
  /**
   * Gets the value attribute of the DataFieldGrid object
   *
   * @param idx int
   * @return double
   */
  public double getValue(int idx) {
      return data[idx];
  }

  /**
   * Sets the value attribute of the DataFieldGrid object
   *
   * @param value The new value value
   */
  public void setValue(double value, int idx) {
     data[idx] = value;      
  }  

  public String toString() {
    String ret = "";
    for(int i = 0; i < data.length; ++i) {
      ret += data[i] + ";";
    }    
    return ret;
  }    

  public String toStringHeader() {
    return "pointsQ=" + data.length + ";grid=" + grid.toString();
  }

  /**
   * Actions with a second field.
   */
  public Object doAction(int actionId, GeoRectangle geoRectangle, DataFieldGrid field2) throws Exception {
    switch(actionId){
      case 40: case 61: case 62:
        return diff(geoRectangle, field2);
        
      default:
        throw new Exception("UNKNOWN actionId=" + actionId);      
    }
  }

  /**
   * Differences this - fieldIn at grid points inside geoRectRequest which both fields contain.
   * @throws Exception 
   * @return Vector of points, or null if there are none
   */   
  private Vector<DataGeoPoint> diff(GeoRectangle geoRectRequest, DataFieldGrid fieldIn) throws Exception {
    Vector<DataGeoPoint> ret = new Vector<DataGeoPoint>();
    Grid.GridIterator scan = new Grid.GridIterator(grid);
    scan.moveFirst();
    do {
      final double lat = scan.getCurLatMin();
      final double lon = scan.getCurLonMin();
      // The rectangle test uses truncated minutes, while the lookup in the other grid uses the
      // exact minutes.
      if(geoRectRequest.isPointBelong((int)lat, (int)lon)) {
        int j = fieldIn.grid.PointIdx(lat, lon);
        if(j >= 0) {
          ret.add(new DataGeoPoint((int)lat, (int)lon, (float)(data[scan.getCurPointIdx()]-fieldIn.data[j]), Float.NaN));        
        }
      }
    } while(scan.moveNext());
    // An empty result is returned as null, so callers must test for null.
    return ret.isEmpty() ? null : ret;
  } 
  
  /**
   * Calc self data = data - fieldIn.data.
   * @param fieldIn DataFieldGrid
   * @throws Exception
   */
  public void diff(DataFieldGrid fieldIn) throws Exception {   
    diff(this, fieldIn, this);
  }  
 
  /**
   * Create new field = f1 - f2.
   * @param f1 DataFieldGrid
   * @param f2 DataFieldGrid
   * @throws Exception
   */
  public static DataFieldGrid diff(DataFieldGrid f1, DataFieldGrid f2) throws Exception {    
    // The clone only sizes the result; diff overwrites every cell.
    DataFieldGrid ret = new DataFieldGrid(f1.grid, f1.cloneData());
    diff(f1, f2, ret);
    return ret;
  }  
  
  /**
   * Set result = f1 - f2. All fields must be compatible.
   * @param f1 DataFieldGrid
   * @param f2 DataFieldGrid
   * @param result DataFieldGrid
   * @throws Exception 
   */
  public static void diff(DataFieldGrid f1, DataFieldGrid f2, DataFieldGrid result) throws Exception {
    if(!f1.isCompatible(f2) || !f1.isCompatible(result))
      throw new Exception("!f1.isCompatible(f2) || !f1.isCompatible(result)");

    for(int i = 0; i < f1.data.length; ++i) {
      result.data[i] = f1.data[i] - f2.data[i];            
    }   
  }  
  
  /**
   * Extract piece of field described by GeoRect.
   * @param geoRec GeoRectangle
   * @return  DataFieldGrid, or null if grid does not include geoRec
   */
  public DataFieldGrid extractDFG(GeoRectangle geoRec) throws Exception {
    // A region not inside the grid gives null, so PointIdx below always finds a point.
    if(grid.isInclude(geoRec) == false)
      return null;
    Grid gridGR = grid.getGrid4Reg(geoRec);
    double [] dataGR = new double[gridGR.getPointsQ()];
    Grid.GridIterator scan = new Grid.GridIterator(gridGR);
    scan.moveFirst();
    do {
      int i = scan.getCurPointIdx();
      dataGR[i] = data[grid.PointIdx(scan.getCurLatMin(), scan.getCurLonMin())];
    } while(scan.moveNext() == true);  
    return new DataFieldGrid(gridGR, dataGR);
  }
  
  /**
   * Extract data from field if geoRectRequest not null.
   * 
   * @param geoRectRequest GeoRectangle
   * @return double[]
   */
  public double [] extract(GeoRectangle geoRectRequest) {
    Vector<Double> vec = new Vector<Double>();
    Grid.GridIterator scan = new Grid.GridIterator(grid);
    scan.moveFirst();
    do {
      if(geoRectRequest != null && geoRectRequest.isPointBelong(scan.getCurLatGrd(), scan.getCurLonGrd())) {
        vec.add(data[scan.getCurPointIdx()]);
      }
    } while(scan.moveNext());
    double [] ret = new double[vec.size()];
    for(int i=0; i < ret.length; ++i)
      ret[i] = vec.get(i);
    return ret;
  }  

  /**
   * Convert Vector of DataGeoPoint to DataFieldGrid; data itself if it is an instance of returnDataClass's class; else null.
   * @param data Object
   * @param returnDataClass Object
   * @param grid Grid
   * @return Object
   */
  public static Object convertData(Object data, Object returnDataClass, Grid grid) throws Exception {
    // If data already has the class of the sample object it is returned unchanged.
    if(data.getClass().isInstance(returnDataClass))
      return data;
    
    // Only a non-empty Vector whose first item is a DataGeoPoint is converted, taking value1;
    // anything else gives null.
    if(data instanceof Vector && ((Vector)data).size() != 0 && ((Vector)data).get(0) instanceof DataGeoPoint)
      return new DataFieldGrid(grid, (Vector<DataGeoPoint>)data, 1);
    
    return null;
  }
  
  public void toRealValue(Value2Real v2r) {
    v2r.toRealValue(data);
  }

  /**
   * Calc iti.
   * 
   * @return double [0] = iti, [1] = MplusFor, [2]=Mfor
   */
  private double []calcITI() {
    // Angular speed of the Earth's rotation, 7.29e-5 rad/s; li is the Coriolis parameter
    // 2*w*sin(lat).
    double w = 7.29 * Math.pow(10, -5);
    double []ret = new double[3];
    Arrays.fill(ret, Double.NaN);
    double sumZ = 0;
    double sumMP = 0;
    double sumM = 0;
    Grid.GridIterator scan = new Grid.GridIterator(grid);
    int colZ = 0;
    int colM = 0;
    boolean isZnan = false;
    boolean isMnan = false;
    scan.moveFirst();    
    do {
      int i = scan.getCurPointIdx();
      double lat_i = scan.getCurLatGrd();
      double li = 2*w * Math.sin(Math.toRadians(lat_i));
      double grdY = getGrdY(i);
      // Once one gradient is NaN the flag stays set, so later points are skipped and the result
      // stays NaN.
      if(Double.isNaN(grdY))
        isZnan = true;
      if(!isZnan) {
        sumZ += (1/li) * grdY;
        ++colZ;
      }
      double grdX = getGrdX(i);
      if(Double.isNaN(grdX))
        isMnan = true;
      if(!isMnan) {
        // At the equator li is 0, and near it the division makes the sums infinite.
        sumMP += Math.abs(grdX / (li * Math.cos(Math.toRadians(lat_i))));
        sumM += grdX / li;
        ++colM;
      }
    } while(scan.moveNext() == true);
    // The sign flip makes index 0 the negated mean of the y gradient divided by li.
    if(isZnan == false)
      ret[0] = -1 * sumZ / colZ;
    if(!isMnan) {
      ret[1] = sumMP / colM;
      ret[2] = sumM / colM;
    }
    return ret;
  }
    
  /**
   * Найти расстояние от 2 точек в сферической координатной системе по формуле сферического треугольника.
   * Координаты в градусах.
   * @param lat1 double
   * @param lon1 double
   * @param lat2 double
   * @param lon2 double
   * @return
   */
  public double distForEarth(double lat1, double lon1, double lat2, double lon2){
    double R = 6367442.76;
    double l = Math.abs(lon2 - lon1);
    // Longitude differences over 180 degrees are taken the short way round: 350 becomes 10.
    if(l >= 180)
      l = 360 - l;
    double deg2rad = Math.PI / 180;
    lat1 *= deg2rad;
    lat2 *= deg2rad;
    l *= deg2rad;
    // Radius in metres; result is the great-circle distance in metres from the spherical triangle
    // formula.
    return R * Math.atan2(Math.sqrt(Math.pow(Math.sin(l) * Math.cos(lat2), 2) + 
                                   Math.pow(Math.sin(lat2) * Math.cos(lat1) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(l), 2)), Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(l));
  }  

  /**
   * getITI. public method for this class.
   * @param type String
   * @return double
   */
  public double calcITI(String type){
    if(type.compareTo("Z") == 0)
      return calcITI()[0];
    else        
    if(type.compareTo("M+") == 0)
      return calcITI()[1];
    else
    if(type.compareTo("M") == 0)
      return calcITI()[2];
    else
      return Double.NaN;
  }
  
  /**
   * dataOut.data = 1 where dataIn1*dataIn2 < 0 and abs(dataIn1) > gFl and abs(dataIn2) > gFl, else 0.
   * @param dataIn1 DataFieldGrid
   * @param dataIn2 DataFieldGrid
   * @param gFl float
   * @param dataOut DataFieldGrid
   * @throws Exception 
   */
  public static void ifDiffCls(DataFieldGrid dataIn1, DataFieldGrid dataIn2, float gFl, DataFieldGrid dataOut) throws Exception {
    if(!dataIn1.isCompatible(dataIn2) || !dataIn1.isCompatible(dataOut))
      throw new Exception("!dataIn1.isCompatible(dataIn2) || !dataIn1.isCompatible(dataOut)");
    if(dataIn1.data.length != dataIn2.data.length)
      throw new Exception("dataIn1.data.length != dataIn2.data.length");
    // The output gets a new array, so an array handed in earlier through getData() no longer
    // follows it.
    dataOut.data = new double[dataIn1.data.length];
    for(int i = 0; i < dataIn1.data.length; ++i){
      dataOut.data[i] = 0.0;
      // A cell is 1 only when the signs differ and both sizes exceed gFl: 3 and -4 with gFl 2 give
      // 1, 3 and -1 give 0.
      if(dataIn1.data[i]*dataIn2.data[i] < 0 && Math.abs(dataIn1.data[i]) > gFl && Math.abs(dataIn2.data[i]) > gFl)
        dataOut.data[i] = 1.0;
    }
  }

  /**
   * Calc square of mask (points equal to 1) and whole square described by geoRec,
   * weighted by cos(lat) / cos(latB).
   * @param latB double
   * @param geoRec GeoRectangle
   * @return Double[selected square, whole square]
   */    
  public Double[] calcProcSfer(double latB, GeoRectangle geoRec) {
    Double []ret = new Double[]{Double.NaN, Double.NaN};
    double latCur = geoRec.south_east.lat;
    double sumAll = 0;
    double sumSel = 0;
    // Rows run from south to north in steps of the grid's latitude step in degrees, so the area is
    // counted at grid spacing. Each bound allows a hundredth of a step for the error of float steps.
    for(; latCur <= geoRec.north_west.lat + Math.abs(grid.getLatStepGrad()) / 100; latCur += Math.abs(grid.getLatStepGrad())){
      int countAll = 0;
      int countSel = 0;
      for(double lonCur = geoRec.north_west.lon; lonCur <= geoRec.south_east.lon + Math.abs(grid.getLonStepGrad()) / 100; lonCur += Math.abs(grid.getLonStepGrad())){
        // Coordinates are in degrees and PointIdx takes minutes, hence times 60.
        int indPoint = grid.PointIdx(latCur * 60, lonCur * 60);
        if(data[indPoint] == 1.0){
          ++countSel;
        }
        ++countAll;
      }
      // Each row is weighted by cos(lat)/cos(latB) so cells shrink toward the poles; at lat 60
      // with latB 0 a row of 10 cells counts as 5.
      sumAll += countAll * Math.cos(Math.toRadians(latCur)) / Math.cos(Math.toRadians(latB));
      sumSel += countSel * Math.cos(Math.toRadians(latCur)) / Math.cos(Math.toRadians(latB));
    }
    ret[0] = sumSel;
    ret[1] = sumAll;
    return ret;
  }
}
