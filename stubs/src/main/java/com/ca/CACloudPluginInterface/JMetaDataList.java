package com.ca.CACloudPluginInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host program's interface: metadata names and their values.
 */
public class JMetaDataList
{
	public Map<String, Object> metaDataList = new HashMap<String, Object>();
}
