package com.ca.AmazonLibrary;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectMetadataRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.util.IOUtils;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;

import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * CReadObject - Represents the Read Handle of the object. It is derived from
 * CCloudOBject class and it encapsulates methods to Read the object and
 * properties from Amazon S3 server
 */
@SuppressWarnings("unchecked")
public class CReadObject extends CCloudObject {

    //holds Metadata values
    private JMetaDataList m_MetaDataList = new JMetaDataList();
    //Log4j object for logging
    Logger amzLogger;


    /**
     * Default constructor
     */
    public CReadObject() {
        // The client stays null, so GetObjectProperties and ReadObjectContent need an instance
        // built with the other constructor.
        m_szObjName = "";
        m_szBucketName = "";
        amzLogger = Logger.getLogger(CReadObject.class);
        m_s3Client = null;

    }

    /**
     * This method is used to create an instance for CReadObject class which is
     * used for Read and related operations.
     *
     * @param objName <String> object Name
     * @param bucketName <String> bucket Name
     * @param Config <CAmazonS3PlugInConfig> Plugin Config
     * @param bUsingWalrus
     */
    public CReadObject(String objName, String bucketName, CAmazonS3PlugInConfig Config, boolean bUsingWalrus) {

        // set initial values
        bWalrusS3 = bUsingWalrus;
        m_szObjName = objName;
        m_szBucketName = bucketName;
        amzLogger = Logger.getLogger(CReadObject.class);
        //Init Plug-in
        Init(Config);
        //create S3 Client
        SetS3Client(Config);
    }

