package com.ca.AmazonLibrary;

/**
 * One root object: its original file name and its metadata.
 */
public class CObjectSubListElement {

	public String szFileName;
	public CPluginMetaData[] metaDat;
}
