package com.ca.AmazonLibrary;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.StorageClass;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;

import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.TreeMap;
import java.util.jar.JarInputStream;

import org.apache.log4j.Logger;

/**
 * Base for S3 operations. Every data operation here throws NOT_IMPLEMENTED, and subclasses
 * override the ones they support. Subclasses call Init to fill amz_Config and then SetS3Client to
 * build the client from it.
 */
public class CCloudObject {

	protected Logger logger;

	protected String m_szObjName = "";
	protected String m_szBucketName = "";

	StorageClass m_StorageClss;
	//Amazon S3 Config
	protected ClientConfiguration amz_Config = new ClientConfiguration();

	//Amazon S3 Client
	protected AmazonS3		  m_s3Client = null;
	
	protected boolean bWalrusS3 = false;

	S3ClientOptions s3ClientOptions;

	// Path-style access for this object's client: the USE_PATH_STYLE setting, cleared by Init for
	// Amazon S3 endpoints.
	protected boolean bPathStyle = CAS3Constants.SET_PATH_STYLE_VALUE;
	
	/**
	 * This is the unit of retry wait. With RETRY_SLEEP_TIME_VALUE of 1 it is 60,000 ms, and
	 * CheckRetryCondition multiplies it by the attempt number.
	 */
	final long RETRY_SLEEP_TIME = CAS3Constants.RETRY_SLEEP_TIME_VALUE * 60 * 1000; //minutes to ms

	protected boolean isMultiPartSupported;
	
	public CCloudObject(){
		this(false);
	}
	
	public CCloudObject(final boolean isMultiPartSupported){
		this.isMultiPartSupported = isMultiPartSupported;
		logger=Logger.getLogger(CCloudObject.class);
	}
	
