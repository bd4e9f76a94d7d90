/*
 * Result of ReadObject: an error value plus the number of bytes read.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CReadObjectFnValue {

	public CErrorValue errorValue = new CErrorValue();
	public long sizeRead;
}
