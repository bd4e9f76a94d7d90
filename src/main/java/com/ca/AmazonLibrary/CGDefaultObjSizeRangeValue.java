package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CErrorValue;

/**
 * The object sizes that the write path accepts: from minSize up to, not including, maxSize.
 */
public class CGDefaultObjSizeRangeValue {

	public CErrorValue errorValue = new CErrorValue();
	public long minSize;
	public long maxSize;

	public CGDefaultObjSizeRangeValue()
	{
		minSize = 1;
		maxSize = CAAmazonUtils.MaxS3ObjectSize;
	}
}
