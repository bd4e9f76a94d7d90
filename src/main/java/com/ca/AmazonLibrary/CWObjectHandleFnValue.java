/*
 * Result holder that pairs an error value with an object handle string.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CWObjectHandleFnValue {

	public CErrorValue errorValue = new CErrorValue();
	public String objHandle;
}
