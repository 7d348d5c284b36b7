/*
 * Parsed form of the bundled fault code list.
 */
package com.tordalia.v360.bean;

import java.util.List;

/**
 * Fault code list of the bundled raw resource: ROW holds {c: code, d: description}.
 */
public class ScanningItemBean {
	/**
	 * Upper-case to match the key used in the bundled file.
	 */
	public List<ScanningItem> ROW;

	public class ScanningItem {
		private String c;
		private String d;

		public String getC() {
			return c;
		}

		public String getD() {
			return d;
		}
	}
}
