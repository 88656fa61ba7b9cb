package LRFD.DataStructures;

import LRFD.Common.CalendarSF;
import LRFD.Common.DateTime;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A date-ordered series of values with null for gaps; several methods expect sorted, distinct
 * dates and at least one element.
 */
public class DateValueArr{
	Vector<DateValue> data;
	public int beginErrors = 0, endErrors=0;
	public Vector<DateValue> beginErr;
	public Vector<DateValue> endErr;
	public Calendar[] dates;
	public double[] values;
	public static final String splitterDefault = ";";
	
	/**
	*  Function que verifofica si los valores nulls o NanN se encuentran al principio o
	*  final del array  de valores (data) 
	*  Esta supuesto que comparando los dos primeros valores y los dos ultimos valores es
	*  suficiente para ver si hay N/A  en el inicio y final de los datos 
	*  @return null si los 2 primeros valores y los 2 ultimos valores reales a true . beginErrors y endErrors devuelven
*	0 si en el inicio y final no hay valores NaN y mayor a 0 hay valores NaN al inicio de final respectivamente
*/
public int[]  TruncateStartEnd(){
		int n = data.size();
		// Needs at least two elements, else get throws.
		DateValue v0=data.get(0),v1=data.get(1),vN=data.get(n-1),vN1=data.get(n-2); 
	
		// Null means both ends already start and finish with two real values, and nothing is
		// changed.
		if(v0.value!=null&&v1.value!=null&& vN.value!=null&&vN1.value!=null) return null;
		beginErr = new Vector<DateValue>();
		endErr = new Vector<DateValue>();
		int[] it = new int[2];
	
		// An element is dropped while either of the first two is null, so a single null in second
		// place also drops the real value before it; a series with fewer than two real values runs
		// out of elements and throws.
		while(data.get(0).value == null || data.get(1).value == null) {beginErr.add(data.remove(0)); beginErrors++;}
		// The same two-element rule at the end, with dropped elements kept in endErr from the last
		// one backwards.
		while(data.get(data.size()-1).value == null || data.get(data.size()-2).value == null) {endErr.add(data.remove(data.size()-1));endErrors++;}
		// The counters are never reset, so a second call adds to the earlier counts.
		it[0]=beginErrors;
		it[1]=endErrors;
		return it;
		
	}
	
