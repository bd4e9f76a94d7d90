/*
 * Exercises CAS3PlugInLibrary through the calls a host makes, and checks each result two ways: by
 * the returned ErrorId, and by reading S3TestSupport's blobStore directly. start() builds one
 * install folder with 1 MB parts and one shared plugin on bucket jobs. Tests that need their own
 * bucket, a different part size or an instance they can shut down call s3.start for a separate
 * library. Names passed in Windows form are stored under lower-case keys with forward slashes, so
 * stored content is looked up under keys such as stream/one.dat.
 */
package com.ca.AmazonLibrary;

import static com.ca.CACloudPluginInterface.ERRORID.*;
import static com.ca.AmazonLibrary.S3TestSupport.meta;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ca.CACloudPluginInterface.CloudPluginCapabilities;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The object, bucket, account and capability calls of CAS3PlugInLibrary, as the host calls them,
 * against one S3Proxy.
 */
public class CAS3PlugInLibraryTest {

	/**
	 * Bucket of the shared plugin; several tests write into it, so each test uses object names of
	 * its own.
	 */
	static final String BUCKET = "jobs";
	/**
	 * One mebibyte, matching PART_SIZE=1 from install, so a size such as 16 * PART + 1 ends one
	 * byte past a part boundary.
	 */
	static final int PART = 1024 * 1024;
	static S3TestSupport s3;
	static String home;
	static CAS3PlugInLibrary plugin;

	@BeforeClass
	public static void start() throws Exception {
		s3 = new S3TestSupport(null);
		// The properties file written here sets 1 MB parts; capabilitiesReportDeleteBatchAndTuning
		// reads this value back as "1".
		home = S3TestSupport.install("PART_SIZE=1");
		// The shared library; tests that call S3Init or S3DeInit use their own instances so that
		// this one keeps working.
		plugin = s3.start(home, BUCKET);
	}

	@AfterClass
	public static void stop() throws Exception {
		s3.stop();
	}

	/**
	 * Seeding Random with the size makes the content repeatable, so two calls with the same size
	 * return the same bytes.
	 */
	static byte[] bytes(int size) {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		return data;
	}

	/**
	 * Linear search by exact, case-sensitive property name; returns the first match's string
	 * value, or null when no entry has that name.
	 */
	static String value(CPluginMetaData[] values, String name) {
		for (CPluginMetaData value : values)
			if (value.szPropertyName.equals(name))
				return value.val.szProperty;
		return null;
	}

	/**
	 * Reads user metadata straight from the proxy's store, without going through the plug-in, to
	 * show what was actually saved.
	 */
	Map<String, String> userMetadata(String bucket, String key) {
		return s3.blobStore.blobMetadata(bucket, key).getUserMetadata();
	}

	@Test
	public void deInitForgetsOpenHandles() {
		// A separate instance, so that its S3DeInit leaves the handles of the shared plugin alone.
		CAS3PlugInLibrary library = s3.start(home, BUCKET);
		String handle = library.CreateObject("Open.dat").objHandle;

		assertEquals(NOERROR, library.S3DeInit().ErrorId);
		// After S3DeInit the earlier handle is no longer known, so the write answers
		// INVALIDHANDLE.
		assertEquals(INVALIDHANDLE, library.WriteObject(handle, bytes(3), 3).ErrorId);
		// Creating the same name again succeeds, so no record of the open object survived to raise
		// OBJECT_OPENED_ALREADY.
		assertEquals(NOERROR, library.CreateObject("Open.dat").errorValue.ErrorId);
	}

