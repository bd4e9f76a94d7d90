/*
 * Downloads one byte range of an S3 object and copies its bytes into a caller-supplied buffer at a
 * fixed index, retrying with growing pauses when the transfer fails with an SSL or socket error.
 * The multipart read client submits one instance per part to its thread pool, giving each part a
 * different range and index in the same buffer, so concurrent instances write to disjoint slices.
 * The object is closed in the finally block on every path, including success.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.util.IOUtils;

import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLException;

import org.apache.log4j.Logger;

public class DownloadPartCallable implements Callable<S3Object> {
    private AmazonS3 s3Client;
    private GetObjectRequest req;
    private byte [] buffer;
    /**
     * Index in buffer where the first byte of this part lands.
     */
    private int position;

    private final int RETRY_MAX_COUNT = CAS3Constants.RETRY_COUNT_VALUE;
    /**
     * The configured value is in minutes and is converted to milliseconds here; a value of 1 gives
     * 60,000 ms.
     */
    private final int RETRY_SLEEP_TIME = CAS3Constants.RETRY_SLEEP_TIME_VALUE*60*1000 ;

    private static final Logger amazonLogger = Logger.getLogger(DownloadPartCallable.class);

    public DownloadPartCallable(AmazonS3 s3Client, GetObjectRequest req, byte [] inBuffer, int posInBuf) {
        this.s3Client = s3Client;
        this.req = req;
        buffer = inBuffer;
        position = posInBuf;

    }

    @Override
    public S3Object call() throws Exception {
        long retryCount = 0;
        while(true) {
            S3Object objRes = null;
            try {
                objRes = s3Client.getObject(req);
                InputStream mStream = objRes.getObjectContent();
                byte[] partBuffer = IOUtils.toByteArray(mStream);
                // The part is read fully into memory before the copy; arraycopy throws
                // IndexOutOfBoundsException if it does not fit after position, and that error is
                // not retried.
                System.arraycopy(partBuffer,0,buffer,position,partBuffer.length);
                mStream.close();
                return objRes;

            } catch (SSLException|SocketException|SocketTimeoutException ex) {
                retryCount++;
                amazonLogger.debug("SocketException in DownloadPartCallable checking retry condition " +
                        "for DownloadPartCallable with current retryCount "+ retryCount + " to the default retry limit " + RETRY_MAX_COUNT);
                // Pauses grow linearly: with a limit of 3 and a 1-minute sleep, failures wait 1, 2
                // and 3 minutes and the fourth failure is rethrown.
                if (retryCount <= RETRY_MAX_COUNT) {
                    amazonLogger.debug("Retry sleep time in milli sec " + retryCount * RETRY_SLEEP_TIME);
                    Thread.sleep(retryCount * RETRY_SLEEP_TIME);
                } else {
                    amazonLogger.debug("SocketTimeoutException in DownloadPartCallable and skipping retry condition since retryCount is " + retryCount + " exceed the retry limit " + RETRY_MAX_COUNT);
                    throw ex;

                }
            } finally {
                // Releases the object's connection when the read or the copy fails.
                IOUtils.closeQuietly(objRes, null);
            }
        }
    }
}
