/*
 * Reports account-level facts through the S3 client that CCloudObject holds: the total byte size
 * of one bucket or of all buckets, a bucket's region, and the account owner's display name. Each
 * call on the client runs inside synchronized(m_s3Client), so calls made through the same client
 * object never overlap. The value-taking constructors run Init and then SetS3Client before any
 * query method can be used. SDK failures become CCloudException: service errors are mapped from
 * their error code by GetPlugInError, client-side failures become HTTPERROR, and other runtime
 * errors become UNKNOWN_ERROR.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.Owner;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.util.StringUtils;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;

import java.util.List;

import org.apache.log4j.Logger;

public class CAmazonAccountInfo extends CCloudObject
{
	private Logger amzonLogger = null;

	/**
	 * Creates an instance without a client.
	 * Set amzonLogger for logging purpose.
	 */
	public CAmazonAccountInfo()
	{
		// No client is set here, so m_s3Client must be assigned before any query method is called,
		// because each of them synchronizes on it.
		m_szObjName = "";
		m_szBucketName = "";
		m_s3Client = null;
		amzonLogger = Logger.getLogger(CAmazonAccountInfo.class);
	}

	public CAmazonAccountInfo(String bucketName, CAmazonS3PlugInConfig Config, boolean bUsingWalrus)
	{
		bWalrusS3 = bUsingWalrus;
		m_szObjName = "";
		m_szBucketName = bucketName;
		Init(Config);
		SetS3Client(Config);
		amzonLogger = Logger.getLogger(CAmazonAccountInfo.class);
	}
	
	/**
	 * This constructor is for WalrusS3 or S3 only.
	 * @param Config
	 * @param bUsingWalrus
	 */
	public CAmazonAccountInfo(CAmazonS3PlugInConfig Config, boolean bUsingWalrus)
	{
		bWalrusS3 = bUsingWalrus;
		m_szObjName = "";
		// Unlike the three-argument constructor, the bucket name comes from the configuration and
		// not from a parameter.
		m_szBucketName = Config.getBucket();
		Init(Config);
		SetS3Client(Config);
		amzonLogger = Logger.getLogger(CAmazonAccountInfo.class);
	}
	
	/**
	 * This method will give total size of bucket by addding object sizes.
	 * It will use the listObject() API of aws sdk and get all objects and
	 * add the size of each objects.
	 * @param szBuketName
	 * @return
	 * @throws CCloudException
	 */
	private long GetObjectsSize(String szBuketName) throws CCloudException
	{
		long size = 0;
		
		// An empty name is rejected before any request is sent.
		if(szBuketName.length() <=0)
		{
			throw new CCloudException(ERRORID.INVALID_BUKET_NAME);
		}
		
		try
		{
			// One request object is reused for every page, so the marker set at the end of one
			// pass carries into the next listObjects call.
			ListObjectsRequest reqList = new ListObjectsRequest();
			ObjectListing objList;
			do
			{
				reqList.setBucketName(szBuketName);
				// Each call returns at most MAX_KEYS_TRANSACTION keys, so a large bucket is read
				// over several passes of this loop.
				reqList.withMaxKeys(CAAmazonUtils.MAX_KEYS_TRANSACTION);
				synchronized(m_s3Client)
				{
					objList = m_s3Client.listObjects(reqList);
				}
				
				//Set from where listing should start in next call
				if(objList != null && objList.getNextMarker() != null && objList.getNextMarker().length()>0)
				{
					reqList.setMarker(objList.getNextMarker());
				}
				
				// The page's object sizes are added to the running total. Example: a page holding
				// objects of 10, 20 and 5 bytes adds 35; a second page holding one 7-byte object
				// brings the result to 42.
				if(objList.getObjectSummaries().size() > 0)
				{
					List<S3ObjectSummary> listObjts = objList.getObjectSummaries();
					for(int i=0; i<listObjts.size(); i++)
					{
						size = size + listObjts.get(i).getSize();
					}
				}
				
			}while(objList.isTruncated());	
			
			return size;
			
		
		}
		catch (AmazonS3Exception ex)
		{
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-"+ ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (AmazonServiceException ex)
		{
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-"+ ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (AmazonClientException ex)
		{
		    CCloudException oException = new CCloudException(ex,ERRORID.HTTPERROR);
		    oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error(ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (RuntimeException ex)
		{
			// This handler catches any other unchecked failure. Only the message is kept, and it
			// is logged at debug level, not error.
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.debug(oException.ErrorValue.ErrorMsg);
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}
	
	/**
	 * This method will return all object size of bucket by applying logic
	 * in GetObjectsSize().
	 */
	
	public final long GetAllObjectsSize() throws CCloudException
	{
		long nSize = 0;

		try
		{
			// The configured bucket name is passed on. A CCloudException raised inside
			// GetObjectsSize is logged again here and rethrown unchanged.
			nSize = GetObjectsSize(m_szBucketName);

			amzonLogger.debug("Size of the bucketName"+nSize);
			return nSize;

		}
		catch (CCloudException e)
		{
			amzonLogger.error("Error Code" + e.ErrorValue.ErrorId + "Error Message :-"+ e.getMessage());
			throw e;
		}
		catch (AmazonS3Exception ex)
		{
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-"+ ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (AmazonServiceException ex)
		{
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-"+ ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (AmazonClientException ex)
		{
		    CCloudException oException = new CCloudException(ex,ERRORID.HTTPERROR);
		    oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error(ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (RuntimeException ex)
		{
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.debug(oException.ErrorValue.ErrorMsg);
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}
	
	/**
	 * This method will return region name of bucket.
	 * @param bucketName
	 * @return
	 * @throws CCloudException
	 */
	
	public String GetBucketRegion(String bucketName) throws CCloudException
	{
		// The region starts empty, so an empty location result is returned as an empty string
		// without conversion.
		String bucetRegion = "";
		try
		{
			synchronized(m_s3Client)
			{
				bucetRegion = m_s3Client.getBucketLocation(bucketName);	
			}
			
			// Only a non-empty location is converted by ConvertRegiontoCCI.
			if(bucetRegion.length() >0)
			{
				bucetRegion = CAAmazonUtils.ConvertRegiontoCCI(bucetRegion);
			}
			
			return  bucetRegion;
			
			
		}
		catch (AmazonS3Exception ex)
		{
			
			//On a 400 the bucket's actual region may be reported in the error details.
			if(ex.getStatusCode() == 400)
			{
				// On a 400, the region is taken from the error's additional details. If there are
				// no details, or they hold no "Region" entry, it is null.
				bucetRegion = ex.getAdditionalDetails() == null ? null : ex.getAdditionalDetails().get("Region");
				
				// When a region was found, it is converted and returned as a normal result.
				// Otherwise control falls through and the 400 is thrown as a CCloudException.
				if(bucetRegion != null && bucetRegion.length()>0)
				{
					
					amzonLogger.debug("Fetching the cloud region from exception because, bucket doesn't exists in the default region ");
					bucetRegion = CAAmazonUtils.ConvertRegiontoCCI(bucetRegion);
					return bucetRegion;
				}
			}
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-"+ ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (AmazonServiceException ex)
		{
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-"+ ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (AmazonClientException ex)
		{
		    CCloudException oException = new CCloudException(ex,ERRORID.HTTPERROR);
		    oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error(ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (RuntimeException ex)
		{
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.debug(oException.ErrorValue.ErrorMsg);
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}
	
	/**
	 * This method will return Name of the Account of Amazon S3.
	 * @return
	 * @throws CCloudException
	 */
	public String GetUniqueAccountName() throws CCloudException
	{
		Owner objOwner;
		String OwnerName = "";
		try
		{
			// The owner lookup and the choice of name both run while the client lock is held.
			synchronized(m_s3Client)
			{
				objOwner = m_s3Client.getS3AccountOwner();	
				// A null owner or an empty display name gives the fixed name "Amazon S3", so the
				// method never returns null or an empty string on success.
				if(objOwner == null || StringUtils.isNullOrEmpty(objOwner.getDisplayName()))
				{
					OwnerName = "Amazon S3";
				}
				else
				{
					OwnerName = objOwner.getDisplayName();	
				}	
			}
			
			return OwnerName;
			
		}
		catch (AmazonS3Exception ex)
		{
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-"+ ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (AmazonServiceException ex)
		{
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-"+ ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (AmazonClientException ex)
		{
		    CCloudException oException = new CCloudException(ex,ERRORID.HTTPERROR);
		    oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.error(ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		catch (RuntimeException ex)
		{
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			amzonLogger.debug(oException.ErrorValue.ErrorMsg);
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}
	
	/**
	 * This method should be only use when needs to fetch the total size of Amazon S3 cloud only
	 * in other case particular bucket size method should be call.
	 * @return
	 * @throws CCloudException
	 */
	public final long GetAmazonS3Size() throws CCloudException
	{
		// Sums GetObjectsSize over every bucket that listBuckets returns. Example: buckets of 100
		// and 250 bytes give 350. A failure on any one bucket ends the whole call, and no partial
		// sum is returned.
		long nSize = 0;
		List<Bucket> buktList = null;
		
		try
		{
			synchronized(m_s3Client)
			{
				buktList = m_s3Client.listBuckets();
			}
		
			// Each GetObjectsSize call takes the client lock itself, so the lock is not held
			// across the whole loop.
			for(int j=0; j<buktList.size(); j++)
			{
				nSize = nSize + GetObjectsSize(buktList.get(j).getName());
			}
			
			return nSize;
			
		
		}
		catch (AmazonS3Exception ex)
		{
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			throw oException;
		}
		catch(CCloudException e)
		{
			throw e;
		}
		catch(RuntimeException ex)
		{
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			throw oException;
		}
	}
}