	@Test
	public void streamingWriteStoresDataAndMetadata() throws Exception {
		byte[] data = bytes(100);
		String handle = plugin.CreateObject("Stream\\One.DAT").objHandle;

		// The handle is the key itself: Stream\One.DAT becomes stream/one.dat.
		assertEquals("stream/one.dat", handle);
		// A name that differs only in case and slash direction maps to the same key, so it counts
		// as already open.
		assertEquals(OBJECT_OPENED_ALREADY, plugin.CreateCachedObject("stream\\one.dat").errorValue.ErrorId);
		// Metadata set on a streaming handle before CloseObject ends up in the stored blob's user
		// metadata.
		assertEquals(NOERROR, plugin.SetObjectMetaData(handle, "owner", "host").ErrorId);
		assertEquals(NOERROR, plugin.WriteObject(handle, data, data.length).ErrorId);
		assertEquals(NOERROR, plugin.CloseObject(handle).ErrorId);
		assertArrayEquals(data, s3.content(BUCKET, "stream/one.dat"));
		assertEquals("host", userMetadata(BUCKET, "stream/one.dat").get("owner"));

		String cached = plugin.CreateCachedObject("Stream\\Two.dat").objHandle;
		// A size of 0 is rejected on a cached handle as well, even though data holds 100 bytes.
		assertEquals(SIZE_IS_ZERO, plugin.WriteObject(cached, data, 0).ErrorId);
		// the failed write closed the handle
		assertEquals(INVALIDHANDLE, plugin.WriteObject(cached, data, 1).ErrorId);
	}

	@Test
	public void multipartWriteCompletesWithMetadataOrAborts() throws Exception {
		// one byte over four parts of 5 MB, the least part that completion accepts
		CAS3PlugInLibrary library = s3.start(S3TestSupport.install("PART_SIZE=5"), BUCKET);
		byte[] data = bytes(20 * PART + 1);
		// The test relies on the part size in force at CreateObject staying with this upload,
		// because 1 MB parts set just afterwards would be too small to complete.
		String handle = library.CreateObject("Multi.dat", meta("owner", "host")).objHandle;
		s3.start(home, BUCKET); // the other tests keep 1 MB parts
		assertEquals(NOERROR, library.WriteObject(handle, data, data.length).ErrorId);
		// Closing with true completes the upload; after that, the content and the metadata given
		// to CreateObject are both on multi.dat.
		assertEquals(NOERROR, library.CloseObject(handle, true).ErrorId);
		assertArrayEquals(data, s3.content(BUCKET, "multi.dat"));
		assertEquals("host", userMetadata(BUCKET, "multi.dat").get("owner"));

		data = bytes(3000);
		// With 1 MB parts, 3000 bytes fit in one part; closing with false aborts the upload, so
		// aborted.dat never appears.
		handle = plugin.CreateObject("Aborted.dat", meta()).objHandle;
		assertEquals(NOERROR, plugin.WriteObject(handle, data, data.length).ErrorId);
		assertEquals(NOERROR, plugin.CloseObject(handle, false).ErrorId);
		assertFalse(s3.blobStore.blobExists(BUCKET, "aborted.dat"));
	}

	@Test
	public void failedMultipartCompletionIsReported() {
		// An upload with no parts written cannot be completed; the close reports an error and
		// leaves no object behind.
		String handle = plugin.CreateObject("NoParts.dat", meta()).objHandle;

		assertNotEquals(NOERROR, plugin.CloseObject(handle, true).ErrorId);
		assertFalse(s3.blobStore.blobExists(BUCKET, "noparts.dat"));

		// a failed call on an open upload aborts it instead of storing the parts written so far
		handle = plugin.CreateObject("Partial.dat", meta()).objHandle;
		assertEquals(NOERROR, plugin.WriteObject(handle, bytes(10), 10).ErrorId);
		assertNotEquals(NOERROR, plugin.WriteObject(handle, null, 0).ErrorId);
		assertFalse(s3.blobStore.blobExists(BUCKET, "partial.dat"));
		// Opening the same name again succeeds, so the failed write released the earlier handle.
		handle = plugin.CreateObject("Partial.dat", meta()).objHandle;
		assertEquals(NOERROR, plugin.WriteObject(handle, bytes(10), 10).ErrorId);
		// SetObjectMetaData is not available on a multipart handle; metadata for one goes in
		// through CreateObject's metadata argument.
		assertEquals(NOT_IMPLEMENTED, plugin.SetObjectMetaData(handle, "owner", "host").ErrorId);
		assertFalse(s3.blobStore.blobExists(BUCKET, "partial.dat"));
	}

