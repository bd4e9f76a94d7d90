/*
 * Result of GetRegions: an error value plus the region names.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CAListRegions {

	public CErrorValue errorValue = new CErrorValue();
	public String[] regionsList;
}
