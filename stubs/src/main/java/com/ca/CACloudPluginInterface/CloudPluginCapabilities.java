package com.ca.CACloudPluginInterface;

import java.util.Map;

/**
 * Stand-in for the host program's interface: what the plug-in can do, as the host reads it.
 */
public class CloudPluginCapabilities
{
	public Long NoOfObjectsCanBeDeletedAtOneRequest;
	private Map<String, String> pluginCapabilities;

	public void setPluginCapabilities(Map<String, String> capabilities)
	{
		pluginCapabilities = capabilities;
	}

	public Map<String, String> getPluginCapabilities()
	{
		return pluginCapabilities;
	}
}
