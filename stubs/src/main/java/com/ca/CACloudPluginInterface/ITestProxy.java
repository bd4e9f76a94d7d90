package com.ca.CACloudPluginInterface;

/**
 * Stand-in for the host program's interface: tells whether the cloud is reachable through a proxy.
 */
public interface ITestProxy
{
	boolean TestProxy(ProxyDetails proxyDetails);
}
