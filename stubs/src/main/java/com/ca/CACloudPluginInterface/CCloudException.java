package com.ca.CACloudPluginInterface;

/**
 * Stand-in for the host program's interface: an exception that carries a result code.
 */
public class CCloudException extends Exception
{
	public CErrorValue ErrorValue = new CErrorValue();

	public CCloudException(ERRORID errorId)
	{
		ErrorValue.ErrorId = errorId;
	}

	public CCloudException(Exception cause, ERRORID errorId)
	{
		super(cause);
		ErrorValue.ErrorId = errorId;
	}

	public CErrorValue getErrorID()
	{
		return ErrorValue;
	}
}
