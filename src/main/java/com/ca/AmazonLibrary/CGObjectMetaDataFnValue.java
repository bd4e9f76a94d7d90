/*
 * Result of GetObjectMetaData(handle): an error value plus the object's metadata entries.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CGObjectMetaDataFnValue {

	public CErrorValue errorValue = new CErrorValue();
	public CPluginMetaData[] values;
}
