package com.ca.CACloudPluginInterface;

/**
 * Stand-in for the host program's interface: one proxy server's settings.
 */
public class ProxyDetails
{
	public String ProxyHost;
	public int ProxyPort;
	public String ProxyDomain;
	public String ProxyUserName;
	public String ProxyPassword;

	@Override
	public String toString()
	{
		return "Host: " + ProxyHost + " Port: " + ProxyPort + " Domain: " + ProxyDomain + " UserName: " + ProxyUserName;
	}
}
