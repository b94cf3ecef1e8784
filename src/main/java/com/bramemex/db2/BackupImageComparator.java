package com.bramemex.db2;

import com.bramemex.util.misc.DateUtil;

import java.util.Comparator;
import java.util.Date;

/**
 * A comparator for comparing two String[] objects. Compares the 
 * timestamp elements of the Objects using parseTimestamp() in DateUtil.
 */
class BackupImageComparator implements Comparator {

	/**
	 * Compare two String arrays by their timestamp element, newest first.
	 * 
	 * @param arg0 first Object to be compared.
	 * @param arg1 second Object to be compared.
	 * 
	 * @return a negative integer, zero, or a positive integer as the first argument is 
	 * newer than, equal to, or older than the second.
	 *   
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object arg0, Object arg1) {
		// column holding the timestamp
		final int index = 3;
		// Both arguments must be String arrays with at least four elements. Comparing time1 to
		// time0, rather than the reverse, sorts newest first.
		Date time0 = DateUtil.parseTimestamp(((String[])arg0)[index], DateUtil.MINI_LOG);
		Date time1 = DateUtil.parseTimestamp(((String[])arg1)[index], DateUtil.MINI_LOG);
		return time1.compareTo(time0);
	}
}
