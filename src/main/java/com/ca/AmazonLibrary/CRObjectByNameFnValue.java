/*
 * Result of ReadObjectByName and ReadObjectByHandle: an error value, the bytes read and the
 * requested metadata.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CRObjectByNameFnValue {

	public CErrorValue errorValue = new CErrorValue();
	public long bytesRead;
	public CPluginMetaData[] values;
}
