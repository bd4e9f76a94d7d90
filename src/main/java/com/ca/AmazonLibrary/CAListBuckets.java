/*
 * Result of GetListBuckets: an error value plus the buckets found.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CAListBuckets {

	public CErrorValue errorValue = new CErrorValue();
	public CAS3Bucket[] buckets;
}