	@Test
	public void oneShotWritesStoreEachObject() throws Exception {
		byte[] data = bytes(50);
		CPluginMetaData[] meta = meta("owner", "host");

		// The one-shot write returns, in objHandle, the key it stored under.
		assertEquals("once/write.dat", plugin.WriteObject("Once\\Write.dat", data, data.length, meta).objHandle);
		assertEquals(NOERROR, plugin.WriteCachedObject("Once\\Cached.dat", data, data.length, meta).errorValue.ErrorId);
		// UpdateObject takes an existing handle plus a new name; the data lands under
		// once/update.dat, and the loop below shows that once/write.dat still holds its data.
		assertEquals("once/update.dat", plugin.UpdateObject("once/write.dat", "Once\\Update.dat", data, data.length, meta).objHandle);
		// Null metadata is accepted on this path.
		assertEquals(NOERROR, plugin.UpdateCachedObjectByName("Once\\ByName.dat", data, data.length, null).ErrorId);
		// Here the handle is once/byname.dat and the new name is Once\ByHandle.dat.
		assertEquals(NOERROR, plugin.UpdateCachedObjectByHandle("once/byname.dat", "Once\\ByHandle.dat", data, data.length, meta).ErrorId);
		for (String key : new String[] { "once/write.dat", "once/cached.dat", "once/update.dat", "once/byname.dat", "once/byhandle.dat" })
			assertArrayEquals(key, data, s3.content(BUCKET, key));
		assertEquals("host", userMetadata(BUCKET, "once/update.dat").get("owner"));
		// The size argument decides, not the array length: size 0 gives SIZE_IS_ZERO although data
		// has 50 bytes.
		assertEquals(SIZE_IS_ZERO, plugin.WriteObject("Once\\Empty.dat", data, 0, meta).errorValue.ErrorId);
	}

	@Test
	public void streamingReadReturnsDataAndMetadata() {
		byte[] data = bytes(40);
		plugin.WriteObject("Read\\Stream.dat", data, data.length, meta("owner", "host"));
		String handle = plugin.OpenObject("Read\\Stream.dat").objHandle;

		// String values from the server, then the same values from the cache after a read
		CGObjectMetaDataFnValue before = plugin.GetObjectMetaData(handle);
		assertEquals(NOERROR, before.errorValue.ErrorId);
		assertEquals("host", value(before.values, "owner"));
		byte[] buffer = new byte[40];
		CReadObjectFnValue read = plugin.ReadObject(handle, buffer, 40, 0);
		assertEquals(NOERROR, read.errorValue.ErrorId);
		assertEquals(40, read.sizeRead);
		assertArrayEquals(data, buffer);
		assertEquals("host", value(plugin.GetObjectMetaData(handle).values, "owner"));
		// The lookup of a single property ignores case, so OWNER finds owner.
		assertEquals("host", plugin.GetObjectMetaData(handle, "OWNER").value);
		assertEquals(NOERROR, plugin.CloseObject(handle).ErrorId);

		// Once closed, the handle is unknown, so the read answers INVALIDHANDLE.
		assertEquals(INVALIDHANDLE, plugin.ReadObject(handle, buffer, 40, 0).errorValue.ErrorId);
		assertEquals(OBJECTNOTPRESENT, plugin.OpenObject("Read\\Missing.dat").errorValue.ErrorId);
	}

