/*
 * Orders Signature objects newest first by comparing modified dates with the arguments swapped.
 */
package com.km.photowatermark.utility;

import java.util.Comparator;

public class SortComparator implements Comparator<Signature> {

	@Override
	public int compare(Signature p1, Signature p2) {
		return p2.getModifiedDate().compareTo(p1.getModifiedDate());
	}
}
