/*
 * Carries a home path and a log file path as public fields, set by the constructor and changeable
 * through the setters.
 */
package com.ca.AmazonLibrary;

public class CPluginInitData {
	
	public String homePath;
	public String logFilePath;
	
	public CPluginInitData(String pHomePath, String pLogFilePath)
	{
		homePath=pHomePath;
		logFilePath=pLogFilePath;				
	}
	
	public void setHomePath(String pHomePath)
	{
		homePath=pHomePath;
	}

	public void setLogFilePath(String pLogFilePath)
	{
		logFilePath=pLogFilePath;
	}

}
