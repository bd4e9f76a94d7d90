/*
 * Answers lookups against one S3 bucket through the inherited m_s3Client: whether a key exists,
 * which listed entries exist along with their metadata, and whether the bucket itself can be
 * reached. The two listing methods page through ListObjects results with a fixed page size and
 * delimiter, and build a CReadObject for each listed key to read that object's properties.
 * IsObjectExist retries failures up to CAS3Constants.RETRY_COUNT_VALUE times before turning them
 * into a CCloudException. The other methods convert SDK exceptions on the first failure, except
 * that IsBucketExist returns service-side failures as an ERRORID instead of throwing.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.HeadBucketRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class CSearchObject extends CCloudObject {
	/**
	 * Config is handed on to every CReadObject the listing methods create, so each per-key
	 * properties read uses the same settings as this search.
	 */
	private CAmazonS3PlugInConfig m_Config;
	Logger searchLogger;

	/**
	 * The Walrus flag and bucket name are assigned before Init and SetS3Client run, and the same
	 * flag is passed to each CReadObject created while listing.
	 */
	public CSearchObject(String bucketName, CAmazonS3PlugInConfig Config, boolean bUsingWalrus) {
		bWalrusS3 = bUsingWalrus;
		m_szBucketName = bucketName;
		Init(Config);
		SetS3Client(Config);
		m_Config = Config;
		searchLogger = Logger.getLogger(CSearchObject.class);
	}

	/**
	 * Lists keys that start with objHandle and returns true only when one of the listed keys
	 * equals objHandle, ignoring case. Only the single page that listObjectsV2 returns is checked;
	 * there is no continuation request.
	 */
	@Override
	public Boolean IsObjectExist(String objHandle) throws CCloudException {
		long retryCount = 0;
		while (true) {
			try {
				searchLogger.debug(objHandle);
				searchLogger.debug(m_szBucketName);
				// objHandle is used as the key prefix, so the result can also hold longer keys
				// that share the prefix, such as "a/b" and "a/bc" for the prefix "a/b".
				ListObjectsV2Result result = m_s3Client.listObjectsV2(m_szBucketName, objHandle);
				searchLogger.debug(objHandle);
				List<S3ObjectSummary> V2list = result.getObjectSummaries();
				for (int i = 0; i < V2list.size(); i++) {
					searchLogger.debug(V2list.get(i).getKey());
					if (objHandle.equalsIgnoreCase(V2list.get(i).getKey())) {
						return true;
					}
				}
				return false;
			} catch (Exception ex) {
				// Any failure counts as one attempt. For example, with a limit of 3, failures 1 to
				// 3 call CheckRetryCondition and loop again, and the fourth failure is converted
				// and thrown. That makes at most limit + 1 calls in all.
				retryCount += 1;
				searchLogger.debug("Exception in IsObjectExist checking retry condition for IsObjectExist with current retryCount "
						+ retryCount + " to the default retry limit " + CAS3Constants.RETRY_COUNT_VALUE);
				if (retryCount <= CAS3Constants.RETRY_COUNT_VALUE ) {
					searchLogger.debug("Calling retry condition for IsObjectExist with retryCount "+retryCount);
					CheckRetryCondition(retryCount);
					continue;
				} else {
					// retries are over, throw exceptions
					searchLogger.debug("Exception in IsObjectExist and skipping retry condition since retryCount is "
							+ retryCount + " exceed the retry limit " + CAS3Constants.RETRY_COUNT_VALUE);
					// AmazonS3Exception extends AmazonServiceException, which extends
					// AmazonClientException, so the instanceof tests must run from most to least
					// specific. Otherwise S3 errors would lose their error-code mapping and be
					// reported as HTTPERROR.
					if (ex instanceof AmazonS3Exception) {
						AmazonS3Exception ase = (AmazonS3Exception) ex;
						CCloudException oException = new CCloudException(ase,
								CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
						oException.ErrorValue.ErrorMsg = ase.getMessage();
						searchLogger.error(
								"Error Code" + ase.getErrorCode() + "Error Message :-" + ase.getMessage());
						searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
						throw oException;
					} else if (ex instanceof AmazonServiceException) {
						AmazonServiceException ase = (AmazonServiceException) ex;
						CCloudException oException = new CCloudException(ase,
								CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
						oException.ErrorValue.ErrorMsg = ase.getMessage();

						searchLogger.error(
								"Error Code" + ase.getErrorCode() + "Error Message :-" + ase.getMessage());
						searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
						throw oException;
					} else if (ex instanceof AmazonClientException) {
						AmazonClientException ace = (AmazonClientException) ex;
						CCloudException oException = new CCloudException(ace, ERRORID.HTTPERROR);
						oException.ErrorValue.ErrorMsg = ace.getMessage();
						searchLogger.error(ace.getMessage());
						searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ace));
						throw oException;
					} else if (ex instanceof RuntimeException) {
						ERRORID errorID = ERRORID.UNKNOWN_ERROR;

						CCloudException oException = new CCloudException(errorID);
						oException.ErrorValue.ErrorMsg = ex.getMessage();
						searchLogger.debug(oException.ErrorValue.ErrorMsg);
						searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
						throw oException;
					} else {
						ERRORID errorID = ERRORID.UNKNOWN_ERROR;
						CCloudException oException = new CCloudException(errorID);
						oException.ErrorValue.ErrorMsg = ex.getMessage();
						searchLogger.debug(oException.ErrorValue.ErrorMsg);
						searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
						throw oException;
					}
					
				}
			}
		}
	}

	/**
	 * Pages through the bucket listing and returns a sorted map from the original name, taken from
	 * the root-name metadata property, to that object's metadata. Entries whose metadata has
	 * neither the old nor the new root property name are left out.
	 */
	@Override
	public TreeMap<String, JMetaDataList> GetObjectSubList(String objName) throws CCloudException {
		TreeMap<String, JMetaDataList> objDictionary = new TreeMap<String, JMetaDataList>();
		ListObjectsRequest reqList = new ListObjectsRequest();
		try {
			ObjectListing resList;
			do {
				reqList.withBucketName(m_szBucketName);
				reqList.setMaxKeys(CAAmazonUtils.MAX_KEYS_TRANSACTION);
				// The request is reused across pages, so only the marker changes between
				// iterations. Because a delimiter is set and no prefix is given, S3 groups keys
				// that contain the delimiter into common prefixes, which this loop never reads.
				reqList.setDelimiter(CAAmazonUtils.SZ_DELIMETER);
				resList = m_s3Client.listObjects(reqList);
				// The marker moves forward only when the response carries a non-empty next marker.
				// The loop itself stops once the listing is no longer truncated.
				if (resList != null && resList.getNextMarker() != null && resList.getNextMarker().length() > 0) {
					reqList.setMarker(resList.getNextMarker());
				}
				List<S3ObjectSummary> s3ObjectList = resList.getObjectSummaries();
				for (int i = 0; i < s3ObjectList.size(); i++) {
					// Each listed key gets its own CReadObject, which fills objMetaDataList with
					// that object's properties.
					CCloudObject cloudObj = new CReadObject(s3ObjectList.get(i).getKey(), m_szBucketName, m_Config,
							bWalrusS3);
					JMetaDataList objMetaDataList = new JMetaDataList();
					cloudObj.GetObjectProperties(objMetaDataList);
					if (objMetaDataList != null) {

						if (!objDictionary.containsKey(s3ObjectList.get(i).getKey())) {
							// key the entry by the original name stored in the root directory metadata
							for (Map.Entry<String, Object> kvp : objMetaDataList.metaDataList.entrySet()) {
								// Both root property names are matched without regard to case, and
								// the first match wins. For example, a key "k1" whose metadata
								// maps the root property to "Docs" is stored under "Docs", not
								// under "k1".
								if (CAAmazonUtils.RootPropertyName_OLD.equalsIgnoreCase(kvp.getKey()) || CAAmazonUtils.RootPropertyName_NEW.equalsIgnoreCase(kvp.getKey())) {
									objDictionary.put(kvp.getValue().toString(), objMetaDataList);
									break;
								}
							}
						}
					}
					else{
						if (!objDictionary.containsKey(s3ObjectList.get(i).getKey())) {
							objDictionary.put(s3ObjectList.get(i).getKey(), new JMetaDataList());
						}
						
					}
				}
				
			} while (resList.isTruncated());
			searchLogger.debug(objDictionary.size());
			return objDictionary;

		} catch (AmazonS3Exception ex) {
			// Java needs these catch clauses ordered from subclass to superclass. Service errors
			// map their S3 error code to a plugin ERRORID, while pure client failures become
			// HTTPERROR.
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		} catch (AmazonServiceException ex) {
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		} catch (AmazonClientException ex) {
			CCloudException oException = new CCloudException(ex, ERRORID.HTTPERROR);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.error(ex.getMessage());
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		} catch (RuntimeException ex) {
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.debug(oException.ErrorValue.ErrorMsg);
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}

	/**
	 * Lists the bucket page by page like the single-argument overload, but keys each entry by its
	 * S3 key and does not filter on root metadata, so every listed key appears. Failures are
	 * converted at once, with no retries.
	 */
	public final TreeMap<String, JMetaDataList> GetObjectSubList(String objName, String[] metaData,
			JMetaDataList searchCriteria) throws CCloudException {
		TreeMap<String, JMetaDataList> objDictionary = new TreeMap<String, JMetaDataList>();
		ListObjectsRequest reqList = new ListObjectsRequest();
		try {
			ObjectListing resList;
			do {
				reqList.withBucketName(m_szBucketName);
				reqList.setMaxKeys(CAAmazonUtils.MAX_KEYS_TRANSACTION);
				reqList.setDelimiter(CAAmazonUtils.SZ_DELIMETER);
				// Only the listObjects call is serialized on the client object, so threads that
				// lock the same client do not list at the same time.
				synchronized (m_s3Client) {
					resList = m_s3Client.listObjects(reqList);
				}
				if (resList != null && resList.getNextMarker() != null && resList.getNextMarker().length() > 0) {
					reqList.setMarker(resList.getNextMarker());
				}
				List<S3ObjectSummary> s3ObjectList = resList.getObjectSummaries();
				for (int i = 0; i < s3ObjectList.size(); i++) {
					CCloudObject cloudObj = new CReadObject(s3ObjectList.get(i).getKey(), m_szBucketName, m_Config,
							bWalrusS3);
					JMetaDataList objMetaDataList = new JMetaDataList();
					cloudObj.GetObjectProperties(objMetaDataList);
					
					// TreeMap.put replaces any earlier entry with the same key, so a key seen
					// twice keeps the metadata read last.
					objDictionary.put(s3ObjectList.get(i).getKey(), objMetaDataList);
				}
			} while (resList.isTruncated());
			return objDictionary;
		} catch (AmazonS3Exception ex) {
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		} catch (AmazonServiceException ex) {
			CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		} catch (AmazonClientException ex) {
			CCloudException oException = new CCloudException(ex, ERRORID.HTTPERROR);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.error(ex.getMessage());
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		} catch (RuntimeException ex) {
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.debug(oException.ErrorValue.ErrorMsg);
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
	}

	/**
	 * Sends a HEAD request for the bucket and returns BUCKET_EXISTED when it succeeds. Service
	 * errors become an ERRORID return value, while client-side failures and runtime errors are
	 * thrown as CCloudException.
	 */
	public ERRORID IsBucketExist() throws CCloudException {
		ERRORID returnValue = ERRORID.NOERROR;
		try {
			// A bucket name is required; without one, the call reports INITALIZATION_ERROR before
			// any request is sent.
			if (m_szBucketName == null)
				throw new CCloudException(ERRORID.INITALIZATION_ERROR);
			
			// AmazonS3Exception is a subclass of AmazonServiceException, so S3 errors from this
			// call land in the status-code switch below.
			m_s3Client.headBucket(new HeadBucketRequest(m_szBucketName));
			returnValue = ERRORID.BUCKET_EXISTED;
		} catch (AmazonServiceException ex) {
			// map the HTTP status of the failed HEAD request to a bucket state
			switch (ex.getStatusCode()) {
			//when bucket exists in another region / endpoint.
			case 301:
				searchLogger.error("Error Code:- "+ex.getErrorCode() + "Error Message :-" + ex.getMessage());
				searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
				returnValue = ERRORID.BUCKET_EXISTED_ANOTHER_REGION;
				break;
			case 403:
				searchLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
				searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
				// A 403 counts as owned by another account only when the error code contains
				// "AccessDenied". Any other 403 code goes through the general plugin error
				// mapping.
				if(ex.getErrorCode().contains("AccessDenied")) {
					returnValue = ERRORID.BUCKET_EXISTED_ANOTHER_ACCOUNT;
				}else {
					returnValue = CAAmazonUtils.GetPlugInError(ex.getErrorCode()); 
				}
				break;
			case 404:
				searchLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
				searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
				returnValue = ERRORID.BUCKET_NOT_EXISTED;
				break;
				
			default:
				searchLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
				searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
				returnValue = CAAmazonUtils.GetPlugInError(ex.getErrorCode());
				break;
			}
		} catch (AmazonClientException ex) {
			// This clause catches only non-service client failures, because service exceptions are
			// caught first. The exception itself, not an error code, is passed to GetPlugInError
			// here.
			ERRORID error = CAAmazonUtils.GetPlugInError(ex);
			CCloudException oException = new CCloudException(ex, error);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.error(ex.getMessage());
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		} catch (RuntimeException ex) {
			ERRORID errorID = ERRORID.UNKNOWN_ERROR;
			CCloudException oException = new CCloudException(errorID);
			oException.ErrorValue.ErrorMsg = ex.getMessage();
			searchLogger.debug(oException.ErrorValue.ErrorMsg);
			searchLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			throw oException;
		}
		
		logger.debug("IsBucketExist errorcode: "+ returnValue);
		return returnValue;
		
	}
	
	
}
