/*
 * Uploads one part of a multipart upload and returns the part's ETag, retrying after any exception
 * with pauses that grow with each attempt. The write client submits one instance per part to its
 * thread pool and later reads each ETag through the future.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class UploadPartCallable implements Callable<PartETag> {

    private final AmazonS3 s3;
    private final UploadPartRequest request;
    /**
     * The configured value is in minutes and is converted here to milliseconds.
     */
    private final long RETRY_SLEEP_TIME = CAS3Constants.RETRY_SLEEP_TIME_VALUE * 60 * 1000;

    private static final Logger amazonLogger = Logger.getLogger(UploadPartCallable.class);


    public UploadPartCallable(AmazonS3 s3, UploadPartRequest request) {

        this.s3 = s3;
        this.request = request;
    }

    @Override
    public PartETag call() throws Exception {

        long lRetryCount = 0;
        for (;;) {
            try {
                amazonLogger.debug("Uploading part number " + request.getPartNumber());
                PartETag partETag = s3.uploadPart(request).getPartETag();
                amazonLogger.debug("Finished uploading part number " + request.getPartNumber());
                return partETag;
            } catch (Exception ex) {

                lRetryCount++;
                // Unlike the download callable, every exception is retried. With a limit of 3 and
                // a 1-minute sleep there are up to four attempts, with waits of 1, 2 and 3 minutes
                // between them, and the fourth failure is rethrown.
                if (lRetryCount > CAS3Constants.RETRY_COUNT_VALUE) {
                    amazonLogger.debug(String.format("Retry count = %s, reached max try limit of %s, stop retry", lRetryCount, CAS3Constants.RETRY_COUNT_VALUE));
                    throw ex;
                }

                amazonLogger.error(ex.getMessage());
                amazonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
                amazonLogger.debug("Retry uploading part number " + request.getPartNumber() + ", retry count is: " + lRetryCount + ", Max retry limit: " + CAS3Constants.RETRY_COUNT_VALUE);
                amazonLogger.debug("Retry sleep time in milli sec " + lRetryCount * RETRY_SLEEP_TIME);
                // An interrupt during the pause, such as from shutdownNow on abort, throws
                // InterruptedException out of call.
                Thread.sleep(lRetryCount * RETRY_SLEEP_TIME);
            }
        }
    }
}