	private void swapElem(int i, int j){
		DateValue tmp = data.get(i);
		data.set(i, data.get(j)); 
		data.set(j, tmp);
	}
	/** Sortea elementos del array data por fecha de menor a mayor */
	public void sortByDate(){
		sortByDate(0, this.size()-1);
	}
	/** Quicksort of data[l..r] by date */
	private void sortByDate(int l, int r){
		if(l >= r)
			return;
		
		// The middle element becomes the pivot so an already sorted series does not hit the
		// quadratic worst case.
		swapElem(l, (l+r)/2); /* leading element comes to the begin of array*/ 
		long t = data.get(l).getTimeInMillis(); /* leading element pointer*/
		for(int i = l, j = r +1; ;){
			while(++i <= r && data.get(i).getTimeInMillis() < t); /* meet elem>= leading element*/
			// No lower bound check is needed: the pivot sits at l and stops j there.
			do{--j;} while(data.get(j).getTimeInMillis() > t); /* meet elem<= leading element*/
			if(i > j){
				// After the scans meet, j is the last element not greater than the pivot, so the
				// pivot moves to its final place at j.
				swapElem(l, j);
				sortByDate(l, j-1);
				sortByDate(j+1, r);
				break;
			}
			swapElem(i, j);
				
		}
	}
	public DateValueArr() throws Exception {
		data = new Vector<DateValue>();
	}
	public DateValueArr(Calendar[] dates, double[] values) throws Exception{
		this();
		this.dates = dates;
		this.values = values;
		if(dates.length != values.length)throw new Exception("Dimention "
				+ "error!");
		for(int i=0; i< dates.length; i++){
			// Each double is boxed, so a series built this way has no nulls until gaps are filled.
			data.add(new DateValue(dates[i], values[i]));
		}
	}
	public int size(){
		return data.size();
	}
	public Double[] getArrayOfData(){
		Double[] ret = new Double[data.size()];
		for(int i=0; i< ret.length; i++) ret[i] = data.get(i).value;
		return ret;
	}
	public double[] getArrayOfDatadoubleType(){
		double[] ret = new double[data.size()];
		// Unboxing throws NullPointerException on any null value, so call this only after gaps are
		// removed or replaced.
		for(int i=0; i< ret.length; i++) ret[i] = data.get(i).value;
		return ret;
	}
	public Double[] getArrayOfDataByMonth(int MonthNumber){
		int n=data.size();
		int nt=0;
		for(int i=0; i<n; i++)
		{
			// MonthNumber uses Calendar's zero-based months, 0 for January.
			if(data.get(i).date.get(Calendar.MONTH)==MonthNumber) nt++;
		}
		Double[] res= new Double[nt];
		nt=0;
		for(int i=0; i<n; i++)
		{
			if(data.get(i).date.get(Calendar.MONTH)==MonthNumber) 			
			res[nt++]=data.get(i).value;
		}
		return res;
	}
	public Calendar[] getArrayOfDate(){
		Calendar[] ret = new Calendar[data.size()];
		for(int i=0; i< ret.length; i++) ret[i] = data.get(i).date;
		return ret;
	}
	public Vector<Calendar> cloneDate2Vector(){
		Vector<Calendar> ret = new Vector<Calendar>();
		for(int i=0; i<data.size(); i++) ret.add((Calendar) data.get(i).date.clone());
		return ret;
	}
	/* оставляет в data первые newElemQ элементов, начиная с индекса 0
	*  if newElemQ == data.size() nothing changes;
	*  if newElemQ <  0 or newElemQ > data.size() throw new Exception*/
	public void truncate(int newElemQ) throws Exception{
		// Only shrinking is allowed; the kept elements are shared with the old vector, not copied.
		if(newElemQ > data.size() || newElemQ < 0) throw new Exception("elems2Rest > data.size() || elems2Rest < 0");
		
		if(newElemQ != data.size()){
			Vector<DateValue> newData = new Vector<DateValue>();
			for(int i=0; i< newElemQ; i++) newData.add(data.get(i));
			data = newData; 
		}
	}
	public DateValue get(int id) throws Exception{
		return data.get(id);
	}
	public void remove(int id) throws Exception{
		data.remove(id);
	}
	public void replace(Double[] value) throws Exception{
		// Values are written in place over the existing DateValue objects, keeping their dates.
		if(value.length != data.size())throw new Exception("value.length != data.size()");
		for(int i=0; i< value.length; i++){
			data.get(i).value = value[i];
		}
	}
	/* Genera un nuevo array de fechas y valores, omitiendo todos 
	 * los datos con fechas que no coinciden en los dos arreglos iniciales.
	 * Qui: El arreglo en el que se esta es el mas grande, por lo que ya se recorto (funcion truncate en cada
	 * instancia inicial) para evitar valores nulos. Se puede buscar la forma de evitar esto (?)
	 * */
	public DateValueArr intersect(DateValueArr withThis) throws Exception {
		// Both series must be sorted by date; withThis must not be empty, since dates1[0] is read
		// first.
		if(withThis == null ) return null;
		DateValueArr res = new DateValueArr();
		//Toma todos los datos (fechas) del data sin importar si coinciden con alguna fecha del arreglo withThis
		Calendar[] dates= getArrayOfDate(); 		
		//Slamente toma los arreglos que tienen fechas iguales a los dates de arriba 
		Calendar[] dates1= withThis.getArrayOfDate();
		Double[] vals1 = withThis.getArrayOfData();
		//incremento para dates1 y vals1 (arreglo con el que se va a crear la intersecion)
		int i=0;
		//incremento para dates y vals (datos iniciales)
		int j=0;
		
		Calendar nowDate= dates1[i]; 
		
		while( i<vals1.length ){
			//Comprueba si hubo coincidencia en algun momento (j es incremental, representa el tamanio del data hasta el momento, 
			//se va agregando en el primer if, por esto mismo el segundo if tiene como comparando dates[j])
			if((   (j<dates.length) && (nowDate.equals(dates[j])))
			   ||(j==dates.length)){
				//Como aqui se hizo coincidencia el DateValue se puede agregar (Value y fecha que vienen del arreglo que se intersecta)
				DateValue dv= new DateValue(dates1[i], vals1[i]);
				res.add(dv);
				//como hubo coincidencia, se puede incrementar j
				if(j<dates.length)
					j++;
				//incrementa i para comparar si la siguiente fecha coincide o no con alguna del data
				i++;
				//Siempre habra mas datos que comparar, por esto se pregunta si i esta en el rango de datos del arreglo
				//con el que es intersectado ya que si ya se comparo todo no hay mas datos.
				if(i<dates1.length)
					nowDate=dates1[i];
			}
			else{
				//si los dato no coinciden y nowDate es menor al dato de dates[j] entonces simplemente se incrementa
				//i para comparar el siguiente dato. j no se incrementa.
				if((j<dates.length) && (nowDate.before(dates[j]))){	
					//incremento i para comparar la siguiente fecha y hora si existe.
					i++;
					if(i<dates1.length)
						nowDate=dates1[i];
				}
				else //si nowDate es mayor que el dato de dates[j] se coloca una nueva entrada nula
				{//Aqui suponemos que siempre es dates[j] < nowDate , sino pues tendria que ser nowDate/null/null y luego 
					// nowDate/null/vals1(k)...
					if((j<dates.length) && (nowDate.after(dates[j]))){
						//Como aqui no hubo coincidencia el DateValue debe tener un valor null que sera reemplazado por algun numero
						// o sera eliminado, segun se necesite.
						DateValue dv= new DateValue(dates[j], null);
						res.add(dv);
						j++;
					}
				}
			}

		}//while
		//mientras en la intersecion haya menor cantidad de datos que en los datos originales agregar null.
		int n = res.size();
		int m = size();
		for(int k=0; k<m-n; k++){
			// Pads with this series' own dates past n; if res is already longer than this series
			// the loop does nothing.
			DateValue dv= new DateValue(dates[n+k], null);
			res.add(dv);
		}
		return res;
	}
	
	
	/** Rellena los huecos mayores que stepTimeInMillis con valores null
	 * 
	 * @param stepTimeInMillis
	 * @param isThisSorted - Si false то выполняет сначала sortByDate(), затем 
	 * проверяет целостность массива дат
	 * @return - количество добавленных дат
	 * @throws Exception
	 */
	public int fillDate(long stepTimeInMillis, 
			boolean isThisSorted) throws Exception{
		if(!isThisSorted) sortByDate();
		
		// Needs a non-empty series; all dates must share the first one's time zone.
		long prev = data.get(0).date.getTimeInMillis();
		TimeZone tz = data.get(0).date.getTimeZone();
		int iniDataSize = data.size();
		for(int i = 1; i<iniDataSize; i++){
			if(!data.get(i).date.getTimeZone().equals(tz)){
				throw new Exception("TimeZone: "+ 
						data.get(i).date.getTimeZone().toString()+
						" via "+tz.toString());
			}
			long cur = data.get(i).date.getTimeInMillis();
			long diff = cur-prev;
			if(diff == 0) throw new Exception("Doubled date here: "+
			DateTime.toString(data.get(i-1).date)+
			" / "+DateTime.toString(data.get(i).date)+" | "+
			DateTime.toString(data.get(i-1).date)+
			" / "+DateTime.toString(data.get(i).date)+ " / i="+ i);
			else if(diff < 0) throw new Exception("Unsorted date here: "+
			DateTime.toString(data.get(i-1).date) +
			" / "+ DateTime.toString(data.get(i).date)+" / i="+ i);
			
			long steps = diff/stepTimeInMillis;
			// An off-grid gap is only reported; filling still uses the whole number of steps, e.g.
			// diff 2.5 steps adds one date.
			if((steps*stepTimeInMillis) != diff)
				System.out.println("Not_uniform_step!"
						+ "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
						+ "!!!!!!!!!!!!"); 
			// A gap of k steps adds k-1 dates, counted back from the current one; e.g. 3 hours
			// apart at a 1 hour step adds 2.
			while(--steps > 0){
				//add all dates less then stepTime less then current data.get(i).date
				Calendar cdr = Calendar.getInstance(tz);
				
				cdr.setTimeInMillis(prev + steps * stepTimeInMillis);
				add(new DateValue(cdr, null));
				System.out.println("DateValueArr: added "+
						DateTime.toString(cdr)+" before "+ 
						DateTime.toString(data.get(i).date)+
						" (i="+ i + ")");
			}
			prev = cur;
		}
		// Added dates go to the end, so the series is resorted only when something was added.
		if(iniDataSize != data.size()) sortByDate();
		
		return data.size() - iniDataSize;
	}
	
