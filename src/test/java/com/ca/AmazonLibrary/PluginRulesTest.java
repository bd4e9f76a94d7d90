/*
 * Checks, without any server, the static conversions in CAAmazonUtils and the checks in
 * CAmazonMiscFunctions. These cover region names between S3 codes and the plug-in's form, object
 * names to lower-case keys, service codes and exception causes to ERRORID values, bucket naming,
 * and the URL style the client builds for each endpoint. The only file read is
 * Config/AmazonPlugin.properties, whose keys serve as the list of region codes.
 */
package com.ca.AmazonLibrary;

import static com.ca.CACloudPluginInterface.ERRORID.*;
import static com.ca.AmazonLibrary.CAAmazonUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Properties;

import org.junit.Test;

/**
 * The rules that the plug-in's calls rest on: region names, object keys, error mapping, bucket names.
 */
public class PluginRulesTest {

	@Test
	public void regionNamesMapBothWays() throws Exception {
		Properties endpoints = new Properties();
		try (FileInputStream in = new FileInputStream("Config/AmazonPlugin.properties")) {
			endpoints.load(in);
		}
		for (String code : endpoints.stringPropertyNames())
			assertEquals(code, GetAmzRegion(ConvertRegiontoCCI(code)));
		assertEquals("EU_Ireland", ConvertRegiontoCCI("EU"));
		assertEquals("US_Standard", ConvertRegiontoCCI("US"));
		// Input case does not matter in either direction: AP-NORTHEAST-1 and eu_ireland both map.
		assertEquals("AP_Tokyo", ConvertRegiontoCCI("AP-NORTHEAST-1"));
		// Names that neither direction knows pass through unchanged, as xx-new-1 and Mars_1 show.
		assertEquals("xx-new-1", ConvertRegiontoCCI("xx-new-1"));
		assertEquals("eu-west-1", GetAmzRegion("eu_ireland"));
		assertEquals("Mars_1", GetAmzRegion("Mars_1"));
	}

	@Test
	public void keysAreLowerCaseWithForwardSlashes() {
		assertEquals("dir/file.txt", StringConversionforS3("Dir\\File.TXT"));
		// The Walrus form also turns ~ into # when the flag is true and into > when it is false.
		assertEquals("a#b/c", StringConversionforWalrus("a~B\\C", true));
		assertEquals("a>b/c", StringConversionforWalrus("a~B\\C", false));
	}

	@Test
	public void serviceCodesAndCausesMapToPluginErrors() {
		assertEquals(ACCESS_DENIED, GetPlugInError("AccessDenied"));
		assertEquals(PROVIDER_ACCOUNTERROR, GetPlugInError("SignatureDoesNotMatch"));
		assertEquals(OBJECTNOTPRESENT, GetPlugInError("NoSuchKey"));
		assertEquals(BUCKET_NOT_EXISTED, GetPlugInError("NoSuchBucket"));
		assertEquals(OBJECTMAXSIZE_EXCEEDED, GetPlugInError("EntityTooSmall"));
		// Service codes match case-sensitively, so a lower-case code falls back to PROVIDERERROR.
		assertEquals(PROVIDERERROR, GetPlugInError("accessdenied"));

		// For an exception, the type of its cause decides; with no cause the result is HTTPERROR.
		assertEquals(HTTP_CONNECT_FAILED, GetPlugInError(new Exception(new ConnectException())));
		assertEquals(NETWORK_ERROR, GetPlugInError(new Exception(new NoRouteToHostException())));
		// UnknownHostException maps to ACCESS_DENIED rather than to a network error.
		assertEquals(ACCESS_DENIED, GetPlugInError(new Exception(new UnknownHostException())));
		assertEquals(HTTPERROR, GetPlugInError(new Exception("no cause")));
	}

	@Test
	public void bucketNamesFollowTheS3Rules() {
		CAmazonS3PlugInConfig config = new CAmazonS3PlugInConfig();
		config.setVendorURL("127.0.0.1:1");
		CAmazonMiscFunctions misc = new CAmazonMiscFunctions(config, false);

		assertTrue(misc.validateBucketName("my-bucket.logs"));
		assertTrue(misc.validateBucketName("abc"));
		assertTrue(misc.validateBucketName("a".repeat(63)));
		// Rejected here: null, capitals, underscore, under 3 or over 63 characters, a trailing
		// hyphen, two dots in a row, and a hyphen next to a dot.
		for (String bad : new String[] { null, "My-Bucket", "my_bucket", "ab", "a".repeat(64), "bucket-", "a..b", "my-.bucket", "my.-bucket" })
			assertFalse(bad, misc.validateBucketName(bad));
	}

	@Test
	public void onlyAmazonEndpointsUseVirtualHostedStyle() {
		CAmazonS3PlugInConfig amazon = new CAmazonS3PlugInConfig();
		amazon.setVendorURL("s3.eu-west-1.amazonaws.com");
		CAmazonS3PlugInConfig local = new CAmazonS3PlugInConfig();
		local.setVendorURL("localhost:1");

		// An amazonaws.com host puts the bucket into the host name, while a local host keeps it as
		// the first path segment.
		assertEquals("my-bucket.s3.eu-west-1.amazonaws.com", new CAmazonMiscFunctions(amazon, false).m_s3Client.getUrl("my-bucket", "key").getHost());
		assertEquals("/my-bucket/key", new CAmazonMiscFunctions(local, false).m_s3Client.getUrl("my-bucket", "key").getPath());
	}
}
