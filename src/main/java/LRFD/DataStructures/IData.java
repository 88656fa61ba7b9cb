/*
 * Requires implementers to report a count through getNaNQ.
 */
package LRFD.DataStructures;

public interface IData{
	public int getNaNQ();
}