	/**
	 * Finds gaps and fills them with null
	 *
	 * @param calendarField
		@see Calendar.HOUR_OF_DAY etc
	 * @param isThisSorted - Если false то выполняется сначала sortByDate(), 
	 * затем проверяет целостность массива дат
	 * @return size diff
	 * @throws Exception
	 */
	public int fillDate(int calendarField, boolean isThisSorted) throws Exception{
		if(!isThisSorted) sortByDate();
		Calendar cdrCur, cdrPrev;
		cdrCur = (Calendar)data.get(0).date.clone();
		// A series starting on that date is refused because the fix-up below only handles a step
		// crossing into it.
		if(DateTime.isDate19810401(cdrCur)) throw new Exception("DateTime.isDate19810401(cdrCur) not supported");
		int iniSize = data.size();
		long diff;
		
		int diffAdd1981 = 0;
		for(int i=1; i< iniSize; ){
			cdrPrev = (Calendar)cdrCur.clone();
			cdrCur.add(calendarField, 1);
			// The previous step landed one hour late on that date, so this step is pulled back one
			// hour to stay on the data's grid.
			if(diffAdd1981 != 0) cdrCur.add(Calendar.MILLISECOND, diffAdd1981);
			diff = cdrCur.getTimeInMillis() - data.get(i).date.getTimeInMillis();
			diffAdd1981 = 0; 
			if(DateTime.isDate19810401(cdrCur)
					&& !DateTime.isDate19810401(cdrPrev)){ 
				
				//стоит на 03:00, а надо 02:00: следующий шаг сдвигаем на -1 час
				diffAdd1981 = -3600*1000;
			}
			
			// i only moves on a match; each missing step adds a null and the loop tries the next
			// step against the same element.
			if(diff==0){i++; continue;}
			else if(diff>0) throw new Exception("\ndiff > 0 ("+diff+")"+
					":\n"+"@cdrCur="+DateTime.toString(cdrCur)+ "("+
					cdrCur.getTimeInMillis()+")\n@cdrPrev="+
					DateTime.toString(cdrPrev)+"("+
					cdrPrev.getTimeInMillis()+")\n@cdr["+i+"]="+
					DateTime.toString(data.get(i).date) + "("+
					data.get(i).date.getTimeInMillis()+")");
			else add(new DateValue((Calendar)cdrCur.clone(), null));
		}
		if(iniSize != data.size()) sortByDate();
		return data.size()-iniSize; 
	}
	/** 
	 * Fills gaps with Double.NaN values, 
	 * @param idTimePeriod - like Calendar.MONTH
	 * @param dateSF
	 * @param isDelDateOut - remove dates before the current period, if true
	 * @return
	 * @throws Exception
	 */
	public int fillDate(int idTimePeriod, CalendarSF dateSF, boolean isDelDateOut) throws Exception{
		sortByDate();
		int ind = 0, ret = 0, indMax = this.size()-1;
		
		int timeNumS= DateTime.getTimeNum(idTimePeriod, dateSF.getBegin());
		int yearS = DateTime.getTimeYear(idTimePeriod, dateSF.getBegin());
		
		Calendar cdrCur = DateTime.getCalendarStart(yearS, idTimePeriod, timeNumS);
		// Walks every period start from the begin of dateSF through its end inclusive.
		while(dateSF.getEnd().after(cdrCur) || dateSF.getEnd().equals(cdrCur)){
			if(ind <= indMax){
				
				// Dates before the current period start are removed or skipped and the same period
				// is checked again.
				if(this.get(ind).date.before(cdrCur)){ 
					if(isDelDateOut){
						this.remove(ind); 
						indMax--;
					}else ind++;
					continue;
				}
				else if(this.get(ind).date.after(cdrCur)){
					// Appended items sit past indMax, so the walk never reads them; the series is
					// sorted at the end.
					this.add(new DateValue(cdrCur, Double.NaN)); 
					ret++;
				}
				if(this.get(ind).date.equals(cdrCur)) ind++;
				
			}else{ this.add(new DateValue(cdrCur, Double.NaN)); ret++; }
			cdrCur = DateTime.add(idTimePeriod, 1, cdrCur);
		}
		sortByDate();
		return ret;
	}
	/**
	 * returns the first index of milliseconds == data.get(index).date.getTimeInMillis()
	 */
	public Integer getIndexOf(Calendar date){
		long ms = date.getTimeInMillis();
		for(int i=0; i< data.size(); i++) if(ms == data.get(i).date.getTimeInMillis()) return i;
		return null;
	}
	/**
	 * returns the first index of data.get(index).date.getTimeInMillis() >= milliseconds
	 * @param date
	 * @return null if not found
	 */
	public Integer getIndexOfGE(Calendar date){
		long ms = date.getTimeInMillis();
		for(int i=0; i< data.size(); i++) if(data.get(i).date.getTimeInMillis() >= ms) return i;
		return null;
	}
	/**
	 * returns the max index of data.get(index).date.getTimeInMillis() <= milliseconds
	 * @param date
	 * @return null if not found
	 */
	public Integer getIndexOfLE(Calendar date){
		long ms = date.getTimeInMillis();
		for(int i=data.size()-1; i > -1; i--) if(data.get(i).date.getTimeInMillis() <= ms) return i;
		return null;
	}
	/**
	 * Находит индекс с первой минимальной датой в массиве data.date
	 * @param idxStart
	 * @return
	 */
	public int getIndexOfMinDate(int idxStart){
		int ret = idxStart;
		long millis = data.get(idxStart).date.getTimeInMillis();
		for(int j=idxStart; j<data.size(); j++){
			long millis1  = data.get(j).date.getTimeInMillis();
			if(millis > millis1){
				millis = millis1;
				ret = j;
			}
		}
		return ret;
	}
	/**
	 * Находит индекс с первой максимальной датой в массиве data.date
	 * @param idxStart
	 * @return
	 */
	public int getIndexOfMaxDate(int idxStart){
		int ret = idxStart;
		long millis = data.get(idxStart).date.getTimeInMillis();
		for(int j=idxStart; j<data.size(); j++){
			long millis1  = data.get(j).date.getTimeInMillis();
			if(millis < millis1){
				millis = millis1;
				ret = j;
			}
		}
		return ret;
	}
	public void replace(int i, int j) throws Exception{
		DateValue vdi = data.get(i).clone();
		DateValue vdj = data.get(j).clone();
		data.set(i, vdj);
		data.set(j, vdi);
	}
	public void add(DateValue vd){
		data.add(vd);
	}
	public String toString(){
		return toString(null, null);
	}
	/**
	 * 
	 * @param splitter - default = splitterDefault
	 * @param dateFormat
	 * @return
	 */
	public String toString(String splitter, String dateFormat){

		if(splitter == null) splitter = splitterDefault;
		TimeZone tzDefault = TimeZone.getDefault();
		try{
			int dataSize = data==null ? 0 : data.size();
			String ret = "@size="+dataSize+"\n@num"+splitter+"@date"+splitter+"@data\n";
			if(dataSize > 0){
				// The default zone is switched so dates print in the data's own zone, and the
				// finally block restores it even on an exception.
				TimeZone.setDefault(data.get(0).date.getTimeZone());
				for(int i=0; i<data.size(); i++){
					ret += i+splitter;
					Calendar date = data.get(i).date;
					Double value = data.get(i).value;
					ret += (date==null ? "null" : DateTime.toString(date, dateFormat))+splitter;
					ret += (value==null ? "null" : value.toString())+"\n";
				}
			}
			return ret;
		}
		finally{
			TimeZone.setDefault(tzDefault);
		}
	}
	/* На входе числа, на выходе - классы S==generate, С == 3, B == 2, H == 1
	 * Классификация Hydro-RTS. Only dep Stat
	 * */
	public void toDataClass(Calendar dateClmS, Calendar dateClmF, int classTypeId) throws Exception{
		Double[] dataArr = this.getArrayOfData();
		// Mean and deviation come only from the reference period between dateClmS and dateClmF,
		// but every value is then classed; both dates must fall inside the series or the indexes
		// are null.
		Stat stat = new Stat(dataArr, this.getIndexOfGE(dateClmS), this.getIndexOfLE(dateClmF));
		switch(classTypeId){
		case 364:
			for(int i=0; i<dataArr.length; i++){
				// Values more than 0.67 deviations above the mean become 3, more than 0.67 below
				// become 1, the rest 2; e.g. mean 10, deviation 2, value 12 gives 1.0 and so 3. A null
				// gap stays null.
				if(dataArr[i] == null) continue;
				if((dataArr[i] - stat.avg)/stat.std>0.67) dataArr[i] = 3D; /*Color  Cold*/
				else if((dataArr[i] - stat.avg)/stat.std<-0.67) dataArr[i] = 1D; /*Color Hot*/
				else dataArr[i] = 2D; /*Color  Average*/
			}
			break;
			default: throw new Exception("switch(classTypeId)"+classTypeId);
		}
		replace(dataArr);
	}
/** Рассчитывает таблицу всех встречаемых шагов и их наполняемость
 * @return Vector<long[]> with longs: first = step, second = full percentage
 * @throws Exception
 */
	public Vector<long[]> getDateSteps() throws Exception{
		Vector<long[]> ret = new Vector<long[]>();
		long prev = data.get(0).getTimeInMillis();
		for(int i=1; i< data.size(); i++){
			long cur = data.get(i).getTimeInMillis();
			long step = cur - prev;
			if(step < 0) throw new Exception("step < 0: "+i);
			for(int j=0; j<ret.size(); j++){
				long[] ia = ret.get(j);
				if(ia[0] == step){
					ia[1]++; 
					// -1 marks the step as counted so it is not added again as a new entry.
					step = -1;
					break;
				}
			}
			// A new step starts at count 1, its first occurrence.
			if(step > -1) ret.add(new long[]{step, 1});
			prev = cur;
		}
		//turn counts to percentage of data.size()
		for(int i=0; i<ret.size(); i++) ret.get(i)[1] = (ret.get(i)[1] * 100) / data.size();
		return ret;
	}
/**Возвращает максимальное количество элементов массива, равных null, подряд
 */
	public long getMaxNullsQ(){
		long nullsQ = 0;
		long max = 0;
		
			for(int i=0; i< data.size(); i++){
				// Longest run of consecutive nulls; e.g. values, null, null, value, null gives 2.
				if(data.get(i).value == null){
					nullsQ++;
					if(nullsQ > max) max = nullsQ;
				}
				else nullsQ = 0;
			}
		return max;
	}
}
