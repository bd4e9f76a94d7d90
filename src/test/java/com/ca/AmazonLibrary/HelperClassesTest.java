/*
 * Calls CAmazonAccountInfo, CDeleteObject and CSearchObject directly, with a CAmazonS3PlugInConfig
 * pointed at the shared S3Proxy instead of going through S3Init. start() fills buckets sized and
 * other with blobs of fixed sizes, so totals and listings have known answers. Each helper is built
 * from the config plus a boolean, and every test here passes false.
 */
package com.ca.AmazonLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;

import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The public calls of the helper classes that CAS3PlugInLibrary does not reach.
 */
public class HelperClassesTest {

	static S3TestSupport s3;
	static CAmazonS3PlugInConfig config = new CAmazonS3PlugInConfig();

	@BeforeClass
	public static void start() throws Exception {
		s3 = new S3TestSupport(null);
		config.setVendorURL("127.0.0.1:" + s3.proxy.getPort());
		config.setUserName(S3TestSupport.IDENTITY);
		config.SetPassword(S3TestSupport.CREDENTIAL);
		// root.dat carries a rootdir entry holding its original name Root.dat, which the sub-list
		// test reads back.
		put("sized", "root.dat", 10, Map.of("rootdir", "Root.dat"));
		put("sized", "dir/nested.dat", 5, Map.of());
		put("sized", "second.dat", 0, Map.of());
		put("other", "x", 7, Map.of());
	}

	@AfterClass
	public static void stop() throws Exception {
		s3.stop();
	}

	static void put(String bucket, String key, int size, Map<String, String> metadata) {
		s3.blobStore.createContainerInLocation(null, bucket);
		s3.blobStore.putBlob(bucket, s3.blobStore.blobBuilder(key).payload(new byte[size]).userMetadata(metadata).build());
	}

	@Test
	public void amazonS3SizeAddsUpEveryBucket() throws Exception {
		// 10 + 5 + 0 in sized plus 7 in other gives 22: every bucket counts, nested keys included.
		assertEquals(22, new CAmazonAccountInfo(config, false).GetAmazonS3Size());
	}

	@Test
	public void deleteBucketRemovesItOrReportsItMissing() throws Exception {
		s3.blobStore.createContainerInLocation(null, "empty");
		CDeleteObject delete = new CDeleteObject(config, false);

		delete.DeleteBucket("empty");
		assertFalse(s3.blobStore.containerExists("empty"));
		// Deleting the same bucket a second time throws a CCloudException that carries
		// BUCKET_NOT_EXISTED.
		CCloudException missing = assertThrows(CCloudException.class, () -> delete.DeleteBucket("empty"));
		assertEquals(ERRORID.BUCKET_NOT_EXISTED, missing.getErrorID().ErrorId);
	}

	@Test
	public void deleteObjectRemovesTheObjectItWasMadeFor() throws Exception {
		put("deleting", "gone.dat", 3, Map.of());

		new CDeleteObject("gone.dat", "deleting", config, false).DeleteObject();
		assertFalse(s3.blobStore.blobExists("deleting", "gone.dat"));
	}

	@Test
	public void searchSubListFilesEachRootObjectUnderItsKey() throws Exception {
		// Only root keys are listed, so dir/nested.dat is absent; the map is keyed by S3 key, and
		// second.dat appears with an empty metadata list.
		TreeMap<String, JMetaDataList> list = new CSearchObject("sized", config, false).GetObjectSubList("wanted", null, null);

		assertEquals(2, list.size());
		assertEquals("Root.dat", list.get("root.dat").metaDataList.get("rootdir"));
		assertTrue(list.get("second.dat").metaDataList.isEmpty());
	}
}
