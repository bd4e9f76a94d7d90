/*
 * Uploads one in-memory buffer to a single S3 key with a PutObject request. Callers first queue
 * user metadata with SetObjectProperties, and WriteObject then attaches the queued entries, plus
 * the original name when the key has no "/", to the upload. Validation failures are thrown at
 * once, while other failures are retried up to CAS3Constants.RETRY_COUNT_VALUE times before being
 * converted to CCloudException. Both property setters and WriteObject reject an empty object name,
 * which the no-argument constructor leaves in place.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

public class CWriteObject extends CCloudObject {
	/**
	 * Holds metadata queued by SetObjectProperties. It is read on every WriteObject call and is
	 * never cleared, so entries persist across retries and repeated writes.
	 */
	private JMetaDataList m_MetaDataList;
	/**
	 * Stored under RootPropertyName_NEW for root-level keys, so that listing code can map a stored
	 * key back to this name.
	 */
	private String m_SzOriginalObjectName = "";
	Logger amzonLogger;

	public CWriteObject() {
		super();
		m_MetaDataList = new JMetaDataList();
		m_szObjName = "";
		m_szBucketName = "";
		m_SzOriginalObjectName = "";
		amzonLogger = Logger.getLogger(CWriteObject.class);
	}

	public CWriteObject(String objName, String bucketName, CAmazonS3PlugInConfig Config, String orgObjectName, boolean bUsingWalrus) {
		bWalrusS3 = bUsingWalrus;
		m_szObjName = objName;
		m_MetaDataList = new JMetaDataList();
		m_szBucketName = bucketName;
		Init(Config);
		SetS3Client(Config);
		m_SzOriginalObjectName = orgObjectName;
		amzonLogger = Logger.getLogger(CWriteObject.class);
	}

	/**
	 * Accepts a map entry as a metadata pair; a repeated key replaces the earlier value. An empty
	 * object name gives INVALIDHANDLE, and runtime failures become UNKNOWN_ERROR.
	 */
	public void SetObjectProperties(Map.Entry<String, Object> propertyKeyValue) throws CCloudException {
		try {
			if (m_szObjName.length() == 0)
				throw new CCloudException(ERRORID.INVALIDHANDLE);
			m_MetaDataList.metaDataList.put(propertyKeyValue.getKey(), propertyKeyValue.getValue());
		} catch (CCloudException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			throw oException;
		}
	}

	@Override
	public void SetObjectProperties(String key, String value) throws CCloudException {
		try {
			amzonLogger.debug("Key " + key + "Value  " + value);
			if (m_szObjName.length() == 0){
				amzonLogger.debug("Invalid Handle is passed"+ m_szObjName);
				throw new CCloudException(ERRORID.INVALIDHANDLE);
			}
				
			
			m_MetaDataList.metaDataList.put(key, value);
		} catch (CCloudException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			amzonLogger.debug(ex);
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			throw oException;
		}
	}

	@Override
	public void WriteObject(byte[] buffer, long size) throws CCloudException {
		long retryCount = 0;
		while (true) {
			try {
				if (m_szObjName.length() == 0)
					throw new CCloudException(ERRORID.INVALIDHANDLE);
				// A null buffer yields a null stream here, but the NULLBUFFER check below throws
				// before the stream could be used.
				InputStream lStream = (buffer != null) ? new ByteArrayInputStream(buffer) : null;

				ObjectMetadata objMetaData = new ObjectMetadata();
				// Add this metadata only if the object is in the root folder
				if(!this.m_szObjName.contains("/")) {
					SetObjectProperties(CAAmazonUtils.RootPropertyName_NEW, m_SzOriginalObjectName);	
				}
				
				if (m_MetaDataList.metaDataList.size() > 0) {
					for (Map.Entry<String, Object> temp : m_MetaDataList.metaDataList.entrySet()) {

						// Each value is sent as a string through toString, so a null value would
						// fail here as a runtime error.
						objMetaData.addUserMetadata(temp.getKey(), temp.getValue().toString());

					}
				}
				// The checks run in this order, so an oversize value is reported even when the
				// buffer is null. For example, a 100-byte buffer with size 150 gives
				// NOT_ENOUGH_BUFFER, while size 80 on that buffer declares a content length of 80.
				if (size >= CAAmazonUtils.MaxS3ObjectSize) {
					throw new CCloudException(ERRORID.OBJECTMAXSIZE_EXCEEDED);
				} else if (buffer == null) {
					throw new CCloudException(ERRORID.NULLBUFFER);
				} else if (size <= 0) {
					throw new CCloudException(ERRORID.SIZE_IS_ZERO);
				}	else if (buffer.length < size){
					throw new CCloudException(ERRORID.NOT_ENOUGH_BUFFER);
				}
				else {
					objMetaData.setContentLength(size);

				}
				PutObjectRequest ReqPutObj = new PutObjectRequest(m_szBucketName, m_szObjName, lStream, objMetaData);
				// set the user selected storage class on the uploaded object

				if (CAS3Constants.SET_STORAGECLASS_HEADER_VALUE) {
					amzonLogger.debug("setStorageClassHeader");
					ReqPutObj.setStorageClass(m_StorageClss);
				}
				// Uploads are serialized among threads that lock the same client object.
				synchronized (m_s3Client) {
					m_s3Client.putObject(ReqPutObj);
				}
				break;
			} catch (CCloudException ex) {
				// Validation failures leave the retry loop at once, because this clause comes
				// before the general Exception clause.
				throw ex;
			} catch (Exception ex) {
				// retry the operation until the retry limit is reached
				retryCount += 1;
				// A successful put breaks out of the loop. Every other failure counts as one
				// attempt and repeats the whole build-and-put sequence after CheckRetryCondition.
				amzonLogger.debug("Exception in writeObject checking retry condition for WriteObject with current retryCount "+retryCount + " to the default retry limit "+ CAS3Constants.RETRY_COUNT_VALUE);
			
				if (retryCount <= CAS3Constants.RETRY_COUNT_VALUE  ){
					amzonLogger.debug("Calling retry condition for WriteObject with retryCount "+retryCount);
					CheckRetryCondition(retryCount);
				}else{
					
				// retries are over, throw exceptions
					amzonLogger.debug("Exception in writeObject and skipping retry condition since retryCount is "+retryCount + " exceed the retry limit "+ CAS3Constants.RETRY_COUNT_VALUE);
				// S3 exceptions are tested before the broader service and client types so that
				// they keep their mapped error code.
				if (ex instanceof AmazonS3Exception) {
					AmazonS3Exception ase = (AmazonS3Exception) ex;
					CCloudException oException = new CCloudException(ase, CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
					oException.ErrorValue.ErrorMsg = ase.getMessage();
					amzonLogger.error("Error Code" + ase.getErrorCode() + "Error Message :-" + ase.getMessage());
					amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
					throw oException;
				} else if (ex instanceof AmazonServiceException) {
					AmazonServiceException ase = (AmazonServiceException) ex;
					CCloudException oException = new CCloudException(ase, CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
					oException.ErrorValue.ErrorMsg = ase.getMessage();

					amzonLogger.error("Error Code" + ase.getErrorCode() + "Error Message :-" + ase.getMessage());
					amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
					throw oException;
				} else if (ex instanceof AmazonClientException) {
					AmazonClientException ase = (AmazonClientException) ex;
					CCloudException oException = new CCloudException(ase, ERRORID.HTTPERROR);
					oException.ErrorValue.ErrorMsg = ase.getMessage();

					amzonLogger.error(ase.getMessage());
					amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
					throw oException;
				} else if (ex instanceof RuntimeException) {
					ERRORID errorID = ERRORID.UNKNOWN_ERROR;
					CCloudException oException = new CCloudException(errorID);
					oException.ErrorValue.ErrorMsg = ex.getMessage();
					amzonLogger.debug(oException.ErrorValue.ErrorMsg);
					amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
					throw oException;
				}
			}
		}
		}
	}
}
