/*
 * Wraps CAmazonS3Library behind a plugin-facing API, where each method returns a result object
 * holding an ERRORID and, on success, a handle, flag, size or metadata array. Most methods catch
 * runtime exceptions and report them as UNKNOWN_ERROR rather than letting them reach the caller.
 * Metadata crosses the boundary as CPluginMetaData arrays and is converted to and from
 * JMetaDataList maps by the private helpers at the bottom. S3Init is the setup call: it records
 * the installation path, configures log4j, loads tuning values into static fields here and in
 * CAS3Constants, and then initializes the library. Handles that the create, open and write calls
 * return as strings through StringBuilder out-parameters are the handles that the read, write,
 * metadata, close and delete-by-handle calls take.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.CErrorValue;
import com.ca.CACloudPluginInterface.CloudPluginCapabilities;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CAS3PlugInLibrary
{
	
	
	/**
	 * Default for the backup count, and the start value of the mutable static field below.
	 */
	public static final int DEFAULT_AMAZON_LOG_MAX_BACKUP_NUMBER = 30;
	/**
	 * Static, so every instance in the JVM shares one value. In S3Init, loadProperties overwrites
	 * it from amazon.log.MaxBackupNumber only after configLogger has already returned.
	 */
	public static int AMAZON_LOG_MAX_BACKUP_NUMBER = DEFAULT_AMAZON_LOG_MAX_BACKUP_NUMBER;
	public static final String LOG_FILE_PREFIX = "Amazon";
	public static final String LOG_FILE_FLAG= ".log";
	/**
	 * Read by loadProperties from the configuration folder under the installation path.
	 */
	public static final String PROPERTIES_FILE_NAME = "AmazonPlugin.properties";
	/**
	 * Key whose value loadProperties parses as an int into AMAZON_LOG_MAX_BACKUP_NUMBER.
	 */
	public static final String PROP_KEY_MAX_BACKUPINDEX = "amazon.log.MaxBackupNumber";
	
	/**
	 * The library that does the real work. Both constructors create it, so every public method can
	 * call it without a null check.
	 */
	private CAmazonS3Library amzLibrary;
	// Set from the start, so calls log even when configLogger cannot read its file.
	Logger amzonLogger = Logger.getLogger(CAS3PlugInLibrary.class);
	/**
	 * Prefix for every configuration and log file path built in this class. The init-data
	 * constructor sets it, and S3Init overwrites it with its own argument.
	 */
	String m_SzInstallationPath;
	/**
	 * Caller-chosen log folder. configLogger sets it to an empty string when none was given, and
	 * clearOldLogFiles then receives that empty string.
	 */
	String m_LogFilePath;

	
	/**
	 * Loads log4j-Amazon.properties, points the appender's file at the chosen log path, and
	 * applies the configuration. Any failure leaves log4j as it was and is not reported to the
	 * caller.
	 */
	private void configLogger()
	{
		try 
		{
			boolean bDelOldLogFiles = true;
			String log4jFile = m_SzInstallationPath+CAAmazonUtils.configurtionFolder+"log4j-Amazon.properties";
			System.out.println(new File (log4jFile).getAbsolutePath());
			String logFilePath = m_SzInstallationPath +  CAAmazonUtils.szlogFileName;
			// If the file is missing, this throws FileNotFoundException, which the outer catch
			// swallows, so nothing below runs and the logger keeps its earlier configuration.
			InputStream input = new FileInputStream(log4jFile);
			Properties props = new Properties();
			try
			{
				// The finally block closes the stream even when load throws, and the exception
				// still reaches the outer catch.
				props.load(input);
			}
			finally
			{
				input.close();
			}
			// When the caller gives a log folder, the log goes to that folder and old log files
			// are kept. Otherwise the log goes to the default folder under the installation path,
			// which an empty log path names to clearOldLogFiles, and old logs there are cleared
			// after configuration.
			if (m_LogFilePath != null && m_LogFilePath.length() != 0 )
			{
				// The folder and file name are joined with a backslash, a Windows-style separator,
				// rather than File.separator.
				logFilePath = m_LogFilePath + "\\" + CAAmazonUtils.logFileName;
				bDelOldLogFiles = false;
			}
			else
			m_LogFilePath = "";
			// This overrides the File setting of the appender named logout from the loaded file,
			// so the code, not the file, decides where the log is written.
			props.setProperty("log4j.appender.logout.File",logFilePath);
			System.out.println(logFilePath);
			PropertyConfigurator.configure(props);
			// The logger is fetched again after configure so that later calls go through the newly
			// configured appenders.
			amzonLogger = Logger.getLogger(CAS3PlugInLibrary.class);
			// Old files are cleared only in the default-folder case, after logging is already
			// redirected.
			if(bDelOldLogFiles)
				CAAmazonUtils.clearOldLogFiles(m_SzInstallationPath,m_LogFilePath);
		} 
		catch (Exception e) 
		{
			//Intenationally Swallowing Exception.
		}
	}
	
	public CAS3PlugInLibrary()
	{
		// Both path fields stay null until S3Init sets the installation path. A null log path is
		// treated by configLogger as not given.
		amzLibrary = new CAmazonS3Library();
	}
	
	/**
	 * Copies the home and log paths from the init data. S3Init later replaces the installation
	 * path with its own argument, but the log path kept here is the one configLogger uses.
	 */
	public CAS3PlugInLibrary(CPluginInitData pluginInitData)
	{		
		m_SzInstallationPath = pluginInitData.homePath;
		m_LogFilePath = pluginInitData.logFilePath;
		amzLibrary = new CAmazonS3Library();	
	}

	
	/**
	 * Turns the library's bucket code into a flag. isExist changes only for BUCKET_EXISTED or
	 * BUCKET_NOT_EXISTED, and the raw code, including those two values, is passed on as the error
	 * id.
	 */
	public CIsObjectExistFnValue isBucketExists( String bucketName)
	{

		// For any other code, isExist keeps whatever a new CIsObjectExistFnValue holds.
		CIsObjectExistFnValue returnValue = new CIsObjectExistFnValue();
		try
		{
			ERRORID returnError = amzLibrary.isBucketExists( bucketName);
			if (returnError == ERRORID.BUCKET_EXISTED)
				returnValue.isExist = true;
			else if (returnError == ERRORID.BUCKET_NOT_EXISTED)
				returnValue.isExist = false;

			returnValue.errorValue.ErrorId = returnError;

		} 
		catch(RuntimeException e)
		{
			amzonLogger.debug("Exception is occured");
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * Setup call. It stores the installation path, configures logging, loads
	 * AmazonPlugin.properties, and then calls the library's Init with the same path. The result is
	 * Init's error id, or UNKNOWN_ERROR if anything throws.
	 */
	public CErrorValue S3Init( String configXML, String szInstallatioPath)
	{
		CErrorValue errorValue = new CErrorValue();
		// This id is the answer only if nothing later replaces it. On the normal path, Init's
		// result overwrites it.
		errorValue.ErrorId = ERRORID.NOERROR;

		try 
		{
			m_SzInstallationPath = szInstallatioPath;
			// The installation path must be set first, because configLogger and loadProperties
			// build their file paths from it. configLogger runs before any amzonLogger call, so
			// that the calls go to the configured log.
			configLogger();
			amzonLogger.debug("S3Init is called");
			amzonLogger.debug("loading amazonplugin.properties");
			// Properties are loaded before Init, so CAS3Constants values such as part size,
			// timeouts and retries are in place before the library is initialized.
			loadProperties();
			errorValue.ErrorId = amzLibrary.Init( configXML, szInstallatioPath);
			amzonLogger.debug("S3Init is ended");
		
		}
		catch(RuntimeException e) 
		{
			// Checked exceptions and runtime exceptions get the same treatment: they are logged
			// and mapped to UNKNOWN_ERROR.
			amzonLogger.error(e);
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		} 
		catch (Exception e) 
		{
			amzonLogger.error(e);
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		amzonLogger.debug(errorValue.ErrorId);
		return errorValue;
	}
	/**
	 * Delegates teardown to the library and returns its id, or UNKNOWN_ERROR on any exception.
	 */
	public CErrorValue S3DeInit()
	{

		CErrorValue errorValue = new CErrorValue();
		try 
		{
			amzonLogger.debug("S3DeInit is called");
			errorValue.ErrorId = amzLibrary.DeInit();
			amzonLogger.debug("S3DeInit is Ended"+ errorValue.ErrorId);
		} 
		catch(RuntimeException e) 
		{
			amzonLogger.error(e);
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		} 
		catch (Exception e) 
		{
			amzonLogger.error(e);
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}
	/**
	 * Passes null metadata, which makes the overload below take the plain create path without any
	 * conversion.
	 */
	public CCreateFnValue CreateObject( String objName) 
	{
		amzonLogger.debug("CreateObject without metadata is called");
		return CreateObject(objName, null);
	}
	/**
	 * Creates an object and returns its handle, which the library writes into a StringBuilder
	 * out-parameter. With metadata, the array is first converted to a JMetaDataList, and a failed
	 * conversion returns its id without calling the library.
	 */
	public CCreateFnValue CreateObject( String objName, CPluginMetaData []metadata) 
	{

		CCreateFnValue returnValue = new CCreateFnValue();
		try 
		{
			StringBuilder objectHandle= new StringBuilder();
			if ( metadata == null)
			{ 
				returnValue.errorValue.ErrorId = amzLibrary.CreateObject( objName, objectHandle);
			}
			else
			{
				amzonLogger.debug("CreateObject with metadata is called");
				JMetaDataList jmetaDta = new JMetaDataList();
				// Duplicate property names collapse to the last value, because the conversion puts
				// entries into a map.
				returnValue.errorValue.ErrorId = convertJNIMDataObjecttoJava(metadata,jmetaDta);
				if (returnValue.errorValue.ErrorId == ERRORID.NOERROR)
				{
					returnValue.errorValue.ErrorId = amzLibrary.CreateObject( objName, jmetaDta, objectHandle);
				}
			}
			// The handle is copied only on NOERROR, so on failure objHandle keeps its initial
			// value even if the builder was partly filled.
			if (returnValue.errorValue.ErrorId == ERRORID.NOERROR)
				returnValue.objHandle = objectHandle.toString();
			amzonLogger.debug("CreateObject is Ended");
		}
		catch(RuntimeException e) 
		{
			amzonLogger.error(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		} 
		catch (Exception e) 
		{
			amzonLogger.error(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * Returns the bucket's region name in objHandle. On Walrus cloud, no request is made. The
	 * Throwable catch maps Errors as well as exceptions to UNKNOWN_ERROR and logs the stack trace
	 * text at debug level.
	 */
	public CCreateFnValue GetBucketRegion( String bucketName) 
	{
		CCreateFnValue returnValue = new CCreateFnValue();
		try 
		{
			if (amzLibrary.IsWalrusCloud())
			{
				amzonLogger.debug("GetBucketRegion is called");
				// For Walrus cloud, US_Standard is assigned instead of calling the API.
				returnValue.objHandle = "US_Standard";
				returnValue.errorValue.ErrorId = ERRORID.NOERROR;
			}
			else
			{
				StringBuilder objectHandle= new StringBuilder();
				// These log messages say CreateObject, but they mark the start and end of the
				// region lookup.
				amzonLogger.debug("CreateObject is called");
				returnValue.errorValue.ErrorId = amzLibrary.GetBucketRegion( bucketName, objectHandle);
				if (returnValue.errorValue.ErrorId == ERRORID.NOERROR)
					returnValue.objHandle = objectHandle.toString();
				amzonLogger.debug("CreateObject is Ended");
			}
		} 
		catch(RuntimeException e) 
		{
			amzonLogger.error(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
			amzonLogger.error(e.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(e));
		}
		catch (Throwable e) 
		{
			amzonLogger.error(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
			amzonLogger.error(e.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(e));
		}


		return returnValue;
	}
	/**
	 * Writes size bytes from buffer to an already open handle. Only runtime exceptions are caught
	 * here, so an Error propagates to the caller.
	 */
	public CErrorValue WriteObject( String objHandle , byte[] buffer ,long size)
	{

		CErrorValue errorValue = new CErrorValue();
		try
		{
			amzonLogger.debug("WriteObject is called");
			errorValue.ErrorId = amzLibrary.WriteObject(objHandle, buffer, size);
			amzonLogger.debug("WriteObject is ended");
		}
		catch(RuntimeException e) 
		{
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
			amzonLogger.error("Failed to write object : ",e);
		}
		return errorValue;
	}
	/**
	 * Sets one key/value metadata pair on an open handle and returns the library's id.
	 */
	public CErrorValue SetObjectMetaData( String objHandle, String szKey , String value)
	{
		CErrorValue errorValue = new CErrorValue();
		try
		{
			amzonLogger.debug("Prperty:-"+szKey + "Value"+value);
			errorValue.ErrorId = amzLibrary.SetObjectMetaData(objHandle, szKey, value);
			amzonLogger.debug("Return Error"+ errorValue.ErrorId);
		}
		catch (RuntimeException e) 
		{
			amzonLogger.error("Error is occured in SetObjectMetaData");
			amzonLogger.error(e);
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}
	/**
	 * Closes the handle as if the write had succeeded.
	 */
	public CErrorValue CloseObject( String objHandle)
	{
		return CloseObject(objHandle, true);
	}
	/**
	 * isWriteSuccess is passed through unchanged, so the caller tells the library whether the
	 * write on this handle completed.
	 */
	public CErrorValue CloseObject( String objHandle,boolean isWriteSuccess)
	{
		CErrorValue errorValue = new CErrorValue();
		try
		{
			amzonLogger.debug("CloseObject Handle" + objHandle);
			errorValue.ErrorId = amzLibrary.CloseObject(objHandle,isWriteSuccess);
		}
		catch (RuntimeException e) 
		{
			amzonLogger.error("Error is occured in CloseObject");
			amzonLogger.error(e);
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}
	/**
	 * Opens the object without multipart transfer.
	 */
	public CCreateFnValue OpenObject( String szFileName )
	{

		return OpenObject(szFileName, false);
	}
	/**
	 * Returns the handle of the opened object on NOERROR. useMultipart goes straight to the
	 * library.
	 */
	public CCreateFnValue OpenObject( String szFileName , boolean useMultipart)
	{

		CCreateFnValue returnValue = new CCreateFnValue();
		try 
		{
			StringBuilder objectHandle= new StringBuilder();
			returnValue.errorValue.ErrorId = amzLibrary.OpenObject( szFileName, objectHandle, useMultipart);
			if (returnValue.errorValue.ErrorId == ERRORID.NOERROR)
				returnValue.objHandle = objectHandle.toString();
		}
		catch (RuntimeException e) 
		{
			amzonLogger.error("Failed in OpenObject()"+ e.getMessage());
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;

	}
	/**
	 * Reads from an open handle at offset into buffer. With a null buffer, the library is not
	 * called and the result keeps the values a new CReadObjectFnValue starts with.
	 */
	public CReadObjectFnValue ReadObject( String objHandle, byte []buffer , long size,long offset)
	{

		CReadObjectFnValue returnValue = new CReadObjectFnValue();
		try
		{
			if( buffer != null){
				amzonLogger.debug("ReadObject is called   Handle "+objHandle +size);
				// refSize carries the requested size into the call. sizeRead is whatever it holds
				// afterwards; for example, it stays equal to size if the library never assigns it.
				CARefObject<Long> refSize = new CARefObject<Long>(size);
				returnValue.errorValue.ErrorId = amzLibrary.ReadObject(objHandle, buffer, offset, refSize);
				returnValue.sizeRead = refSize.argvalue;
				amzonLogger.debug("ReadObject is called   "+returnValue.sizeRead);
			}
			else{

				amzonLogger.debug("ReadObject is called  Buffer is Coming Null ");
			}
		}
		catch (RuntimeException e) 
		{
			amzonLogger.error("Error is occured in ReadObject");
			amzonLogger.error(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * Fetches all metadata of an open handle and returns it as a CPluginMetaData array. Values are
	 * turned into strings with toString.
	 */
	public CGObjectMetaDataFnValue GetObjectMetaData( String objHandle) 
	{

		CGObjectMetaDataFnValue returnValue = new CGObjectMetaDataFnValue();
		try 
		{
			JMetaDataList jmetaDta = new JMetaDataList();
			returnValue.errorValue.ErrorId = amzLibrary.GetObjectMetaData( objHandle, jmetaDta);
			if (returnValue.errorValue.ErrorId == ERRORID.NOERROR)
			{
				// Elements are created in advance because the converter only fills fields of
				// existing elements. The array size equals the map size, so each entry gets a
				// slot.
				CPluginMetaData []plgMetadata = new CPluginMetaData[jmetaDta.metaDataList.size()];
				for ( int i = 0; i < jmetaDta.metaDataList.size(); i++){
					plgMetadata[i] = new CPluginMetaData();
				}
				returnValue.errorValue.ErrorId = convertJavaObjectToJniJNIMDataObjectString(jmetaDta,plgMetadata);
				if  (returnValue.errorValue.ErrorId == ERRORID.NOERROR)
				{
					// values is set only when both the fetch and the conversion report NOERROR.
					returnValue.values = plgMetadata;
				}
			}
		}
		catch (RuntimeException e) 
		{
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}

		return returnValue;
	}
	/**
	 * Fetches one named metadata value into a CObjectPropertyValue holder.
	 */
	public CGetObjectMetaData GetObjectMetaData( String objHandle, String metaDataName) 
	{
		CGetObjectMetaData returnValue = new CGetObjectMetaData();
		try  
		{
			CObjectPropertyValue value = new CObjectPropertyValue();
			returnValue.errorValue.ErrorId = amzLibrary.GetObjectMetaData(objHandle, metaDataName, value);
			// The value is copied whatever the error id is, so on failure it is whatever the
			// holder contains.
			returnValue.value = value.getValue();
		}
		catch (RuntimeException e) 
		{
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		
		return returnValue;

	}
	/**
	 * Deletes by the name passed in, through the library's DeleteObject; the parameter name
	 * objHandle is kept as it stands.
	 */
	public CErrorValue DeleteObjectByName( String objHandle)
	{
		CErrorValue errorValue = new CErrorValue();
		try
		{
			errorValue.ErrorId = amzLibrary.DeleteObject(objHandle);

		} 
		catch(RuntimeException e) 
		{
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}

	/**
	 * Array overload: all handles go to the library in a single call, and one id comes back for
	 * the whole set.
	 */
	public CErrorValue DeleteObjectByHandle(String[] objHandles)
	{
		CErrorValue errorValue = new CErrorValue();
		try
		{
			errorValue.ErrorId = amzLibrary.DeleteObjectByHandle(objHandles);

		} 
		catch(RuntimeException e) 
		{
			amzonLogger.error(e);
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}

	/**
	 * Single-handle overload of the delete call. Unlike the array form, it does not log
	 * exceptions.
	 */
	public CErrorValue DeleteObjectByHandle( String objHandle)
	{

		CErrorValue errorValue = new CErrorValue();
		try 
		{
			errorValue.ErrorId = amzLibrary.DeleteObjectByHandle(objHandle);
		} 
		catch(RuntimeException e) 
		{
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}

	/**
	 * Deletes a cached object by name and returns the library's id.
	 */
	public CErrorValue DeleteCachedObjectByName( String objHandle)
	{
		CErrorValue errorValue = new CErrorValue();
		try 
		{
			errorValue.ErrorId = amzLibrary.DeleteCachedObjectByName(objHandle);
		} 
		catch(RuntimeException e) 
		{
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}

	/**
	 * Lists the objects under objName, each with its metadata. metaDat is filled only when the
	 * lookup succeeds and returns at least one entry; otherwise it keeps its initial value.
	 */
	public CRetGetSubMetaDataList GetObjectSubList( String objName) 
	{

		CRetGetSubMetaDataList returnValue = new CRetGetSubMetaDataList();
		try 
		{
			// A TreeMap iterates its keys in ascending order, so output slots follow file names.
			// For example, keys b.dat and a.dat end up as metaDat[0] = a.dat and metaDat[1] =
			// b.dat.
			TreeMap<String,JMetaDataList> retObject = new TreeMap<String,JMetaDataList> ();
			returnValue.errorValue.ErrorId = amzLibrary.GetObjectSubList(objName,retObject); 
			if(returnValue.errorValue.ErrorId == ERRORID.NOERROR && retObject.size() > 0)
			{
				returnValue.metaDat = new CObjectSubListElement[retObject.size()];
				for(int j = 0; j < retObject.size();j++){
					returnValue.metaDat[j] = new CObjectSubListElement();
				}
				int i = 0;
				for (Iterator<Entry<String, JMetaDataList>> iterator = retObject.entrySet().iterator(); iterator.hasNext();) 
				{
					Map.Entry<String,JMetaDataList> temp = iterator.next(); 
					returnValue.metaDat[i].szFileName = temp.getKey();
					// Each inner array is sized to its entry's map and filled with empty elements,
					// because the converter writes into existing elements.
					returnValue.metaDat[i].metaDat = new CPluginMetaData[temp.getValue().metaDataList.size()];
					for ( int k = 0; k< temp.getValue().metaDataList.size(); k++)
					{
						returnValue.metaDat[i].metaDat[k] = new CPluginMetaData();
					}
					convertJavaObjectToJniJNIMDataObjectString(temp.getValue(), returnValue.metaDat[i].metaDat );
					i++;
				}


			}

		}
		catch(RuntimeException e) 
		{
			amzonLogger.error(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
			amzonLogger.error(e.getMessage());
			amzonLogger.error(CAAmazonUtils.AmazonPrintStacTrace(e));
		}
		catch (Throwable e) 
		{
			amzonLogger.error(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
			amzonLogger.error(e.getMessage());
			amzonLogger.error(CAAmazonUtils.AmazonPrintStacTrace(e));
		}
		return returnValue;
	}
	/**
	 * Replaces the content and optional metadata of a cached object by name. Without metadata, a
	 * null list goes to the library.
	 */
	public CErrorValue UpdateCachedObjectByName( String objName, byte[] buffer, long size,CPluginMetaData[] metaData)
	{
		CErrorValue errorValue = new CErrorValue();
		try
		{
			JMetaDataList jmetaDta = null;
			if( metaData != null)
			{
				jmetaDta = new JMetaDataList();
				errorValue.ErrorId = convertJNIMDataObjecttoJava(metaData,jmetaDta);
			}
			// A failed metadata conversion stops here, and its id is returned without calling the
			// library.
			if ( errorValue.ErrorId == ERRORID.NOERROR)
			{
				errorValue.ErrorId = amzLibrary.UpdateCachedObjectByName(objName,buffer,size,jmetaDta);
			}
		} 
		catch(RuntimeException e) 
		{
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}

	/**
	 * Copies each property name and string value from the array into javaData's map. A later
	 * duplicate name replaces an earlier one, so entries k=1 then k=2 leave a single entry k=2.
	 */
	public ERRORID convertJNIMDataObjecttoJava( CPluginMetaData []jniData,JMetaDataList javaData) 
	{
		ERRORID returnError = ERRORID.NOERROR;
		try
		{
			if (jniData != null)
				amzonLogger.debug("Length "+jniData.length);
			else
				amzonLogger.debug("jniData is null");

			if ( jniData == null || javaData == null )
				returnError = ERRORID.INVLAID_ARGUMENTS;
			// A runtime exception during the copy, such as an element whose val is null, becomes
			// UNKNOWN_ERROR, and entries copied before it stay in javaData.
			for (int i = 0; i < jniData.length; i++)
			{
				amzonLogger.debug("Property" + jniData[i].szPropertyName +"Value "+ jniData[i].val.szProperty);
				javaData.metaDataList.put(jniData[i].szPropertyName, jniData[i].val.szProperty);
			}
		}
		catch(RuntimeException e) 
		{
			amzonLogger.debug("Exception is occured");
			returnError = ERRORID.UNKNOWN_ERROR;
		}
		return returnError;
	}

	/**
	 * Fills prebuilt metaData elements from the map, in the map's iteration order, using each
	 * value's toString. The array needs at least as many elements as the map has entries; a
	 * shorter array raises an index exception, which is reported as UNKNOWN_ERROR.
	 */
	private ERRORID convertJavaObjectToJniJNIMDataObjectString(JMetaDataList jmetaData, CPluginMetaData[] metaData) 
	{

		ERRORID returnError = ERRORID.NOERROR;
		try
		{
			if( jmetaData == null || metaData == null)
			{
				amzonLogger.debug("Invalid Handle ");
				returnError = ERRORID.INVLAID_ARGUMENTS;
			}
			int i = 0;
			for (Iterator<Entry<String, Object>> iterator = jmetaData.metaDataList.entrySet().iterator(); iterator.hasNext();) 
			{
				Map.Entry<String, Object> temp = iterator.next(); 
				metaData[i].szPropertyName =  temp.getKey();
				metaData[i].val.szProperty = temp.getValue().toString();
				amzonLogger.debug("Property name"+metaData[i].szPropertyName  +"Value "+ metaData[i].val.szProperty);
				i++;
			}
		}
		catch (RuntimeException e) 
		{
			amzonLogger.debug("exception is occured");
			amzonLogger.debug(e.getMessage() + e.getStackTrace().toString());
			returnError = ERRORID.UNKNOWN_ERROR;
		}
		return returnError;
	}

	/**
	 * Same as the string variant, but each value is cast to CObjectPropertyValue and its getValue
	 * result is stored.
	 */
	private ERRORID convertJavaObjectToJniJNIMDataObject( JMetaDataList jmetaData, CPluginMetaData[] metaData) 
	{
		ERRORID returnError = ERRORID.NOERROR;
		try
		{
			if( jmetaData == null || metaData == null)
			{
				amzonLogger.debug("Invalid Handle ");
				returnError = ERRORID.INVLAID_ARGUMENTS;
			}
			int i = 0;
			for (Iterator<Entry<String, Object> > iterator = jmetaData.metaDataList.entrySet().iterator(); iterator.hasNext();) 
			{
				Map.Entry<String, Object> temp = iterator.next(); 
				// A value of any other type throws ClassCastException, which the catch turns into
				// UNKNOWN_ERROR, leaving earlier slots filled.
				CObjectPropertyValue value= (CObjectPropertyValue) temp.getValue();
				metaData[i].szPropertyName =  temp.getKey();
				metaData[i].val.szProperty = value.getValue();
				amzonLogger.debug("Property name"+metaData[i].szPropertyName  +"Value "+ metaData[i].val.szProperty);
				i++;
			}
		}
		catch (RuntimeException e) 
		{
			amzonLogger.debug("exception is occured");
			amzonLogger.debug(e.getMessage() + e.getStackTrace().toString());
			returnError = ERRORID.UNKNOWN_ERROR;
		}
		return returnError;
	}




	/**
	 * Same flow as UpdateCachedObjectByName, but both the handle and the name are given to the
	 * library.
	 */
	public CErrorValue UpdateCachedObjectByHandle( String objHandle, String objName, byte[] buffer, long size,CPluginMetaData[] metaData)
	{
		CErrorValue errorValue = new CErrorValue();
		try
		{
			JMetaDataList jmetaDta = null;
			if( metaData != null)
			{
				jmetaDta = new JMetaDataList();
				errorValue.ErrorId = convertJNIMDataObjecttoJava(metaData,jmetaDta);
			}
			if ( errorValue.ErrorId == ERRORID.NOERROR)
			{
				errorValue.ErrorId = amzLibrary.UpdateCachedObjectByHandle(objHandle,objName,buffer,size,jmetaDta);
			}
		} 
		catch(RuntimeException e) 
		{
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}
	/**
	 * Goes through CreateObject without metadata, so cached and plain creation follow the same
	 * path here.
	 */
	public CCreateFnValue CreateCachedObject( String objName)
	{
		return CreateObject(objName);
	}
	/**
	 * Writes a whole cached object in one call, with optional metadata, and returns its new handle
	 * on NOERROR.
	 */
	public CWObjectHandleFnValue WriteCachedObject( String objName, byte[] buffer, long size,CPluginMetaData[] metaData)
	{
		CWObjectHandleFnValue returnValue = new CWObjectHandleFnValue();
		try 
		{
			JMetaDataList jmetaDta = null;
			StringBuilder objHandle = new StringBuilder();
			if( metaData != null)
			{
				jmetaDta = new JMetaDataList();
				returnValue.errorValue.ErrorId  = convertJNIMDataObjecttoJava(metaData,jmetaDta);
			}
			if ( returnValue.errorValue.ErrorId == ERRORID.NOERROR)
			{
				returnValue.errorValue.ErrorId = amzLibrary.WriteCachedObject(objName,buffer,size,jmetaDta,objHandle);
				if(returnValue.errorValue.ErrorId == ERRORID.NOERROR)
				{
					returnValue.objHandle= objHandle.toString();
				}
			}
		} 
		catch(RuntimeException e) 
		{
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * result starts false, so isExist is false when the library leaves it unchanged. A null left
	 * in result would throw on unboxing and be reported as UNKNOWN_ERROR.
	 */
	public CIsObjectExistFnValue IsObjectExist( String objName)
	{

		CIsObjectExistFnValue returnValue = new CIsObjectExistFnValue();
		try 
		{
			amzonLogger.debug("Object Name "+ objName);
			CARefObject<Boolean> result = new CARefObject<Boolean>(false);
			returnValue.errorValue.ErrorId = amzLibrary.IsObjectExist(objName,result);
			returnValue.isExist = result.argvalue.booleanValue();
			amzonLogger.debug("IsObjectExist return Value"+result.argvalue);
		} catch(RuntimeException e) {
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * Writes a whole object by name in one call, with optional metadata, and returns the library's
	 * handle on NOERROR. Both the runtime and the Throwable catch set UNKNOWN_ERROR.
	 */
	public CWObjectHandleFnValue WriteObject( String objName, byte[] buffer, long size,CPluginMetaData[] metaData)
	{
		CWObjectHandleFnValue returnValue = new CWObjectHandleFnValue();
		try 
		{
			JMetaDataList jmetaDta = null;
			StringBuilder objHandle = new StringBuilder();
			if( metaData != null)
			{
				jmetaDta = new JMetaDataList();
				returnValue.errorValue.ErrorId = convertJNIMDataObjecttoJava(metaData,jmetaDta);
			}
			else
			{
				amzonLogger.debug("Property not set");
			}
			if ( returnValue.errorValue.ErrorId == ERRORID.NOERROR)
			{
				returnValue.errorValue.ErrorId = amzLibrary.WriteObject(objName,buffer,size,jmetaDta,objHandle);
				if(returnValue.errorValue.ErrorId == ERRORID.NOERROR)
				{
					returnValue.objHandle= objHandle.toString();
				}
			}
		} 
		catch(RuntimeException e) 
		{
			CAAmazonUtils.AmazonPrintStacTrace(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		} 
		catch (Throwable e) 	
		{
			CAAmazonUtils.AmazonPrintStacTrace(e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;

	}
	/**
	 * Reads from a named object at offset and also returns the requested metadata names as a
	 * CPluginMetaData array. bytesRead starts at size and is copied out only on NOERROR.
	 */
	public CRObjectByNameFnValue ReadObjectByName( String objName, byte[] buffer, long offset, long size ,String[] metaData)
	{
		CRObjectByNameFnValue returnValue = new CRObjectByNameFnValue(); 
		try 
		{
			JMetaDataList jmetaDta = new JMetaDataList();
			CARefObject<Long> bytesRead = new CARefObject<Long>(size);
			returnValue.errorValue.ErrorId = amzLibrary.ReadObjectByName(objName,buffer,offset,bytesRead,metaData,jmetaDta);
			if ( returnValue.errorValue.ErrorId == ERRORID.NOERROR)
			{
				returnValue.bytesRead = bytesRead.argvalue;
				if ( jmetaDta.metaDataList.size() > 0 )
				{
					CPluginMetaData[] plgMetadata = new CPluginMetaData[jmetaDta.metaDataList.size()];
					for ( int i = 0; i < jmetaDta.metaDataList.size(); i++){
						plgMetadata[i] = new CPluginMetaData();
					}
					// The library must store CObjectPropertyValue instances in the map, because
					// this converter casts every value.
					returnValue.errorValue.ErrorId = convertJavaObjectToJniJNIMDataObject(jmetaDta,plgMetadata);
					if ( returnValue.errorValue.ErrorId == ERRORID.NOERROR)
					{
						returnValue.values = plgMetadata;
					}
				}
				else
				{
					// With no metadata, values stays unset while the error id remains NOERROR, so
					// this case is only logged, not reported.
					amzonLogger.error("No meta data for this object" + objName);
				}
			}
			else
			{
				amzonLogger.error("Read Object by Name is failed "+returnValue.errorValue.ErrorId);
			}
		} 
		catch(RuntimeException e) 
		{
			amzonLogger.error("Read Object by Name is failed" + e);
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * Same as ReadObjectByName, except the library reads through a handle, and an empty metadata
	 * map still yields values as a zero-length array.
	 */
	public CRObjectByNameFnValue ReadObjectByHandle( String objName, byte[] buffer, long offset, long size ,String[] metaData)
	{

		CRObjectByNameFnValue returnValue = new CRObjectByNameFnValue(); 
		try 
		{
			JMetaDataList jmetaDta = new JMetaDataList();
			CARefObject<Long> bytesRead = new CARefObject<Long>(size);
			returnValue.errorValue.ErrorId = amzLibrary.ReadObjectByHandle(objName,buffer,offset,bytesRead,metaData,jmetaDta);
			if ( returnValue.errorValue.ErrorId == ERRORID.NOERROR)
			{
				returnValue.bytesRead  = bytesRead.argvalue;
				int metaDatcount = jmetaDta.metaDataList.size();
				CPluginMetaData []plgMetadata = new CPluginMetaData[metaDatcount];
				for ( int j = 0; j < metaDatcount; j++)
				{
					plgMetadata[j] = new CPluginMetaData();
				}
				returnValue.errorValue.ErrorId =  convertJavaObjectToJniJNIMDataObject(jmetaDta,plgMetadata); 
				if(returnValue.errorValue.ErrorId == ERRORID.NOERROR)
				{
					returnValue.values = plgMetadata;
				}
			}
			else
			{
				amzonLogger.error("Read Object by Name is failed "+returnValue.errorValue.ErrorId);
			}
		} 
		catch(RuntimeException e) 
		{
			amzonLogger.error("Exception is occure"+ e.getMessage());
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * Asks the library to test the connection and returns its id, or UNKNOWN_ERROR on a runtime
	 * exception.
	 */
	public CErrorValue CheckConnectivity()
	{

		CErrorValue errorValue = new CErrorValue();
		try
		{
			errorValue.ErrorId = amzLibrary.CheckConnectivity();
		}
		catch(RuntimeException e) 
		{
			errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return errorValue;
	}
	/**
	 * No library call is made. The range is whatever the CGDefaultObjSizeRangeValue constructor
	 * sets.
	 */
	public CGDefaultObjSizeRangeValue GetDefaultObjectSizeRange()
	{
		return new CGDefaultObjSizeRangeValue();
	}
	/**
	 * Replaces the object behind oldObjectHandle with new content and optional metadata. On
	 * success, it returns the new handle the library writes into newObjectHandle.
	 */
	public CCreateFnValue UpdateObject( String oldObjectHandle, String objName, byte[] buffer, long size,CPluginMetaData[] metaData) 
	{
		CCreateFnValue returnValue = new CCreateFnValue( );
		try 
		{
			JMetaDataList jmetaDta = null;
			StringBuilder newObjectHandle = new StringBuilder();
			if ( metaData != null)
			{
				jmetaDta = new JMetaDataList();
				returnValue.errorValue.ErrorId = convertJNIMDataObjecttoJava(metaData,jmetaDta);
			}
			if ( returnValue.errorValue.ErrorId == ERRORID.NOERROR) 
			{

				returnValue.errorValue.ErrorId = amzLibrary.UpdateObject(oldObjectHandle,objName,buffer,size,jmetaDta,newObjectHandle);
				if(returnValue.errorValue.ErrorId == ERRORID.NOERROR)
				{
					returnValue.objHandle = newObjectHandle.toString( );
					amzonLogger.debug(" Update Object succeded "+ returnValue.objHandle);
				}
				else
				{
					amzonLogger.debug("Update Object Failed"+returnValue.errorValue.ErrorId);
				}

			}
		}
		catch(RuntimeException e) 
		{
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * totalSize starts at 0 and is copied to size only on NOERROR, so a failed call leaves size at
	 * its initial value.
	 */
	public CGetAccountSizeValue GetAllObjectsSize()
	{
		CGetAccountSizeValue returnValue = new CGetAccountSizeValue();
		try
		{
			CARefObject<Long>totalSize = new CARefObject<Long>(0l);
			returnValue.errorValue.ErrorId = amzLibrary.GetAllObjectsSize(totalSize);
			if(returnValue.errorValue.ErrorId == ERRORID.NOERROR )
			{
				amzonLogger.info("Account size"+totalSize.argvalue);
				returnValue.size = totalSize.argvalue;
			}
		}
		catch(RuntimeException e) 
		{
			amzonLogger.error(e.getMessage());
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * Returns the account name the library writes into the builder. It is set only on NOERROR.
	 */
	public CUniqueAccountValue GetUniqueAccountName() 
	{
		amzonLogger.error("Unique account is called1");
		CUniqueAccountValue returnValue = new CUniqueAccountValue();
		try 
		{
			amzonLogger.error("Unique account is called");
			StringBuilder szAccountName = new StringBuilder();
			returnValue.errorValue.ErrorId = amzLibrary.GetUniqueAccountName(szAccountName);
			if(returnValue.errorValue.ErrorId == ERRORID.NOERROR )
			{
				returnValue.accountName = szAccountName.toString();
			}
		}
		catch(RuntimeException e) 
		{
			amzonLogger.error(e.getMessage());
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		amzonLogger.error("Uniqye is ended");
		return returnValue;
	}
	/**
	 * Same shape as GetUniqueAccountName, but filled by the library's GetOwnerName.
	 */
	public CUniqueAccountValue GetOwnerName() 
	{
		amzonLogger.error("Unique account is called1");
		CUniqueAccountValue returnValue = new CUniqueAccountValue();
		try 
		{
			amzonLogger.error("Unique account is called");
			StringBuilder szAccountName = new StringBuilder();
			returnValue.errorValue.ErrorId = amzLibrary.GetOwnerName(szAccountName);
			if(returnValue.errorValue.ErrorId == ERRORID.NOERROR )
			{
				returnValue.accountName = szAccountName.toString();
			}
		}
		catch(RuntimeException e) 
		{
			amzonLogger.error(e.getMessage());
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		amzonLogger.error("Uniqye is ended");
		return returnValue;
	}
	
	/**
	 * A CCloudException from the library is not rethrown: its own error id is returned. The
	 * buckets field is copied even then, so it is null unless the library assigned the array
	 * before failing.
	 */
	public CAListBuckets GetListBuckets()throws CCloudException 
	{
		CAListBuckets returnValue = new CAListBuckets();
		try 
		{
			CARefObject<CAS3Bucket[]> listofBucket = new CARefObject<CAS3Bucket[]>(null);
			returnValue.errorValue.ErrorId = amzLibrary.ListBuckets(listofBucket);
			returnValue.buckets = listofBucket.argvalue;
		} 
		catch (CCloudException e) 
		{
			amzonLogger.debug(e.getErrorID().ErrorId);
			returnValue.errorValue.ErrorId = e.ErrorValue.ErrorId;
		}
		catch(RuntimeException e) 
		{
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * No try block: an exception from IsWalrusCloud propagates to the caller. Otherwise, the fixed
	 * list of eight region names below is returned without contacting the service.
	 */
	public CAListRegions GetRegions()
	{
		CAListRegions returnValue = new CAListRegions();
		if (amzLibrary.IsWalrusCloud())
		{
			// For Walrus cloud, only US_Standard is listed instead of calling the API.
			returnValue.regionsList = new String[1];
			returnValue.regionsList[0] = "US_Standard";
			returnValue.errorValue.ErrorId = ERRORID.NOERROR;
			return returnValue;
		}
		returnValue.regionsList = new String[8];
		returnValue.regionsList[0] = "AP_Singapore";
		returnValue.regionsList[1] = "AP_Tokyo";
		returnValue.regionsList[2] = "CN_Beijing";
		returnValue.regionsList[3] = "EU_Ireland";
		returnValue.regionsList[4] = "SA_East(Sao Paulo)";
		returnValue.regionsList[5] = "US_Standard";
		returnValue.regionsList[6] = "US_West(Northern California)";
		returnValue.regionsList[7] = "US_West(Oregon)";
		returnValue.errorValue.ErrorId = ERRORID.NOERROR;
		return returnValue;
	}
	/**
	 * Maps the library's container check to a flag and an id. BUCKET_EXISTED keeps its id with
	 * isExist true. BUCKET_NOT_EXISTED becomes NOERROR with isExist true. An invalid name gives
	 * INVALID_BUKET_NAME with false. A bucket owned by another account gives BUCKET_EXISTED with
	 * false. Other codes pass through with isExist unchanged.
	 */
	public CIsObjectExistFnValue IsValidContainer ( String szBucketName) 
	{
		CIsObjectExistFnValue returnValue = new CIsObjectExistFnValue();
		try
		{
			returnValue.errorValue.ErrorId = amzLibrary.IsValidContainer(szBucketName);
			if (returnValue.errorValue.ErrorId == ERRORID.BUCKET_EXISTED)
			{
				amzonLogger.debug("Isvalid Container existed with the same account"+returnValue.errorValue.ErrorId);
				returnValue.isExist = true;
			}
			else if (returnValue.errorValue.ErrorId == ERRORID.BUCKET_NOT_EXISTED){
				amzonLogger.debug("Isvalid Container is noy existed with the account"+returnValue.errorValue.ErrorId);
				returnValue.isExist = true;
				returnValue.errorValue.ErrorId = ERRORID.NOERROR;
			}
			else if (returnValue.errorValue.ErrorId == ERRORID.INVALID_BUKET_NAME )
			{
				amzonLogger.debug("Isvalid Container is invalid buket name"+returnValue.errorValue.ErrorId);
				returnValue.isExist = false;
				returnValue.errorValue.ErrorId = ERRORID.INVALID_BUKET_NAME;
			}
			else if (returnValue.errorValue.ErrorId == ERRORID.BUCKET_EXISTED_ANOTHER_ACCOUNT)
			{
				amzonLogger.debug("Isvalid Container is Bucket is existed with another account"+returnValue.errorValue.ErrorId);
				returnValue.isExist = false;
				returnValue.errorValue.ErrorId = ERRORID.BUCKET_EXISTED;
			}
		}
		catch(RuntimeException e) 
		{
			amzonLogger.error(e.getMessage());
			
			returnValue.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	/**
	 * Compares the accounts of two configuration XML strings. The broad catch maps checked and
	 * runtime exceptions alike to UNKNOWN_ERROR.
	 */
	public CIsObjectExistFnValue IsSameAccount( String cfgXML1, String cfgXML2) 
	{
		CIsObjectExistFnValue returnVal = new CIsObjectExistFnValue();
		try
		{
			CARefObject<Boolean> isSame = new CARefObject<Boolean>(false);
			returnVal.errorValue.ErrorId = amzLibrary.IsSameAccount(cfgXML1, cfgXML2, isSame);
			returnVal.isExist = isSame.argvalue.booleanValue();

		}catch(Exception ex)
		{
			returnVal.errorValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		}
		return returnVal;
	}
	/**
	 * No catch block, so any exception from the library reaches the caller.
	 */
	public CloudPluginCapabilities GetCloudPluginCapabilities()
	{
		return amzLibrary.GetCloudPluginCapabilities();
	}
	
	/**
	 * Reads optional overrides from AmazonPlugin.properties into static fields. Each key is
	 * applied only when its value is non-empty, so absent keys keep their current values.
	 */
	private void loadProperties() 
	{

		try 
		{
			amzonLogger.debug("loadproperties file");
			String propertiesFile = m_SzInstallationPath+CAAmazonUtils.configurtionFolder+PROPERTIES_FILE_NAME;
			amzonLogger.debug("loading amazonplugin.properties "+propertiesFile);
			File file = new File(propertiesFile);
			// When the file is missing, nothing is read and all static values stay as they were.
			if (file.exists()) 
			{
				FileInputStream fis = new FileInputStream(file);
				Properties prop = new Properties();		
				try
				{
					prop.load(fis);
				}
				finally
				{
					fis.close();
				}
				
				String value = prop.getProperty(PROP_KEY_MAX_BACKUPINDEX);
				
				if(!CAAmazonUtils.isEmpty(value)) 
				{
					// A malformed number throws here or in a later parse. It ends the method
					// through the Throwable catch: keys already applied stay set, and keys after
					// it are skipped.
					AMAZON_LOG_MAX_BACKUP_NUMBER = Integer.parseInt(value);
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.SIGNER_OVERRIDE_KEY))) {
					CAS3Constants.SIGNER_OVERRIDE = Boolean.parseBoolean(prop.getProperty(CAS3Constants.SIGNER_OVERRIDE_KEY));
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.SIGNERTYE_OVERRIDE_KEY))) {
					CAS3Constants.SIGNERTYE_OVERRIDE_VALUE = prop.getProperty(CAS3Constants.SIGNERTYE_OVERRIDE_KEY);
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.SET_STORAGECLASS_HEADER_KEY))) {
					CAS3Constants.SET_STORAGECLASS_HEADER_VALUE = Boolean.parseBoolean(prop.getProperty(CAS3Constants.SET_STORAGECLASS_HEADER_KEY));
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.PART_SIZE_KEY))) {
					CAS3Constants.PART_SIZE_VALUE = Integer.valueOf(prop.getProperty(CAS3Constants.PART_SIZE_KEY));
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.THREAD_COUNT_KEY))) {
					CAS3Constants.THREAD_COUNT_VALUE = Integer.valueOf(prop.getProperty(CAS3Constants.THREAD_COUNT_KEY));
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.SOCKET_TIMEOUT_KEY))) {
					CAS3Constants.SOCKET_TIMEOUT_VALUE = Integer.valueOf(prop.getProperty(CAS3Constants.SOCKET_TIMEOUT_KEY));
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.RETRY_COUNT_KEY))) {
					CAS3Constants.RETRY_COUNT_VALUE = Integer.valueOf(prop.getProperty(CAS3Constants.RETRY_COUNT_KEY));
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.RETRY_SLEEP_TIME_KEY))) {
					CAS3Constants.RETRY_SLEEP_TIME_VALUE = Integer.valueOf(prop.getProperty(CAS3Constants.RETRY_SLEEP_TIME_KEY));
				}
				if(!CAAmazonUtils.isEmpty(prop.getProperty(CAS3Constants.SET_PATH_STYLE_KEY))) {
					CAS3Constants.SET_PATH_STYLE_VALUE = Boolean.parseBoolean(prop.getProperty(CAS3Constants.SET_PATH_STYLE_KEY));
				}
				
				// Every entry of the file goes into the map, including the keys read above. For
				// example, amazon.log.MaxBackupNumber also appears as a key in
				// REGION_ENDPOINT_MAP.
				CAS3Constants.REGION_ENDPOINT_MAP = prop.entrySet().stream().collect(
					      Collectors.toMap(e -> e.getKey().toString(), e -> e.getValue().toString()));
				
			}
		} catch (Throwable t) {
			amzonLogger.error("Failed to read amazon properties" , t);
		}

	}
	

}
