package com.ca.AmazonLibrary;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.CreateBucketRequest;
import com.amazonaws.services.s3.model.Owner;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Bucket-level operations on the account: creating the configured bucket, listing buckets,
 * checking bucket names and testing the connection.
 */
public class CAmazonMiscFunctions extends CCloudObject 
{
	private Logger amzonLogger = null;
	
	//Variable to hold region of particular bucket.
	private String m_Region;
	
	
	/**
	 * Takes bucket and region from the given configuration.
	 * @param config
	 * @param bUsingWalrus
	 */
	public CAmazonMiscFunctions(CAmazonS3PlugInConfig config, boolean bUsingWalrus)
	{
		bWalrusS3 = bUsingWalrus;
		Init(config);
		m_szBucketName = config.getBucket();
		// m_Region must be non-null. CreateBucket compares it directly, and a null ends as
		// UNKNOWN_ERROR through the RuntimeException handler.
		m_Region = config.getRegion();
		SetS3Client(config);
		amzonLogger = Logger.getLogger(CAmazonMiscFunctions.class);
		
	}
	
	
	/**
	 * Create Bucket/Container, Bucket will be crated with default 
	 * region of Amazon S3, if user needs to create bucket outside default 
	 * region then he should pass that information in region. 
	 * @return
	 * @throws CCloudException
	 */
	public ERRORID CreateBucket() throws CCloudException
	{
		ERRORID resultOp = ERRORID.NOERROR;
		try
		{
			CreateBucketRequest obj = new CreateBucketRequest(m_szBucketName);
			
			//If MetaRegion is not default region, then we should apply the LocationConstraint for bucket creation.
			//To create a bucket outside the default Amazon S3 region 
			if(!m_Region.equalsIgnoreCase("us-east-1"))
			{
				obj.setRegion(m_Region);
			}
		
			m_s3Client.createBucket(obj);
			amzonLogger.debug("Buket Created sucessfully" + m_szBucketName);
			return resultOp;
		
		}
		catch (AmazonS3Exception ex)
		{
			
			/*
			 * A 409 with BucketAlreadyOwnedByYou means this account owns the bucket already,
			 * so we simply return no error. Any other 409, such as a bucket held by another
			 * account or a conflicting operation in progress, is an error.
			 */
			if(ex.getStatusCode() == 409 && "BucketAlreadyOwnedByYou".equals(ex.getErrorCode()))
			{
				logger.debug(ex.getErrorMessage());
				return ERRORID.NOERROR;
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
	 * This method, list all the buckets/container present in the account.
	 * @param listBucket
	 * @return ERRORID
	 * @throws CCloudException
	 */
	
	public ERRORID ListBuckets(CARefObject<CAS3Bucket[]> listBucket) throws CCloudException
	{
		ERRORID returnValue = ERRORID.NOERROR;
		try
		{
			List<Bucket> listRes = m_s3Client.listBuckets();
			
			/*
			 * Only buckets whose names pass validateBucketName are returned.
			 */
			// Names that fail validateBucketName are dropped and only logged. Example: "logs",
			// "My_Bucket" and "ab" give an array with the single entry "logs".
			List<String> szBuketList = new ArrayList<String>();
			for (int i = 0; i < listRes.size(); i++)
			{
				if (validateBucketName(listRes.get(i).getName()))
				{
					szBuketList.add(listRes.get(i).getName());
				}
			}
				
			// The caller's array is replaced by a new one sized to the valid names, which may be
			// empty. Each entry carries only the bucket name.
			listBucket.argvalue = new CAS3Bucket[szBuketList.size()];
			for (int j = 0; j < szBuketList.size(); j++)
			{
				listBucket.argvalue[j] = new CAS3Bucket();
				listBucket.argvalue[j].bucketName = szBuketList.get(j);
				amzonLogger.debug("Valid Bucket Name" + listBucket.argvalue[j].bucketName);
			}
			
			return returnValue;
		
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
			// This handler maps the error through GetPlugInError(ex) rather than the fixed
			// HTTPERROR used by the other methods.
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex));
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
	 * Amazon has different standard for bucketname to meet different standard,
	 * refer to Amazon S3 doc for detail.
	 * @param bucketName
	 * @return
	 */
	public boolean validateBucketName(String bucketName)
    {
        // Rules are checked in order, and only the first failing rule is logged. For example,
        // "A_B" is reported for uppercase, not for the underscore.
        if (bucketName == null)
            return false;
 
        if (!bucketName.toLowerCase().equals(bucketName)) {
        	amzonLogger.error("Bucket name should not contain uppercase characters");
            return false;
        }
 
        if (bucketName.contains("_")) {
        	amzonLogger.error("Bucket name should not contain '_'");
            return false;
        }
 
        // Both bounds are inclusive, so names of 3 and of 63 characters pass.
        if ((bucketName.length() < 3) || (bucketName.length() > 63)) {
        	amzonLogger.error("Bucket name should be between 3 and 63 characters long");
            return false;
        }
 
        if (bucketName.endsWith("-")) {
        	amzonLogger.error("Bucket name should not end with '-'");
            return false;
        }
 
        if (bucketName.contains("..")) {
        	amzonLogger.error("Bucket name should not contain two adjacent periods");
            return false;
        }
 
        // Example: "my-.bucket" and "my.-bucket" fail, while "my-bucket.logs" passes.
        if (bucketName.contains("-.") || bucketName.contains(".-")) {
        	amzonLogger.error("Bucket name should not contain dashes next to periods");
            return false;
        }
 
        return true;
    }
	
	/**
	 * This method check the account connection validity.
	 * @return
	 * @throws CCloudException
	 */
	public Boolean CheckConnectivity() throws CCloudException
	{
		Boolean resultOp = false; 
		try
		{	
			Owner own = m_s3Client.getS3AccountOwner();
			// Returns false only when the owner comes back null. Request failures throw a
			// CCloudException instead of returning false.
			if(own != null)
			{
				amzonLogger.info("Account Owner" + own.getDisplayName());	
				resultOp = true;
			}
			return resultOp;
			
		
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
	
}
