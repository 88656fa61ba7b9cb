/*
 * Stores a table of Float values: each row is keyed by a Calendar instant and each column by a
 * unique String name, and null marks a missing value. The addRow and addColumn methods keep every
 * row vector as long as the header list. Lookups by date use a linear scan that compares either
 * epoch milliseconds or Calendar.equals. Readers filter rows with a CalendarSF through isBelong,
 * and by time number through DateTime.getTimeNum. The results feed MathVar, Stat and Stats for
 * averages, correlations, classes and standardisation. The static getDataMatrix builds lagged
 * tables that getCrrYX correlates, and the object can be saved and loaded with Java serialization.
 */
package LRFD.DataStructures;

import LRFD.Common.CalendarSF;
import LRFD.Common.DateTime;
import LRFD.Common.Stats;
import LRFD.Common.Support;
import LRFD.Common.VectorProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

/**
 * Variables: columns; scenarios: rows.
 *
 */
public class DataMatrix implements Serializable{

    /**
     * One Calendar per row, in insertion order, and position i here is the key for data.get(i).
     * The list is public and final, so code that adds or removes entries directly must make the
     * same change to data, or dates and values fall out of step.
     */
    public final Vector<Calendar> rowHeaders = new Vector();
    /**
     * Column names are unique because addColumn(String) refuses a name already present, and
     * position j names element j of every row vector.
     */
    public final Vector<String> columnHeaders = new Vector();
    /**
     * Values are stored row-major: data.get(i).get(j) is the cell for rowHeaders.get(i) and
     * columnHeaders.get(j). Each inner vector has one slot per column, and a slot is null until a
     * value is set.
     */
    Vector<Vector<Float>> data = new Vector();

    /**
     * Creates an empty matrix. Columns may be added before any rows, and addRow(long) then fills
     * each new row with nulls.
     */
    public DataMatrix() {
    }

    /**
     * Creates one empty row per given date and no columns. A repeated instant makes addRow throw.
     */
    public DataMatrix(Vector<Calendar> date) throws Exception {
        initialize(date);
    }

    /**
     * Builds a one-column matrix: rows come from dva's dates, then updateData writes each value
     * into column 0 by date and throws if one cannot be matched to a row.
     */
    public DataMatrix(DateValueArr dva, String columnHeader) throws Exception {
        initialize(dva.cloneDate2Vector());
        addColumn(columnHeader);
        updateData(dva, 0, null);
    }

    /**
     *
     * @param dva
     * @param columnName
     * @param isAddRow
     * @return succDataSet
     * @throws Exception
     */
    public int addColumn(DateValueArr dva, String columnName, boolean isAddRow) throws Exception {
        // count only rises when setData returns true, which happens whenever both indexes are
        // non-negative. So it equals the number of dva entries that found or created a row. Absent
        // dates are skipped when isAddRow is false, and new rows are appended at the end, not
        // inserted in date order.
        int count = 0;
        // k is -1 for a repeated name, so the check below turns a duplicate into an exception
        // before any cell is written.
        int k = addColumn(columnName);
        if (k < 0) {
            throw new Exception("Column name exists.");
        }

        for (int i = 0; i < dva.size(); i++) {
            Calendar curDate = dva.get(i).date;
            int j = getRowIndex(curDate);
            if (j < 0) {
                if (isAddRow == false) {
                    continue;
                }
                j = addRow(curDate);
                if (j < 0) {
                    throw new Exception("Row not added. Date " + DateTime.toString(curDate));
                }
            }
            if (setData(j, k, dva.get(i).getValueF())) {
                count++;
            }
        }
        return count;
    }

    /**
     *
     * @param ddgp DateDataGeoPoint
     * @param columnName
     * @param isAddRow
     * @param action action type
     * @throws Exception
     */
    public void addColumn(Vector<DateDataGeoPoint> ddgp, String columnName,
            boolean isAddRow, String action) throws Exception {

        // Unlike the DateValueArr variant, a date absent from the matrix throws here when isAddRow
        // is false instead of being skipped. The column has already been added at that point, so
        // it stays in the matrix, filled only up to the failing entry.
        int k = addColumn(columnName);
        if (k < 0) {
            throw new Exception("Column name exists.");
        }

        for (int i = 0; i < ddgp.size(); i++) {
            Calendar curDate = ddgp.get(i).date;
            int j = getRowIndex(curDate);
            if (j < 0) {
                if (isAddRow == false) {
                    throw new Exception("Row not exists. Date " + DateTime.toString(curDate));
                }
                j = addRow(curDate);
                if (j < 0) {
                    throw new Exception("Row not added. Date " + DateTime.toString(curDate));
                }
            }
            // action is compared ignoring case. A value that matches none of the names leaves
            // dataAdd null, so the cell is written as missing rather than rejected.
            Float dataAdd = null;
            if (action.equalsIgnoreCase("valueX") || action.equalsIgnoreCase("value")) {
                dataAdd = ddgp.get(i).GeoPoint.value1;
            }
            if (action.equalsIgnoreCase("valueY")) {
                dataAdd = ddgp.get(i).GeoPoint.value2;
            }
            if (action.equalsIgnoreCase("valueMod")) {
                // valueMod and valueRad both combine value1 and value2 through VectorProcess, and
                // the double result is cast to float.
                dataAdd = (float) VectorProcess.uv2Module(ddgp.get(i).GeoPoint.value1, ddgp.get(i).GeoPoint.value2);
            }
            if (action.equalsIgnoreCase("valueRad")) {
                dataAdd = (float) VectorProcess.uv2Radians(ddgp.get(i).GeoPoint.value1, ddgp.get(i).GeoPoint.value2);
            }
            setData(j, k, dataAdd);
        }
    }

    private void initialize(Vector<Calendar> date) throws Exception {
        // Only data is replaced and the headers are not cleared, so this fits the constructors,
        // where both header lists start empty.
        data = new Vector();
        for (int i = 0; i < date.size(); i++) {
            addRow(date.get(i));
        }
    }

    /**
     *
     * @param columnHeader
     * @return columnIndex or -1 if the column exists
     * @throws Exception
     */
    public int addColumn(String columnHeader) throws Exception {
        // A duplicate name returns -1 instead of throwing, so callers that need an error must
        // check for a negative index.
        if (getColumnIndex(columnHeader) >= 0) {
            return -1;
        }
        columnHeaders.add(columnHeader);
        // Every existing row gets one null so each row vector stays as long as columnHeaders.
        for (int i = 0; i < getRowCount(); i++) {
            getDataRow(i).add(null);
        }
        return columnHeaders.size() - 1;
    }

    /**
     *
     * @param date
     * @return rowIndex
     * @throws Exception
     */
    public int addRow(Calendar date) throws Exception {
        // Goes through epoch milliseconds, so only the instant is kept. The stored header is a new
        // Calendar, not the caller's object.
        return addRow(date.getTimeInMillis());
    }

    /**
     *
     * @param date
     * @param data
     * @return rowIndex
     * @throws Exception
     */
    public int addRow(Calendar date, Vector<Float> data) throws Exception {
        return addRow(date.getTimeInMillis(), data);
    }

