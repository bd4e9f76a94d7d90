/*
 * Runs the plug-in once from start to finish, as a host would, using a temporary install folder.
 * It copies the two Config property files into that folder, builds CAS3PlugInLibrary on it and
 * passes the XML from example/config.xml to S3Init. It then writes one object carrying an owner
 * metadata entry, reads the object back by name, checks that it exists, deletes it and calls
 * S3DeInit. Each step prints the ErrorId it got, and no step checks that ErrorId.
 */
import com.ca.AmazonLibrary.CAS3PlugInLibrary;
import com.ca.AmazonLibrary.CIsObjectExistFnValue;
import com.ca.AmazonLibrary.CPluginInitData;
import com.ca.AmazonLibrary.CPluginMetaData;
import com.ca.AmazonLibrary.CPluginValue;
import com.ca.AmazonLibrary.CPropertyTYPE;
import com.ca.AmazonLibrary.CRObjectByNameFnValue;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the host program's part: lays out an install folder, starts the plug-in with
 * example/config.xml, then writes, reads, looks up and deletes one object.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// The plug-in reads installPath + "\\Config\\<name>", so the files go to exactly that path.
		String home = Files.createTempDirectory("amazon-plugin").toString();
		for (String name : new String[] { "log4j-Amazon.properties", "AmazonPlugin.properties" })
			Files.copy(Paths.get("Config", name), Paths.get(home + "\\Config\\" + name));

		// The second CPluginInitData argument names a log folder, as S3InitTest shows; this
		// example gives none.
		CAS3PlugInLibrary plugin = new CAS3PlugInLibrary(new CPluginInitData(home, ""));
		String configXML = new String(Files.readAllBytes(Paths.get("example", "config.xml")));
		System.out.println("S3Init: " + plugin.S3Init(configXML, home).ErrorId);

		// Capitals and backslashes are accepted here: the plug-in stores this object under the
		// lower-case key backup/session1.dat.
		String name = "Backup\\Session1.dat";
		byte[] data = "Data kept by the host program".getBytes();
		CPluginMetaData[] metaData = { new CPluginMetaData("owner", new CPluginValue("example", CPropertyTYPE.CPluginTYPE_STRING)) };
		System.out.println("WriteObject: " + plugin.WriteObject(name, data, data.length, metaData).errorValue.ErrorId);

		// The buffer has exactly the written length, so new String(buffer) shows only what was
		// read; offset 0 and size buffer.length ask for the whole object.
		byte[] buffer = new byte[data.length];
		// values holds one entry for each requested property name, in request order, so values[0]
		// is owner.
		CRObjectByNameFnValue read = plugin.ReadObjectByName(name, buffer, 0, buffer.length, new String[] { "owner" });
		System.out.println("ReadObjectByName: " + read.errorValue.ErrorId + ", " + read.bytesRead + " bytes: \""
				+ new String(buffer) + "\", owner=" + read.values[0].val.szProperty);

		CIsObjectExistFnValue exists = plugin.IsObjectExist(name);
		System.out.println("IsObjectExist: " + exists.errorValue.ErrorId + ", " + exists.isExist);
		System.out.println("DeleteObjectByName: " + plugin.DeleteObjectByName(name).ErrorId);
		System.out.println("S3DeInit: " + plugin.S3DeInit().ErrorId);
	}
}
