/*
 * Holds one property value as a string; valueType sits beside it with no accessor.
 */
package com.ca.AmazonLibrary;

public class CObjectPropertyValue {

	String m_value;
	CPropertyTYPE valueType;
	public CObjectPropertyValue()
	{
		
	}
	public String getValue()
	{
		return m_value;
	}
	public void setValue(String value)
	{
		m_value = value;
	}
}
