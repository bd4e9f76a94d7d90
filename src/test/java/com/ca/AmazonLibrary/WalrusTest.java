/*
 * Drives the plug-in in Walrus mode against an S3Proxy served under /services/Walrus, with one
 * plug-in shared by every test and set up once with vendor WalrusS3 and MaxPathForWalrus 20. The
 * tests check how object names map to stored keys, ranged reads, per-object deletes and the fixed
 * Walrus region and delete batch of one.
 */
package com.ca.AmazonLibrary;

import static com.ca.CACloudPluginInterface.ERRORID.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Walrus mode, against an S3Proxy served under the path /services/Walrus.
 */
public class WalrusTest {

	static final String BUCKET = "walrus";
	static S3TestSupport walrus;
	static CAS3PlugInLibrary plugin;

	@BeforeClass
	public static void start() throws Exception {
		walrus = new S3TestSupport("/services/Walrus");
		String home = S3TestSupport.install();
		// The URL carries the same path prefix the proxy was built with, so requests reach the
		// proxy under that path.
		String xml = S3TestSupport.configXml("WalrusS3", walrus.url() + "/services/Walrus", BUCKET, "<MaxPathForWalrus>20</MaxPathForWalrus>");
		plugin = new CAS3PlugInLibrary(new CPluginInitData(home, ""));
		assertEquals(NOERROR, plugin.S3Init(xml, home).ErrorId);
	}

	@AfterClass
	public static void stop() throws Exception {
		walrus.stop();
	}

	@Test
	public void verifiedWriteAndWholeObjectReadThroughThePathPrefix() throws Exception {
		byte[] data = "walrus data".getBytes();
		String handle = plugin.CreateObject("Dir\\Copy~1.dat").objHandle;

		// The name is lowercased, each backslash becomes a slash and the tilde becomes ">".
		assertEquals("dir/copy>1.dat", handle);
		assertEquals(NOERROR, plugin.WriteObject(handle, data, data.length).ErrorId);
		assertEquals(NOERROR, plugin.CloseObject(handle).ErrorId);
		// Reading the transient store directly confirms the object landed under the mapped key.
		assertArrayEquals(data, walrus.content(BUCKET, "dir/copy>1.dat"));
		byte[] buffer = new byte[data.length];
		assertEquals(NOERROR, plugin.ReadObjectByName("Dir\\Copy~1.dat", buffer, 0, data.length, null).errorValue.ErrorId);
		assertArrayEquals(data, buffer);
		byte[] tail = new byte[4];
		// Offset 7, length 4 of "walrus data" covers indexes 7 to 10, the bytes of "data".
		assertEquals(NOERROR, plugin.ReadObjectByName("Dir\\Copy~1.dat", tail, 7, 4, null).errorValue.ErrorId);
		assertArrayEquals("data".getBytes(), tail);
	}

	@Test
	public void arrayDeletesGoOneByOneWithWalrusNames() {
		// These writes only seed the objects; their results are not checked.
		plugin.WriteObject("Del~1", new byte[] { 1 }, 1, null);
		plugin.WriteObject("Del~2", new byte[] { 2 }, 1, null);

		assertEquals(NOERROR, plugin.DeleteObjectByHandle(new String[] { "Del~1", "Del~2" }).ErrorId);
		assertFalse(walrus.blobStore.blobExists(BUCKET, "del>1"));
		assertFalse(walrus.blobStore.blobExists(BUCKET, "del>2"));
	}

	@Test
	public void walrusLimitsRegionAndDeleteBatch() {
		// The name is exactly 20 characters, so a name as long as MaxPathForWalrus is already
		// rejected.
		assertEquals(OBJECTNAME_TOOLONG, plugin.CreateObject("Name-of-20-chars.dat").errorValue.ErrorId);
		assertArrayEquals(new String[] { "US_Standard" }, plugin.GetRegions().regionsList);
		assertEquals("US_Standard", plugin.GetBucketRegion(BUCKET).objHandle);
		// A capability of one matches the one-by-one deletes checked above.
		assertEquals(Long.valueOf(1), plugin.GetCloudPluginCapabilities().NoOfObjectsCanBeDeletedAtOneRequest);
	}
}
