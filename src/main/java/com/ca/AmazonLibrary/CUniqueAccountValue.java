/*
 * Result of GetOwnerName: an error value plus the account name.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

public class CUniqueAccountValue {

	public CErrorValue errorValue = new CErrorValue();
	public String accountName;
}
