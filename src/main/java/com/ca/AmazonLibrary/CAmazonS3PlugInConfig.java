/*
 * Holds the settings one S3 connection is built from: bucket, endpoint URL, proxy details, access
 * keys, retry count, region, storage class and protocol. Every accessor is synchronized on the
 * instance, so a value one thread writes through a setter is seen by another thread reading it
 * through a getter. CCloudObject.Init copies the proxy settings and protocol into the SDK
 * ClientConfiguration. SetS3Client builds credentials from getUserName and getPassword, and the
 * endpoint from getVendorURL and the amzRegion field, which it reads directly rather than through
 * getRegion.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.Protocol;
import com.amazonaws.services.s3.model.StorageClass;

public class CAmazonS3PlugInConfig{

	//Variables for connection specific configurations

	String sz_BucketName;

	String sz_VendorURL;

	String sz_ProxyDomain;

	String sz_ProxyUsername;

	String sz_ProxyPassword;

	String sz_ProxyHost;

	int ProxyPort;

	String sz_UserName;

	String sz_Password;

	int MaxErrorRetry;

	/**
	 * Signing region paired with the vendor URL in the endpoint configuration; defaults to
	 * us-east-1.
	 */
	String amzRegion;
	
	StorageClass stgClass;

	/**
	 * Read directly by CCloudObject.Init, outside the instance lock; defaults to HTTP.
	 */
	Protocol protocol;
	
	boolean bDontCreateBucket = false;
	boolean bDontSearchBucket = false;
	
	//Constructor
	public CAmazonS3PlugInConfig(){
		// Strings start empty rather than null, so the null checks in CCloudObject.Init pass them
		// on as empty values.
		sz_BucketName="";
		sz_VendorURL="";
		sz_ProxyDomain="";
		sz_ProxyUsername="";
		sz_ProxyPassword="";
		sz_ProxyHost="";
		ProxyPort=0;
		sz_UserName="";
		sz_Password="";
		MaxErrorRetry=0;
		amzRegion="us-east-1";
		stgClass=StorageClass.Standard;
		protocol= Protocol.HTTP;
	}

	synchronized int getMaxErrorRetry(){

		return MaxErrorRetry;

	}

	synchronized void setMaxErrorRetry(int Maxtry){

		MaxErrorRetry=Maxtry;

	}
	
	synchronized String getRegion(){

		return amzRegion;

	}

	synchronized void setRegion(String region){

		amzRegion=region;

	}
	
	synchronized StorageClass getRRS(){

		return stgClass;

	}

	synchronized void setRRS(StorageClass storageClass){

		stgClass=storageClass;

	}

	//Setter and getter methods for the variables
	synchronized String getBucket(){


		return sz_BucketName;

	}

	/**
	 * Stores a copy of the argument; a null argument throws NullPointerException from the String
	 * constructor, and this holds for every copying setter here.
	 */
	synchronized void setBucket(String BucketName){

		sz_BucketName=new String(BucketName);

	}

	synchronized String getProxyHost(){


		return sz_ProxyHost;

	}

	synchronized void setProxyHost(String ProxyHost){

		sz_ProxyHost=new String(ProxyHost);

	}

	synchronized String getVendorURL(){

		return sz_VendorURL;

	}

	synchronized void setVendorURL(String VendorURL){

		sz_VendorURL=new String(VendorURL);

	}

	synchronized void setProxyDomain(String ProxyDomain){

		sz_ProxyDomain=new String(ProxyDomain);

	}

	synchronized void setProxyUsername(String ProxyUsername){

		sz_ProxyUsername=new String(ProxyUsername);

	}

	synchronized void setProxyPassword(String ProxyPassword){

		sz_ProxyPassword=new String(ProxyPassword);

	}

	synchronized void setProxyPort(int ProxyPrt){

		ProxyPort=ProxyPrt;

	}

	synchronized void setUserName(String UserName){

		sz_UserName=new String(UserName);

	}

	/**
	 * Unlike the other string setters, this keeps the caller's reference instead of copying it, so
	 * null is accepted.
	 */
	synchronized void SetPassword(String szPassword){

		sz_Password=szPassword;

	}

	synchronized String getProxyDomain(){


		return sz_ProxyDomain;

	}


	synchronized String getProxyUsername(){


		return sz_ProxyUsername;

	}

	synchronized String getProxyPassword(){


		return sz_ProxyPassword;

	}

	synchronized int getProxyPort(){

		return ProxyPort;

	}

	synchronized String getUserName(){



		return sz_UserName;

	}

	synchronized String getPassword(){

		return sz_Password;

	}	
}
