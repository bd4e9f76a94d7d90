/*
 * Deletes buckets and objects from S3 through the client built by CCloudObject. Each constructor
 * that takes a config records the Walrus flag and any names, then calls Init before SetS3Client.
 * Init sets proxy, protocol, timeout and path style on the shared ClientConfiguration, which
 * SetS3Client then reads to build m_s3Client. AmazonS3Exception and AmazonServiceException map
 * through CAAmazonUtils.GetPlugInError on the service error code, AmazonClientException becomes
 * HTTPERROR, and other runtime errors become UNKNOWN_ERROR, each with the SDK message copied into
 * ErrorMsg. Only the no-argument DeleteObject retries, and it sleeps longer after each failure.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.DeleteBucketRequest;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CDeleteObject extends CCloudObject
{
	/**
	 * Logger for this class; the inherited logger is still set by the implicit CCloudObject
	 * constructor call and is used by Init and CheckRetryCondition.
	 */
	Logger deleteLogger = Logger.getLogger(CDeleteObject.class);
	/**
	 * Calls neither Init nor SetS3Client, so m_s3Client stays null.
	 */
	public CDeleteObject()
	{
		m_szObjName = "";
		m_szBucketName = "";
	}

	/**
	 * Object and bucket names keep the empty defaults; DeleteBucket takes its bucket as an
	 * argument, and DeleteObject(String[]) rejects the empty bucket with INVALID_BUKET_NAME.
	 */
	public CDeleteObject(CAmazonS3PlugInConfig Config, boolean bUsingWalrus)
	{
		bWalrusS3 = bUsingWalrus;
		// Init must run first: it may clear bPathStyle for amazonaws.com endpoints, and
		// SetS3Client reads that flag and amz_Config when it builds the client.
		Init(Config);
		SetS3Client(Config);
	}


	public CDeleteObject(String objName, String bucketName, CAmazonS3PlugInConfig Config, boolean bUsingWalrus)
	{
		bWalrusS3 = bUsingWalrus;
		m_szObjName = objName;
		m_szBucketName = bucketName;
		Init(Config);
		SetS3Client(Config);
	}


	/**
	 * Bucket-only form for deletes by name; m_szObjName is empty, so the no-argument DeleteObject
	 * would target an empty key.
	 */
	public CDeleteObject(String bucketName, CAmazonS3PlugInConfig Config, boolean bUsingWalrus)
	{
		bWalrusS3 = bUsingWalrus;
		m_szObjName = "";
		m_szBucketName = bucketName;
		Init(Config);
		SetS3Client(Config);
	}


	/**
	 * Deletes the named bucket in a single attempt with no retry, ignoring m_szBucketName.
	 */
	public void DeleteBucket ( String szBucketName ) throws CCloudException
	{
		try{
			DeleteBucketRequest req = new DeleteBucketRequest(szBucketName);
			m_s3Client.deleteBucket(req);
		}catch(AmazonS3Exception ex){
			// Catch order matters: AmazonS3Exception is a subclass of AmazonServiceException,
			// which is a subclass of AmazonClientException, so reordering would send service
			// errors to HTTPERROR.
			CCloudException oException = new CCloudException(ex,CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(AmazonServiceException ex){
			CCloudException oException = new CCloudException(ex,CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(AmazonClientException ex){
			CCloudException oException = new CCloudException(ex,ERRORID.HTTPERROR);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error(ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(RuntimeException ex){
			// Any other runtime failure is wrapped in a CCloudException built without ex, which
			// keeps only its message in ErrorMsg.
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.debug(oException.ErrorValue.ErrorMsg);
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}

	/*
	 * DeleteObject: delete the object relation to this ojbect
	 */
	public void DeleteObject() throws CCloudException{
		// Each failure increments retryCount and, while it is at most RETRY_COUNT_VALUE, sleeps
		// retryCount × RETRY_SLEEP_TIME before trying again. With a limit of 3, failures sleep 1,
		// 2 and 3 units, and the fourth failure is thrown.
		long retryCount = 0;
		while(true){
			try{
				DeleteObjectRequest ReqDeleteObj = new DeleteObjectRequest(m_szBucketName, m_szObjName);

				m_s3Client.deleteObject(ReqDeleteObj);
				// Success returns at once; retryCount is local, so every call starts again from
				// zero.
				return;
			}
			catch(Exception ex){

				retryCount++;
				deleteLogger.debug("Exception in DeleteObject checking retry condition for DeleteObject with current retryCount "+retryCount+" to the default retry limit "+CAS3Constants.RETRY_COUNT_VALUE);
				if (retryCount <= CAS3Constants.RETRY_COUNT_VALUE){
					deleteLogger.debug("Calling retry condition for DeleteObject with retryCount "+retryCount);
					// The result is not checked, so an interrupt ends only the current wait and
					// the loop still makes the next attempt. Later sleeps then return at once,
					// because CheckRetryCondition sets the interrupt flag again.
					CheckRetryCondition(retryCount);
					continue;
				}
				else{		
					deleteLogger.debug("Exception in DeleteObject and skipping retry condition since retryCount is "+retryCount+
							" exceed the retry limit "+CAS3Constants.RETRY_COUNT_VALUE);
					// This instanceof chain follows the same most-specific-first order as the
					// catch blocks in the single-attempt methods.
					if(ex instanceof AmazonS3Exception){
						AmazonS3Exception ase = (AmazonS3Exception)ex;
						CCloudException oException = new CCloudException(ase,CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
						oException.ErrorValue.ErrorMsg = ase.getMessage();
						deleteLogger.error("Error Code" + ase.getErrorCode() + "Error Message :-" + ase.getMessage());
						deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
						throw oException;
					}
					else if(ex instanceof AmazonServiceException){
						AmazonServiceException ase = (AmazonServiceException)ex;
						CCloudException oException = new CCloudException(ase,CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
						oException.ErrorValue.ErrorMsg = ase.getMessage();
						deleteLogger.error("Error Code" + ase.getErrorCode() + "Error Message :-" + ase.getMessage());
						deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
						throw oException;
					}
					else if(ex instanceof AmazonClientException){
						AmazonClientException ace = (AmazonClientException)ex;
						CCloudException oException = new CCloudException(ace,ERRORID.HTTPERROR);
						oException.ErrorValue.ErrorMsg = ace.getMessage();
						deleteLogger.error(ace.getMessage());
						deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ace));
						throw oException;
					}
					else if(ex instanceof RuntimeException){
						ERRORID errorID = ERRORID.UNKNOWN_ERROR;
						CCloudException oException = new CCloudException(errorID);
						oException.ErrorValue.ErrorMsg = ex.getMessage();
						deleteLogger.debug(oException.ErrorValue.ErrorMsg);
						deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
						throw oException;
					}
					else{
						ERRORID errorID = ERRORID.UNKNOWN_ERROR;
						CCloudException oException = new CCloudException(errorID);
						oException.ErrorValue.ErrorMsg = ex.getMessage();
						deleteLogger.debug(oException.ErrorValue.ErrorMsg);
						deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
						throw oException;
					}

				}
			}
		}
	}

	/*
	 * DeleteObject: delete the object relation to this ojbect
	 */
	@Override
	public void DeleteObject(String objName) throws CCloudException{
		try{
			// Deletes objName from the bucket stored at construction in a single attempt; the
			// stored m_szObjName plays no part.
			DeleteObjectRequest ReqDeleteObj = new DeleteObjectRequest(m_szBucketName, objName);

			m_s3Client.deleteObject(ReqDeleteObj);
		}
		catch(AmazonS3Exception ex){
			CCloudException oException = new CCloudException(ex,CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(AmazonServiceException ex){
			CCloudException oException = new CCloudException(ex,CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(AmazonClientException ex){
			CCloudException oException = new CCloudException(ex,ERRORID.HTTPERROR);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error(ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(RuntimeException ex){
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.debug(oException.ErrorValue.ErrorMsg);
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}


	@Override
	public void DeleteObject(String[] listObjectNames) throws CCloudException {
		try{
			// An empty bucket name fails with INVALID_BUKET_NAME before any request; the
			// CCloudException catch below rethrows it as is instead of letting a later catch wrap
			// it.
			if(m_szBucketName.length() > 0){
			DeleteObjectsRequest multiObjectDeleteRequest = new DeleteObjectsRequest(m_szBucketName);
			List<DeleteObjectsRequest.KeyVersion> keys = new ArrayList<DeleteObjectsRequest.KeyVersion>();
			// Each name becomes one key with no version id, in array order; an empty array builds
			// a request with no keys.
			for(int i=0; i<listObjectNames.length; i++)
			{
				 keys.add(new DeleteObjectsRequest.KeyVersion(listObjectNames[i]));
			}
			multiObjectDeleteRequest.setKeys(keys);
			// The response is discarded; success is logged only when the call returns without
			// throwing.
			m_s3Client.deleteObjects(multiObjectDeleteRequest);
			deleteLogger.debug("Successfully deleted objects");
			}else{
				throw new CCloudException(ERRORID.INVALID_BUKET_NAME);
			}
		}
		catch(CCloudException ex){
			throw ex;
		}
		catch(AmazonS3Exception ex){
			CCloudException oException = new CCloudException(ex,CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(AmazonServiceException ex){
			CCloudException oException = new CCloudException(ex,CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(AmazonClientException ex){
			CCloudException oException = new CCloudException(ex,ERRORID.HTTPERROR);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.error(ex.getMessage());
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}catch(RuntimeException ex){
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			deleteLogger.debug(oException.ErrorValue.ErrorMsg);
			deleteLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}

}
