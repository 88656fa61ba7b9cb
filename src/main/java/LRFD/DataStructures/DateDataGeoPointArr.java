/*
 * Holds dated geo-data records in a Vector and looks them up by date and coordinates. getMod
 * reduces one record's values to a single magnitude. Both lookups scan linearly and compare
 * coordinates with exact double equality.
 */
package LRFD.DataStructures;

import LRFD.Common.VectorProcess;

import java.util.Calendar;
import java.util.Vector;

public class DateDataGeoPointArr{
	Vector<DateDataGeoPoint> data;
	public DateDataGeoPointArr() throws Exception{
		data = new Vector<DateDataGeoPoint>();
	}
	public int size(){
		return data.size();
	}
	public DateDataGeoPoint get(int id) throws Exception{
		return data.get(id);
	}
	public void remove(int id) throws Exception{
		data.remove(id);
	}
	public void add(DateDataGeoPoint ddgp){
		data.add(ddgp);
	}
	public double getMod(int index) throws Exception{
		// With both components set, the magnitude comes from VectorProcess.uv2Module; when value2
		// is NaN, it is the absolute value of value1.
		if(!Float.isNaN(get(index).GeoPoint.value2)) return VectorProcess.uv2Module(get(index).GeoPoint.value1, get(index).GeoPoint.value2);
		else return Math.abs(get(index).GeoPoint.value1);
	}
	public DataGeoPoint getDataLatLon(Calendar date, double lat, double lon) throws Exception{
		DataGeoPoint ret = null;
		for(int i=0; i<data.size(); i++){
			DateDataGeoPoint dgpCur = data.get(i);
			if(dgpCur.date.equals(date) && dgpCur.GeoPoint.point.lat == lat && dgpCur.GeoPoint.point.lon == lon){
				// Returns a copy made by clon, taken from the first match only. It returns null
				// when no record matches.
				ret = dgpCur.GeoPoint.clon();
				break;
			}
		}
		return ret;
	}
	public DateDataGeoPointArr getDateDataLatLon(double lat, double lon) throws Exception{
		DateDataGeoPointArr ret = new DateDataGeoPointArr();
		for(int i=0; i<data.size(); i++){
			DateDataGeoPoint dgpCur = data.get(i);
			// Every entry at that point is returned, shared with this array, not copied.
			if(dgpCur.GeoPoint.point.lat == lat && dgpCur.GeoPoint.point.lon == lon){
				ret.add(dgpCur);
			}
		}
		return ret;
	}
}
