package com.ca.CACloudPluginInterface;

/**
 * Stand-in for the host program's interface: a result code with its message.
 */
public class CErrorValue
{
	public ERRORID ErrorId = ERRORID.NOERROR;
	public String ErrorMsg;
}
