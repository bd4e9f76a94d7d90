package com.ca.AmazonLibrary;

/**
 * Type of a metadata value. S3 user metadata holds strings only.
 */
public enum CPropertyTYPE {
	CPluginTYPE_STRING
}
