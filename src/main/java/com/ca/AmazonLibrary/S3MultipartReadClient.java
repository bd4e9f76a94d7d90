/*
 * Reads a byte range of one S3 object by cutting it into parts of the configured size and
 * downloading the parts in parallel on a fixed thread pool. Each part copies itself straight into
 * the caller's buffer at its distance from the range start. ReadObjectContent blocks until every
 * part has finished and turns the first failure it meets into a CCloudException. The pool is
 * created once in the constructor and stopped only in closeObject, so several reads can share it.
 * closeObject must come last, because a shut-down executor rejects new tasks.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class S3MultipartReadClient extends CCloudObject {

    private String existingBucketName;
    private String keyName;
    private long partSize;
    private ExecutorService threadPool;
    private static final Logger amazonLogger = Logger.getLogger(S3MultipartReadClient.class);

    public S3MultipartReadClient (String objName, CAmazonS3PlugInConfig config, boolean bUsingWalrus)
    {
        super(true);
        bWalrusS3 = bUsingWalrus;
        this.existingBucketName = config.getBucket();
        Init(config);
        SetS3Client(config);
        this.keyName = objName;
        // The configured size is in MiB; casting to long before multiplying keeps the product out
        // of int range, so 5 gives 5,242,880 bytes.
        this.partSize = (long) CAS3Constants.PART_SIZE_VALUE *1024*1024;
        int threadCount = CAS3Constants.THREAD_COUNT_VALUE;
        this.threadPool = Executors.newFixedThreadPool(threadCount);
        amazonLogger.debug(String.format("Multipart download client initialized for key : %s with part size : %s and thread count : %s ",
                keyName, partSize, threadCount));

    }

    @Override
    public void ReadObjectContent(byte[] buffer, long offset, CARefObject<Long> size) throws CCloudException {

        if (buffer == null) {
            throw new CCloudException(ERRORID.NULLBUFFER);
        }
        // Parts are written starting at index 0, so the buffer must hold the whole requested size,
        // not just one part.
        if (buffer.length < size.argvalue) {
            throw new CCloudException(ERRORID.NOT_ENOUGH_BUFFER);
        }

        // The part count is taken from the requested size, not from the buffer length, so no part
        // starts past the requested range.
        int maxNumberOfParts = (int) getMaximumNumberOfParts(size.argvalue);
        long startingByte = offset;
        long remainingBytesToRead = size.argvalue;
        List<Future<S3Object>> futures = new ArrayList<Future<S3Object>>();

        GetObjectRequest objReq = null;
        try {

            for (int i = 0; i < maxNumberOfParts; i++) {
                // Example with offset 0, size 12 MiB and 5 MiB parts: three parts cover bytes 0 to
                // 5 MiB-1, 5 MiB to 10 MiB-1, and 10 MiB to 12 MiB-1, the last one clipped by the
                // check below to the 2 MiB still remaining.
                long endByte = startingByte + partSize - 1;

                // if the number of bytes to be downloaded for the part is
                // greater than the remaining bytes to be downloaded, then
                // only download the remaining bytes
                endByte = (endByte - startingByte) < remainingBytesToRead ? endByte
                        : (startingByte + remainingBytesToRead - 1);
                long length = endByte - startingByte + 1;
                remainingBytesToRead = remainingBytesToRead - length;
                objReq = new GetObjectRequest(
                        existingBucketName, keyName);
                objReq.setRange(startingByte, endByte);
                futures.add(threadPool.submit(new DownloadPartCallable(
                        this.m_s3Client, objReq, buffer, (int) (startingByte - offset))));
                startingByte = endByte + 1;
            }


            // Futures are awaited in submission order, and the first failed get ends the loop
            // while the remaining parts keep running. A part's exception arrives wrapped in
            // ExecutionException, which processException handles in its last branch.
            for (Future<S3Object> future : futures) {
                future.get();
            }


        }catch (Exception e){
            amazonLogger.error("Failed to read object", e);
            throw processException(e);
        }

    }

    @Override
    public void closeObject(String objHandle, boolean isWriteSuccess) throws CCloudException {

        // shutdown lets queued parts finish; awaitTermination waits up to five minutes and its
        // result is ignored, so this returns even if parts are still running.
        threadPool.shutdown();
        try
        {
            threadPool.awaitTermination(5, TimeUnit.MINUTES);
        }
        catch (InterruptedException e) {
            amazonLogger.error("Failed to shutdown the threadpool" + e);
            throw new CCloudException(e,ERRORID.UNKNOWN_ERROR);
        }
    }


    /**
     * Computes ceil(length / partSize) with a minimum of 1; a 12 MiB read with 5 MiB parts gives
     * 3, and a read of 0 bytes gives 1.
     */
    private long getMaximumNumberOfParts(long length) {
        // figure out how many parts

        double numberOfParts = (double) length / partSize;

        int maxParts = (int) Math.ceil(numberOfParts);

        if (numberOfParts == 0)
            return 1L;

        return maxParts;
    }

    /**
     * Checks run from the most specific SDK type down, since AmazonS3Exception extends
     * AmazonServiceException, which extends AmazonClientException. Service errors map by their S3
     * error code, client errors become HTTPERROR, and anything else becomes UNKNOWN_ERROR with
     * only the message kept. The exception is returned for the caller to throw.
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
            CCloudException oException  = new CCloudException(ase, CAAmazonUtils.GetPlugInError(ase.getErrorCode()));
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
