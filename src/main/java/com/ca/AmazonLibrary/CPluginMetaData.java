/*
 * Pairs a property name with its CPluginValue; the no-argument form starts with an empty name and
 * a new value, so neither is null.
 */
package com.ca.AmazonLibrary;

public class CPluginMetaData {

	public String szPropertyName;
	public CPluginValue val;

	//Constructor
	public CPluginMetaData() 
	{
		szPropertyName="";
		val= new CPluginValue();


	}

	public CPluginMetaData(String szPrpertyName, CPluginValue value)
	{
		szPropertyName=szPrpertyName;
		val=value;
		
	}

	public String getPropertyName(){

		return szPropertyName;
		
	}

	public CPluginValue getPrpType(){

		return val;

	}	
	
}
