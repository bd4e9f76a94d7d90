package com.ca.CACloudPluginInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host program's interface: keeps the registered proxies and picks the default,
 * the first one in registration order that the tester reaches. With none, there is no default.
 */
public class CProxyStore
{
	private Map<Integer, ProxyDetails> proxies = new LinkedHashMap<Integer, ProxyDetails>();
	private ProxyDetails defaultProxy;

	public void RegisterProxy(Integer order, ProxyDetails proxyDetails)
	{
		proxies.put(order, proxyDetails);
	}

	public void CheckDefaultProxy(ITestProxy tester)
	{
		defaultProxy = null;
		for (ProxyDetails proxyDetails : proxies.values())
		{
			if (tester.TestProxy(proxyDetails))
			{
				defaultProxy = proxyDetails;
				return;
			}
		}
	}

	public ProxyDetails GetDefaultProxy()
	{
		return defaultProxy;
	}
}