	@Test
	public void readAtAnOffsetNeedsABufferOfTheSizeOnly() {
		byte[] data = bytes(64);
		plugin.WriteObject("Read\\Offset.dat", data, data.length, null);
		String handle = plugin.OpenObject("Read\\Offset.dat").objHandle;
		byte[] chunk = new byte[16];

		// Size 16 at offset 32 fills the 16-byte chunk with bytes 32 to 47; the buffer does not
		// need offset + size bytes.
		assertEquals(NOERROR, plugin.ReadObject(handle, chunk, 16, 32).errorValue.ErrorId);
		assertArrayEquals(Arrays.copyOfRange(data, 32, 48), chunk);
		plugin.CloseObject(handle);
	}

	@Test
	public void multipartReadJoinsRangedParts() {
		// one byte over sixteen parts
		byte[] data = bytes(16 * PART + 1);
		plugin.WriteObject("Big.dat", data, data.length, null);
		// The true argument opens the object for the multipart read, so the reads below cross 1 MB
		// part boundaries.
		String handle = plugin.OpenObject("Big.dat", true).objHandle;

		byte[] whole = new byte[data.length];
		// The whole object is 16 * PART + 1 bytes, so its last range holds a single byte.
		assertEquals(NOERROR, plugin.ReadObject(handle, whole, whole.length, 0).errorValue.ErrorId);
		assertArrayEquals(data, whole);
		// one byte less than a part
		byte[] chunk = new byte[PART - 1];
		// Offset 10 with PART - 1 bytes covers bytes 10 to PART + 8, crossing the first boundary
		// at PART.
		assertEquals(NOERROR, plugin.ReadObject(handle, chunk, chunk.length, 10).errorValue.ErrorId);
		assertArrayEquals(Arrays.copyOfRange(data, 10, 10 + chunk.length), chunk);
		// a buffer larger than the size by more than a part takes the last 100 bytes only
		byte[] large = new byte[3 * PART];
		assertEquals(NOERROR, plugin.ReadObject(handle, large, 100, data.length - 100).errorValue.ErrorId);
		assertArrayEquals(Arrays.copyOfRange(data, data.length - 100, data.length), Arrays.copyOf(large, 100));
		// large[100] is still 0: the read fills size bytes, not the whole buffer.
		assertEquals(0, large[100]);
		assertEquals(NOERROR, plugin.CloseObject(handle).ErrorId);
	}

	@Test
	public void oneShotReadsReturnDataAndRequestedMetadata() {
		byte[] data = bytes(30);
		plugin.WriteObject("Read\\Once.dat", data, data.length, meta("owner", "host", "kind", "full"));
		byte[] buffer = new byte[10];

		// Arguments are (name, buffer, offset, size, names): 10 bytes from offset 5, so data[5] to
		// data[14], plus only the kind property.
		CRObjectByNameFnValue byName = plugin.ReadObjectByName("Read\\Once.dat", buffer, 5, 10, new String[] { "kind" });
		assertEquals(NOERROR, byName.errorValue.ErrorId);
		assertEquals(10, byName.bytesRead);
		assertArrayEquals(Arrays.copyOfRange(data, 5, 15), buffer);
		// One value for each requested name, not every property the object has.
		assertEquals(1, byName.values.length);
		assertEquals("full", value(byName.values, "kind"));

		// ReadObjectByHandle takes the key form read/once.dat rather than the Windows name.
		CRObjectByNameFnValue byHandle = plugin.ReadObjectByHandle("read/once.dat", new byte[30], 0, 30, new String[] { "owner", "kind" });
		assertEquals(NOERROR, byHandle.errorValue.ErrorId);
		assertEquals("host", value(byHandle.values, "owner"));
		assertEquals(2, byHandle.values.length);

		// Asking for a property the object lacks fails the whole call with PROPERTY_NOT_FOUND.
		assertEquals(PROPERTY_NOT_FOUND, plugin.ReadObjectByName("Read\\Once.dat", buffer, 0, 10, new String[] { "absent" }).errorValue.ErrorId);
		assertEquals(OBJECTNOTPRESENT, plugin.ReadObjectByName("Read\\None.dat", buffer, 0, 10, null).errorValue.ErrorId);
	}

