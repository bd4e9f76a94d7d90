/*
 * Calls S3Init on new CAS3PlugInLibrary instances, with XML built by S3TestSupport.configXml. Each
 * test checks the return code, what appears in the proxy's store, and the settings S3Init left in
 * the library's config. config() reaches that config by reflection through the private amzLibrary
 * field, so renaming that field or m_Config breaks these tests. The proxy tests put one entry on
 * the S3Proxy port and another on a closed port, so a working connection shows which entry was
 * used.
 */
package com.ca.AmazonLibrary;

import static com.ca.CACloudPluginInterface.ERRORID.*;
import static com.ca.AmazonLibrary.S3TestSupport.configXml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.Protocol;
import com.ca.CACloudPluginInterface.ERRORID;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start rules, the proxy choice and the log files, through S3Init.
 */
public class S3InitTest {

	static S3TestSupport s3;
	static String home;

	@BeforeClass
	public static void start() throws Exception {
		s3 = new S3TestSupport(null);
		home = S3TestSupport.install();
	}

	@AfterClass
	public static void stop() throws Exception {
		s3.stop();
	}

	static CAmazonS3PlugInConfig config(CAS3PlugInLibrary library) throws Exception {
		Field field = CAS3PlugInLibrary.class.getDeclaredField("amzLibrary");
		field.setAccessible(true);
		return ((CAmazonS3Library) field.get(library)).m_Config;
	}

	/**
	 * Each call builds a new library on the shared home, so tests share no state through an
	 * instance.
	 */
	static CAS3PlugInLibrary plugin() {
		return new CAS3PlugInLibrary(new CPluginInitData(home, ""));
	}

	/**
	 * more is appended to the XML as extra elements, such as Region, DontCreateBucket or
	 * ProxyDetails; only the ErrorId is returned.
	 */
	ERRORID init(CAS3PlugInLibrary library, String url, String bucket, String more) {
		return library.S3Init(configXml("AmazonS3", url, bucket, more), home).ErrorId;
	}

	static String proxy(int order, int port) {
		return proxy(order, "http://127.0.0.1:" + port);
	}

	/**
	 * Builds one Proxy entry holding its preference order and URL, for placing inside
	 * ProxyDetails.
	 */
	static String proxy(int order, String url) {
		return "<Proxy><PreferenceOrder>" + order + "</PreferenceOrder><ProxyServerURL>" + url + "</ProxyServerURL></Proxy>";
	}

	@Test
	public void initCreatesTheMissingBucket() {
		// S3Init creates a bucket that does not exist yet and still returns NOERROR.
		assertEquals(NOERROR, init(plugin(), s3.url(), "new-bucket", ""));
		assertTrue(s3.blobStore.containerExists("new-bucket"));
		// only a bucket that this account owns already counts as created
		assertEquals(PROVIDERERROR, init(plugin(), s3.url(), S3TestSupport.CONFLICTED, ""));
	}

	@Test
	public void initRunsWithoutTheLoggingFile() throws Exception {
		String bare = S3TestSupport.install();
		// Without the log4j file, S3Init still runs and creates the bucket.
		Files.delete(Paths.get(bare + "\\Config\\log4j-Amazon.properties"));

		s3.start(bare, "unlogged");
		assertTrue(s3.blobStore.containerExists("unlogged"));
	}

	@Test
	public void dontCreateAndDontSearchLeaveAMissingBucketAlone() {
		// DontCreateBucket turns a missing bucket into BUCKET_NOT_EXISTED; DontSearchBucket, here
		// in capitals, skips the check, returns NOERROR and creates nothing; a malformed name is
		// rejected with neither option set.
		assertEquals(BUCKET_NOT_EXISTED, init(plugin(), s3.url(), "kept-out", "<DontCreateBucket>true</DontCreateBucket>"));
		assertEquals(NOERROR, init(plugin(), s3.url(), "not-searched", "<DontSearchBucket>TRUE</DontSearchBucket>"));
		assertEquals(INVALID_BUKET_NAME, init(plugin(), s3.url(), "Bad_Bucket", ""));
		assertFalse(s3.blobStore.containerExists("kept-out"));
		assertFalse(s3.blobStore.containerExists("not-searched"));
	}

	@Test
	public void genericHostBecomesTheEndpointOfTheRegion() throws Exception {
		CAS3PlugInLibrary library = plugin();
		String noSearch = "<DontSearchBucket>true</DontSearchBucket>";

		// The generic host plus Region EU_Ireland becomes the regional endpoint
		// s3.eu-west-1.amazonaws.com, with HTTPS as the protocol.
		assertEquals(NOERROR, init(library, "s3.amazonaws.com", "any", "<Region>EU_Ireland</Region>" + noSearch));
		assertEquals("s3.eu-west-1.amazonaws.com", config(library).sz_VendorURL);
		assertEquals(Protocol.HTTPS, config(library).protocol);
		// GetAmzRegion passes the unknown Mars_1 through unchanged, and the endpoint built from it
		// cannot be reached, so S3Init gives HTTP_CONNECT_FAILED.
		assertEquals(HTTP_CONNECT_FAILED, init(plugin(), "s3.amazonaws.com", "any", "<Region>Mars_1</Region>" + noSearch));
	}

