/*
 * Yes/no result with an error value, returned by IsObjectExist, isBucketExists and
 * IsValidContainer.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CIsObjectExistFnValue {

	public CErrorValue errorValue = new CErrorValue();
	public boolean isExist;
}