	@Test
	public void isObjectExistMatchesWholeNamesOnly() {
		plugin.WriteObject("Exists\\File.dat", bytes(5), 5, null);

		// Case and slash differences still match, because the name converts to exists/file.dat.
		assertTrue(plugin.IsObjectExist("EXISTS\\file.dat").isExist);
		// A prefix of a stored key does not count as that object.
		assertFalse(plugin.IsObjectExist("Exists\\File").isExist);
		assertFalse(plugin.IsObjectExist("Exists\\Other.dat").isExist);
		assertEquals(INVALID_OBJECT_NAME, plugin.IsObjectExist(null).errorValue.ErrorId);
	}

	@Test
	public void subListNamesRootObjectsByTheirOriginalName() {
		// Its own bucket, so the listing sees only the three objects written below.
		CAS3PlugInLibrary library = s3.start(home, "sublist");
		library.WriteObject("Root-B.DAT", bytes(3), 3, meta("owner", "host"));
		library.WriteObject("Root-A.dat", bytes(3), 3, null);
		library.WriteObject("Dir\\Nested.dat", bytes(3), 3, null);

		// Only root objects are listed, so the nested one is left out, leaving 2 in key order;
		// each element carries the name as it was first written.
		CRetGetSubMetaDataList list = library.GetObjectSubList("");
		assertEquals(NOERROR, list.errorValue.ErrorId);
		assertEquals(2, list.metaDat.length);
		assertEquals("Root-A.dat", list.metaDat[0].szFileName);
		assertEquals("Root-B.DAT", list.metaDat[1].szFileName);
		assertEquals("host", value(list.metaDat[1].metaDat, "owner"));
	}

	@Test
	public void deletesRemoveObjects() {
		for (int i = 1; i <= 5; i++)
			plugin.WriteObject("Del\\" + i + ".dat", bytes(2), 2, null);

		assertEquals(NOERROR, plugin.DeleteObjectByName("Del\\1.dat").ErrorId);
		assertEquals(NOERROR, plugin.DeleteObjectByHandle("del/2.dat").ErrorId);
		assertEquals(NOERROR, plugin.DeleteCachedObjectByName("Del\\3.dat").ErrorId);
		// The array form accepts both the Windows name Del\4.dat and the key del/5.dat.
		assertEquals(NOERROR, plugin.DeleteObjectByHandle(new String[] { "Del\\4.dat", "del/5.dat" }).ErrorId);
		for (int i = 1; i <= 5; i++)
			assertFalse(s3.blobStore.blobExists(BUCKET, "del/" + i + ".dat"));
	}

	@Test
	public void callsWithoutABucketAreRejected() {
		// With an empty bucket name the library is still returned, but each of the four calls
		// below answers INVALID_BUKET_NAME.
		CAS3PlugInLibrary library = s3.start(home, "");

		assertEquals(INVALID_BUKET_NAME, library.CreateObject("a").errorValue.ErrorId);
		assertEquals(INVALID_BUKET_NAME, library.OpenObject("a").errorValue.ErrorId);
		assertEquals(INVALID_BUKET_NAME, library.GetObjectSubList("").errorValue.ErrorId);
		assertEquals(INVALID_BUKET_NAME, library.DeleteObjectByHandle(new String[] { "a" }).ErrorId);
	}