    /**
     * This method is used to get property value
     *
     * @param key
     * @return property value <Object>
     * @throws CCloudException
     */
    @Override
    public Object GetObjectProperty(final String key) throws CCloudException {

        Object value = null;
        JMetaDataList metadataList = new JMetaDataList();
        try {
            // A null object name or key returns null instead of throwing, unlike a missing
            // property.
            if (m_szObjName == null || key == null) {
                return null;
            }
            //if metadata list is empty get object properties details
            if (m_MetaDataList.metaDataList.size() == 0) {
                GetObjectProperties(metadataList);
            } else {
                metadataList = m_MetaDataList;
            }
            if (metadataList != null && metadataList.metaDataList.size() != 0) {
                for (Map.Entry<String, Object> temp : metadataList.metaDataList.entrySet()) {
                    String property = temp.getKey();
                    // Keys match case-insensitively, so "Owner" finds a stored "owner". If two
                    // stored keys differ only by case, the first one in map iteration order wins.
                    if (property.compareToIgnoreCase(key) == 0) {
                        value = temp.getValue();
                        break;
                    }
                }
            }
            // An absent key and a key stored with a null value both end as PROPERTY_NOT_FOUND.
            if (value == null) {
                amzLogger.error("Property Not found :- " + key + this.m_szObjName);
                throw new CCloudException(ERRORID.PROPERTY_NOT_FOUND);
            }

        } //global exception catch blocks
        catch (final CCloudException e) {
            amzLogger.error("Error occured" + e.ErrorValue.ErrorMsg);
            throw e;
        } catch (final AmazonS3Exception ex) {
            CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (final AmazonServiceException ex) {
            CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (final AmazonClientException ex) {
            CCloudException oException = new CCloudException(ex, ERRORID.HTTPERROR);
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error(ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (final RuntimeException ex) {
            ERRORID errorID = ERRORID.UNKNOWN_ERROR;
            CCloudException oException = new CCloudException(errorID);
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.debug(oException.ErrorValue.ErrorMsg);
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        }
        return value;

    }

    /**
     * This method is used to get object properties map<String,Object>
     *
     * @param properties - map<String,Object> object to hold objectmetadata
     * @throws CCloudException
     */
    @Override
    public void GetObjectProperties(JMetaDataList properties) throws CCloudException {

        // A null object name fails with INVALIDHANDLE before any request is sent.
        if (m_szObjName == null) //invalid handle
        {
            throw new CCloudException(ERRORID.INVALIDHANDLE);
        }
        try {
            // Metadata requests on the shared client are serialized. A null client here surfaces
            // through the RuntimeException catch as UNKNOWN_ERROR.
            synchronized (m_s3Client) {
                // check if we previously retrieved its meta data
                if (m_MetaDataList.metaDataList.size() != 0) {
                    properties.metaDataList = m_MetaDataList.metaDataList;
                } else {

                    GetObjectMetadataRequest objReq = new GetObjectMetadataRequest(m_szBucketName, m_szObjName);
                    if (m_MetaDataList.metaDataList.size() == 0) {

                        // retrieve meta data of the object from server
                        ObjectMetadata objMetaRes = m_s3Client.getObjectMetadata(objReq);

                        // retrieve user meta data of the object
                        Map<String, String> objMetadata = objMetaRes.getUserMetadata();

                        // Each entry goes into both the caller's list and the cache. An object
                        // with no user metadata leaves the cache empty, so the next call asks the
                        // server again.
                        for (Map.Entry<String, String> temp : objMetadata.entrySet()) {

                            String propertyName = temp.getKey();
                            properties.metaDataList.put(propertyName, temp.getValue());
                            m_MetaDataList.metaDataList.put(propertyName, temp.getValue());
                        }
                    } else {
                        properties.metaDataList = m_MetaDataList.metaDataList;
                    }
                }
            }

        } //global exception catch blocks
        catch (final AmazonS3Exception ex) {
            CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (final AmazonServiceException ex) {
            CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (final AmazonClientException ex) {
            CCloudException oException = new CCloudException(ex, ERRORID.HTTPERROR);
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error(ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (final RuntimeException ex) {
            ERRORID errorID = ERRORID.UNKNOWN_ERROR;
            CCloudException oException = new CCloudException(errorID);
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.debug(oException.ErrorValue.ErrorMsg);
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        }

    }

    /**
     * This method is used to remove amazon prefix string before property name
     *
     * @param propertyName <String> Property Name
     * @throws CCloudException
     *
     */
    private void removeAmazonPreFix(String propertyName) throws CCloudException {
        try {
            String property;
            // A null or empty name is left as it is.
            if (propertyName != null && propertyName.length() > 0) {
                property = propertyName;
                String amazonPrefix = "x-amz-meta-";

                if (property.contains(amazonPrefix)) {
                    // Only the first occurrence of the prefix is cut out, wherever it sits.
                    // "x-amz-meta-color" gives "color", and "a-x-amz-meta-b" gives "a-b".
                    property = property.substring(0, property.indexOf(amazonPrefix)) + property.substring(property.indexOf(amazonPrefix)
                            + amazonPrefix.length());
                }
                propertyName = property;
            }
        } // global exception catch blocks
        catch (AmazonS3Exception ex) {
            CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (AmazonServiceException ex) {
            CCloudException oException = new CCloudException(ex, CAAmazonUtils.GetPlugInError(ex.getErrorCode()));
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error("Error Code" + ex.getErrorCode() + "Error Message :-" + ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (AmazonClientException ex) {
            CCloudException oException = new CCloudException(ex, ERRORID.HTTPERROR);
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.error(ex.getMessage());
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        } catch (final RuntimeException ex) {
            ERRORID errorID = ERRORID.UNKNOWN_ERROR;
            CCloudException oException = new CCloudException(errorID);
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amzLogger.debug(oException.ErrorValue.ErrorMsg);
            amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            throw oException;
        }

    }

    /**
     * This method is used to read Object Content
     *
     * @param pDataBuffArg byte[] object
     * @param startOffset
     * @param argSize CARefObject<Long> object holds size
     * @throws CCloudException
     */
    @SuppressWarnings("empty-statement")
    @Override
    public void ReadObjectContent(byte[] pDataBuffArg, long startOffset, CARefObject<Long> argSize) throws CCloudException {
        // For walrus from offset 0, and when the requested size is 0, no range is set and
        // the whole object is read. Failed reads are retried up to the retry limit.
        long retryCount = 0;
        // The success path leaves the loop from inside the try. A CCloudException is rethrown at
        // once, while any other exception goes around again until the retry limit.
        do {
            S3Object objRes = null;
            try {
                final long tempSize = argSize.argvalue;

                // fail if the buffer is null
                if (pDataBuffArg == null) {

                    throw new CCloudException(ERRORID.NULLBUFFER);
                }
                // fail if the buffer cannot hold the requested size; it is filled from index 0
                if (pDataBuffArg.length < argSize.argvalue) {
                    throw new CCloudException(ERRORID.NOT_ENOUGH_BUFFER);
                }
                GetObjectRequest objReq = new GetObjectRequest(m_szBucketName, m_szObjName);
                // The range end is inclusive: offset 100 and size 50 request bytes 100 to 149. For
                // walrus from offset 0, or a size of 0, no range is set and the whole object is
                // returned.
                if ((!bWalrusS3 || startOffset > 0) && argSize.argvalue > 0) {

                    objReq.setRange(startOffset, startOffset + argSize.argvalue - 1);
                }

                // Only the request itself holds the client lock. The stream is read after the lock
                // is released.
                synchronized (m_s3Client) {
                    objRes = m_s3Client.getObject(objReq);
                }
                InputStream mStream = objRes.getObjectContent();

                // Sizes are narrowed to int because array offsets and lengths are int.
                int bytesToRead = (int) tempSize;
                int bufferSize = (int) tempSize;
                int bytesRead = 0;
                do {
                    // The request shrinks to what is still missing, so reads never go past the
                    // requested count. With size 100, a first read of 60 makes the next call ask
                    // for 40 at index 60.
                    if (bytesToRead < bufferSize) {
                        // last chunk
                        bufferSize = bytesToRead;
                    }

                    int ret = mStream.read(pDataBuffArg, bytesRead, bufferSize);
                    // If the stream ends early, argSize is lowered to the bytes actually read. A
                    // full read leaves argSize as passed in.
                    if (ret == -1) {

                        // no more bytes to read
                        argSize.argvalue = (long) bytesRead;
                        break;
                    }
                    bytesRead += ret;
                    bytesToRead -= ret;

                } while (bytesToRead > 0);

                ObjectMetadata tempObjectMetaData = objRes.getObjectMetadata();

                // The cache is filled from the GET response only when it is still empty. A later
                // property lookup then needs no separate metadata request.
                if (tempObjectMetaData != null && tempObjectMetaData.getUserMetadata().size() > 0 && m_MetaDataList.metaDataList.size() == 0) {
                    Map<String, String> objData = tempObjectMetaData.getUserMetadata();

                    for (Map.Entry<String, String> temp : objData.entrySet()) {
                        String propertyName = temp.getKey();
                        m_MetaDataList.metaDataList.put(propertyName, temp.getValue());
                    }
                }
                // The object is closed before the loop exits, and by the finally block below when
                // the read fails.
                objRes.close();
                break;
            } catch (CCloudException e) {
                amzLogger.error("Error occured" + e.ErrorValue.ErrorMsg);
                throw e;
            } catch (Exception ex) {
                amzLogger.error(ex);
                retryCount++;
                amzLogger.debug("Exception in ReadObjectContent checking retry condition for ReadObjectContent with current retryCount " + retryCount + " to the default retry limit " + CAS3Constants.RETRY_COUNT_VALUE);
                // The count is raised before this test, so a limit of 3 allows 3 retries and 4
                // attempts in all.
                if (retryCount <= CAS3Constants.RETRY_COUNT_VALUE) {
                    amzLogger.debug("Calling retry condition for ReadObjectContent with retryCount " + retryCount);
                    CheckRetryCondition(retryCount);
                } else {
                    amzLogger.debug("Exception in ReadObjectContent and skipping retry condition since retryCount is " + retryCount + " exceed the retry limit " + CAS3Constants.RETRY_COUNT_VALUE);
                    // The most specific type is tested first. AmazonS3Exception would also match
                    // the later AmazonServiceException and AmazonClientException tests.
                    if (ex instanceof AmazonS3Exception) {
                        AmazonS3Exception ase = (AmazonS3Exception) ex;
                        CCloudException oException = new CCloudException(ase, CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
                        oException.ErrorValue.ErrorMsg = ase.getMessage();
                        amzLogger.error("Error Code" + ase.getErrorCode() + "Error Message :-" + ase.getMessage());
                        amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
                        throw oException;
                    } else if (ex instanceof AmazonServiceException) {
                        AmazonServiceException ase = (AmazonServiceException) ex;
                        CCloudException oException = new CCloudException(ase, CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
                        oException.ErrorValue.ErrorMsg = ase.getMessage();
                        amzLogger.error("Error Code" + ase.getErrorCode() + "Error Message :-" + ase.getMessage());
                        amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
                        throw oException;
                    } else if (ex instanceof AmazonClientException) {
                        AmazonClientException ase = (AmazonClientException) ex;
                        CCloudException oException = new CCloudException(ase, ERRORID.HTTPERROR);
                        oException.ErrorValue.ErrorMsg = ase.getMessage();
                        amzLogger.error(ase.getMessage());
                        amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
                        throw oException;
                    } else {
                        ERRORID errorID = ERRORID.UNKNOWN_ERROR;
                        CCloudException oException = new CCloudException(errorID);
                        oException.ErrorValue.ErrorMsg = ex.getMessage();
                        amzLogger.debug(oException.ErrorValue.ErrorMsg);
                        amzLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
                        throw oException;
                    }
                }
            } finally {
                IOUtils.closeQuietly(objRes, null);
            }
        } while (true);
    }
}
