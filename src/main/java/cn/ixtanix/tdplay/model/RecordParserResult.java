/*
 * Top-level holder of a Record payload with an integer code and error text.
 */
package cn.ixtanix.tdplay.model;

public class RecordParserResult {
	public Record obj;
	public int errorCode;
	public String error;
}