    /**
     *
     * @param timeInMillis
     * @param data
     * @return rowIndex
     * @throws Exception
     */
    public int addRow(long timeInMillis, Vector<Float> data) throws Exception {
        // The given vector becomes the row itself, without a copy, so later changes the caller
        // makes to it show up in the matrix. Its length must already equal the column count.
        if (data.size() != getColumnCount()) {
            throw new Exception("data.size() != getColumnCount()");
        }
        // Duplicates are found by milliseconds, so two Calendars with the same instant but
        // different time zones count as the same row.
        if (getRowIndex(timeInMillis) >= 0) {
            throw new Exception("Row/date exists.");
        }
        // Calendar.getInstance() gives the stored header the default time zone and locale,
        // whatever settings the source date had.
        Calendar dateNew = Calendar.getInstance();
        dateNew.setTimeInMillis(timeInMillis);

        rowHeaders.add(dateNew);
        this.data.add(data);
        return getRowCount() - 1;
    }

    /**
     *
     * @param timeInMillis
     * @return rowIndex
     * @throws Exception
     */
    public int addRow(long timeInMillis) throws Exception {
        // A new row starts with one null per current column. With no columns the row is an empty
        // vector, which addColumn pads later.
        Vector<Float> data = new Vector();
        for (int j = 0; j < getColumnCount(); j++) {
            data.add(null);
        }
        return addRow(timeInMillis, data);
    }

    /**
     *
     * @param i Row index
     * @return
     */
    public Vector<Float> getDataRow(int i) {
        // Returns the live row vector, so writes through it change the matrix directly.
        return data.get(i);
    }

    /**
     * Get array of data row (double); Float = null is double = NaN.
     *
     * @param rowIdx
     * @return
     */
    public double[] getDataRowDouble(int rowIdx) {
        // For example, the row {1.5, null} gives {1.5, NaN}, and the array length is always the
        // column count.
        double[] ret = new double[getColumnCount()];
        Vector<Float> f = data.get(rowIdx);
        for (int i = 0; i < getColumnCount(); i++) {
            Float ff = f.get(i);
            ret[i] = (ff == null) ? Double.NaN : ff;
        }
        return ret;
    }

    /**
     *
     * @param date
     * @param columnIndex
     * @param data
     * @return true if date was found else false
     */
    public boolean setData(Calendar date, int columnIndex, Float data) {
        // indexOf matches by Calendar.equals, which also compares time zone and other calendar
        // settings, while getRowIndex compares milliseconds only. A miss gives index -1 and
        // therefore a false result.
        return setData(rowHeaders.indexOf(date), columnIndex, data);
    }

    /**
     *
     * @param rowIndex
     * @param columnIndex
     * @param data
     * @return true if date was found else false
     */
    public boolean setData(int rowIndex, int columnIndex, Float data) {
        // Only negative indexes are caught here; an index past the end throws from Vector.set.
        if (rowIndex < 0 || columnIndex < 0) {
            return false;
        }
        getDataRow(rowIndex).set(columnIndex, data);
        return true;
    }

    /**
     *
     * @param columnHeader
     * @return columnIndex
     */
    public int getColumnIndex(String columnHeader) {
        // Returns -1 when the name is absent; the comparison is String.equals.
        return columnHeaders.indexOf(columnHeader);
    }

    /**
     *
     * @param columnIndex
     * @return columnName
     */
    public String getColumnName(int columnIndex) {
        // Throws for an index outside 0..getColumnCount()-1.
        return columnHeaders.get(columnIndex);
    }

    /**
     *
     * @return column names as array
     */
    public String[] getColumnNames() {
        // Copies the names into a new array, so changing the array does not rename columns.
        String[] ret = new String[getColumnCount()];
        for (int i = 0; i < getColumnCount(); i++) {
            ret[i] = columnHeaders.get(i);
        }
        return ret;
    }

    /**
     *
     * @param date
     * @return rowIndex
     */
    public int getRowIndex(Calendar date) {
        return getRowIndex(date.getTimeInMillis());
    }

    /**
     * Collects, in storage order, the positions of rows the filter accepts. dateSF must be
     * non-null because isBelong is called on it directly.
     */
    public int[] getRowIndexes(CalendarSF dateSF) {
        Vector<Integer> vec = new Vector();
        for (int i = 0; i < getRowCount(); i++) {
            if (dateSF.isBelong(rowHeaders.get(i))) {
                vec.add(i);
            }
        }
        int[] ret = new int[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            ret[i] = vec.get(i);
        }
        return ret;
    }

