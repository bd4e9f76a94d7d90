/*
 * One bucket entry in a CAListBuckets result, holding only its name.
 */
package com.ca.AmazonLibrary;

public class CAS3Bucket {

	public String bucketName;
}
