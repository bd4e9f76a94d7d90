/*
 * Holds one public, replaceable value so a callee can hand a result back to its caller.
 */
package com.ca.AmazonLibrary;

public final   class CARefObject<T> {

	public CARefObject(T refarg) {

		argvalue= refarg;

	}

	public T argvalue;
}