    /**
     *
     * @param timeInMillis
     * @return rowIndex or -1
     */
    public int getRowIndex(long timeInMillis) {

        // Scans every row comparing epoch milliseconds and returns the first match. addRow keeps
        // instants unique, so at most one row can match.
        for (int i = 0; i < rowHeaders.size(); i++) {
            if (rowHeaders.get(i).getTimeInMillis() == timeInMillis) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get row names (dates) containing no-null data in selected columns.
     *
     * @param colIndex
     * @param dateSF
     * @return
     */
    public Calendar[] getRowNamesNoNull(int[] colIndex, CalendarSF dateSF) {
        // Reuses getNoNullRowIndexes, so a row is kept when none of the chosen cells is null; NaN
        // counts as a value here.
        Vector<Integer> noNullRows = getNoNullRowIndexes(colIndex, dateSF);
        Calendar[] ret = new Calendar[noNullRows.size()];
        for (int i = 0; i < noNullRows.size(); i++) {
            ret[i] = rowHeaders.get(noNullRows.get(i));
        }
        return ret;
    }

    /**
     * Get row names (dates) of the Calendar array.
     *
     * @param dateSF CalendarSuperface
     * @return common row names (dates) with nulls also
     */
    public Calendar[] getRowNames(CalendarSF dateSF) {
        Vector<Calendar> vec = new Vector();
        // A null filter returns every row date; otherwise only the dates isBelong accepts, in
        // storage order. The array holds the stored Calendar objects themselves.
        if (dateSF == null) {
            vec = rowHeaders;
        } else {
            for (int i = 0; i < getRowCount(); i++) {
                if (dateSF.isBelong(rowHeaders.get(i))) {
                    vec.add(rowHeaders.get(i));
                }
            }
        }
        Calendar[] ret = new Calendar[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            ret[i] = vec.get(i);
        }
        return ret;
    }

    public Calendar[] getRowNamesNoNull(CalendarSF dateSF) {
        // Selects every column, so only rows that are complete across the whole matrix are
        // returned.
        int[] colIndex = new int[getColumnCount()];
        for (int j = 0; j < colIndex.length; j++) {
            colIndex[j] = j;
        }
        return getRowNamesNoNull(colIndex, dateSF);
    }

    /**
     *
     * @return column count
     */
    public int getColumnCount() {
        return columnHeaders.size();
    }

    /**
     *
     * @return rows count
     */
    public int getRowCount() {
        return rowHeaders.size();
    }

    /**
     *
     * @param rowIndex
     * @param columnIndex
     * @return data
     */
    public Float getData(int rowIndex, int columnIndex) {
        // Both indexes must be in range, or Vector.get throws.
        return getDataRow(rowIndex).get(columnIndex);
    }

    /**
     *
     * @param date
     * @param columnIndex
     * @return data
     */
    public Float getData(Calendar date, int columnIndex) {
        // A date with no row yields null, the same as a missing value, so callers cannot tell the
        // two cases apart.
        int rowIndex = getRowIndex(date);
        if (rowIndex == -1) {
            return null;
        }
        return getDataRow(rowIndex).get(columnIndex);
    }

    /**
     *
     * @param colIndex
     * @param dateClmSF
     * @return MathVar[0]=Avg; MathVar[1]=Std
     */
    public MathVar[] getClimate(int colIndex, CalendarSF dateClmSF) {
        // The column array covers all rows. Rows rejected by dateClmSF are null alongside truly
        // missing cells, and both reach MathVar.getAvg and getStd together.
        Float[] value = getDataColumn(colIndex, dateClmSF);
        MathVar[] ret = new MathVar[2];
        ret[0] = MathVar.getAvg(value);//0 - avg
        ret[1] = MathVar.getStd(value);//1 - std
        return ret;
    }

    /**
     *
     * @param colIndex
     * @param dateClmSF
     * @return dim1 = colIndex.length; dim2 = 2
     */
    public MathVar[][] getClimate(int[] colIndex, CalendarSF dateClmSF) {
        // Each row of ret is replaced by the two-element result for one column, in the order of
        // colIndex.
        MathVar[][] ret = new MathVar[colIndex.length][2];

        for (int i = 0; i < colIndex.length; i++) {
            ret[i] = getClimate(colIndex[i], dateClmSF);
        }
        return ret;
    }

    /**
     * Get climatological values for the array of numerals of @timeId.
     *
     * @param colIndex
     * @param dateClmSF
     * @param timeId
     * @return dim1=DateTime.getTimeNumMax(timeId); dim2=MathVar.getAvg,getStd
     * @throws Exception
     */
    public MathVar[][] getClimate(int colIndex, CalendarSF dateClmSF,
            int timeId) throws Exception {
        // Slot i-1 holds the statistics for time number i, because the numbers run from 1 to
        // DateTime.getTimeNumMax(timeId). A number with no matching rows leaves both entries null.
        MathVar[][] ret = new MathVar[DateTime.getTimeNumMax(timeId)][2];

        for (int i = 1; i <= DateTime.getTimeNumMax(timeId); i++) {
            Float[] value = getDataColumn(colIndex, dateClmSF, timeId, i);
            if (value != null) {
                ret[i - 1][0] = MathVar.getAvg(value);//0 - avg
                ret[i - 1][1] = MathVar.getStd(value);//1 - std
            }
        }
        return ret;
    }

    /**
     * Get climatological values for a numeral number (@timeNum) of @timeId.
     *
     * @param colIndex
     * @param dateClmSF
     * @param timeId
     * @param timeNum
     * @return MathVar[0]=avg; MathVar[1]=getStd
     * @throws Exception
     */
    public MathVar[] getClimate(int colIndex, CalendarSF dateClmSF,
            int timeId, int timeNum) throws Exception {
        MathVar[] ret = new MathVar[2];
        Float[] value = getDataColumn(colIndex, dateClmSF, timeId, timeNum);
        if (value != null) {
            ret[0] = MathVar.getAvg(value);//0 - avg
            ret[1] = MathVar.getStd(value);//1 - std
        }
        return ret;
    }

    /**
     * Get climatological values of required @mathVarId for a numeral number
     * (@timeNum) of @timeId.
     *
     * @param colIndex
     * @param dateClmSF
     * @param timeId
     * @param timeNum
     * @param mathVarId
     * @return
     * @throws Exception
     */
    public MathVar getClimate(int colIndex, CalendarSF dateClmSF,
            int timeId, int timeNum, int mathVarId) throws Exception {
        // 81 and 82: statistics of differences to the previous time step
        if (mathVarId == 81
                || mathVarId == 82) {
            // The differences come from the rows whose time number equals timeNum within
            // dateClmSF. getDataMatrix returns null when no row has that number.
            DataMatrix dataTN = getDataMatrix(timeId, timeNum);
            if (dataTN == null) {
                return null;
            }
            Vector<Float> valueDif = new Vector();
            for (int i = 0; i < dataTN.getRowCount(); i++) {
                Calendar dateTN = dataTN.rowHeaders.get(i);
                if (!dateClmSF.isBelong(dateTN)) {
                    continue;
                }
                Calendar datePrevTN = null;
                // The previous date depends on timeId: 56 steps back one day, and any other id one
                // period through DateTime.add (55 and 58 to its start). For example, with timeId
                // 56 a row on the 10th is paired with the row on the 9th.
                switch (timeId) {
                    case DateTime.DAY:
                        datePrevTN = DateTime.getCalendar(dateTN.getTimeInMillis());
                        datePrevTN.add(Calendar.DAY_OF_YEAR, -1);
                        break;
                    default:
                        datePrevTN = DateTime.add(timeId, -1, dateTN);
                }
                // The previous value is read from this full matrix, not from dataTN, because the
                // earlier date usually has another time number. A missing row, a null or a NaN on
                // either side drops that pair.
                Float valuePrev = getData(datePrevTN, colIndex);
                Float value = dataTN.getData(i, colIndex);
                if (valuePrev != null && value != null
                        && !Float.isNaN(valuePrev)
                        && !Float.isNaN(value)) {
                    valueDif.add(value - valuePrev);
                }
            }
            // With no valid pairs neither case returns, and control reaches the final return null.
            if (valueDif.size() > 0) {
                Float[] dataDif = Support.toFloatArr(valueDif);
                switch (mathVarId) {
                    case 81:
                        // Code 81 returns MathVar.getStdNm1 of the differences and 82 their
                        // average. mathVarId on the result is overwritten so it carries the
                        // requested code.
                        MathVar mvStd = MathVar.getStdNm1(dataDif);
                        if (mvStd != null) {
                            mvStd.mathVarId = 81;
                        }
                        return mvStd;
                    case 82:
                        MathVar mvAvg = MathVar.getAvg(dataDif);
                        if (mvAvg != null) {
                            mvAvg.mathVarId = 82;
                        }
                        return mvAvg;
                }
            }
        } else {
            // getDataColumn returns null when no row matches both the filter and the time number,
            // and that null is passed on to the caller.
            Float[] value = getDataColumn(colIndex, dateClmSF, timeId, timeNum);
            if (value == null) {
                return null;
            }
            // Codes 1, 2, 3, 4 and 83 select average, maximum, minimum, getStd and getStdNm1; any
            // other code throws.
            switch (mathVarId) {
                case 1:
                    return MathVar.getAvg(value);
                case 2:
                    return MathVar.getMax(value);
                case 3:
                    return MathVar.getMin(value);
                case 4:
                    return MathVar.getStd(value);
                case 83:
                    return MathVar.getStdNm1(value);
                default:
                    throw new Exception("Unknown Climate MathVarId = " + mathVarId);

            }
        }
        return null;
    }

    /**
     *
     * @param colIndex
     * @param dateClm
     * @param timeId
     * @param timeNum
     * @return data array of Float
     */
    public Float[] getDataColumn(int colIndex, CalendarSF dateClm,
            int timeId, int timeNum) throws Exception {
        // Makes two passes over the rows: the first counts matches so the array is sized exactly,
        // and the second fills it in the same order. The result is null, not an empty array, when
        // nothing matches, and it may still contain null cells.
        Float[] ret = null;
        int elemQ = 0;
        //Get number of correct elements
        for (int i = 0; i < getRowCount(); i++) {
            Calendar dateCur = rowHeaders.get(i);
            if (dateClm.isBelong(dateCur)) {
                if (DateTime.getTimeNum(timeId, dateCur) == timeNum) {
                    elemQ++;
                }
            }
        }
        if (elemQ > 0) {
            ret = new Float[elemQ];
            int j = 0;
            for (int i = 0; i < getRowCount(); i++) {
                Calendar dateCur = rowHeaders.get(i);
                if (dateClm.isBelong(dateCur)) {
                    if (DateTime.getTimeNum(timeId, dateCur) == timeNum) {
                        ret[j++] = getData(i, colIndex);
                    }
                }
            }
        }
        return ret;
    }

    /**
     *
     * @param colIndex
     * @param dateClm Calendar Superface
     * @return data column (array)
     */
    public Float[] getDataColumn(int colIndex, CalendarSF dateClm) {
        // Unlike the overload above, the array is always row-count long and keeps positions, so
        // index i is row i. Rows rejected by a non-null dateClm stay null, and a null dateClm
        // copies the whole column.
        Float[] ret = new Float[getRowCount()];
        for (int i = 0; i < getRowCount(); i++) {
            if (dateClm != null) {
                if (dateClm.isBelong(rowHeaders.get(i))) {
                    ret[i] = getData(i, colIndex);
                }
            } else {
                ret[i] = getData(i, colIndex);
            }
        }
        return ret;
    }

    /**
     *
     * @param colIndex
     * @param dateSF
     * @return Convert Float to Double and add to return array.
     */
    public Double[] getDataColumnDouble(int colIndex, CalendarSF dateSF) {
        // Only accepted rows are collected, so positions do not line up with row indexes. The
        // result is null rather than empty when no row is accepted.
        Vector<Float> vec = new Vector();
        for (int i = 0; i < getRowCount(); i++) {
            if (dateSF != null) {
                if (dateSF.isBelong(rowHeaders.get(i))) {
                    vec.add(getData(i, colIndex));
                }
            } else {
                vec.add(getData(i, colIndex));
            }
        }
        Double[] ret = null;
        if (vec.size() > 0) {
            ret = new Double[vec.size()];
            for (int i = 0; i < ret.length; i++) {
                Float f = vec.get(i);
                if (f == null) {
                    ret[i] = null;
                } else {
                    // Going through Float.toString keeps the short decimal form. For example, 0.1f
                    // becomes the double 0.1, while direct widening would give
                    // 0.10000000149011612. Null cells stay null.
                    ret[i] = Double.parseDouble(vec.get(i).toString());
                }
            }
        }
        return ret;
    }

    /**
     *
     * @param colIndex
     * @param dateSF
     * @return Convert Float to Int and add to return array.
     */
    public int[] getDataColumnInt(int colIndex, CalendarSF dateSF) {
        // Collects accepted rows in storage order, and the result is null when none is accepted.
        Vector<Float> vec = new Vector();
        for (int i = 0; i < getRowCount(); i++) {
            if (dateSF != null) {
                if (dateSF.isBelong(rowHeaders.get(i))) {
                    vec.add(getData(i, colIndex));
                }
            } else {
                vec.add(getData(i, colIndex));
            }
        }
        int[] ret = null;
        if (vec.size() > 0) {
            ret = new int[vec.size()];
            for (int i = 0; i < ret.length; i++) {
                // Unboxing needs every collected value to be non-null. The cast truncates toward
                // zero, so 2.7 gives 2 and -2.7 gives -2.
                ret[i] = (int) (float) vec.get(i);
            }
        }
        return ret;
    }

    /**
     * Get sub matrix.
     *
     * @param colIndex
     * @param dateSF
     * @return data array of dimentions [data date][colIndex.length]
     */
    public Float[][] getDataColumns(int[] colIndex, CalendarSF dateSF) {
        // The result has one row per matrix row, and rows the filter rejects stay entirely null so
        // index i still means row i. dateSF must be non-null here.
        Float[][] ret = new Float[getRowCount()][colIndex.length];
        for (int i = 0; i < getRowCount(); i++) {
            if (dateSF.isBelong(rowHeaders.get(i))) {
                for (int j = 0; j < colIndex.length; j++) {
                    ret[i][j] = getData(i, colIndex[j]);
                }
            }
        }

        return ret;
    }

    /**
     * Return columns of float with null to NaN conversion.
     *
     * @param colIndex
     * @param dateSF
     * @return
     */
    public float[][] getDataAllColumns(int[] colIndex, CalendarSF dateSF) {
        // Only accepted rows appear, packed in storage order, and missing cells become NaN so the
        // values fit a primitive array.
        int[] ind = getRowIndexes(dateSF);
        float[][] ret = new float[ind.length][colIndex.length];
        for (int i = 0; i < ind.length; i++) {
            for (int j = 0; j < colIndex.length; j++) {
                Float f = getData(ind[i], colIndex[j]);
                if (f == null) {
                    ret[i][j] = Float.NaN;
                } else {
                    ret[i][j] = f;
                }
            }
        }
        return ret;
    }

    /**
     * Get sub matrix of a DataMatrix for selected dates.
     *
     * @param colIndex
     * @param dateNeed
     * @return ret[date i][column j]=data
     */
    public Float[][] getDataColumns(int colIndex, Calendar[] dateNeed) {
        // Wraps the single index so the multi-column overload does the work; the result is
        // dateNeed.length rows by one column.
        int[] colIndexes = {colIndex};
        return getDataColumns(colIndexes, dateNeed);
    }

    /**
     * Get sub matrix of a DataMatrix for selected dates.
     *
     * @param colIndex vector of indexes of column.
     * @param dateNeed vector of row indexes (dates).
     * @return ret[date i][column j]=data
     */
    public Float[][] getDataColumns(int[] colIndex, Calendar[] dateNeed) {

        // Each requested date is found by a linear Calendar.equals search, so a Calendar with the
        // same instant but other calendar settings does not match. A date with no row gives a row
        // of nulls at its position in dateNeed.
        Float[][] ret = new Float[dateNeed.length][colIndex.length];
        for (int i = 0; i < dateNeed.length; i++) {
            int q = -1;
            for (int k = 0; k < getRowCount(); k++) {
                if (dateNeed[i].equals(rowHeaders.get(k))) {
                    q = k;
                    break;
                }
            }
            for (int j = 0; j < colIndex.length; j++) {
                if (q != -1) {
                    ret[i][j] = getData(q, colIndex[j]);
                } else {
                    ret[i][j] = null;
                }
            }
        }
        return ret;
    }

    public Vector getNoNullRowIndexes(int colIndex, CalendarSF dateSF) {
        // Single-column form of the search below.
        int[] colIndexes = {colIndex};
        return getNoNullRowIndexes(colIndexes, dateSF);
    }

    /**
     * Get indexes of rows containing no-null data in selected columns.
     *
     * @param colIndex
     * @param dateSF
     * @return
     */
    public Vector<Integer> getNoNullRowIndexes(int[] colIndex, CalendarSF dateSF) {
        Vector<Integer> ret = new Vector();
        // A row qualifies when dateSF accepts it and none of the chosen cells is null; NaN is not
        // treated as missing here. An empty colIndex accepts every filtered row.
        for (int i = 0; i < getRowCount(); i++) {
            if (dateSF.isBelong(rowHeaders.get(i))) {
                boolean existsNull = false;
                for (int j = 0; j < colIndex.length; j++) {
                    if (getData(i, colIndex[j]) == null) {
                        existsNull = true;
                        break;
                    }//j - Float is null
                }
                if (existsNull == false) {
                    ret.add(i);
                }
            }
        }//i - row
        return ret;
    }

    /**
     * Get sub-data matrix of non null data in all columns.
     *
     * @param dateSF
     * @return
     */
    public float[][] getDataColumnsNoNull(CalendarSF dateSF) {
        // Selects all columns in their stored order.
        int[] colIndex = new int[getColumnCount()];
        for (int j = 0; j < colIndex.length; j++) {
            colIndex[j] = j;
        }
        return getDataColumnsNoNull(colIndex, dateSF);
    }

    /**
     * Get sub matrix of data in selected columns excluding the rows containing
     * null values.
     *
     * @param colIndex
     * @param dateSF
     * @return
     */
    public float[][] getDataColumnsNoNull(int[] colIndex, CalendarSF dateSF) {
        Vector<Integer> noNullRows = getNoNullRowIndexes(colIndex, dateSF);

        // The unboxing below cannot fail, because every chosen cell in these rows was checked to
        // be non-null; NaN values pass through unchanged.
        float[][] ret = new float[noNullRows.size()][colIndex.length];
        for (int i = 0; i < noNullRows.size(); i++) {
            for (int j = 0; j < colIndex.length; j++) {
                ret[i][j] = getData(noNullRows.get(i), colIndex[j]);
            }
        }
        return ret;
    }

    /**
     * Remove single row by rowIndex
     *
     * @param ind
     */
    public void removeRow(int ind) {
        // Removes the same position from data and rowHeaders so row values and dates stay aligned.
        data.remove(ind);
        rowHeaders.remove(ind);
    }

    public void removeRowsWithNull() {
        // Both null and NaN mark a row for removal. After a removal the following row moves into
        // index i, so i is stepped back to test that position again.
        for (int i = 0; i < getRowCount(); i++) {
            boolean isDel = false;
            for (int j = 0; j < getColumnCount(); j++) {
                if (getData(i, j) == null || Float.isNaN(getData(i, j))) {
                    isDel = true;
                    break;
                }
            }
            if (isDel) {
                removeRow(i);
                i--;
            }
        }
    }

    /**
     * Remove column by index of the column
     *
     * @param ind
     */
    public void removeColumn(int ind) {
        // Every row vector loses the element at ind before the header goes, which keeps row
        // lengths equal to the column count.
        for (int i = 0; i < getRowCount(); i++) {
            data.get(i).remove(ind);
        }
        columnHeaders.remove(ind);
    }

    public void removeColumnsWithNull() {
        // Works like removeRowsWithNull but by columns: any null or NaN cell removes the column,
        // and j is stepped back because the next column shifts into position j.
        for (int j = 0; j < getColumnCount(); j++) {
            boolean isDel = false;
            for (int i = 0; i < getRowCount(); i++) {
                if (getData(i, j) == null || Float.isNaN(getData(i, j))) {
                    isDel = true;
                    break;
                }
            }
            if (isDel) {
                removeColumn(j);
                j--;
            }
        }
    }

    /**
     * Get sub-data matrix of non null data in all columns.
     *
     * @param colIndex
     * @param dateSF
     * @param n - last dates not null
     * @return
     */
    public float[][] getDataColumnsNoNullLastDateN(int[] colIndex, CalendarSF dateSF,
            Integer n) throws Exception {
        // With n null, every complete row accepted by dateSF is used. Otherwise the complete-row
        // dates are sorted by instant, and the begin of a new CalendarSF built from dateSF is set
        // to the n-th latest one. With 10 dates and n = 3 that is index 7. When n is at least the
        // count, the range is left as it was. setBegin is called on the new object, not on dateSF.
        if (n == null) {
            return getDataColumnsNoNull(colIndex, dateSF);
        } else {
            Calendar[] rowNameNoNull = getRowNamesNoNull(colIndex, dateSF);
            int nAll = rowNameNoNull.length;
            CalendarSF dateSFDepNeed = new CalendarSF(dateSF);
            if (n < nAll) {
                Arrays.sort(rowNameNoNull);
                dateSFDepNeed.setBegin(rowNameNoNull[nAll - n]);
            }
            return getDataColumnsNoNull(colIndex, dateSFDepNeed);
        }
    }

    @Override
    public String toString() {
        // The output is a count line, a tab-separated line of column names, then one line per row:
        // the date as yyyyMMdd HH:mm followed by each cell, where a missing cell prints as null.
        // Lines end with "\n\r".
        String dev = "\t";
        StringBuffer ret = new StringBuffer(toStringHeader());
        ret.append("\n\r");

        ret.append(dev);
        for (int i = 0; i < getColumnCount(); i++) {
            ret.append(dev);
            ret.append(columnHeaders.get(i));
        }
        ret.append("\n\r");

        for (int j = 0; j < getRowCount(); j++) {
            ret.append(DateTime.toString(rowHeaders.get(j), "yyyyMMdd HH:mm"));
            for (int i = 0; i < getColumnCount(); i++) {
                ret.append(dev);
                ret.append(getData(j, i));
            }
            ret.append("\n\r");
        }

        return ret.toString();
    }

    /**
     * Short summary that also serves as the first line of toString.
     */
    public String toStringHeader() {
        return "ColumnCount=" + getColumnCount() + "; RowCount=" + getRowCount();
    }

    /**
     * Make predictor clasification according to local data distribution.
     *
     * @param dateClm
     * @param classTypeId Predictor class id according to DateTime class.
     * @throws Exception
     */
    void toClassByColumns(CalendarSF dateClm, int classTypeId) throws Exception {
        // Each column is classified by getDataColumnClass, using statistics from the rows dateClm
        // accepts. The class index, stored as a float, then replaces every non-null cell of that
        // column, including rows outside the filter. Null cells stay null, and all values are
        // overwritten in place.
        for (int i = 0; i < getColumnCount(); i++) {
            Integer[] dataClass = getDataColumnClass(i, dateClm, classTypeId);
            for (int j = 0; j < getRowCount(); j++) {
                if (dataClass[j] == null) {
                    setData(j, i, null);
                } else {
                    setData(j, i, (float) dataClass[j]);
                }
            }
        }
    }

    /**
     * Get vector of correlation coefficients and the number of rows having data
     * in both columns..
     *
     * @param dateSF
     * @param col1
     * @param col2
     * @return crr[0] = corrCoeff; crr[1] = dataQ.
     */
    public double[] getCrr(CalendarSF dateSF, int col1, int col2) {
        // Returns {0, 0} unless at least two rows have a usable pair of values.
        double[] crr = {0, 0};
        double[] sum = getSum(dateSF, col1, col2);
        // sum[5] counts rows where both cells are non-null and not NaN, so the coefficient and the
        // count describe the same rows.
        int elemQ = (int) sum[5];//dataQ
        if (elemQ > 1) {
            crr[0] = Stats.getCrr(sum[0], sum[1], sum[2],
                    sum[3], sum[4], elemQ);//corr coeff
            crr[1] = elemQ;//data quantity
        }

        return crr;
    }

    /**
     * Get sum of XY, X and Y arrays.
     *
     * @param dateSF
     * @param col1
     * @param col2
     * @return sum[0] = X; sum[1] = Y; sum[2] = (X*Y); sum[3] = X^2;
     * sum[4] = Y^2; sum[5] = elemQ.
     */
    private double[] getSum(CalendarSF dateSF, int col1, int col2) {
        // All six sums are kept in double, products included. For example, the pairs (1,2) and
        // (3,5) give X=4, Y=7, XY=17, X²=10, Y²=29 and a count of 2.
        double[] ret = new double[6];
        for (int j = 0; j < getRowCount(); j++) {
            // dateSF must be non-null because isBelong is called on it directly.
            if (dateSF.isBelong(rowHeaders.get(j))) {
                Float value1 = getData(j, col1);
                Float value2 = getData(j, col2);
                if (value2 != null && value1 != null && !Float.isNaN(value1) && !Float.isNaN(value2)) {
                    ret[0] += value1;
                    ret[1] += value2;
                    ret[2] += (double) value1 * value2;
                    ret[3] += (double) value1 * value1;
                    ret[4] += (double) value2 * value2;
                    ret[5]++;//elemQ
                }
            }
        }
        return ret;
    }

    /**
     * Get CrrYX of the YX[], Y = column 0, X = columns[i], i = 1 to
     * getColumnCount() - 1.
     *
     * @param dateSF
     * @return
     * @throws Exception
     */
    public CrrYX getCrrYX(CalendarSF dateSF) throws Exception {
        // Makes one entry per column after the first, each correlating column 0 with that column,
        // so entry i-1 holds column i. The matrix needs at least one column, or the array size
        // would be negative.
        CrrYX crrYX = new CrrYX(new double[4][getColumnCount() - 1]);//X0,dataCountCrr0,type,id
        for (int i = 1; i < getColumnCount(); i++) {
            double[] crr0I = getCrr(dateSF, 0, i);
            crrYX.set(i - 1, crr0I[0], (int) crr0I[1], i /*X*/, 0 /*type*/);
        }
        return crrYX;
    }

    /**
     * Get crrYX for the colY, colX, timeWin, timeShift, dates.
     *
     * @param dateSF
     * @param i1 - row min.
     * @param i2 - row max.
     * @param j1 - column min.
     * @param j2 - column max.
     * @param timeId - timeId of the both dateSF and timeClm.
     * @param timeNumIn - in terms of the timeId.
     * @param timeShiftMin - integer time shift in units of timeId.
     * @param timeShiftMax - integer time shift in units of timeId.
     * @return crrYX[i - i1][j - j1][iTimeNum].
     * @throws Exception
     */
    public CrrYX[][][] getCrrYX(CalendarSF dateSF,
            int i1, int i2, int j1, int j2, int timeId,
            int[] timeNumIn, int timeShiftMin, int timeShiftMax) throws Exception {
        // The static getDataMatrix lays out qY Y columns first, then qTimeShift lagged copies of
        // each X column. colX therefore starts at qY for each Y and walks all qX·qTimeShift lagged
        // columns. For example, i1=0, i2=1, j1=2, j2=3 and lags 0..2 give Y0, Y1, then X2 and X3
        // at lags 0, 1, 2, read from index 2 to 7.
        int qY = i2 - i1 + 1;
        int qX = j2 - j1 + 1;
        int qTimeShift = timeShiftMax - timeShiftMin + 1;
        CrrYX[][][] crrYX = new CrrYX[qY][qX][timeNumIn.length];
        for (int iTimeNum = 0; iTimeNum < timeNumIn.length; iTimeNum++) {
            // Prints a progress line to standard output for each time number.
            System.out.println("iTimeNum " + iTimeNum);
            DataMatrix dataTimeNum = getDataMatrix(this, i1, i2, j1, j2,
                    dateSF, timeId, timeNumIn[iTimeNum],
                    timeShiftMin, timeShiftMax);
            for (int i = 0; i < qY; i++) {
                int colX = qY;
                for (int j = 0; j < qX; j++) {
                    crrYX[i][j][iTimeNum] = new CrrYX(qTimeShift);
                    for (int k = 0; k < qTimeShift; k++) {
                        // Each CrrYX has qTimeShift slots, and slot k holds the correlation of Y
                        // column i with lag k of the current X column, its pair count and the time
                        // number.
                        double[] crr0I = dataTimeNum.getCrr(dateSF, i/*Y*/, colX/*X*/);
                        crrYX[i][j][iTimeNum].set(k, crr0I[0], (int) crr0I[1],
                                timeNumIn[iTimeNum], 0/*type*/);
                        colX++;
                    }

                }
            }
        }
        return crrYX;
    }

    public void updateData(DateValueArr dva, int columnIndex,
            String newColumnName) throws Exception {
        // Every dva date must match a row by Calendar.equals. The first miss throws and leaves the
        // earlier writes in place, and the rename happens only after all values are written.
        for (int i = 0; i < dva.size(); i++) {
            if (!setData(dva.get(i).getDate(), columnIndex,
                    dva.get(i).getValueF())) {
                throw new Exception("!setData: @date=" + DateTime.toString(dva.get(i).getDate())
                        + "; @columnIndex=" + columnIndex + "; @newColumnName=" + newColumnName);
            }
        }
        if (newColumnName != null) {
            columnHeaders.set(columnIndex, newColumnName);
        }
    }

    public Integer getRowIndexOfGE(Calendar date) {
        // Scans in storage order and returns the first row at or after date, or null when there is
        // none. That row is the earliest such date only if rows were added in ascending time.
        long ms = date.getTimeInMillis();
        for (int i = 0; i < rowHeaders.size(); i++) {
            if (rowHeaders.get(i).getTimeInMillis() >= ms) {
                return i;
            }
        }
        return null;
    }

    public Integer getRowIndexOfLE(Calendar date) {
        // Scans backward and returns the last stored row at or before date, or null. Like the
        // forward search, it gives the nearest date only when rows are in ascending time.
        long ms = date.getTimeInMillis();
        for (int i = rowHeaders.size() - 1; i > -1; i--) {
            if (rowHeaders.get(i).getTimeInMillis() <= ms) {
                return i;
            }
        }
        return null;
    }

    public boolean isHasNull() {
        // Only null counts; a NaN cell does not make this return true.
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = 0; j < getColumnCount(); j++) {
                if (getData(i, j) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get column classes.
     *
     * @param colIdx column index
     * @param dateClm CalendarSuperface
     * @param classTypeId int
     * @return Integer[]
     * @throws Exception
     */
    public Integer[] getDataColumnClass(int colIdx, CalendarSF dateClm,
            int classTypeId) throws Exception {
        // The Stat is built from the accepted rows only, but every non-null cell of the column is
        // classified against it. The array is row-count long so index i matches row i, and null
        // cells leave null entries.
        Double[] dataArr = getDataColumnDouble(colIdx, dateClm);
        Stat stat = new Stat(dataArr);
        Integer[] ret = new Integer[getRowCount()];
        for (int i = 0; i < ret.length; i++) {
            if (getData(i, colIdx) != null) {
                ret[i] = stat.getClass(getData(i, colIdx).floatValue(), classTypeId);
            }
        }
        return ret;
    }

    public void toClassByColumns(CalendarSF dateClm, int classTypeId,
            int timeId) throws Exception {
        // Classifies each time number from 1 to getTimeNumMax(timeId) separately: the group is
        // extracted, classified against its own distribution, then written back into this matrix
        // by date. A number with no rows is skipped.
        for (int i = 1; i <= DateTime.getTimeNumMax(timeId); i++) {
            DataMatrix dataTimeNum = getDataMatrix(timeId, i);
            if (dataTimeNum == null) {
                continue;
            }
            dataTimeNum.toClassByColumns(dateClm, classTypeId);
            setDataColumn(dataTimeNum);
        }
    }

    public DataMatrix getDataMatrix(int timeId, int timeNum) throws Exception {
        // Builds a matrix with the same columns and only the rows whose time number equals
        // timeNum, in the same order and sharing the Float values. Returns null rather than an
        // empty matrix when no row matches.
        DataMatrix ret = new DataMatrix();
        //Create column headers
        for (int j = 0; j < getColumnCount(); j++) {
            ret.addColumn(getColumnName(j));
        }
        //Create row headers, add rows and set data
        for (int i = 0; i < getRowCount(); i++) {
            if (DateTime.getTimeNum(timeId, rowHeaders.get(i)) == timeNum) {
                int row = ret.addRow(rowHeaders.get(i));
                for (int j = 0; j < getColumnCount(); j++) {
                    ret.setData(row, j, getData(i, j));
                }
            }
        }
        return ret.rowHeaders.isEmpty() ? null : ret;

    }

    private void setDataColumn(DataMatrix dataNew, int colIdxNew, int colIdxThis) {
        // Rows are matched by Calendar.equals through setData. A row of dataNew with no match is
        // skipped, because the boolean result is not checked.
        for (int i = 0; i < dataNew.getRowCount(); i++) {
            setData(dataNew.rowHeaders.get(i), colIdxThis,
                    dataNew.getData(i, colIdxNew));
        }
    }

    private void setDataColumn(DataMatrix dataNew) throws Exception {
        // Columns are copied by position, so dataNew must have the same column layout as this
        // matrix, as getDataMatrix(int, int) produces.
        if (getColumnCount() != dataNew.getColumnCount()) {
            throw new Exception("getColumnCount() != dataNew.getColumnCount()");
        }
        for (int j = 0; j < getColumnCount(); j++) {
            setDataColumn(dataNew, j, j);
        }
    }

    public void doAction(int actionId) throws Exception {
        // Applies the action to every cell in place. Action 81 replaces each value by its square
        // root, so 9 becomes 3, a negative value becomes NaN and a null cell stays null. Any other
        // id throws at the first cell, so an empty matrix never throws.
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = 0; j < getColumnCount(); j++) {
                Float dataF = getData(i, j);
                switch (actionId) {
                    case 81:
                        // square root
                        if (dataF != null) setData(i, j, (float) Math.sqrt(dataF));
                        break;
                    default:
                        throw new Exception("switch (actionId) = " + actionId);
                }
            }
        }
    }

    /**
     * Update this DataMatrix using newer DataMatrix. If row(col) does not exist
     * then it is skipped, or an exception is thrown if isNewMustHaveOld.
     *
     * @param dataNew
     * @param isNewMustHaveOld
     * @throws Exception
     */
    public void update(DataMatrix dataNew, boolean isNewMustHaveOld) throws Exception {
        // Rows are matched by milliseconds and columns by name, so the two matrices may differ in
        // order and size. When isNewMustHaveOld is true, a row or column of dataNew absent here
        // throws, possibly after earlier cells were already written; otherwise it is skipped. Null
        // values in dataNew overwrite existing cells.
        for (int i = 0; i < dataNew.getRowCount(); i++) {
            int iOld = getRowIndex(dataNew.rowHeaders.get(i));
            if (iOld == -1) {
                if (isNewMustHaveOld) {
                    throw new Exception("update: в исходной матрице нет даты " + DateTime.toString(dataNew.rowHeaders.get(i)));
                } else {
                    continue;
                }
            }
            for (int j = 0; j < dataNew.getColumnCount(); j++) {
                int jOld = this.getColumnIndex(dataNew.columnHeaders.get(j));
                if (jOld == -1) {
                    if (isNewMustHaveOld) {
                        throw new Exception("update: в исходной матрице нет столбца " + dataNew.columnHeaders.get(j));
                    } else {
                        continue;
                    }
                }
                this.setData(iOld, jOld, dataNew.getData(i, j));
            }
        }
    }

    /**
     *
     * @param dateSF
     * @return
     * @throws Exception
     */
    public Stat[] getColumnStat(CalendarSF dateSF) throws Exception {
        // Builds one Stat per column from the values dateSF accepts. Any exception while building
        // one leaves that entry null instead of failing the whole call.
        Stat[] stat = new Stat[getColumnCount()];
        for (int j = 0; j < stat.length; j++) {
            try {
                stat[j] = new Stat(getDataColumnDouble(j, dateSF));
            } catch (Exception er) {
                stat[j] = null;
            }
        }
        return stat;
    }

    /**
     *
     * @param inds
     * @param dateSF
     * @return
     * @throws Exception
     */
    public Stat[] getColumnStat(int[] inds, CalendarSF dateSF) throws Exception {
        // Works like the overload above for the listed columns only, and entry j belongs to column
        // inds[j].
        Stat[] stat = new Stat[inds.length];
        for (int j = 0; j < stat.length; j++) {
            try {
                stat[j] = new Stat(getDataColumnDouble(inds[j], dateSF));
            } catch (Exception er) {
                stat[j] = null;
            }
        }
        return stat;
    }

    /**
     * Standartize data matrix using statistics defined on dateSF superface.
     *
     * @param dateSF
     * @return
     * @throws Exception
     */
    public Stat[] standartiZeColumn(CalendarSF dateSF) throws Exception {
        // Returns the statistics it used, so the caller can later undo the scaling with
        // deStandartiZeColumn.
        Stat[] stat = getColumnStat(dateSF);
        if (stat != null) {
            standartiZeColumns(stat);
        }
        return stat;
    }

    /**
     * Execute standartiZeColumn for the inds using Stat-array.
     *
     * @param inds
     * @param dateSF
     * @return
     * @throws Exception
     */
    public Stat[] standartiZeColumn(int[] inds, CalendarSF dateSF) throws Exception {
        // Statistics and scaling follow the same inds order, and standartiZeColumns checks that
        // the two arrays have the same length.
        Stat[] stat = getColumnStat(inds, dateSF);
        if (stat != null) {
            standartiZeColumns(inds, stat);
        }
        return stat;
    }

    /**
     *
     * @param stat
     * @throws Exception
     */
    public void standartiZeColumns(Stat[] stat) throws Exception {
        // Entry i must belong to column i, and a null entry leaves that column unchanged.
        if (stat.length != getColumnCount()) {
            throw new Exception("stat.length!=getColumnCount()");
        }
        for (int i = 0; i < getColumnCount(); i++) {
            if (stat[i] != null) {
                standartiZeColumn(stat[i], i);
            }
        }
    }

    /**
     *
     * @param inds
     * @param stat
     * @throws Exception
     */
    public void standartiZeColumns(int[] inds, Stat[] stat) throws Exception {
        // stat[i] is applied to column inds[i], and a null entry leaves that column unchanged.
        if (stat.length != inds.length) {
            throw new Exception("stat.length!=inds.length");
        }
        for (int i = 0; i < inds.length; i++) {
            if (stat[i] != null) {
                standartiZeColumn(stat[i], inds[i]);
            }
        }
    }

    /**
     *
     * @param stat
     * @param ind
     * @throws Exception
     */
    public void standartiZeColumn(Stat stat, int ind) throws Exception {
        // Replaces each usable value by (f - avg) / std in place, so with avg 10 and std 2 the
        // value 14 becomes 2.0. Null and NaN cells are left alone, and every row is scaled even
        // when the statistics came from a filtered subset.
        for (int i = 0; i < getRowCount(); i++) {
            if (getData(i, ind) != null && !Float.isNaN(getData(i, ind))) {
                float f = getData(i, ind);
                setData(i, ind, (float) ((f - stat.avg) / stat.std));
            }
        }
    }

    /**
     *
     * @param stat
     * @param ind
     * @throws Exception
     */
    public void deStandartiZeColumn(Stat stat, int ind) throws Exception {
        // Reverses standartiZeColumn: with avg 10 and std 2 the value 2.0 becomes 14. Null and NaN
        // cells are left alone.
        for (int i = 0; i < getRowCount(); i++) {
            if (getData(i, ind) != null && !Float.isNaN(getData(i, ind))) {
                float f = getData(i, ind);
                setData(i, ind, (float) (f * stat.std + stat.avg));
            }
        }
    }

    /**
     * Builds a table for one time number: columns i1..i2 of src become Y columns, then each column
     * j1..j2 is added once per lag under the name "name;lag". The rows are the src dates accepted
     * by dateSF with that time number.
     */
    public static DataMatrix getDataMatrix(DataMatrix src,
            int i1, int i2, int j1, int j2,
            CalendarSF dateSF, int timeId, int timeNum,
            int timeShiftMin, int timeShiftMax) throws Exception {

        // All Y columns must come before all X columns and j2 must be a valid column. Lags must be
        // non-negative, so shifts only reach back in time.
        if (i1 > i2 || j1 > j2 || i2 >= j1 || j2 + 1 > src.getColumnCount()) {
            throw new Exception("i1 > i2 || j1 > j2 || i2 >= j1");
        }
        if (timeShiftMin < 0 || timeShiftMax < 0) {
            throw new Exception("timeShiftMin < 0 || timeShiftMax < 0");
        }

        DataMatrix ret = new DataMatrix();
        //Y-columns (predictants)
        for (int i = i1; i <= i2; i++) {
            // isAddRow true lets the first Y column create the rows, and later Y columns find
            // those rows by instant.
            ret.addColumn(src, dateSF, i, timeId, timeNum, true);
        }
        //X-columns (predictors)
        for (int colX = j1; colX <= j2; colX++) {
            for (int timeShift = timeShiftMin; timeShift <= timeShiftMax; timeShift++) {
                String columnName = src.columnHeaders.get(colX) + ";" + timeShift;
                //Add empty column
                int colRet = ret.addColumn(columnName);
                if (colRet < 0) {
                    throw new Exception("Column not added: " + columnName);
                }
                //Loop through rows
                for (int rowRet = 0; rowRet < ret.getRowCount(); rowRet++) {
                    //Get shifted date
                    Calendar dateShifted = DateTime.add(timeId, -timeShift, ret.rowHeaders.get(rowRet));
                    // A lag of 2 reads the src value two timeId units before the row date. The
                    // earlier row is looked up in all of src, whatever dateSF or the time number,
                    // and the cell stays null when src has no such date.
                    int rowX = src.getRowIndex(dateShifted);
                    if (rowX >= 0) {
                        if (!ret.setData(rowRet, colRet, src.getData(rowX, colX))) {
                            throw new Exception("Data is not set.");
                        }
                    }
                }

            }
        }
        return ret;
    }

    public int addColumn(DataMatrix src, CalendarSF dateSF, int srcColIdx,
            Integer timeId, int timeNum, boolean isAddRow) throws Exception {
        // Refuses a matrix with no rows when rows may not be added, since no value could then be
        // written.
        if (getRowCount() == 0 && isAddRow == false) {
            throw new Exception("getColumnCount() == 0 && !isAddRow");
        }
        int col = this.addColumn(src.getColumnName(srcColIdx));
        for (int i = 0; i < src.getRowCount(); i++) {
            Calendar srcDate = src.rowHeaders.get(i);
            // A null dateSF or a null timeId switches off that filter; otherwise a row must pass
            // both.
            if ((dateSF == null || dateSF.isBelong(srcDate)) && (
                    timeId == null || DateTime.getTimeNum(timeId, srcDate) == timeNum)) {
                // Existing rows are matched by milliseconds. An unmatched date is skipped or
                // appended at the end, depending on isAddRow.
                int row = this.getRowIndex(srcDate);
                if (row < 0) {//Row not found
                    if (isAddRow == false) {
                        continue;
                    } else {
                        row = this.addRow(srcDate);
                    }
                }
                this.setData(row, col, src.getData(i, srcColIdx));
            }
        }
        return col;
    }

    /**
     * Writes the whole object, headers and values, to the named file with Java serialization,
     * replacing any existing content.
     */
    public void saveToFile(String fileName) throws Exception {
        try (FileOutputStream fos = new FileOutputStream(new File(fileName));
                ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(this);
        }
    }

    /**
     * Same as the String overload, but takes a File.
     */
    public void saveToFile(File file) throws Exception {
        try (FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(this);
        }
    }

    /**
     * Reads an object written by saveToFile; the cast throws ClassCastException if the file holds
     * another type.
     */
    public static DataMatrix loadFromFile(String fileName) throws Exception {
        try (FileInputStream fis = new FileInputStream(new File(fileName));
                ObjectInputStream ois = new ObjectInputStream(fis)) {
            return (DataMatrix) ois.readObject();
        }
    }

    /**
     * Same as the String overload, but takes a File.
     */
    public static DataMatrix loadFromFile(File file) throws Exception {
        try (FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis)) {
            return (DataMatrix) ois.readObject();
        }
    }

    /**
     * Entry i is applied to column i, so the array must match the column count, as the array
     * returned by standartiZeColumn(CalendarSF) does; a null entry leaves its column unchanged.
     */
    public void deStandartiZeColumn(Stat[] statClm) throws Exception {
        if (statClm.length != getColumnCount()) {
            throw new Exception("statClm.length != getColumnCount()");
        }
        for (int i = 0; i < statClm.length; i++) {
            if (statClm[i] != null) deStandartiZeColumn(statClm[i], i);
        }
    }

}
