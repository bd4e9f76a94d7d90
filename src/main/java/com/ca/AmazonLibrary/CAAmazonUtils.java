/*
 * Static helpers for the S3 plug-in. Two lookup chains translate between S3 region codes and
 * display labels, and two overloads turn S3 error codes or exception causes into ERRORID values.
 * Small converters normalise paths, bucket names and stack traces. The class initializer builds a
 * per-JVM log file name from a VMID, and clearOldLogFiles later prunes files matching the same
 * prefix and flag, keeping the newest. All state is static, so the non-final public fields can be
 * reassigned by any caller and the change is seen by every user of the class.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.dgc.VMID;
import java.util.Arrays;
import java.util.Comparator;

public class CAAmazonUtils {

	public static int MAX_KEYS_TRANSACTION = 1000;
	public static int MAX_WALRUS_SUPPORTED_SIZE = 224;

	public static String SZ_DELIMETER = "/";
	public static final String RootPropertyName_OLD = "CA_ROOT";
	public static final String RootPropertyName_NEW = "rootdir";
	public static final String HashPropertyName = "CA_Hash";
	/**
	 * Uses Windows-style backslashes, unlike the forward-slash logFilePath below.
	 */
	public static final String configurtionFolder = "\\Config\\";

	/**
	 * Appended to the installation path by clearOldLogFiles when no explicit log folder is given.
	 */
	public static final String logFilePath = "/PlugIn/Amazon/Log/";
	/**
	 * Set once in the static block from the JVM's VMID and shared by both log file names, so they
	 * end in the same text.
	 */
	private static String postfix;
	/**
	 * Same name as logFileName but with the relative log folder in front.
	 */
	public static final String szlogFileName;
	public static final String logFileName;

	public static long MaxS3ObjectSize;
	
	

	static {
		// Each JVM gets a different VMID, so concurrently running processes get different log
		// names. Text after the last colon is cut off and the remaining colons become hyphens; for
		// example "a:b:c" gives prefix "a:b" and postfix "a-b", which keeps colons out of the file
		// name.
		VMID vmid = new VMID();
		String strVMID = vmid.toString();
		int lastColon = strVMID.lastIndexOf(":");
		String prefix = strVMID.substring(0, lastColon);
		postfix = prefix.replaceAll(":", "-");
		szlogFileName = logFilePath + CAS3PlugInLibrary.LOG_FILE_PREFIX + "-" + postfix + CAS3PlugInLibrary.LOG_FILE_FLAG;
		logFileName = CAS3PlugInLibrary.LOG_FILE_PREFIX + "-" + postfix + CAS3PlugInLibrary.LOG_FILE_FLAG;

		// The cast to long happens before the multiply, so 5 * 1073741824 = 5368709120 bytes is
		// computed without int overflow.
		MaxS3ObjectSize = 5l * (long) (Math.pow(2, 30));// As Max Object Size supported is 5GB
	}

	/**
	 * S3 endpoint host names, one per region; the two China regions use the .com.cn domain instead
	 * of .com.
	 */
	final public static String szEUorpeRegion =  "s3.eu-west-1.amazonaws.com";
	
	final public static String szUSWestRegion =  "s3.us-west-1.amazonaws.com";
	
	final public static String szSingaporeRegion = "s3.ap-southeast-1.amazonaws.com";
	
	final public static String szUSStandardRegion = "s3.amazonaws.com";
	
	final public static String szUSWestOrgeonRegion = "s3.us-west-2.amazonaws.com";
	
	final public static String szAPTokyoRegion = "s3.ap-northeast-1.amazonaws.com";
	
	final public static String szSAEastRegion = "s3.sa-east-1.amazonaws.com";
	
	final public static String szUsGovWest1 = "s3.us-gov-west-1.amazonaws.com";

	final public static String szEuCentral1 = "s3.eu-central-1.amazonaws.com";
	
	final public static String szApSoutheast2 = "s3.ap-southeast-2.amazonaws.com";

	final public static String szApNortheast2 = "s3.ap-northeast-2.amazonaws.com";
	
	final public static String szCnNorth1 = "s3.cn-north-1.amazonaws.com.cn";

	final public static String  szUSEASTOhio = "s3.us-east-2.amazonaws.com";

	final public static String  szEUWestLondon = "s3.eu-west-2.amazonaws.com";

	final public static String  szAPSounthMumbai = "s3.ap-south-1.amazonaws.com";

	final public static String  szCandaCentral = "s3.ca-central-1.amazonaws.com";
	
	final public static String  szEUParis = "s3.eu-west-3.amazonaws.com"; 
	
	final public static String  szEUNorth1  = "s3.eu-north-1.amazonaws.com";
	
	final public static String  szAPHongKong  = "s3.ap-east-1.amazonaws.com"; 
	
	final public static String  szCNNorthwest1  = "s3.cn-northwest-1.amazonaws.com.cn"; 
	
	final public static String  szMEBahrain  = "s3.me-south-1.amazonaws.com"; 
	
	/**
	 * Maps an S3 region code to the display label used elsewhere, comparing case-insensitively.
	 * The legacy codes "EU" and "US" land on the same labels as eu-west-1 and us-east-1. Input
	 * matching no branch is returned as given, so an unknown code passes through unchanged. A null
	 * argument throws NullPointerException on the first comparison.
	 */
	public static String ConvertRegiontoCCI(String regionName)
	{
		String szRegion ="" ;
		if(regionName.compareToIgnoreCase(
				"ap-southeast-1") == 0)
		{

			szRegion = "AP_Singapore";
		}
		else if(regionName.compareToIgnoreCase(
				"EU") == 0)
		{
			szRegion = "EU_Ireland";
		}else if(regionName.compareToIgnoreCase(
				"eu-west-1") == 0)
		{
			szRegion = "EU_Ireland";
		}		
		else if(regionName.compareToIgnoreCase(
				"us-west-1") == 0)
		{
			szRegion = "US_West(Northern California)";
		}
		else if(regionName.compareToIgnoreCase(
				"US") == 0)
		{
			szRegion = "US_Standard";
		}
		else if(regionName.compareToIgnoreCase(
				"us-east-1") == 0)
		{
			szRegion = "US_Standard";
		}
		else if(regionName.compareToIgnoreCase(
				"ap-northeast-1") == 0)
		{
			szRegion = "AP_Tokyo";
		}
		else if(regionName.compareToIgnoreCase(
				"us-west-2") == 0)
		{
			szRegion = "US_West(Oregon)";
		}
		else if(regionName.compareToIgnoreCase(
				"sa-east-1") == 0)
		{
			szRegion = "SA_East(Sao Paulo)";
		}
		else if(regionName.compareToIgnoreCase(
				"us-gov-west-1") == 0)
		{
			szRegion = "US_GovCloud";
		}
		else if(regionName.compareToIgnoreCase(
				"eu-central-1") == 0)
		{
			szRegion = "EU_Frankfurt";
		}
		else if(regionName.compareToIgnoreCase(
				"ap-southeast-2") == 0)
		{
			szRegion = "AP_Sydney";
		}
		else if(regionName.compareToIgnoreCase(
				"ap-northeast-2") == 0)
		{
			szRegion = "AP_Seoul";
		}
		else if(regionName.compareToIgnoreCase(
				"cn-north-1") == 0)
		{
			szRegion = "CN_Beijing";
		}
		else if(regionName.compareToIgnoreCase(
				"ca-central-1") == 0)
		{
			szRegion = "CA_Central";
		}
		
		else if(regionName.compareToIgnoreCase(
				"ap-south-1") == 0)
		{
			szRegion = "AP_Mumbai";
		}
		
		else if(regionName.compareToIgnoreCase(
				"eu-west-2") == 0)
		{
			szRegion = "EU_London";
		}
		else if(regionName.compareToIgnoreCase(
				"us-east-2") == 0)
		{
			szRegion = "US_East_2";
		}
		else if(regionName.compareToIgnoreCase(
				"eu-west-3") == 0)
		{
			szRegion = "EU_Paris";
		}
		else if(regionName.compareToIgnoreCase(
				"eu-north-1") == 0)
		{
			szRegion = "EU_North_1";
		}
		else if(regionName.compareToIgnoreCase(
				"ap-east-1") == 0)
		{
			szRegion = "AP_HongKong";
		}
		else if(regionName.compareToIgnoreCase(
				"cn-northwest-1") == 0)
		{
			szRegion = "CN_Northwest_1";
		}
		else if(regionName.compareToIgnoreCase(
				"me-south-1") == 0)
		{
			szRegion = "ME_Bahrain";
		}
	
		else
		{
			szRegion = regionName;
		}
		return szRegion;
	}
	
	/**
	 * Reverse of ConvertRegiontoCCI: it maps a label to a region code, case-insensitively. For
	 * example "eu_ireland" gives eu-west-1, and "EU" round-trips through both methods to
	 * eu-west-1. An unknown label such as "xyz" comes back unchanged from the final else.
	 */
	public static String GetAmzRegion(String regionName)
	{
		
		String region= "us-east-1";
		
		if(regionName.compareToIgnoreCase("AP_Singapore")== 0)
		{
			 region = "ap-southeast-1";
		}
		else if(regionName.compareToIgnoreCase("EU_Ireland")== 0)
		{
			region = "eu-west-1";
		}
		else if(regionName.compareToIgnoreCase("US_West(Northern California)")== 0)
		{
			region = "us-west-1";
		}
		else if(regionName.compareToIgnoreCase("US_Standard")== 0)
		{
			region = "us-east-1";
		}
		else if(regionName.compareToIgnoreCase("AP_Tokyo")== 0)
		{
			region = "ap-northeast-1";
		}
		else if(regionName.compareToIgnoreCase("US_West(Oregon)")== 0)
		{
			region = "us-west-2";
		}
		else if(regionName.compareToIgnoreCase("SA_East(Sao Paulo)")== 0)
		{
			region = "sa-east-1";
		}
		else if(regionName.compareToIgnoreCase("US_GovCloud")== 0)
		{
			region = "us-gov-west-1";
		}
		else if(regionName.compareToIgnoreCase("EU_Frankfurt")== 0)
		{
			region = "eu-central-1";
		}
		
		else if(regionName.compareToIgnoreCase("AP_Seoul")== 0)
		{
			region = "ap-northeast-2";
		}
		else if(regionName.compareToIgnoreCase("AP_Sydney")== 0)
		{
			region = "ap-southeast-2";
		}
		else if(regionName.compareToIgnoreCase("CN_Beijing")== 0)
		{
			region = "cn-north-1";
		} 
		else if(regionName.compareToIgnoreCase("AP_Mumbai")== 0)
		{
			region = "ap-south-1";
		}
		else if(regionName.compareToIgnoreCase("EU_London")== 0)
		{
			region = "eu-west-2";
		}
		else if(regionName.compareToIgnoreCase("CA_Central")== 0)
		{
			region = "ca-central-1";
		}
		
		else if(regionName.compareToIgnoreCase("US_East_2")== 0)
		{
			region = "us-east-2";
		}
		else if(regionName.compareToIgnoreCase("EU_Paris")== 0)
		{
			region = "eu-west-3";
		}
		else if(regionName.compareToIgnoreCase("EU_North_1")== 0)
		{
			region = "eu-north-1";
		}
		else if(regionName.compareToIgnoreCase("AP_HongKong")== 0)
		{
			region = "ap-east-1";
		}
		else if(regionName.compareToIgnoreCase("CN_Northwest_1")== 0)
		{
			region = "cn-northwest-1";
		}
		else if(regionName.compareToIgnoreCase("ME_Bahrain")== 0)
		{
			region = "me-south-1";
		}
		else
		{
			region = regionName;
		}
		
		return region;
	}
	
	/**
	 * Turns Windows separators into forward slashes and lowercases the result, so "Dir\\File"
	 * becomes "dir/file".
	 */
	public static String StringConversionforS3(String pathName)
	{
		return pathName.replace('\\', '/').toLowerCase();
	}

	/**
	 * The flag decides what '~' becomes: '#' with old decoding, '>' otherwise. Separator and case
	 * handling then match StringConversionforS3, so "A\\b~C" becomes "a/b>c" when the flag is
	 * false.
	 */
	public static String StringConversionforWalrus(String pathName,boolean useOldDecoding)
	{
		if(useOldDecoding)
		{
			pathName = pathName.replace('~', '#');

		}else
		{
			pathName = pathName.replace('~', '>');

		}
		return pathName.replace('\\', '/').toLowerCase();
	}

	public static String StringConversionforBucket(String bucketName)
	{
		return bucketName.toLowerCase();
	}
	/**
	 * Uses an exact, case-sensitive match on the S3 error code string. Several codes share one
	 * result: signature, key id, sign-up and credential problems all become PROVIDER_ACCOUNTERROR.
	 * Any unlisted code falls through to PROVIDERERROR.
	 */
	public static ERRORID GetPlugInError(String szError)
	{
		ERRORID retError = ERRORID.PROVIDERERROR;
		if (szError.equals("AccessDenied")) {
			retError = ERRORID.ACCESS_DENIED;
		} else if (szError.equals("AccountProblem")) {
			retError = ERRORID.PROVIDER_ACCOUNTERROR;
		} else if (szError.equals("SignatureDoesNotMatch")
				|| szError.equals("InvalidAccessKeyId")
				|| szError.equals("NotSignedUp")) {
			retError = ERRORID.PROVIDER_ACCOUNTERROR;
		} else if (szError.equals("NoSuchKey")) {
			retError = ERRORID.OBJECTNOTPRESENT;
		} else if (szError.equals("NoSuchBucket")) {
			retError = ERRORID.BUCKET_NOT_EXISTED;
		} else if (szError.equals("InvalidBucketName")) {
			retError = ERRORID.INVALID_BUKET_NAME;
		} else if (szError.equals("NotImplemented")
				|| szError.equals("MethodNotAllowed")) {
			retError = ERRORID.PROVIDER_NOTSUPPORTED;
		} else if (szError.equals("BadDigest")) {
			retError = ERRORID.RETRY;
		} else if (szError.equals("BucketAlreadyExists")) {
			retError = ERRORID.BUCKET_EXISTED;
		} else if (szError.equals("CredentialsNotSupported")) {
			retError = ERRORID.PROVIDER_ACCOUNTERROR;
		} else if (szError.equals("RequestTimeTooSkewed")) {
			retError = ERRORID.REQ_TIME_TOOSKEWED;
		} else if (szError.equals("EntityTooLarge")
				|| szError.equals("EntityTooSmall")) {
			retError = ERRORID.OBJECTMAXSIZE_EXCEEDED;
		} else if (szError.equals("KeyTooLong")) {
			retError = ERRORID.OBJECTNAME_TOOLONG;
		} else if (szError.equals("MetadataTooLarge")
				|| szError.equals("MaxMessageLengthExceeded")) {
			retError = ERRORID.OBJECT_METADATA_LARGE;
		} else if (szError.equals("TooManyBuckets")) {
			retError = ERRORID.TOO_MANY_BKTS;
		} else
			retError = ERRORID.PROVIDERERROR;
		
		return retError;
	}
	
	/**
	 * Only the exception's direct cause is examined, never the exception itself or deeper causes.
	 * A null cause fails every instanceof test and yields HTTPERROR, as does any cause type not
	 * listed.
	 */
	public static ERRORID GetPlugInError(Exception szError)
	{
		ERRORID retError = ERRORID.PROVIDERERROR;
	
		Throwable  thrObj = szError.getCause();
		
		if(thrObj instanceof java.net.ConnectException ||
				thrObj instanceof java.net.PortUnreachableException)
		{
			retError = ERRORID.HTTP_CONNECT_FAILED;
		}else if (thrObj instanceof java.net.NoRouteToHostException) 
		{
			retError = ERRORID.NETWORK_ERROR;
		}
		else if(thrObj instanceof javax.net.ssl.SSLHandshakeException)
		{
			retError = ERRORID.HTTP_CONNECT_FAILED;

		}

		else if(thrObj instanceof java.net.URISyntaxException)
		{
			retError = ERRORID.INVALID_BUKET_NAME;

		}
		else if(thrObj instanceof java.net.UnknownHostException)
		{
			retError = ERRORID.ACCESS_DENIED;
		}
		else
		{
			retError = ERRORID.HTTPERROR;
			
		}
		return retError;
	}
	
	// Returns the stack trace of an exception as a string.
	public static String AmazonPrintStacTrace(RuntimeException ex) 
	{

		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));

		return sw.toString();

	}

	/**
	 * These overloads share one body, and Java picks the most specific one at compile time. The
	 * printed trace is therefore the same whichever overload a caller reaches.
	 */
	public static String AmazonPrintStacTrace(CCloudException ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));

		return sw.toString();
	}

	public static String AmazonPrintStacTrace(Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));

		return sw.toString();
	}

	/**
	 * Whitespace-only strings count as empty, so "  " returns true. Null is tested first, so trim
	 * is never called on it.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
	
	/**
	 * An empty pLogFilePath selects installationPath plus the fixed relative log folder. If the
	 * folder does not exist, the method returns without doing anything.
	 */
	public static void clearOldLogFiles(String installationPath, String pLogFilePath) 
	{
		String logPath;
		if (pLogFilePath.length() == 0)
			logPath = installationPath + logFilePath;
		else
			logPath = pLogFilePath;
		File file = new File(logPath);
		if (!file.exists())
			return;
		File[] logFiles = file.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name) 
			{
				// Accepts names that start with the plug-in prefix and contain the flag after the
				// first character. Other files in the folder are left alone.
				if (name.startsWith(CAS3PlugInLibrary.LOG_FILE_PREFIX)) 
				{
					return name.indexOf(CAS3PlugInLibrary.LOG_FILE_FLAG) > 0;
				} 
				else
				{
					return false;
				}
			}
		});
		// newest files first
		Arrays.sort(logFiles, new Comparator<File>() 
		{
			public int compare(File f1, File f2) 
			{
				// The arguments are swapped relative to ascending order, so larger timestamps, the
				// newer files, sort first.
				return Long.compare(f2.lastModified(), f1.lastModified());
			}
		});
		int logFileNumber = logFiles.length;
		// Files at index AMAZON_LOG_MAX_BACKUP_NUMBER and beyond are the oldest matches. For
		// example, with a limit of 5 and 8 matching files, indices 5 to 7 are deleted and the 5
		// newest stay. The result of each delete is not checked.
		if (logFileNumber > CAS3PlugInLibrary.AMAZON_LOG_MAX_BACKUP_NUMBER) 
		{
			for (int i = CAS3PlugInLibrary.AMAZON_LOG_MAX_BACKUP_NUMBER; i < logFileNumber; i++) 
			{
				// delete old log files
				logFiles[i].delete();
			}
		}
	}

}
