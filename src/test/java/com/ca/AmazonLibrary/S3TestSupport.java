package com.ca.AmazonLibrary;

import static org.junit.Assert.assertEquals;

import com.ca.CACloudPluginInterface.ERRORID;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.jclouds.blobstore.options.CreateContainerOptions;
import org.jclouds.blobstore.util.ForwardingBlobStore;
import org.jclouds.domain.Location;
import org.jclouds.http.HttpResponse;
import org.jclouds.http.HttpResponseException;

/**
 * Test helpers: an in-memory S3Proxy on 127.0.0.1, an install folder laid out where the plug-in's
 * "\\Config\\" paths point, and config XML.
 */
public class S3TestSupport {

	public static final String IDENTITY = "identity";
	public static final String CREDENTIAL = "credential";
	/** A bucket that S3Proxy refuses to create with 409 Conflict, as S3 does during a conflicting operation on it. */
	public static final String CONFLICTED = "conflicted";

	/**
	 * The "transient" provider keeps blobs in memory; tests query this store directly, bypassing
	 * both the proxy and the plug-in.
	 */
	public final BlobStore blobStore = ContextBuilder.newBuilder("transient")
			.build(BlobStoreContext.class).getBlobStore();
	public final S3Proxy proxy;

	// CAS3Constants and the log backup count are static: each test class restores what S3Init set.
	private final int retryCount = CAS3Constants.RETRY_COUNT_VALUE, retrySleep = CAS3Constants.RETRY_SLEEP_TIME_VALUE,
			partSize = CAS3Constants.PART_SIZE_VALUE, threadCount = CAS3Constants.THREAD_COUNT_VALUE,
			maxBackup = CAS3PlugInLibrary.AMAZON_LOG_MAX_BACKUP_NUMBER;
	/**
	 * Only the reference is kept, so stop() puts back whichever map object was current at
	 * construction.
	 */
	private final Map<String, String> endpoints = CAS3Constants.REGION_ENDPOINT_MAP;

	/**
	 * A null servicePath serves at the root; a path such as "/services/Walrus" must then prefix
	 * every request URL.
	 */
	public S3TestSupport(String servicePath) throws Exception {
		S3Proxy.Builder builder = S3Proxy.builder().blobStore(new ForwardingBlobStore(blobStore) {
					@Override
					public boolean createContainerInLocation(Location location, String container, CreateContainerOptions options) {
						// Only the bucket named CONFLICTED fails; every other create is passed
						// through to the transient store.
						if (container.equals(CONFLICTED))
							throw new HttpResponseException("conflict", null, HttpResponse.builder().statusCode(409).build());
						return super.createContainerInLocation(location, container, options);
					}
				})
				.endpoint(URI.create("http://127.0.0.1:0"))
				.awsAuthentication(AuthenticationType.AWS_V2_OR_V4, IDENTITY, CREDENTIAL);
		if (servicePath != null)
			builder.servicePath(servicePath);
		// The endpoint asks for port 0, so the OS picks a free port, which url() later reads from
		// the proxy.
		proxy = builder.build();
		proxy.start();
		// start() can return before the server reports STARTED, so this polls every 10 ms until
		// requests can be accepted.
		while (!proxy.getState().equals("STARTED"))
			Thread.sleep(10);
	}

	/**
	 * The proxy stops first, then each static setting captured by the field initializers is
	 * restored.
	 */
	public void stop() throws Exception {
		proxy.stop();
		CAS3Constants.RETRY_COUNT_VALUE = retryCount;
		CAS3Constants.RETRY_SLEEP_TIME_VALUE = retrySleep;
		CAS3Constants.PART_SIZE_VALUE = partSize;
		CAS3Constants.THREAD_COUNT_VALUE = threadCount;
		CAS3Constants.REGION_ENDPOINT_MAP = endpoints;
		CAS3PlugInLibrary.AMAZON_LOG_MAX_BACKUP_NUMBER = maxBackup;
	}

	public String url() {
		return "http://127.0.0.1:" + proxy.getPort();
	}

	/** Copies Config/ to installPath + "\\Config\\name", and appends the given lines to AmazonPlugin.properties. */
	public static String install(String... pluginProperties) throws Exception {
		// Paths are joined with backslashes as strings, in the same form as the plug-in's
		// "\\Config\\" paths, not with Path.resolve.
		String home = Files.createTempDirectory("amazon-home").toString();
		for (String name : new String[] { "log4j-Amazon.properties", "AmazonPlugin.properties" }) {
			Files.copy(Paths.get("Config", name), Paths.get(home + "\\Config\\" + name));
		}
		Path props = Paths.get(home + "\\Config\\AmazonPlugin.properties");
		// The leading newline keeps the first appended key off the file's last line;
		// install("A=1") appends "\nRETRY_SLEEP_TIME=0\nRETRY_COUNT=1\nA=1\n", and with no
		// arguments only an empty line follows the retry keys.
		Files.write(props, ("\nRETRY_SLEEP_TIME=0\nRETRY_COUNT=1\n" + String.join("\n", pluginProperties) + "\n").getBytes(),
				StandardOpenOption.APPEND);
		return home;
	}

	/** A plug-in started as the host starts it, on the given bucket of this S3Proxy. */
	public CAS3PlugInLibrary start(String home, String bucket) {
		CAS3PlugInLibrary library = new CAS3PlugInLibrary(new CPluginInitData(home, ""));
		// Asserting NOERROR here makes a failed S3Init fail the calling test at setup rather than
		// at a later call.
		assertEquals(ERRORID.NOERROR, library.S3Init(configXml("AmazonS3", url(), bucket, ""), home).ErrorId);
		return library;
	}

	/** A local port that nothing listens on. */
	public static int closedPort() throws Exception {
		// The port is bound, read and released when the try block closes, so nothing listens on it
		// afterwards.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	public byte[] content(String bucket, String key) throws Exception {
		try (InputStream in = blobStore.getBlob(bucket, key).getPayload().openStream()) {
			return in.readAllBytes();
		}
	}

	public static CPluginMetaData[] meta(String... namesAndValues) {
		// Arguments are read as name/value pairs; an odd count drops the last name, so meta("a",
		// "1", "b") yields one entry.
		CPluginMetaData[] meta = new CPluginMetaData[namesAndValues.length / 2];
		for (int i = 0; i < meta.length; i++)
			meta[i] = new CPluginMetaData(namesAndValues[2 * i], new CPluginValue(namesAndValues[2 * i + 1], CPropertyTYPE.CPluginTYPE_STRING));
		return meta;
	}

	public static String configXml(String vendor, String url, String bucket, String more) {
		// Values are concatenated without XML escaping, the region is always US_Standard, and more
		// lands just before the closing VendorName tag.
		return "<Config><VendorName Name=\"" + vendor + "\">"
				+ "<BucketName>" + bucket + "</BucketName><Region>US_Standard</Region>"
				+ "<VendorURL>" + url + "</VendorURL>"
				+ "<UserName>" + IDENTITY + "</UserName><UserPassword>" + CREDENTIAL + "</UserPassword>"
				+ more + "</VendorName></Config>";
	}

}
