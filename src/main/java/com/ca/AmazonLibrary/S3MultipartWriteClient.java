/*
 * Uploads one S3 object as a multipart upload. initiateMultipartUpload must run first to obtain
 * the upload id. Each WriteObject call then cuts its buffer into parts, numbers them from a
 * counter that carries across calls, uploads them in parallel on a fixed thread pool and waits for
 * them before it returns. Every part's future is kept in one list, so closeObject can complete the
 * upload with the ETags of all parts from all writes, in order, or abort it. Completion and abort
 * both shut the pool down when they succeed, after which no further writes can be submitted.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class S3MultipartWriteClient extends CCloudObject {
    private String existingBucketName;
    private ExecutorService threadPool;
    /**
     * Grows across every WriteObject call and is never cleared; its order matches part numbers,
     * which collectPartETags relies on.
     */
    private final List<Future<PartETag>> futures = new ArrayList<Future<PartETag>>();
    private static final Logger amazonLogger = Logger.getLogger(S3MultipartWriteClient.class);

    private String uploadId;
    private String keyName;
    private long partSize;
    /**
     * Next part number to assign, starting at 1 and only incremented; S3 accepts part numbers 1 to
     * 10,000.
     */
    private int partNumber;

    public S3MultipartWriteClient(CAmazonS3PlugInConfig config, String objName)
    {
        super(true);
        existingBucketName = config.getBucket();
        Init(config);
        SetS3Client(config);
        this.keyName = objName;
        this.partSize = (long) CAS3Constants.PART_SIZE_VALUE *1024*1024;
        this.partNumber = 1; //1 is the starting part for upload initialization of multipart. use the incrementing part number for upload till the file upload completes
        int threadCount = CAS3Constants.THREAD_COUNT_VALUE;
        this.threadPool = Executors.newFixedThreadPool(threadCount);
        amazonLogger.debug(String.format("Multipart upload client initialized for key : %s with part size : %s and thread count : %s ",
                keyName, partSize, threadCount));
    }


    /**
     * Once object metadata is written, initialize the multipart upload process
     */
    public ERRORID initiateMultipartUpload(ObjectMetadata metadata) {
        // Errors are returned as an ERRORID instead of thrown; on failure uploadId keeps its
        // previous value, which is null on a new client.
        ERRORID eReturnError = ERRORID.NOERROR;
        try
        {
            // Initiate multipart upload to get upload id
            InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(
                    existingBucketName, keyName, metadata);

            InitiateMultipartUploadResult initResponse = m_s3Client
                    .initiateMultipartUpload(initRequest);

            this.uploadId = initResponse.getUploadId();
            amazonLogger.debug(String.format("Initiated multipart request with uploadId : %s for key :: %s ", uploadId, keyName));
        }
        catch(Exception e)
        {
            amazonLogger.error("initiateMultipartUpload failed for key : "  + keyName);
            CCloudException err  = processException(e);
            eReturnError = err.getErrorID().ErrorId;

        }
        return eReturnError;
    }

    @Override
    public void WriteObject(byte[] buffer, long size) throws CCloudException {
        uploadObject(buffer, size);
    }

    /**
     * Uploads the buffer in parts to S3 and waits until all submitted parts
     * have finished uploading.
     *
     * @param buffer
     *            data to be uploaded
     * @param size
     *            not used; the whole buffer is uploaded
     */
    public void uploadObject(byte[] buffer, long size) throws CCloudException {
        // Example with 5 MiB parts: a 12 MiB buffer gives three parts of 5, 5 and 2 MiB, the last
        // taking everything to the end. A 3 MiB buffer gives one 3 MiB part, and an empty buffer
        // still gives one empty part. S3 rejects completion if any part but the last is under 5
        // MiB, so every write except the final one needs at least that much data.
        int maxNumberOfParts = (int) getMaximumNumberOfParts(buffer);
        int fullSize = buffer.length;
        //set the minimum data part size if data size is less than the part size configured by the customer/defaultValue
        long dimensionOfPart = fullSize < partSize ? fullSize: partSize;
        try {
                    for (int i = 0; i < maxNumberOfParts; i++) {
                        int  previousSplitPoint= (int)(dimensionOfPart * i);
                        int splitPoint = (int)(dimensionOfPart * (i + 1));
                        if (i == maxNumberOfParts-1) {
                            splitPoint = fullSize;
                        }
                        byte[] partBytes = Arrays.copyOfRange(buffer, previousSplitPoint, splitPoint);

                        // Create request to upload a part.
                        long currentPartSize = Math.min(partSize, (splitPoint - previousSplitPoint));

                        UploadPartRequest uploadRequest = new UploadPartRequest()
                                .withBucketName(existingBucketName).withKey(keyName)
                                .withUploadId(uploadId).withPartNumber(partNumber++)
                                .withInputStream(new ByteArrayInputStream(partBytes))
                                .withPartSize(currentPartSize);

                        futures.add(threadPool.submit(new UploadPartCallable(m_s3Client, uploadRequest)));

                    }

                    // Wait for all submitted parts to finish uploading.
                    for (Future<PartETag> future : futures) {
                        // The list also holds futures from earlier writes, which return at once. A
                        // failed part surfaces as ExecutionException and maps to UNKNOWN_ERROR in
                        // processException; the other parts already submitted keep running.
                        future.get();
                    }

        }catch (Exception e){
            amazonLogger.error("uploadObject failed for key : "  + keyName);
            throw processException(e);
        }

    }

    @Override
    public void closeObject(String objHandle, boolean isWriteSuccess) throws CCloudException {
        // The caller's success flag picks completion; any other outcome aborts, so S3 discards the
        // stored parts.
        if(isWriteSuccess) {
            completeMultipartUpload();
        }
        else{
            abortMultipartUpload();
        }
    }

    /**
     * Completes the multipart upload and shuts down the thread pool.
     *
     */
    public void completeMultipartUpload() throws CCloudException {
        try {
            // collectPartETags blocks on every part and throws AmazonClientException, mapped to
            // HTTPERROR, if any part failed. In that case, or if the completion call fails, the
            // pool is not shut down.
            CompleteMultipartUploadRequest compRequest = new CompleteMultipartUploadRequest(
                    existingBucketName,
                    keyName,
                    uploadId,
                    collectPartETags());
                m_s3Client.completeMultipartUpload(compRequest);
                threadPool.shutdown();
                // The result is ignored, so the method returns after five minutes even if tasks
                // remain.
                threadPool.awaitTermination(5, TimeUnit.MINUTES);
                amazonLogger.debug("Multipart upload completed for key : " + keyName);

        }catch (Exception e){
            amazonLogger.error("completeMultipartUpload failed for key : "  + keyName);
            throw processException(e);

        }
    }

    /**
     * Aborts the multipart upload and stops the thread pool.
     *
     */
    public void abortMultipartUpload() throws CCloudException {
        try {
            m_s3Client
                    .abortMultipartUpload(new AbortMultipartUploadRequest(
                            existingBucketName,
                            keyName,
                            uploadId));
            // shutdownNow interrupts parts still uploading or sleeping between retries, which ends
            // them with InterruptedException. It runs only after the abort request succeeds.
            threadPool.shutdownNow();
            threadPool.awaitTermination(5, TimeUnit.MINUTES);
            amazonLogger.debug("Multipart upload aborted for key : " + keyName);

        }catch (Exception e){
            amazonLogger.error("abortMultipartUpload failed for key : "  + keyName);
            throw processException(e);
        }
    }

    /**
     * Gets each part's ETag in submission order, which is the ascending part order the completion
     * request needs. A part failure is rethrown as AmazonClientException carrying the cause
     * unwrapped from the future's exception.
     */
    private List<PartETag> collectPartETags() {
        List<PartETag> partETags = new ArrayList<PartETag>();
        for (Future<PartETag> future : futures) {
            try {
                partETags.add(future.get());
            } catch (Exception e) {
                throw new AmazonClientException(
                        "Unable to upload part: " + e.getCause().getMessage(),  e.getCause());
            }
        }
        return partETags;
    }

    /**
     * Returns ceil(length / partSize), or 1 for an empty buffer; 12 MiB with 5 MiB parts gives 3.
     */
    private long getMaximumNumberOfParts(byte[] byteArray) {
        // figure out how many parts

        double numberOfParts = (double) byteArray.length / partSize;

        int maxParts = (int) Math.ceil(numberOfParts);

        if (numberOfParts == 0)
            return 1L;

        return maxParts;
    }

    /**
     * Same mapping as the read client: the most specific SDK type is checked first, because
     * AmazonS3Exception extends AmazonServiceException, which extends AmazonClientException.
     */
    private CCloudException processException(Exception ex)
    {

        if (ex instanceof AmazonS3Exception) {
            AmazonS3Exception ase = (AmazonS3Exception)ex;
            CCloudException oException  = new CCloudException(ase,CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
            oException.ErrorValue.ErrorMsg = ase.getMessage();
            amazonLogger.error("Error Code : " + ase.getErrorCode() + "Error Message : " + ase.getMessage());
            amazonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
            return oException;
        } else if (ex instanceof AmazonServiceException) {
            AmazonServiceException ase = (AmazonServiceException)ex;
            CCloudException oException  = new CCloudException(ase,CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
            oException.ErrorValue.ErrorMsg = ase.getMessage();
            amazonLogger.error("Error Code : " + ase.getErrorCode() + "Error Message : " + ase.getMessage());
            amazonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
            return oException;
        } else if (ex instanceof AmazonClientException) {
            AmazonClientException ase = (AmazonClientException)ex;
            CCloudException oException  = new CCloudException(ase,ERRORID.HTTPERROR);
            oException.ErrorValue.ErrorMsg = ase.getMessage();
            amazonLogger.error(ase.getMessage());
            amazonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ase));
            return oException;
        } else  {
            ERRORID errorID = ERRORID.UNKNOWN_ERROR;
            CCloudException oException  = new CCloudException(errorID);
            oException.ErrorValue.ErrorMsg = ex.getMessage();
            amazonLogger.error(oException.ErrorValue.ErrorMsg);
            amazonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
            return oException;

        }
    }
}
