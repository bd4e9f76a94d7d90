package com.ca.AmazonLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.CACloudPluginInterface.ERRORID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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

	@Test
	public void initCreatesTheMissingBucket() {
		CAS3PlugInLibrary library = new CAS3PlugInLibrary(new CPluginInitData(home, ""));
		String xml = S3TestSupport.configXml("AmazonS3", s3.url(), "new-bucket", "");

		assertEquals(ERRORID.NOERROR, library.S3Init(xml, home).ErrorId);
		assertTrue(s3.blobStore.containerExists("new-bucket"));
	}
}
