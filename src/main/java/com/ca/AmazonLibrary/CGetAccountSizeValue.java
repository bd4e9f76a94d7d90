/*
 * Result holder that pairs an error value with a long byte size.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CGetAccountSizeValue {

	public CErrorValue errorValue = new CErrorValue();
	public long size;
}