	/**
	 * Must run after Init. The builder takes amz_Config and the path-style flag as they stand at
	 * this point, and Init may have cleared that flag.
	 */
	protected void SetS3Client(CAmazonS3PlugInConfig Config)
	{
		logger.info(" Is path style enabled : " + bPathStyle);
		BasicAWSCredentials awsCreds = new BasicAWSCredentials(Config.getUserName(), Config.getPassword());
		m_s3Client = AmazonS3ClientBuilder.standard()
			    .withCredentials(new AWSStaticCredentialsProvider(awsCreds))
			    .withClientConfiguration(amz_Config)
			    .withPathStyleAccessEnabled(bPathStyle)
			    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(
			    		Config.getVendorURL(), Config.amzRegion))
			    .build();
	}

	//Cosntructor for CCloudObject
	public CCloudObject(String objName,CAmazonS3PlugInConfig config){
		//Object name
		m_szObjName = objName;

		//Reading the bucket name from the config
		m_szBucketName =new String(config.getBucket());
		m_StorageClss = config.getRRS();
	}



	public void SetLogger() {

	}
	//Initialization method
	public void Init(CAmazonS3PlugInConfig Config){
		//Checking the config object
		if(Config.getProxyDomain() != null) amz_Config.setProxyDomain(new String(Config.getProxyDomain()));
		if(Config.getProxyHost() != null) amz_Config.setProxyHost(new String(Config.getProxyHost()));
		if(Config.getProxyPassword() != null) amz_Config.setProxyPassword(new String(Config.getProxyPassword()));
		// The port is copied even when it is zero, which is the config default.
		amz_Config.setProxyPort(Config.getProxyPort());
		if(Config.getProxyUsername() != null) amz_Config.setProxyUsername(new String(Config.getProxyUsername()));

		// If the jar manifest cannot be read, readAPN falls back to CAS3Constants.APN_VALUE, so
		// this line never throws.
		amz_Config.setUserAgentPrefix(readAPN());
		amz_Config.setProxyWorkstation("");
		m_StorageClss = Config.getRRS();
		amz_Config.setProtocol(Config.protocol);
		logger.debug("Socket Timeout value : " + CAS3Constants.SOCKET_TIMEOUT_VALUE);
		amz_Config.setSocketTimeout(CAS3Constants.SOCKET_TIMEOUT_VALUE);
		logger.debug("Max retry count : " + CAS3Constants.RETRY_COUNT_VALUE);
		// The SDK retries each request internally up to this count, in addition to any retry loop
		// in a subclass.
		amz_Config.setMaxErrorRetry(CAS3Constants.RETRY_COUNT_VALUE);
		// Both checks below lower-case the URL. The signer override applies only when
		// "amazonaws.com" does not appear in the URL.
		String vendorURL = Config.getVendorURL();
		//Makes difference only for non-amazon clouds
		if(CAS3Constants.SIGNER_OVERRIDE && vendorURL.toLowerCase().indexOf("amazonaws.com") < 0){
			amz_Config.setSignerOverride(CAS3Constants.SIGNERTYE_OVERRIDE_VALUE);
			logger.debug("Adding S3SignerType to ClientConfiguration");
		}
		//Using Virtual Hosted style for Amazon S3 cloud
		if(bPathStyle && vendorURL.toLowerCase().indexOf("amazonaws.com") > 0){
			// Only this object's client uses virtual-hosted style. The test matches only when
			// "amazonaws.com" appears after the first character.
			bPathStyle = false;
			logger.debug("Using Virtual hostedstyle for Amazon S3 cloud");
		}

	}

	public void SetObjectProperties(String szPropertyname, String obj) throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}

	public void WriteObject(byte[] buff, long dwBytes) throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}

	public Object GetObjectProperty(String szPropertyname) throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}

	public void ReadObjectContent( byte[] buffer,long dwReadFrom, CARefObject<Long> dwBytes) throws CCloudException {
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}

	public void GetObjectProperties(JMetaDataList oMetaDatalist) throws CCloudException {
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}

	public void closeObject( String objKey, boolean isWriteSucess ) throws CCloudException {
		//Default implementation does not require this method to do anything here.

	}

	/**
	 * Checks if the file object is exist on remote cloud or not.
	 */
	public Boolean IsObjectExist(String szKeyName) throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}

	public TreeMap <String,JMetaDataList> GetObjectSubList(String szFilter) throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}
	public void DeleteObject(String szObjname)throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}

	public void DeleteObject(String[] listObjectNames)throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);

	}
	
	/**
	 * Waits retryCount × RETRY_SLEEP_TIME, so attempt 3 waits three times as long as attempt 1.
	 * Returns true, or false when an interrupt ends the wait early; the thread stays interrupted.
	 */
	public boolean CheckRetryCondition(long retryCount) {
		try {			
			logger.debug("In CheckRetryCount retryCount value is "+retryCount+" moving thread to sleep state for "+(retryCount*RETRY_SLEEP_TIME));						
			Thread.sleep(retryCount*RETRY_SLEEP_TIME);			
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the APN at runtime
	 * @return APN from cloud plugin jar
	 */
	private String readAPN(){
		// Opens the jar this class was loaded from. The location is URL-decoded so that escaped
		// characters such as spaces become a usable file path.
		JarInputStream jis = null;
		try{
			jis = new JarInputStream(
					new FileInputStream(URLDecoder.decode(
							CCloudObject.class.getProtectionDomain().getCodeSource().getLocation().getFile(),
							"UTF-8")));			
			String buildNumber = jis.getManifest().getMainAttributes().getValue("build-number");
			logger.debug("Build Number : "+buildNumber);
			// build-number needs at least four dot-separated parts. The third part is ignored, and
			// the fourth is shifted right by 8 bits. Example: "12.0.1234.512" gives "APN/1.0
			// Example Backup/12.0.2".
			String[] versions = buildNumber.split("\\.");
			String majorVersion = versions[0];
			String minorVersion = versions[1];
			String updateVersion = String.valueOf(Integer.valueOf(versions[3])>>8);
			String apnFromBuild = "APN/1.0 Example Backup/"+
					majorVersion+"."+minorVersion+"."+updateVersion;
			logger.debug("APN from Build : "+apnFromBuild);
			return apnFromBuild;
		}catch(Exception ex){
			// Any failure lands here: no manifest, no build-number attribute, fewer than four
			// parts, or a non-numeric fourth part.
			logger.error("Failed to read APN from build : ",ex);
			logger.debug("Old APN is : "+CAS3Constants.APN_VALUE);
			return CAS3Constants.APN_VALUE;
		}finally{
			//To Close JarInputStream
			if(jis!=null){
				// Closing in finally releases the jar file on both the success and the fallback
				// paths. A close failure is only logged.
				try{jis.close();}
				catch(Exception e){
					logger.error("Failed to close JarInputStream : ",e);
				}
			}
		}
	}
}
