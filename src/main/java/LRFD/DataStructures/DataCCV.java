/*
 * Holds identifiers and an attribute map for one record, plus an inner probability entry that can
 * be written to and read back from a semicolon-separated line. The text form starts with the inner
 * class's runtime name, which the parsing constructor checks before reading the fields by
 * position.
 */
package LRFD.DataStructures;

import LRFD.Common.DateTime;

import java.util.Calendar;
import java.util.HashMap;

public class DataCCV
{
  Integer id;
  public int ctlId;
  public Integer clmParamId;
  public Integer taskId;
  public HashMap attrValue;//attrName=value

  public DataCCV(Integer id, int ctlId, Integer clmParamId, Integer taskId) {
    this.id = id;
    this.ctlId = ctlId;
    this.clmParamId = clmParamId;
    this.attrValue = new HashMap();
    this.taskId = taskId;
  }

  public void setAttrValue(HashMap av) {
    // The given map replaces the current one by reference, so later changes to it show here.
    this.attrValue = av;
  }

  /**
   * Being a non-static inner class, each instance needs an enclosing DataCCV object.
   */
  public class _Probability
  {
    private int elemQ;
    private Calendar dateS;
    private Calendar dateF;
    private double probCoef;
    private double probLevel;
    double value;
    public _Probability(int elemQ, Calendar dateS, Calendar dateF,
        double probCoef, double probLevel, double value) throws Exception
    {
      if(probLevel<0 || probLevel > 1)throw new Exception("probLevel < 0 || probLevel > 1: "+probLevel);
      this.elemQ = elemQ;
      this.dateS = dateS;
      this.dateF = dateF;
      this.probCoef = probCoef;
      this.probLevel = probLevel;
      this.value=value;
    }

    public Calendar getDateS() {
      return dateS;
    }

    public int getElemQ() {
      return elemQ;
    }

    public double getProbCoef() {
      return probCoef;
    }

    public double getProbLevel() {
      return probLevel;
    }

    public String toString()
    {
      return this.getClass().getName() + ";" + elemQ + ";" +
          DateTime.toString(dateS) + ";" +
          DateTime.toString(dateF) + ";" +
          probCoef + ";" + probLevel + ";" + value;
    }

    public _Probability(String in) throws Exception {
      String[] s = in.split(";");
      // The name compared is the binary name, LRFD.DataStructures.DataCCV$_Probability, so text
      // whose first field names any other class is rejected.
      if (s[0].compareTo(this.getClass().getName()) != 0)
        throw new Exception(s[0]+"!="+this.getClass().getName());
      // Each field is read from the place toString writes it: elemQ at s[1], the dates at s[2]
      // and s[3].
      elemQ = Integer.parseInt(s[1]);
      dateS = DateTime.parce(s[2]);
      dateF = DateTime.parce(s[3]);
      // The remaining fields follow in toString's order: probCoef, probLevel, then value.
      probCoef = Double.parseDouble(s[4]);
      probLevel = Double.parseDouble(s[5]);
      value = Double.parseDouble(s[6]);
    }
  }
}