	@Test
	public void tuningKeysOfThePropertiesFileTakeEffect() throws Exception {
		// Tuning keys land in static CAS3Constants fields, so they apply to every library started
		// afterwards; RETRY_SLEEP_TIME, not given here, reads 0.
		s3.start(S3TestSupport.install("PART_SIZE=7", "THREAD_COUNT=3", "RETRY_COUNT=2"), "tuned");

		assertEquals(7, CAS3Constants.PART_SIZE_VALUE);
		assertEquals(3, CAS3Constants.THREAD_COUNT_VALUE);
		assertEquals(2, CAS3Constants.RETRY_COUNT_VALUE);
		assertEquals(0, CAS3Constants.RETRY_SLEEP_TIME_VALUE);
	}

	@Test
	public void unreachableStoreIsReported() throws Exception {
		CAS3PlugInLibrary library = plugin();

		// closedPort gives a port that nothing listens on, so S3Init reports HTTP_CONNECT_FAILED.
		assertEquals(HTTP_CONNECT_FAILED, init(library, "http://127.0.0.1:" + S3TestSupport.closedPort(), "any", ""));
		// The same failure reaches CheckConnectivity as HTTPERROR, not HTTP_CONNECT_FAILED.
		assertEquals(HTTPERROR, library.CheckConnectivity().ErrorId);
		// IsValidContainer cannot reach the store, so it answers false with the connect error.
		CIsObjectExistFnValue valid = library.IsValidContainer("any-bucket");
		assertEquals(HTTP_CONNECT_FAILED, valid.errorValue.ErrorId);
		assertFalse(valid.isExist);
	}

	@Test
	public void initUsesTheFirstReachableProxyOrNone() throws Exception {
		int dead = S3TestSupport.closedPort();
		CAS3PlugInLibrary library = plugin();

		// Order 1 is the dead port and order 2 the live one, written first in the XML; S3Init
		// moves on to the live proxy and records its host and port.
		String both = "<ProxyDetails>" + proxy(2, s3.proxy.getPort()) + proxy(1, dead) + "</ProxyDetails>";
		assertEquals(NOERROR, init(library, s3.url(), "via-proxy", both));
		assertEquals("127.0.0.1", config(library).sz_ProxyHost);
		assertEquals(s3.proxy.getPort(), config(library).ProxyPort);
		assertTrue(s3.blobStore.containerExists("via-proxy"));

		// a proxy URL without a scheme starts with its host
		library = plugin();
		assertEquals(NOERROR, init(library, s3.url(), "via-proxy", "<ProxyDetails>" + proxy(1, "127.0.0.1:" + s3.proxy.getPort()) + "</ProxyDetails>"));
		assertEquals("127.0.0.1", config(library).sz_ProxyHost);

		library = plugin();
		// With only a dead proxy, S3Init connects directly and leaves sz_ProxyHost null.
		assertEquals(NOERROR, init(library, s3.url(), "direct", "<ProxyDetails>" + proxy(1, dead) + "</ProxyDetails>"));
		assertNull(config(library).sz_ProxyHost);
		assertTrue(s3.blobStore.containerExists("direct"));
	}

	@Test
	public void oldLogFilesBeyondTheBackupNumberAreCleared() throws Exception {
		// The install keeps at most 2 log files, and the first start creates the log folder.
		String logHome = S3TestSupport.install("amazon.log.MaxBackupNumber=2");
		s3.start(logHome, "logs");
		File folder = new File(logHome + CAAmazonUtils.logFilePath);
		// Three old log files, aged 1, 2 and 3 minutes; Amazon-old1 is the newest.
		for (int i = 1; i <= 3; i++) {
			File old = new File(folder, "Amazon-old" + i + ".log");
			old.createNewFile();
			old.setLastModified(System.currentTimeMillis() - i * 60000L);
		}

		// The second start prunes the folder to 2 files, the current log and the newest old one,
		// so Amazon-old2 and Amazon-old3 are gone.
		s3.start(logHome, "logs");
		assertTrue(new File(folder, CAAmazonUtils.logFileName).exists());
		assertTrue(new File(folder, "Amazon-old1.log").exists());
		assertEquals(2, folder.list().length);
	}

	@Test
	public void givenLogFolderReceivesTheLog() throws Exception {
		String logs = Files.createTempDirectory("amazon-logs").toString();
		// The second CPluginInitData argument is the folder that receives the log file.
		CAS3PlugInLibrary library = new CAS3PlugInLibrary(new CPluginInitData(home, logs));

		assertEquals(NOERROR, library.S3Init(configXml("AmazonS3", s3.url(), "logs", ""), home).ErrorId);
		assertTrue(new File(logs + "\\" + CAAmazonUtils.logFileName).exists());
	}
}