	@Test
	public void bucketCallsReportExistenceValidityAndRegion() throws Exception {
		CIsObjectExistFnValue exists = plugin.isBucketExists(BUCKET);
		// The answer is carried by the error code: BUCKET_EXISTED, BUCKET_NOT_EXISTED for a valid
		// name with no bucket, or INVALID_BUKET_NAME for a name that breaks the rules.
		assertEquals(BUCKET_EXISTED, exists.errorValue.ErrorId);
		assertTrue(exists.isExist);
		assertEquals(BUCKET_NOT_EXISTED, plugin.isBucketExists("no-such-bucket").errorValue.ErrorId);
		assertEquals(INVALID_BUKET_NAME, plugin.isBucketExists("Bad_Name").errorValue.ErrorId);

		CIsObjectExistFnValue valid = plugin.IsValidContainer(BUCKET);
		assertEquals(BUCKET_EXISTED, valid.errorValue.ErrorId);
		assertTrue(valid.isExist);
		// For a valid name that no bucket holds yet, IsValidContainer sets isExist true with
		// NOERROR; a name that is too short gives false.
		CIsObjectExistFnValue free = plugin.IsValidContainer("free-name");
		assertEquals(NOERROR, free.errorValue.ErrorId);
		assertTrue(free.isExist);
		CIsObjectExistFnValue invalid = plugin.IsValidContainer("ab");
		assertEquals(INVALID_BUKET_NAME, invalid.errorValue.ErrorId);
		assertFalse(invalid.isExist);

		CAListBuckets buckets = plugin.GetListBuckets();
		assertEquals(NOERROR, buckets.errorValue.ErrorId);
		assertTrue(Arrays.stream(buckets.buckets).anyMatch(bucket -> bucket.bucketName.equals(BUCKET)));
		// The region comes back in objHandle, in the plug-in's own form (US_Standard) rather than
		// the S3 code.
		assertEquals("US_Standard", plugin.GetBucketRegion(BUCKET).objHandle);
		assertEquals(8, plugin.GetRegions().regionsList.length);
	}

	@Test
	public void accountCallsDescribeTheAccount() {
		// Its own bucket, so GetAllObjectsSize sums only 100 + 23 = 123 bytes, counting the nested
		// object.
		CAS3PlugInLibrary library = s3.start(home, "sizes");
		library.WriteObject("A.dat", bytes(100), 100, null);
		library.WriteObject("Dir\\B.dat", bytes(23), 23, null);

		assertEquals(123, library.GetAllObjectsSize().size);
		assertEquals(NOERROR, library.CheckConnectivity().ErrorId);
		// The account name is the access identity that S3TestSupport configures.
		assertEquals(S3TestSupport.IDENTITY, library.GetUniqueAccountName().accountName);
		CUniqueAccountValue owner = library.GetOwnerName();
		assertEquals(NOERROR, owner.errorValue.ErrorId);
		assertFalse(owner.accountName.isEmpty());
	}

	@Test
	public void isSameAccountComparesBucketAndUserOnly() {
		CAS3PlugInLibrary library = s3.start(home, BUCKET);
		String xml = S3TestSupport.configXml("AmazonS3", s3.url(), BUCKET, "");

		// Only bucket and user are compared, the bucket ignoring case: a different URL and JOBS
		// still match.
		assertTrue(library.IsSameAccount(xml, S3TestSupport.configXml("AmazonS3", "https://127.0.0.1:1", "JOBS", "")).isExist);
		assertFalse(library.IsSameAccount(xml, S3TestSupport.configXml("AmazonS3", s3.url(), "other", "")).isExist);
		// XML that cannot be parsed gives UNKNOWN_ERROR instead of a false answer.
		assertEquals(UNKNOWN_ERROR, library.IsSameAccount(xml, "<Config>").errorValue.ErrorId);
		// the instance it was called on still reaches its store
		assertEquals(NOERROR, library.CheckConnectivity().ErrorId);
	}

	@Test
	public void capabilitiesReportDeleteBatchAndTuning() {
		CloudPluginCapabilities capabilities = plugin.GetCloudPluginCapabilities();

		// The capability allows up to 1000 object deletes in one request.
		assertEquals(Long.valueOf(1000), capabilities.NoOfObjectsCanBeDeletedAtOneRequest);
		assertEquals("true", capabilities.getPluginCapabilities().get("IS_MULTIPART_SUPPORTED"));
		// PART_SIZE comes back as the string from the install properties.
		assertEquals("1", capabilities.getPluginCapabilities().get("PART_SIZE"));
		assertEquals(CAAmazonUtils.MaxS3ObjectSize, plugin.GetDefaultObjectSizeRange().maxSize);
	}
}
