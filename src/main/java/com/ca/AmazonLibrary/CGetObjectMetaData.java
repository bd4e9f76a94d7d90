/*
 * Result holder that pairs an error value with one metadata value string.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CGetObjectMetaData {

	public CErrorValue errorValue = new CErrorValue();
	public String value;
}
