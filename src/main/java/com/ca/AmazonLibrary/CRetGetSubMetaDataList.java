/*
 * Result of GetObjectSubList: an error value plus one element per root object.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CRetGetSubMetaDataList {

	public CErrorValue errorValue = new CErrorValue();
	public CObjectSubListElement[] metaDat;
}
