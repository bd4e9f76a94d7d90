/*
 * Gives callers an error-code API over an S3-style object store, either Amazon S3 or Walrus,
 * chosen by the VendorName attribute in the configuration XML. Init must run first: it parses the
 * XML into m_Config, registers the listed proxies and copies the chosen default into m_Config,
 * then checks or creates the bucket and resolves the endpoint host. Object calls turn a name into
 * a handle with the Walrus or S3 conversion in CAAmazonUtils and keep the open reader or writer in
 * m_objectList under that handle, locking on the map for each lookup or change. Create or Open
 * comes before Write or Read, and CloseObject removes the entry again. Most public methods catch
 * failures and return an ERRORID instead of throwing.
 */
package com.ca.AmazonLibrary;

import com.amazonaws.Protocol;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.StorageClass;
import com.amazonaws.util.StringUtils;
import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.CProxyStore;
import com.ca.CACloudPluginInterface.CloudPluginCapabilities;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;
import com.ca.CACloudPluginInterface.ProxyDetails;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CAmazonS3Library 
{
	/**
	 * Open reader and writer objects keyed by their converted handle. CreateObject and OpenObject
	 * add entries, CloseObject removes them, and DeInit clears the map; every access in this class
	 * synchronizes on the map itself.
	 */
	HashMap<String,CCloudObject> m_objectList = null;
	/**
	 * Configuration shared with each helper built below (CSearchObject, CAmazonMiscFunctions,
	 * CDeleteObject and the object clients); ParseXML and ConfigureProxy fill it during Init.
	 */
	CAmazonS3PlugInConfig m_Config;
	Logger amzonLogger = null;
	/**
	 * True when the matched VendorName attribute is WalrusS3. It selects the Walrus name
	 * conversion, the path length limit, the check after each write and one-by-one deletes.
	 */
	boolean bWalrusS3 = false;
	/**
	 * Passed to StringConversionforWalrus; the UseOldDecoding element sets it to true only when
	 * its text is exactly "1".
	 */
	boolean useOldDecoding = false;
	/**
	 * CreateObject rejects Walrus names whose length is at or above this; a configured value of
	 * zero or less falls back to the default constant.
	 */
	int maxPathForWalrus = CAAmazonUtils.MAX_WALRUS_SUPPORTED_SIZE;
	/**
	 * While false, which is the default, each Walrus write is followed by an existence check on
	 * the written object.
	 */
	boolean DoNotverifyObjectForWalrus = false;
	/**
	 * Holds the proxies registered by preference order; ConfigureProxy asks it which one becomes
	 * the default.
	 */
	CProxyStore proxyStore = new CProxyStore();
	   
	/**
	 * Sets up logging, an empty handle map and a default configuration; nothing is read or sent
	 * until Init.
	 */
	public CAmazonS3Library()
	{
		amzonLogger = Logger.getLogger(CAmazonS3Library.class);
		m_objectList = new HashMap<String,CCloudObject>();
		m_Config = new CAmazonS3PlugInConfig();
	}

	/**
	 * Reads the children of a ProxyDetails element and stores each Proxy child in proxyMap under
	 * its PreferenceOrder. A Proxy with no PreferenceOrder keeps -1 and is not stored, and two
	 * proxies with the same order leave only the later one in the map.
	 */
	private void ParseProxyDetails(NodeList proxyDetailsNode, Map<Integer, ProxyDetails> proxyMap)
	{
		for (int l = 0; l < proxyDetailsNode.getLength(); l++)
		{
			int noOfProxyDetails = 0; 
			
			String nodeName = proxyDetailsNode.item(l).getNodeName();
			if(nodeName.equalsIgnoreCase("ProxyCount"))
			{
				String strProxyCount = proxyDetailsNode.item(l).getFirstChild().getNodeValue();
				if(strProxyCount.length() > 0)
				{
					// A non-numeric ProxyCount throws NumberFormatException, which ParseXML turns
					// into an UNKNOWN_ERROR CCloudException.
					noOfProxyDetails = Integer.valueOf(strProxyCount);
				}
			}
			else if(nodeName.equalsIgnoreCase("Proxy"))
			{
				// -1 marks "no preference read yet"; it decides at the end whether this proxy is
				// kept.
				int preferenceOrder = -1;
				ProxyDetails proxyDetails = new ProxyDetails();
				
				NodeList proxyNodeList = proxyDetailsNode.item(l).getChildNodes();
				for(int m = 0; m < proxyNodeList.getLength(); m++)
				{
					String nodeName1 = proxyNodeList.item(m).getNodeName();
					if(nodeName1.equalsIgnoreCase("PreferenceOrder"))
					{
						if(proxyNodeList.item(m).getFirstChild() !=  null)
						{
							String nodeVal = proxyNodeList.item(m).getFirstChild().getNodeValue();
							if(nodeVal == null)
							{
								amzonLogger.debug("PreferenceOrder Empty");
								// A null value stops reading the rest of this Proxy's children, so
								// fields after it stay unset and the proxy is dropped unless an
								// earlier PreferenceOrder already set the number.
								break;
							}
							
							// Non-numeric text throws NumberFormatException and ends the whole
							// parse as UNKNOWN_ERROR.
							preferenceOrder =  Integer.valueOf(nodeVal);
						}	
					}
					else if(nodeName1.equalsIgnoreCase("ProxyDomain"))
					{
						if(proxyNodeList.item(m).getFirstChild() !=  null)
						{
							String nodeVal = proxyNodeList.item(m).getFirstChild().getNodeValue();
							if(nodeVal != null)
							{
								proxyDetails.ProxyDomain = nodeVal;
							}
						}	
					}
					else if(nodeName1.equalsIgnoreCase("ProxyUserName"))
					{
						if(proxyNodeList.item(m).getFirstChild() !=  null)
						{
							String nodeVal = proxyNodeList.item(m).getFirstChild().getNodeValue();
							if(nodeVal != null)
							{
								proxyDetails.ProxyUserName = nodeVal;
							}
						}	
					}
					else if(nodeName1.equalsIgnoreCase("ProxyPassword"))
					{
						if(proxyNodeList.item(m).getFirstChild() !=  null)
						{
							String nodeVal = proxyNodeList.item(m).getFirstChild().getNodeValue();
							if(nodeVal != null)
							{
								proxyDetails.ProxyPassword = nodeVal;
							}
						}	
					}
					else if(nodeName1.equalsIgnoreCase("ProxyServerURL"))
					{
						if(proxyNodeList.item(m).getFirstChild() !=  null)
						{
							String nodeVal = proxyNodeList.item(m).getFirstChild().getNodeValue();
							if(nodeVal != null)
							{
								String szProxyServerURL = nodeVal;

								if(szProxyServerURL.length() > 0)
								{
									// The host starts at IPStartindex + 2: after "//", or at 0 when there is no scheme.
									int IPStartindex = szProxyServerURL.contains("//") ? szProxyServerURL.indexOf('/') : -2;
									int IPLastindex = szProxyServerURL.indexOf(':',IPStartindex + 1);
									
									String stringszProxyPort;
									if(IPLastindex == -1)
									{
										// With no colon after the host, port 80 is used.
										stringszProxyPort = "80";
										proxyDetails.ProxyHost = szProxyServerURL.substring(IPStartindex + 2);
									}
									else
									{
										stringszProxyPort = szProxyServerURL.substring(IPLastindex +1);
										proxyDetails.ProxyHost  = szProxyServerURL.substring(IPStartindex + 2,IPLastindex);
									}
									
									// A URL ending in ':' gives an empty port string, which leaves
									// ProxyPort as the ProxyDetails default rather than failing in
									// Integer.valueOf.
									if(stringszProxyPort.length() > 0)
									{
										proxyDetails.ProxyPort = Integer.valueOf(stringszProxyPort);
									}
								}
							}
						}	
					}
				}
				
				// Only proxies that carried a preference order reach the store; ConfigureProxy
				// registers them in the map's order.
				if(preferenceOrder != -1)
				{
					amzonLogger.debug("Preference Order: " + preferenceOrder + " ProxyDetails: " + proxyDetails.toString());
					proxyMap.put(preferenceOrder, proxyDetails);
				}
			}
		}
		
	}
	
	/**
	 * Reads the configuration into m_Config and this object's fields, and adds ProxyDetails
	 * entries to proxyMap. Element names match ignoring case, unknown names are skipped, and a
	 * later matching VendorName overwrites what an earlier one set. Any failure, including a
	 * malformed document, leaves as a CCloudException carrying UNKNOWN_ERROR and the original
	 * message.
	 */
	private void ParseXML(String cfgXML, Map<Integer, ProxyDetails> proxyMap) throws CCloudException
	{
		try
			{
				
				// The XML is read from its characters, so any character is read as written.
				InputSource istream=new InputSource(new StringReader(cfgXML));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// External general and parameter entities are not resolved, and entity references
				// are kept as nodes rather than expanded, so parsing reads only the given string.
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder= dbFactory.newDocumentBuilder();
				Document   doc = dBuilder.parse(istream);

				// normalize merges adjacent text nodes, so each getFirstChild().getNodeValue()
				// below returns an element's whole text rather than one piece of it.
				doc.getDocumentElement().normalize();
				
				NodeList nList = doc.getElementsByTagName("VendorName");

				for (int i = 0; i < nList.getLength(); i++) 
				{
					Node xNode = nList.item(i);
					NamedNodeMap nodeMap = xNode.getAttributes();

					// Every attribute's value is tested, not one named attribute, so any attribute
					// whose value is AmazonS3 or WalrusS3 selects the element.
					for (int j = 0; j < nodeMap.getLength(); j++) 
					{
						String szNodeName = nodeMap.item(j).getNodeValue();
						// hasChildNodes skips an empty VendorName element even when its attribute
						// matches.
						if ((xNode.hasChildNodes() && szNodeName.equalsIgnoreCase("AmazonS3"))||((xNode.hasChildNodes() && szNodeName.equalsIgnoreCase("WalrusS3"))))
						{
							if (szNodeName.equalsIgnoreCase("WalrusS3"))
							{
								// The flag is set before the children are read because the
								// VendorURL branch below picks the protocol and the endpoint from
								// it.
								bWalrusS3 = true;
							}
							else
							{
								bWalrusS3 = false;
							}
							
							NodeList xNodeList = xNode.getChildNodes();

							for (int k = 0; k < xNodeList.getLength(); k++) 
							{
								
								String szName = xNodeList.item(k).getNodeName();
								if(szName.equalsIgnoreCase("BucketName"))
								{
									if(xNodeList.item(k).getFirstChild() !=  null)
										this.m_Config.sz_BucketName = CAAmazonUtils.StringConversionforBucket(xNodeList.item(k).getFirstChild().getNodeValue());
									amzonLogger.debug("Bucket Name :- " + this.m_Config.sz_BucketName);
						
								
								}

								else if(szName.equalsIgnoreCase("Region"))
								{
									
									if(xNodeList.item(k).getFirstChild() !=  null)
									{
									String region = xNodeList.item(k).getFirstChild().getNodeValue();
									// GetAmzRegion maps the text to the region used by
									// GetVendorURL. The VendorURL branch resolves the endpoint at
									// the moment it is read, using the region read so far, so
									// element order affects it.
									this.m_Config.amzRegion =CAAmazonUtils.GetAmzRegion(region);
									}
									amzonLogger.debug("Region Name :- " + this.m_Config.amzRegion);
								}
								
								else if(szName.equalsIgnoreCase("RRS"))
								{
									if(xNodeList.item(k).getFirstChild() !=  null)
									{
										String RRS = xNodeList.item(k).getFirstChild().getNodeValue();
										// "0" selects Standard storage and any other integer
										// Reduced Redundancy; non-numeric text throws
										// NumberFormatException and ends the parse as
										// UNKNOWN_ERROR.
										if(Integer.valueOf(RRS) == 0)
											this.m_Config.stgClass = StorageClass.Standard;
										else
											this.m_Config.stgClass = StorageClass.ReducedRedundancy;	
									}
									amzonLogger.debug("RRS flag :- " + this.m_Config.stgClass);
								}		
								
								else if(szName.equalsIgnoreCase("VendorURL"))
								{
									Node tempNode = xNodeList.item(k);
									
									if(tempNode.getFirstChild() !=  null)
									{
										String VendorURL = tempNode.getFirstChild().getNodeValue();
										if(VendorURL != null && VendorURL.length() > 0)
										{
											if(VendorURL.startsWith("http://") || VendorURL.startsWith("https://"))
											{
												int indexer = VendorURL.indexOf('/');
												this.m_Config.sz_VendorURL = VendorURL.substring(indexer+2,VendorURL.length());
												
												amzonLogger.debug("VendorURL Name :- " + this.m_Config.sz_VendorURL);

												if(VendorURL.startsWith("https://"))
												{
													this.m_Config.protocol = Protocol.HTTPS;
												}
												else
												{
													this.m_Config.protocol = Protocol.HTTP;
												}
											}
											else
											{
												// Without a scheme the text is kept whole; S3 then
												// uses HTTPS and Walrus uses HTTP.
												this.m_Config.sz_VendorURL = VendorURL;
												amzonLogger.debug("VendorURL Name :- " + this.m_Config.sz_VendorURL);

												if(!bWalrusS3)
												{
													this.m_Config.protocol = Protocol.HTTPS;
												}
												else
												{
													this.m_Config.protocol = Protocol.HTTP;
												}
											}
											
											if(!bWalrusS3)
											{
												// For S3, GetVendorURL swaps the generic host for
												// the regional endpoint and throws when no endpoint
												// is known for the region, which ends the parse.
												this.m_Config.sz_VendorURL = GetVendorURL();
											}
											else
											{
												// Walrus URLs are stored with a trailing slash:
												// "walrus.local:8773/services/Walrus" becomes
												// "walrus.local:8773/services/Walrus/"; a URL
												// already ending in '/' is kept as it is.
												if(!VendorURL.endsWith("/"))
												{
													this.m_Config.sz_VendorURL = this.m_Config.sz_VendorURL + "/";
												}
												
											}
											
										}
									}
								}
								else if(szName.equalsIgnoreCase("DontCreateBucket"))
								{
									// "TRUE" in any case sets the flag and any other text clears
									// it; an element with no text makes getFirstChild() null, and
									// the NullPointerException ends the parse as UNKNOWN_ERROR.
									String nodeVal = xNodeList.item(k).getFirstChild().getNodeValue();
									if(nodeVal.equalsIgnoreCase("TRUE"))
										this.m_Config.bDontCreateBucket = true;
									else
										this.m_Config.bDontCreateBucket = false;
									amzonLogger.debug("DontCreateBucket: " + nodeVal);
								}
								else if(szName.equalsIgnoreCase("DontSearchBucket")) 
								{
									// Same rule as DontCreateBucket; when set, Init skips the
									// bucket lookup and creation altogether.
									String nodeVal = xNodeList.item(k).getFirstChild().getNodeValue();
									if(nodeVal.equalsIgnoreCase("TRUE"))
										this.m_Config.bDontSearchBucket = true;
									else
										this.m_Config.bDontSearchBucket = false;
									amzonLogger.debug("DontSearchBucket: " + nodeVal);	
								}
								else if(szName.equalsIgnoreCase("ProxyServer"))
								{
									// The single-proxy form writes straight into m_Config's proxy
									// fields. ConfigureProxy later overwrites all five of those
									// fields in both of its branches.
									NodeList proxyNode = xNodeList.item(k).getChildNodes();

									for (int l = 0; l < proxyNode.getLength(); l++) 
									{
										
										String szproxyName = proxyNode.item(l).getNodeName();
										if(szproxyName.equalsIgnoreCase("ProxyDomain"))
										{
											if(proxyNode.item(l).getFirstChild() !=  null)
												this.m_Config.sz_ProxyDomain = proxyNode.item(l).getFirstChild().getNodeValue();
											amzonLogger.debug("VendorURL Name :- " + this.m_Config.sz_ProxyDomain);
										}
										else if(szproxyName.equalsIgnoreCase("ProxyUserName"))
										{
											if(proxyNode.item(l).getFirstChild() !=  null)
												this.m_Config.sz_ProxyUsername = proxyNode.item(l).getFirstChild().getNodeValue();
											amzonLogger.debug("sz_ProxyUsername Name :- " + this.m_Config.sz_ProxyUsername);
										}
										else if(szproxyName.equalsIgnoreCase("ProxyPassword"))
										{
											if(proxyNode.item(l).getFirstChild() !=  null)
												this.m_Config.sz_ProxyPassword = proxyNode.item(l).getFirstChild().getNodeValue();
										}
										else if(szproxyName.equalsIgnoreCase("ProxyServerURL"))
										{
											if(proxyNode.item(l).getFirstChild() !=  null)
											{
												String szProxyServerURL = proxyNode.item(l).getFirstChild().getNodeValue();

												if(szProxyServerURL.length() > 0)
												{
													// The host starts at IPStartindex + 2: after "//", or at 0 when there is no scheme.
													int IPStartindex = szProxyServerURL.contains("//") ? szProxyServerURL.indexOf('/') : -2;
													int IPLastindex = szProxyServerURL.indexOf(':',IPStartindex + 1);
													
													String stringszProxyPort;
													if(IPLastindex == -1)
													{
														stringszProxyPort = "80";
														this.m_Config.sz_ProxyHost = szProxyServerURL.substring(IPStartindex + 2);
													}
													else
													{
														stringszProxyPort = szProxyServerURL.substring(IPLastindex +1);
														this.m_Config.sz_ProxyHost  = szProxyServerURL.substring(IPStartindex + 2,IPLastindex);
													}

													amzonLogger.debug("sz_ProxyHost Name :- " + this.m_Config.sz_ProxyHost);
													if(stringszProxyPort.length() > 0)
													{
														this.m_Config.ProxyPort = Integer.valueOf(stringszProxyPort);
														amzonLogger.debug("ProxyPort Name :- " + this.m_Config.ProxyPort);
													}
												}
											}	
										}
									}
								}
								else if(szName.equalsIgnoreCase("ProxyDetails"))
								{
									NodeList proxyNode = xNodeList.item(k).getChildNodes();
									// The list form goes through ParseProxyDetails; its entries
									// gather in the caller's map across every matching VendorName.
									ParseProxyDetails(proxyNode, proxyMap);
								}
								else if(szName.equalsIgnoreCase("UserName")) 
								{
									// The element must have text; an empty one throws
									// NullPointerException and the parse fails with UNKNOWN_ERROR.
									this.m_Config.sz_UserName = xNodeList.item(k).getFirstChild().getNodeValue();
									amzonLogger.debug("Access Key :- " + this.m_Config.sz_UserName);
								}
								else if(szName.equalsIgnoreCase("UserPassword"))
								{
									this.m_Config.sz_Password = xNodeList.item(k).getFirstChild().getNodeValue();
								}
								else if(szName.equalsIgnoreCase("UseOldDecoding"))
								{
									String s = xNodeList.item(k).getFirstChild().getNodeValue();
									if(s.equals("1"))
									{
										useOldDecoding = true;
									}
									else
									{
										useOldDecoding = false;
									}	
								}
								else if(szName.equalsIgnoreCase("MaxPathForWalrus"))
								{
									String s = xNodeList.item(k).getFirstChild().getNodeValue();
									// Worked values: "512" gives a limit of 512, while "0" or "-5"
									// give MAX_WALRUS_SUPPORTED_SIZE; non-numeric text ends the
									// parse as UNKNOWN_ERROR.
									int val = Integer.valueOf(s);
									if (val <= 0)
									{
										val = CAAmazonUtils.MAX_WALRUS_SUPPORTED_SIZE;
									}
									maxPathForWalrus = val;
								}
								else if(szName.equalsIgnoreCase("DoNotVerifyObjectForWalrus"))
								{
									String s = xNodeList.item(k).getFirstChild().getNodeValue();
									// Only "0" keeps verification on; any other text turns it off.
									if(s.equals("0"))
									{
										DoNotverifyObjectForWalrus = false;
									}
									else
									{
										DoNotverifyObjectForWalrus = true;
									}	
								}

							}
						}
					}
				}
			}
			catch(RuntimeException ex)
			{
				// Runtime failures such as NullPointerException or NumberFormatException are
				// logged at debug level with their stack trace before being wrapped.
				ERRORID errorID = ERRORID.UNKNOWN_ERROR;
				CCloudException oException = new CCloudException(errorID);
				oException.ErrorValue.ErrorMsg = ex.getMessage();
				amzonLogger.debug(oException.ErrorValue.ErrorMsg);
				amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
				throw oException;
			}
			catch(Exception ex)
			{
				// Other failures, such as parser setup or SAX parse errors, are logged at error
				// level and wrapped the same way.
				ERRORID errorID = ERRORID.UNKNOWN_ERROR;
				CCloudException oException = new CCloudException(errorID);
				oException.ErrorValue.ErrorMsg = ex.getMessage();
				amzonLogger.error(oException.ErrorValue.ErrorMsg);
				throw oException;
			}
	}
	
	/**
	 * Reads only the bucket, vendor URL, single proxy server, credentials and UseOldDecoding from
	 * an XML into the given config; IsSameAccount uses it to compare two configurations. Like the
	 * other overload it also sets bWalrusS3 and useOldDecoding, and wraps every failure as
	 * UNKNOWN_ERROR.
	 */
	private void ParseXML(String cfgXML, CAmazonS3PlugInConfig mConfig) throws CCloudException
	{
		try
			{
				
				InputSource istream=new InputSource(new StringReader(cfgXML));
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder= dbFactory.newDocumentBuilder();
				Document   doc = dBuilder.parse(istream);

				doc.getDocumentElement().normalize();
				
				NodeList nList = doc.getElementsByTagName("VendorName");

				for (int i = 0; i < nList.getLength(); i++) 
				{
					Node xNode = nList.item(i);
					NamedNodeMap nodeMap = xNode.getAttributes();

					for (int j = 0; j < nodeMap.getLength(); j++) 
					{
						String szNodeName = nodeMap.item(j).getNodeValue();
						if ((xNode.hasChildNodes() && szNodeName.equalsIgnoreCase("AmazonS3"))||((xNode.hasChildNodes() && szNodeName.equalsIgnoreCase("WalrusS3"))))
						{
							if (szNodeName.equalsIgnoreCase("WalrusS3"))
							{
								bWalrusS3 = true;
							}
							else
							{
								bWalrusS3 = false;
							}
							
							NodeList xNodeList = xNode.getChildNodes();

							for (int k = 0; k < xNodeList.getLength(); k++) 
							{
								
								String szName = xNodeList.item(k).getNodeName();
								if(szName.equalsIgnoreCase("BucketName"))
								{
									if(xNodeList.item(k).getFirstChild() !=  null)
										mConfig.sz_BucketName = CAAmazonUtils.StringConversionforBucket(xNodeList.item(k).getFirstChild().getNodeValue());
								}
								else if(szName.equalsIgnoreCase("VendorURL"))
								{
									Node tempNode = xNodeList.item(k);
									
									if(tempNode.getFirstChild() !=  null)
									{
										String VendorURL = tempNode.getFirstChild().getNodeValue();
										if(VendorURL != null && VendorURL.length() > 0)
										{
											if(VendorURL.startsWith("http://") || VendorURL.startsWith("https://"))
											{
												int indexer = VendorURL.indexOf('/');
												mConfig.sz_VendorURL = VendorURL.substring(indexer+2,VendorURL.length());
												if(!bWalrusS3)
												{
													mConfig.protocol = Protocol.HTTPS;
												}
												else if(VendorURL.startsWith("https://"))
												{
													mConfig.protocol = Protocol.HTTPS;
												}
												else
												{
													mConfig.protocol = Protocol.HTTP;
												}
											}
											else
											{
												mConfig.sz_VendorURL = VendorURL;

												if(!bWalrusS3)
												{
													mConfig.protocol = Protocol.HTTPS;
												}
												else
												{
													mConfig.protocol = Protocol.HTTP;
												}
											}
											
											// The slash test uses the unstripped text, which ends
											// the same way as the stored host.
											if(bWalrusS3 && !VendorURL.endsWith("/"))
											{
												mConfig.sz_VendorURL = mConfig.sz_VendorURL + "/";
											}

											if(!bWalrusS3)
											{
												this.m_Config.sz_VendorURL = GetVendorURL();
											}
											
										}
									}
								}
								else if(szName.equalsIgnoreCase("ProxyServer"))
								{
									NodeList proxyNode = xNodeList.item(k).getChildNodes();

									for (int l = 0; l < proxyNode.getLength(); l++) 
									{
										
										String szproxyName = proxyNode.item(l).getNodeName();
										if(szproxyName.equalsIgnoreCase("ProxyDomain"))
										{
											if(proxyNode.item(l).getFirstChild() !=  null)
												mConfig.sz_ProxyDomain = proxyNode.item(l).getFirstChild().getNodeValue();
										}
										else if(szproxyName.equalsIgnoreCase("ProxyUserName"))
										{
											if(proxyNode.item(l).getFirstChild() !=  null)
												mConfig.sz_ProxyUsername = proxyNode.item(l).getFirstChild().getNodeValue();
										}
										else if(szproxyName.equalsIgnoreCase("ProxyPassword"))
										{
											if(proxyNode.item(l).getFirstChild() !=  null)
												mConfig.sz_ProxyPassword = proxyNode.item(l).getFirstChild().getNodeValue();
										}
										else if(szproxyName.equalsIgnoreCase("ProxyServerURL"))
										{
											if(proxyNode.item(l).getFirstChild() !=  null)
											{
												String szProxyServerURL = proxyNode.item(l).getFirstChild().getNodeValue();

												if(szProxyServerURL.length() > 0)
												{
													// The host starts at IPStartindex + 2: after "//", or at 0 when there is no scheme.
													int IPStartindex = szProxyServerURL.contains("//") ? szProxyServerURL.indexOf('/') : -2;
													int IPLastindex = szProxyServerURL.indexOf(':',IPStartindex + 1);
													
													String stringszProxyPort;
													if(IPLastindex == -1)
													{
														stringszProxyPort = "80";
														mConfig.sz_ProxyHost = szProxyServerURL.substring(IPStartindex + 2);
													}
													else
													{
														stringszProxyPort = szProxyServerURL.substring(IPLastindex +1);
														mConfig.sz_ProxyHost  = szProxyServerURL.substring(IPStartindex + 2,IPLastindex);
													}

													amzonLogger.debug("sz_ProxyHost Name :- " + mConfig.sz_ProxyHost);
													if(stringszProxyPort.length() > 0)
													{
														mConfig.ProxyPort = Integer.valueOf(stringszProxyPort);
														amzonLogger.debug("ProxyPort Name :- " + mConfig.ProxyPort);
													}
													
												}
											}	
										}
									}
								}
								else if(szName.equalsIgnoreCase("UserName")) 
								{
									mConfig.sz_UserName = xNodeList.item(k).getFirstChild().getNodeValue();
								}
									
								else if(szName.equalsIgnoreCase("UserPassword"))
								{
									mConfig.sz_Password = xNodeList.item(k).getFirstChild().getNodeValue();
								}
									
								else if(szName.equalsIgnoreCase("UseOldDecoding"))
								{
									String s = xNodeList.item(k).getFirstChild().getNodeValue();
									if(s.equals("1"))
									{
										useOldDecoding = true;
									}
									else
									{
										useOldDecoding = false;
									}	
								}
							}
						}
					}
				}
			}
			catch(RuntimeException ex)
			{
				// Both handlers wrap the failure as UNKNOWN_ERROR without logging it.
				ERRORID errorID = ERRORID.UNKNOWN_ERROR;
				CCloudException oException = new CCloudException(errorID);
				oException.ErrorValue.ErrorMsg = ex.getMessage();
				throw oException;
			}
			catch(Exception ex)
			{
				ERRORID errorID = ERRORID.UNKNOWN_ERROR;
				CCloudException oException = new CCloudException(errorID);
				oException.ErrorValue.ErrorMsg = ex.getMessage();
				throw oException;
			}
	}
	
	/**
	 * Registers each parsed proxy with proxyStore under its preference order, which the TreeMap
	 * keeps in ascending order. It then lets the store pick a default with a TestProxy built from
	 * the current config, and copies that default into m_Config. Registration must come before
	 * CheckDefaultProxy.
	 */
	private void ConfigureProxy(Map<Integer, ProxyDetails> proxyMap)
	{
		for (Entry<Integer, ProxyDetails> entry : proxyMap.entrySet()) 
		{
			Integer key = entry.getKey();
			ProxyDetails value = entry.getValue();
			
			proxyStore.RegisterProxy(key, value);
		}
		
		TestProxy testProxy = new TestProxy(m_Config,bWalrusS3);
		proxyStore.CheckDefaultProxy(testProxy);
		
		ProxyDetails proxyDetails = proxyStore.GetDefaultProxy();

		// With no default, all five proxy fields are cleared, so any value from a ProxyServer
		// element is dropped and the connection is direct.
		if(proxyDetails == null)
		{
			m_Config.sz_ProxyHost = null;
			m_Config.ProxyPort = 0;
			m_Config.sz_ProxyDomain = null;
			m_Config.sz_ProxyUsername = null;
			m_Config.sz_ProxyPassword = null;
			
			amzonLogger.debug("Direct connection will be used");			
		}
		else
		{
			m_Config.sz_ProxyHost = proxyDetails.ProxyHost;
			m_Config.ProxyPort = proxyDetails.ProxyPort;
			m_Config.sz_ProxyDomain = proxyDetails.ProxyDomain;
			m_Config.sz_ProxyUsername = proxyDetails.ProxyUserName;
			m_Config.sz_ProxyPassword = proxyDetails.ProxyPassword;
		
			amzonLogger.debug("Proxy Server used. Proxy: " + proxyDetails.toString());
		}
	}
	
	/**
	 * Validates the name, then asks CSearchObject whether the bucket exists and returns its code,
	 * such as BUCKET_NOT_EXISTED or BUCKET_EXISTED_ANOTHER_REGION. A null or empty name returns
	 * NOERROR without a request. Failures become the exception's error id or UNKNOWN_ERROR.
	 */
	public ERRORID	isBucketExists(String bucketName){
		 ERRORID isBucketExist = ERRORID.NOERROR;
		 try
			{
				amzonLogger.debug("isBucketExists Is called");
				if(bucketName != null && bucketName.length() > 0)
				{
					CAmazonMiscFunctions misc = new CAmazonMiscFunctions(m_Config,bWalrusS3);
					if(misc.validateBucketName(bucketName))
					{
						CSearchObject searcObject = new CSearchObject(bucketName,m_Config,bWalrusS3);
						isBucketExist = searcObject.IsBucketExist();
						if (isBucketExist == ERRORID.BUCKET_NOT_EXISTED)
						{
							amzonLogger.debug("Bucket is not existed");
							
							}
						else if(isBucketExist == ERRORID.BUCKET_EXISTED_ANOTHER_REGION)
						{
							amzonLogger.debug("Bucket exists in another other region..");
						}
					}
					else
					{
						// A name that fails validation is reported as INVALID_BUKET_NAME without
						// contacting the store.
						amzonLogger.error("Invalid Bucket Name" + bucketName);
						isBucketExist = ERRORID.INVALID_BUKET_NAME;
					}							
				
				}
			}
			catch(CCloudException ex)
			{
				amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
				isBucketExist =ex.ErrorValue.ErrorId;
			}
			catch(RuntimeException ex)
			{
				amzonLogger.debug(ex.getMessage());
				amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
				isBucketExist = ERRORID.UNKNOWN_ERROR;
			}
		return isBucketExist;
	}
	/**
	 * Order is fixed: parse the XML, choose the proxy, then look up the bucket with that proxy in
	 * place. The lookup is skipped when the bucket is empty or DontSearchBucket is set. Early
	 * returns for another region or a missing bucket with DontCreateBucket skip the final endpoint
	 * resolution. szInstallatioPath is not read here.
	 */
	public ERRORID Init(String cfgXML, String szInstallatioPath)
	{
		ERRORID returnValue = ERRORID.NOERROR;
		try
		{
			amzonLogger.debug("Init Is called");
			
			// A TreeMap keeps the proxies ordered by preference number when ConfigureProxy walks
			// them.
			Map<Integer, ProxyDetails> proxyMap = new TreeMap<Integer, ProxyDetails>();
			ParseXML(cfgXML,proxyMap);
			
			ConfigureProxy(proxyMap);
			
			if(m_Config.getBucket() != null && m_Config.getBucket().length() > 0 && !m_Config.bDontSearchBucket)
			{
				CAmazonMiscFunctions misc = new CAmazonMiscFunctions(m_Config,bWalrusS3);
				if(misc.validateBucketName(m_Config.getBucket()))
				{
					CSearchObject searcObject = new CSearchObject(m_Config.getBucket(),m_Config,bWalrusS3);
					ERRORID isBucketExist = searcObject.IsBucketExist();
					
					if(isBucketExist == ERRORID.BUCKET_EXISTED_ANOTHER_REGION)
					{
						// A bucket in another region is reported straight away; neither the region
						// nor the endpoint is changed.
						return isBucketExist;
					}
					else if (isBucketExist == ERRORID.BUCKET_NOT_EXISTED)
					{
						amzonLogger.debug("Bucket is not existed");
						if(m_Config.bDontCreateBucket)
						{
							returnValue =ERRORID.BUCKET_NOT_EXISTED;
							return returnValue;
						}
						else
							returnValue = misc.CreateBucket();

						if(returnValue == ERRORID.NOERROR)
						{
							m_Config.sz_VendorURL = GetVendorURL();
							amzonLogger.debug("sz_VendorURL Is called"+ m_Config.sz_VendorURL);
						}
						amzonLogger.debug("Bucket is created " + returnValue);
					}
					else
					{
						StringBuilder regionName = new StringBuilder();
						// For an existing bucket its real region replaces the configured one, so
						// GetVendorURL picks the endpoint for it. For example, if the configured
						// region differs from the bucket's reported region, setRegion stores the
						// reported one.
						ERRORID tmpErrorID = GetBucketRegion(m_Config.getBucket(), regionName);
						if(tmpErrorID == ERRORID.NOERROR)
						{
							amzonLogger.debug("BucketName: " + m_Config.getBucket() + " SelectedRegion: " + m_Config.getRegion().toString() + " ExistingRegion: " + CAAmazonUtils.GetAmzRegion(regionName.toString()));
							m_Config.setRegion(CAAmazonUtils.GetAmzRegion(regionName.toString()));
						}
						m_Config.sz_VendorURL = GetVendorURL();
						amzonLogger.debug("sz_VendorURL Bucket not existed called"+ m_Config.sz_VendorURL);
					}
				}
				else
				{
					amzonLogger.error("Invalid Bucket Name" + m_Config.getBucket());
					// An invalid name is remembered as the result, but the endpoint below is still
					// resolved.
					returnValue =ERRORID.INVALID_BUKET_NAME;
				}

			}
			// Runs on every path that did not return early, including the invalid-name path and
			// the case with no bucket lookup.
			m_Config.sz_VendorURL = GetVendorURL();
		}
		catch(CCloudException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			returnValue =ex.ErrorValue.ErrorId;
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			returnValue = ERRORID.UNKNOWN_ERROR;
		}
		amzonLogger.debug("Init ended : " + returnValue);
		return returnValue;
	}

	// Replaces the generic S3 host with the endpoint of the configured region.
	private String GetVendorURL() throws CCloudException
	{
		String url = m_Config.sz_VendorURL;
		if (m_Config.sz_VendorURL.compareToIgnoreCase("s3.amazonaws.com") == 0)
		{
			// Only the host "s3.amazonaws.com" in any case is replaced; any other host, such as a
			// Walrus URL, is returned unchanged. A region missing from the map, or mapped to an
			// empty endpoint, throws HTTP_CONNECT_FAILED.
			if (CAS3Constants.REGION_ENDPOINT_MAP != null 
					&& CAS3Constants.REGION_ENDPOINT_MAP.containsKey(m_Config.amzRegion)) {
			    String endpoint = CAS3Constants.REGION_ENDPOINT_MAP.get(m_Config.amzRegion);
			    if(StringUtils.isNullOrEmpty(endpoint)) {
			    	amzonLogger.error(String.format("Failed to get endpoint for region : %s", m_Config.amzRegion));
			    	throw new CCloudException(ERRORID.HTTP_CONNECT_FAILED);
			    }
			    
			    return endpoint;
			} else {
				amzonLogger.error(String.format("Failed to get endpoint for region : %s", m_Config.amzRegion));
				throw new CCloudException(ERRORID.HTTP_CONNECT_FAILED);
			}
		}
		return url;
	}

	/**
	 * Drops every open handle at once, so any later Read, Write or metadata call on an old handle
	 * finds nothing and returns INVALIDHANDLE.
	 */
	public ERRORID DeInit()
	{
		ERRORID returnValue = ERRORID.NOERROR;
		try
		{
			synchronized(m_objectList)
			{
				if(m_objectList != null)
					m_objectList.clear();
			}	
		}
		catch(RuntimeException e)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(e));
			returnValue = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	
	/**
	 * Without metadata, CreateObject uses the single-request writer instead of a multipart upload.
	 */
	public ERRORID CreateObject(String objName,StringBuilder objectHandle)
	{
		return CreateObject(objName, null, objectHandle);
	}
	
	/**
	 * Converts the name into a handle, builds a writer and registers it, then puts the handle at
	 * the front of objectHandle, so the caller should pass an empty builder. With metadata the
	 * writer is an S3MultipartWriteClient whose upload is started first, and a failed start
	 * registers nothing and returns that code. A handle that is already open returns
	 * OBJECT_OPENED_ALREADY and leaves objectHandle untouched.
	 */
	public ERRORID CreateObject(String objName, JMetaDataList jmetaDta, StringBuilder objectHandle)
	{
		ERRORID returnValue = ERRORID.NOERROR;
		try
		{

			if(objName == null)
			{
				returnValue =ERRORID.INVALID_OBJECT_NAME;
				return returnValue;
			}

			// The limit is inclusive: with maxPathForWalrus at 256, a 256-character name is
			// rejected as OBJECTNAME_TOOLONG.
			if (bWalrusS3 && objName.length() >= maxPathForWalrus)
			{
				amzonLogger.error(objName + "is too long");
				returnValue = ERRORID.OBJECTNAME_TOOLONG;
				return returnValue;
			}
			
			String objHandle;
			if(bWalrusS3)
			{
				objHandle = CAAmazonUtils.StringConversionforWalrus(objName, useOldDecoding);
			}
			else
				objHandle = CAAmazonUtils.StringConversionforS3(objName);
			
			
			// The bucket check comes after conversion; an empty bucket name returns
			// INVALID_BUKET_NAME and registers nothing.
			if(m_Config.getBucket().length() <= 0)
			{
				return ERRORID.INVALID_BUKET_NAME;
			}

			// The existence test and the put share one lock, so two callers creating the same name
			// cannot both register a writer.
			synchronized(m_objectList)
			{
				if(!m_objectList.containsKey(objHandle))
				{
					CCloudObject cloudObj  = null;
					if( jmetaDta != null )
					{
						cloudObj = new S3MultipartWriteClient(m_Config, objHandle);
						ObjectMetadata objMetaData = new ObjectMetadata();
						
						if( jmetaDta.metaDataList.size() > 0 )
						{
							for(Entry<String, Object> temp: jmetaDta.metaDataList.entrySet())
							{
								// Each metadata value is stored by its toString(); a null value
								// throws and the call returns UNKNOWN_ERROR.
								objMetaData.addUserMetadata(temp.getKey(), temp.getValue().toString());
							}	
						}
						
						ERRORID error = ((S3MultipartWriteClient)cloudObj).initiateMultipartUpload(objMetaData);
						if( ERRORID.NOERROR != error )
						{
							return error;
						}
					}
					else
					{
						cloudObj = new CWriteObject(objHandle,m_Config.getBucket(),m_Config, objName, bWalrusS3);
					}

					m_objectList.put(objHandle, cloudObj);
					objectHandle.insert(0, objHandle);
				}
				else
					returnValue = ERRORID.OBJECT_OPENED_ALREADY;
			}
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			returnValue = ERRORID.UNKNOWN_ERROR;
		}	
		return returnValue;
	}
	
	/**
	 * objHandle must be the converted handle from CreateObject; it is looked up as is. On Walrus
	 * with verification on, a successful write is followed by an existence check. A miss returns
	 * OBJECT_VERIFICATION_FAILED but leaves the object open. A thrown error closes the object as
	 * not written, so a multipart upload is aborted.
	 */
	public final ERRORID WriteObject(String objHandle, byte[] buffer, long size)
	{
		ERRORID eReturnError= ERRORID.NOERROR;
		CCloudObject writeObj = null;
		
	 try
	{
		if(objHandle== null || objHandle.length() <= 0)
		{
			eReturnError = ERRORID.INVALIDHANDLE;
			return eReturnError;
		}

		// Only the lookup holds the lock; the upload itself runs outside it, so a long write does
		// not hold up other handles.
		synchronized(m_objectList)
		{
			writeObj = m_objectList.get(objHandle);
		}

		if(writeObj != null)
		{
			writeObj.WriteObject(buffer, size);
			Boolean isObjExist = false;

			if (bWalrusS3 && DoNotverifyObjectForWalrus == false) 
			{
				// The check uses m_Config.sz_BucketName directly rather than getBucket().
				CSearchObject serachObj = new 	CSearchObject(m_Config.sz_BucketName,m_Config,bWalrusS3);
				isObjExist = serachObj.IsObjectExist(objHandle);
				if(isObjExist == false)
				{
					eReturnError = ERRORID.OBJECT_VERIFICATION_FAILED;
					amzonLogger.debug("Object Verification Failed for: "+ objHandle);
				}
				else
				{
					amzonLogger.debug(" is object true"+ objHandle);
				}
					
				amzonLogger.debug("Object Verification walrus: "+ DoNotverifyObjectForWalrus + "  " +isObjExist + "Object Name" + objHandle );
			}
				
			amzonLogger.debug("Object Verification Failed for: "+ DoNotverifyObjectForWalrus + "  " +isObjExist + "Object Name" + objHandle +"Wlarus"+ bWalrusS3);

		}	
		else
			eReturnError = ERRORID.INVALIDHANDLE;

	}
	catch(CCloudException ex)
	{
		CloseObject(objHandle, false);
		amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
		return ex.ErrorValue.ErrorId;
	}
	catch(RuntimeException ex)
	{
		CloseObject(objHandle, false);
		amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
		eReturnError = ERRORID.UNKNOWN_ERROR;
	}
	return eReturnError;
	}

	/**
	 * Confirms the object exists in the bucket before registering a reader for it, then writes the
	 * handle to objectHandle. useMultipart picks S3MultipartReadClient over CReadObject. An object
	 * already open keeps its existing reader, and the handle is still returned with NOERROR.
	 */
	public final ERRORID OpenObject(String objName, StringBuilder objectHandle, boolean useMultipart)
	{
		ERRORID eReturnError= ERRORID.NOERROR;
		
		try
		{
			// The bucket is checked before the arguments, so an empty bucket wins over a bad name.
			if(m_Config.getBucket().length() <= 0)
			{
				return ERRORID.INVALID_BUKET_NAME;
			}
	
			if(objName==null || objName.length() <= 0)
			{
				eReturnError = ERRORID.INVALID_OBJECT_NAME;
				return eReturnError;
			}
			
			if(objectHandle==null)
			{
				eReturnError = ERRORID.PROVIDER_PROGRAMMING_ERROR;
				return eReturnError;
			}
			
			String objHandle;

			if(bWalrusS3)
			{
				objHandle = CAAmazonUtils.StringConversionforWalrus(objName, useOldDecoding);
			}
			else
				objHandle = CAAmazonUtils.StringConversionforS3(objName);
			
			CSearchObject srhObject = new CSearchObject(m_Config.getBucket(),m_Config,bWalrusS3);
			if (srhObject.IsObjectExist(objHandle))
			{
				synchronized(m_objectList)
				{
					if(!m_objectList.containsKey(objHandle))
					{
						CCloudObject cloudObj = null;
						if (useMultipart) {
							cloudObj = new S3MultipartReadClient(objHandle, m_Config, bWalrusS3);
						} else {
							cloudObj = new CReadObject(objHandle,m_Config.getBucket(),m_Config,bWalrusS3);
						}
						
						m_objectList.put(objHandle, cloudObj);
						
						amzonLogger.debug("Object Handle:-  "  + objHandle);
					}
					else
						amzonLogger.debug("Object is already opened");
				}
				
				// The handle is written after the lock is released, for both a new and an
				// already-open object.
				objectHandle.insert(0, objHandle);
			}
			else
			{
				amzonLogger.debug("Object doesn't exist in the cloud:- "  + objHandle);
				// A missing object leaves objectHandle empty, which callers such as the name-based
				// ReadObject use to detect failure.
				eReturnError = ERRORID.OBJECTNOTPRESENT;
			}
		}
		catch(CCloudException  exception)
    	{ 
    		amzonLogger.debug(exception.getErrorID().ErrorId);
    		return exception.ErrorValue.ErrorId;
    	}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}
		return eReturnError;
	}

	/**
	 * Converts the handle again with the same conversion as CreateObject and OpenObject before the
	 * lookup, then reads into buffer through the registered reader. size is handed to
	 * ReadObjectContent as a reference holder. A failed read closes the object, passing true as
	 * the write flag, and returns the error.
	 */
	public final ERRORID ReadObject(String objHandle, byte[] buffer, long offset, CARefObject<Long> size)
	{
		ERRORID eReturnError= ERRORID.NOERROR;
		CCloudObject readObject = null;

		try
		{

			if(objHandle == null || objHandle.length() <= 0)
			{
				eReturnError = ERRORID.INVALIDHANDLE;
			}

			synchronized(m_objectList)
			{
				if(bWalrusS3)
				{
					readObject = m_objectList.get(CAAmazonUtils.StringConversionforWalrus(objHandle, useOldDecoding));
				}
				else
					readObject = m_objectList.get(CAAmazonUtils.StringConversionforS3(objHandle));
			}

			if(readObject != null)
			{
				readObject.ReadObjectContent(buffer,offset,size);
			}	
			else
				eReturnError = ERRORID.INVALIDHANDLE;

		}
		catch(CCloudException  exception)
    	{
			CloseObject(CAAmazonUtils.StringConversionforS3(objHandle));
    		amzonLogger.error(" Read Object is failed " + exception.ErrorValue.ErrorId);
    		return exception.ErrorValue.ErrorId;
    	}
		catch(RuntimeException ex)
		{
			CloseObject(CAAmazonUtils.StringConversionforS3(objHandle));
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}

		return eReturnError;
	}
	
	/**
	 * Shorthand used by the read paths; it passes true as the write-success flag.
	 */
	private final ERRORID CloseObject(String objHandle)
	{
		return CloseObject(objHandle, true);
	}
	
	/**
	 * Converts the handle, removes its object from the map and calls closeObject with
	 * isWriteSuccess, which tells a writer whether its data should be kept. An unknown handle
	 * returns NOERROR with nothing done, and an empty one returns INVALIDHANDLE.
	 */
	public final ERRORID CloseObject(String objHandle, boolean isWriteSuccess)
	{

		ERRORID eReturnError= ERRORID.NOERROR;

		if(objHandle!= null && objHandle.length() > 0)
		{
			try
			{
				if(bWalrusS3)
				{
					objHandle = CAAmazonUtils.StringConversionforWalrus(objHandle, useOldDecoding);
				}
				else
				{
					objHandle = CAAmazonUtils.StringConversionforS3(objHandle);
				}
				
				CCloudObject cldObj = null;
				// closeObject runs while the map lock is held, so every other handle operation
				// waits until the close has finished.
				synchronized(m_objectList)
				{
					cldObj= m_objectList.get(objHandle);
					if(cldObj != null)
					{
						m_objectList.remove(objHandle);
						cldObj.closeObject(objHandle, isWriteSuccess);
					}	
				}

			}
			catch(RuntimeException ex)
			{
					amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
					
					eReturnError = ERRORID.UNKNOWN_ERROR;
			}
			catch (CCloudException e) {
				
				eReturnError = e.ErrorValue.ErrorId;
			}
		}
		else
		{
			eReturnError =ERRORID.INVALIDHANDLE;
			return eReturnError;
		}

		return eReturnError;
	}
	
	/**
	 * Writes a whole object in one call: create, set each metadata entry, write, then close. The
	 * handle reaches objectHandle only when the write returned NOERROR, and that happens before
	 * the close result is known.
	 */
	public ERRORID WriteObject(String objName, byte[] buffer, long size,JMetaDataList metaData,StringBuilder objectHandle) 
	{
		StringBuilder objHandle= new StringBuilder();
		ERRORID eReturnError = ERRORID.NOERROR;
		try
		{
			// Always the overload without metadata, so a CWriteObject is used and metadata goes
			// through SetObjectProperties instead of a multipart upload.
			eReturnError = CreateObject(objName, objHandle);
			amzonLogger.debug(objHandle.toString());
			if(objHandle != null && eReturnError == ERRORID.NOERROR)
			{
				if(metaData !=null )
				{
					for(Entry<String, Object> temp: metaData.metaDataList.entrySet())
					{
						// Each call's result is replaced by the next one's and then by
						// WriteObject's, so only the write decides whether the object is closed as
						// written.
						eReturnError =SetObjectMetaData(objHandle.toString(),temp);
					}
				}
				else
				{
					amzonLogger.debug("No meta Data Set for the object" +objHandle.toString() );
				}

				eReturnError = WriteObject(objHandle.toString(),buffer, size);
				if(eReturnError == ERRORID.NOERROR)
				{
					amzonLogger.debug(objectHandle.toString());
					objectHandle.insert(0, objHandle.toString());
				}
			}
			amzonLogger.debug(eReturnError);	
			// Runs whether or not the steps above succeeded, and closes the object as written only
			// when they did. A failed close is the result of a write that succeeded.
			ERRORID closeError = CloseObject(objHandle.toString(), eReturnError == ERRORID.NOERROR);
			if(eReturnError == ERRORID.NOERROR)
				eReturnError = closeError;
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}
		return eReturnError;
	}

	/**
	 * Looks up the handle exactly as given, without conversion, and passes the key and value to
	 * the object's SetObjectProperties. A failure closes the object as not written, so the caller
	 * must create it again before writing.
	 */
	public ERRORID SetObjectMetaData(String objHandle, String szKey, String value) 
	{
		ERRORID eReturnError= ERRORID.NOERROR;

		try
		{
			CCloudObject lib = null; 
			synchronized(m_objectList)
			{
				lib = m_objectList.get(objHandle);
			}
			if(lib == null)
			{
				eReturnError = ERRORID.INVALIDHANDLE; 
			}
			else
			{
				amzonLogger.debug("SetMetaData Key " + szKey + "Value " + value);
				lib.SetObjectProperties(szKey, value);
			}

		}
		catch(CCloudException cloudException)
		{
			CloseObject(objHandle, false);
			eReturnError = cloudException.ErrorValue.ErrorId;
		}
		catch(RuntimeException ex)
		{
			CloseObject(objHandle, false);
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}	
		return eReturnError;
	}

	/**
	 * Same as the key and value overload, taking the pair from a map entry; the value is stored by
	 * its toString().
	 */
	public ERRORID SetObjectMetaData(String objHandle, Entry<String, Object> metaData)
	{
		ERRORID eReturnError= ERRORID.NOERROR;
		try
		{
			CCloudObject lib = null;
			synchronized(m_objectList)
			{
				lib = m_objectList.get(objHandle);
			}
			if(lib != null)
			{
				lib.SetObjectProperties(metaData.getKey(),metaData.getValue().toString());
			}
			else
				eReturnError = ERRORID.INVALIDHANDLE;
		}
		catch(CCloudException  cloudException)
		{
			CloseObject(objHandle, false);
			eReturnError = cloudException.ErrorValue.ErrorId;
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(cloudException));
		}
		catch(RuntimeException ex)
		{
			CloseObject(objHandle, false);
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}
		return eReturnError;
	}
	
	/**
	 * Delegates to the whole-object write; the handle it produces is kept in a local builder and
	 * dropped.
	 */
	public final ERRORID UpdateCachedObjectByName(String objName, byte[] buffer, long size, JMetaDataList metaDataList)
	{
		ERRORID eReturnError= ERRORID.NOERROR;
		StringBuilder objHandle = new StringBuilder();
		try
		{
			eReturnError =	WriteObject(objName, buffer, size,metaDataList,objHandle);
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}
		return eReturnError;
	}
	
	/**
	 * Same lookup as isBucketExists but with no empty-name shortcut, so every name goes through
	 * validateBucketName.
	 */
	public  final ERRORID IsValidContainer(String szBucketName)
	{
		ERRORID eReturnError= ERRORID.NOERROR;
		
		try
		{
			CAmazonMiscFunctions miscObj = new CAmazonMiscFunctions(m_Config,bWalrusS3);
			if(miscObj.validateBucketName(szBucketName))
			{
				CSearchObject srcObj = new CSearchObject(szBucketName,m_Config,bWalrusS3);
				eReturnError = srcObj.IsBucketExist();
			}
			else
			{	
				amzonLogger.error("Invalid Bucket Name" + szBucketName);
				eReturnError = ERRORID.INVALID_BUKET_NAME;
			}
		}
		catch(CCloudException  exception)
		{ 
			amzonLogger.error("Exception  " + exception.ErrorValue.ErrorId);
			eReturnError = exception.ErrorValue.ErrorId;
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(exception));
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}
		return eReturnError;
	}
	
	/**
	 * Fetches one property from an open object, looked up by the handle as given, and stores it in
	 * value as a string. An empty handle gives UNKNOWN_ERROR, and a missing name or holder gives
	 * INVALID_PROPERTY_NAME.
	 */
	public final ERRORID GetObjectMetaData(String objHandle, String metaDataName, CObjectPropertyValue value) 
	{
		ERRORID eReturnError= ERRORID.NOERROR;
		try
		{
			if(objHandle == null || objHandle.length() <= 0)
			{
				eReturnError = ERRORID.UNKNOWN_ERROR;
				return eReturnError;
			}
			if(metaDataName==null || metaDataName.length() <=0 || value == null)
			{
				eReturnError = ERRORID.INVALID_PROPERTY_NAME;
				return eReturnError;
			}
			CCloudObject readObject = null;
			
			synchronized(m_objectList)
			{
				readObject = m_objectList.get(objHandle);
			}
			
			if(readObject != null && value !=null)
			{
				amzonLogger.debug("Key Name" + metaDataName);
				// A property the object returns as null throws NullPointerException here, which
				// closes the object and returns UNKNOWN_ERROR.
				value.setValue(readObject.GetObjectProperty(metaDataName).toString());
				value.valueType = CPropertyTYPE.CPluginTYPE_STRING;
			}
			else
			{
				// On a miss every open handle is logged to help find a handle mismatch; the result
				// is still INVALIDHANDLE.
				synchronized(m_objectList)
				{
					for(Entry<String, CCloudObject> temp : m_objectList.entrySet())
					{
						amzonLogger.debug("Object Handles:- "  + temp.getKey());
					}
					amzonLogger.debug("CloudObject Value :- "  + value);
				}
				
				eReturnError = ERRORID.INVALIDHANDLE;
			}
		}
		catch(CCloudException  exception)
		{ 
			CloseObject(objHandle);
			amzonLogger.error("Exception  " + exception.ErrorValue.ErrorId);
			eReturnError = exception.ErrorValue.ErrorId;
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(exception));
		}
		catch(RuntimeException ex)
		{
			CloseObject(objHandle);
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}
		return eReturnError;
	}
	
	public ERRORID	DeleteObjectByName(String objHandle)
	{
		return DeleteObject(objHandle);
	}
	
	/**
	 * Converts the name and deletes that key in the configured bucket through CDeleteObject;
	 * m_objectList is not touched. The conversion runs before the try, so an exception it throws
	 * reaches the caller instead of becoming UNKNOWN_ERROR.
	 */
	public ERRORID	DeleteObject(String objHandle)
	{
		ERRORID eReturnError= ERRORID.NOERROR;

		if(bWalrusS3)
		{
			objHandle = CAAmazonUtils.StringConversionforWalrus(objHandle, useOldDecoding);
		}
		else
		{
			objHandle = CAAmazonUtils.StringConversionforS3(objHandle);
		}
		
		try
		{
			amzonLogger.debug("Delete Object Name" + objHandle);
			CCloudObject deletObj = new CDeleteObject(m_Config.getBucket(),m_Config,bWalrusS3);
			deletObj.DeleteObject(objHandle);
		}
		catch(CCloudException ex)
		{
			amzonLogger.debug(ex.getMessage());
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			eReturnError =ex.ErrorValue.ErrorId;
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}
		return eReturnError;
	}
	
	/**
	 * Same as CreateObject without metadata.
	 */
	public  ERRORID CreateCachedObject(String objName,StringBuilder objHandle)
	{
		return CreateObject(objName , objHandle);
	}

	public  ERRORID DeleteCachedObject(String objName)
	{
		return DeleteObject(objName);
	}
	
	public ERRORID	DeleteObjectByHandle(String objHandle)
	{
		return DeleteObject(objHandle);
	}
	
	/**
	 * On Walrus deletes one handle at a time and stops at the first failure. For three handles
	 * where the second fails, the first stays deleted, the third is not tried and the second's
	 * code is returned. On S3 all handles are converted and passed to CDeleteObject in one call. A
	 * null array gives UNKNOWN_ERROR.
	 */
	public ERRORID	DeleteObjectByHandle(String [] objHandles)
	{
		ERRORID eReturnError= ERRORID.NOERROR;

		try
		{
			if (bWalrusS3)
			{
				for(int i = 0 ; i <  objHandles.length ; i++)
				{
					amzonLogger.debug("DeleteObjectByHandle" + objHandles[i]);

					eReturnError=	DeleteObjectByHandle(objHandles[i]);
					if (eReturnError != ERRORID.NOERROR)
					{
						amzonLogger.debug("DeleteObjectByHandle is failed: " + eReturnError);
						return eReturnError; 
					}

				}
			}
			else
			{
				String [] tmpObjHandles = new String[objHandles.length]; 

				amzonLogger.debug("HandlesCount: " + objHandles.length);

				for(int i = 0 ; i < objHandles.length ; i++)
				{
					if(bWalrusS3)
					{
						tmpObjHandles[i]= CAAmazonUtils.StringConversionforWalrus(objHandles[i], useOldDecoding);
					}
					else
					{
						tmpObjHandles[i]= CAAmazonUtils.StringConversionforS3(objHandles[i]);
					}

				}

				try
				{
					CCloudObject deletObj = new CDeleteObject(m_Config.getBucket(),m_Config,bWalrusS3);
					// One CDeleteObject call receives the whole converted array; the capabilities
					// method advertises up to 1000 deletes per request for S3.
					deletObj.DeleteObject(tmpObjHandles);
				}
				catch(CCloudException ex)
				{
					amzonLogger.debug(ex.getMessage());
					amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
					eReturnError =ex.ErrorValue.ErrorId;
				}
				catch(RuntimeException ex)
				{
					amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));

					eReturnError = ERRORID.UNKNOWN_ERROR;
				}
			}

		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));

			eReturnError = ERRORID.UNKNOWN_ERROR;
		}

		return  eReturnError;
	}

	public  ERRORID DeleteCachedObjectByName(String objName)
	{
		return DeleteObject(objName);
	}

	/**
	 * Converts objName and passes it to CSearchObject.GetObjectSubList, then merges the result
	 * into retObjects; keys already in the map are overwritten and others are kept.
	 */
	public  ERRORID GetObjectSubList(String objName,TreeMap<String,JMetaDataList> retObjects)
	{
		ERRORID returnValue = ERRORID.NOERROR;
		
		try
		{
			if(m_Config.getBucket().length() <= 0)
			{
				return ERRORID.INVALID_BUKET_NAME;
			}
			String objHandle ;
			if(bWalrusS3)
			{
				objHandle = CAAmazonUtils.StringConversionforWalrus(objName, useOldDecoding);
			}
			else
			{
				objHandle = CAAmazonUtils.StringConversionforS3(objName);
			}
			
			CSearchObject srchObject = new CSearchObject(m_Config.getBucket(),m_Config,bWalrusS3);
			
			TreeMap<String,JMetaDataList> temp = srchObject.GetObjectSubList(objHandle);
			retObjects.putAll(temp);
		}
		catch(CCloudException e)
		{
			returnValue = e.ErrorValue.ErrorId; 
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(e));
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			returnValue = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}

	/**
	 * Writes a new object under objName through the whole-object write; the resulting handle stays
	 * in a local builder.
	 */
	public  ERRORID UpdateCachedObjectByHandle(String objHandle,String objName, byte[] buffer, long size,JMetaDataList metaData)
	{
		ERRORID returnValue = ERRORID.NOERROR;
		
		try
		{
			StringBuilder objHdle = new StringBuilder();
			returnValue = WriteObject(objName, buffer, size, metaData, objHdle);
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			returnValue = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}

	public  ERRORID WriteCachedObject(String objName, byte[] buffer, long size,JMetaDataList metaData,StringBuilder objHandle)
	{
		ERRORID returnValue = ERRORID.NOERROR;
		try
		{
			returnValue =  WriteObject(objName, buffer, size,metaData,objHandle);
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			returnValue = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}


	/**
	 * Converts the name and asks the store whether that key exists in the bucket. result.argvalue
	 * is set only when the lookup succeeds; on an error it keeps its previous value.
	 */
	public ERRORID IsObjectExist(String objName,CARefObject<Boolean> result)
	{

		ERRORID eReturnError= ERRORID.NOERROR;
		
		try
		{
			if(objName == null)
			{
				eReturnError =ERRORID.INVALID_OBJECT_NAME;
				return eReturnError; 
			}

			String objHandle;
			if(bWalrusS3)
			{
				objHandle = CAAmazonUtils.StringConversionforWalrus(objName, useOldDecoding);
			}
			else
			{
				objHandle = CAAmazonUtils.StringConversionforS3(objName);
			}

			CSearchObject srhObject = new CSearchObject(m_Config.getBucket(),m_Config,bWalrusS3);
			amzonLogger.debug(objHandle);
			result.argvalue = srhObject.IsObjectExist(objHandle);
			amzonLogger.debug(result.argvalue);
		}
		catch(CCloudException exception)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(exception));
			return exception.ErrorValue.ErrorId;
		}
		catch(RuntimeException ex)
		{

			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			eReturnError = ERRORID.UNKNOWN_ERROR;
		}
		return eReturnError;
	}
	
	/**
	 * Reads a whole object by name: open it without multipart, read into buffer, fetch each named
	 * property into metaDataList, then close it. If the open fails, objectHandle stays empty and
	 * the open's error is returned. The close result is not part of the return value.
	 */
	public ERRORID ReadObject(String objName, byte[] buffer, long offset,CARefObject<Long> size,String [] metaData,JMetaDataList metaDataList)
	{
		ERRORID returnError = ERRORID.NOERROR;
		StringBuilder objHandle = new StringBuilder();
		try
		{
			if(objName == null || objName.length() <= 0)
			{
				returnError=ERRORID.INVALIDHANDLE;
				return returnError;
			}
			if(metaData ==null || metaDataList ==  null)
			{
				amzonLogger.debug("Metadata is passed null   " +objName );
			}
			if(size == null)
			{
				returnError=ERRORID.INVLAID_ARGUMENTS;
				return returnError;
			}
			amzonLogger.debug("ReadObject is Started size " +size.argvalue);
			returnError = OpenObject(objName,objHandle,false);
			// A non-empty handle means OpenObject found the object, so a successful open replaces
			// the open's code with the read's.
			if(objHandle != null && objHandle.toString().length() > 0)
			{
				returnError =ReadObject(objHandle.toString(),buffer, offset, size);
				if(returnError == ERRORID.NOERROR)
				{
					if(metaData !=null )
					{
						for(int i= 0 ; i < metaData.length ; i++)
						{
							CObjectPropertyValue value = new CObjectPropertyValue();
							// Properties are fetched in array order and the loop stops at the
							// first failure, leaving the entries already fetched in metaDataList
							// and returning that failure.
							returnError=GetObjectMetaData(objHandle.toString(),metaData[i],value);
							
							if(value != null && returnError == ERRORID.NOERROR)
							{
								metaDataList.metaDataList.put(metaData[i], value);
							}
							else
							{
								amzonLogger.debug("GetObjectMetaData is failed   " +objName + "Error ID" + returnError);
								break;
							}
								
						}
					}
					else
					{
						amzonLogger.debug("Metadata is passed null   " +objName );
					}
					
				}
				else
				{
					amzonLogger.debug("Read Object is Failed" + returnError);
				}
				
				
				// Closes with the write flag set to true, on both success and failure of the read.
				CloseObject(objHandle.toString());
			}
			else
			{
				amzonLogger.debug("Open Object is failed" + objHandle.toString());
			}
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			returnError = ERRORID.UNKNOWN_ERROR;
		}
		return returnError;
	}

	public ERRORID ReadObjectByName(String objName, byte[] buffer, long offset,CARefObject<Long> size,String [] metaData,JMetaDataList metaDataList)
	{
		return ReadObjectWithRetryPolicy(objName, buffer, offset, size, metaData, metaDataList);
	}

	public ERRORID ReadObjectByHandle(String objName, byte[] buffer, long offset,CARefObject<Long> size,String [] metaData,JMetaDataList metaDataList)
	{
		return ReadObjectWithRetryPolicy(objName, buffer, offset, size, metaData, metaDataList);
	}

	// Retries on HTTP errors, waiting one more minute before each new attempt.
	public ERRORID ReadObjectWithRetryPolicy(String objName, byte[] buffer, long offset,CARefObject<Long> size,String [] metaData,JMetaDataList metaDataList) {
		// The first attempt plus at most ten retries gives up to eleven reads; waits grow 1, 2,
		// ... 10 minutes, 55 minutes in all. Only HTTPERROR is retried.
		ERRORID result = ReadObject(objName, buffer, offset, size, metaData, metaDataList);
		int count = 0;
		int maxErrorRetry = 10;
		while (result == ERRORID.HTTPERROR && count < maxErrorRetry) {
			try {
				count++;
				amzonLogger.error("Read Object return " + result.name() + ", will retry in " + count + " minutes.");
				Thread.sleep(count * 60 * 1000);
			} catch (InterruptedException e) {
				amzonLogger.error(e);
				// An interrupt stops retrying and returns the last HTTPERROR.
				break;
			}
			
			amzonLogger.info("current retry " + count + " times");
			
			// Properties from the failed attempt are cleared so the retry does not mix in stale
			// entries.
			metaDataList.metaDataList.clear();
			result = ReadObject(objName, buffer, offset, size, metaData, metaDataList);
		}
		return result;
	}

	/**
	 * Converts the handle before the lookup, unlike the three-argument overload, then lets the
	 * object fill metaData with all its properties. A failure closes the object and returns the
	 * error.
	 */
	public final ERRORID GetObjectMetaData(String objHandle, JMetaDataList metaData) 
	{
		ERRORID eReturnError= ERRORID.NOERROR;

		try
		{
			CCloudObject readObject = null; 
			synchronized(m_objectList)
			{
				if(bWalrusS3)
				{
					readObject = m_objectList.get(CAAmazonUtils.StringConversionforWalrus(objHandle, useOldDecoding));
				}
				else
					readObject = m_objectList.get(CAAmazonUtils.StringConversionforS3(objHandle));	
			}

			if(readObject != null)
			{
				readObject.GetObjectProperties(metaData);
			}	
			else
				eReturnError = ERRORID.INVALIDHANDLE;
		}
		catch (CCloudException  ex)
		{
			CloseObject(CAAmazonUtils.StringConversionforS3(objHandle));
			eReturnError =ex.ErrorValue.ErrorId;
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
		}
		catch(RuntimeException ex)
		{
			CloseObject(CAAmazonUtils.StringConversionforS3(objHandle));
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));

			eReturnError = ERRORID.UNKNOWN_ERROR;
		}

		return eReturnError;
	}
	
	/**
	 * Asks CAmazonMiscFunctions to reach the store with the current config and proxy; exceptions
	 * become the exception's error id or UNKNOWN_ERROR.
	 */
	public final ERRORID CheckConnectivity() 
	{
		ERRORID errorID = ERRORID.NOERROR;
		try
		{
			CAmazonMiscFunctions misObj = new CAmazonMiscFunctions(m_Config,bWalrusS3);
			if(misObj.CheckConnectivity())
			{
				amzonLogger.debug("Connectivity is existed");
				errorID = ERRORID.NOERROR;
			}
		}
		catch(CCloudException e)
		{
			errorID =e.ErrorValue.ErrorId;
		}
		catch(RuntimeException ex)
		{
			amzonLogger.debug(CAAmazonUtils.AmazonPrintStacTrace(ex));
			
			errorID = ERRORID.UNKNOWN_ERROR;
		}
		return errorID;
	}
	
	/**
	 * Writes the given data as a new object under objName through the whole-object write;
	 * newObjectHandle receives the handle when the write succeeds.
	 */
	public final ERRORID UpdateObject(String oldObjectHandle,String objName, byte[] buffer, long size,JMetaDataList metadatList,StringBuilder newObjectHandle)
	{
		ERRORID error=ERRORID.NOERROR;
		try
		{
			error = WriteObject(objName, buffer, size,metadatList,newObjectHandle);
		}
		catch(RuntimeException  ex)
		{
			amzonLogger.debug(ex);
			error = ERRORID.UNKNOWN_ERROR;
		}
		return error;
	}
	
	/**
	 * Asks CAmazonAccountInfo for the total object size; objectSize.argvalue is set only on
	 * success, and errors are returned without logging.
	 */
	public final ERRORID GetAllObjectsSize(CARefObject<Long> objectSize)
	{
		ERRORID errorID = ERRORID.NOERROR;
		try
		{
			CAmazonAccountInfo misObj = new CAmazonAccountInfo(m_Config,bWalrusS3);
			objectSize.argvalue = misObj.GetAllObjectsSize();
		}
		catch(CCloudException e)
		{
			errorID = e.ErrorValue.ErrorId;
		}
		catch(RuntimeException  ex)
		{
			errorID = ERRORID.UNKNOWN_ERROR;
		}
		return errorID;
	}
	
	/**
	 * Fetches the bucket's region from the store and puts it at the front of bucketRegion. Init
	 * passes an empty builder and reads the text back as a region name. An empty bucket name
	 * returns INVALID_BUKET_NAME with no request.
	 */
	public ERRORID GetBucketRegion(String bucketName,StringBuilder bucketRegion)
	{
		ERRORID errorID = ERRORID.NOERROR;
		try
		{
			if(bucketName == null || bucketName.length() <= 0)
				return ERRORID.INVALID_BUKET_NAME;
			
			CAmazonAccountInfo misObj = new CAmazonAccountInfo(m_Config,bWalrusS3);
			String bucketRg = misObj.GetBucketRegion(bucketName);
			if(bucketRegion == null)
				bucketRegion =new StringBuilder(); 
			bucketRegion.insert(0,bucketRg);
		}
		catch(CCloudException e)
		{
			errorID = e.ErrorValue.ErrorId;
		}
		catch(RuntimeException  ex)
		{
			errorID = ERRORID.UNKNOWN_ERROR;
		}
		return errorID;
	}
	
	/**
	 * Returns the configured user name from m_Config without contacting the store, unlike
	 * GetOwnerName, which asks the service.
	 */
	public final ERRORID GetUniqueAccountName(StringBuilder szaccountName)
	{
		ERRORID errorID = ERRORID.NOERROR;
		try
		{
			String accountName =m_Config.getUserName();
			if(szaccountName==null)
				szaccountName = new StringBuilder();
			szaccountName.insert(0, accountName);
		}
		catch(RuntimeException  ex)
		{
			errorID = ERRORID.UNKNOWN_ERROR;
		}
		return errorID;
	}
	
	/**
	 * Asks the store for the account name and puts it at the front of szaccountName.
	 */
	public final ERRORID GetOwnerName(StringBuilder szaccountName)
	{
		ERRORID errorID = ERRORID.NOERROR;
		try
		{
			CAmazonAccountInfo misObj = new CAmazonAccountInfo(m_Config,bWalrusS3);
			String accountName = misObj.GetUniqueAccountName();
			if(szaccountName==null)
				szaccountName = new StringBuilder();
			szaccountName.insert(0, accountName);
		}
		catch(CCloudException e)
		{
			errorID = e.ErrorValue.ErrorId;
		}
		catch(IllegalArgumentException e)
		{
			amzonLogger.debug(e);
			errorID = ERRORID.HTTP_CONNECT_FAILED;
		}
		catch(RuntimeException  ex)
		{
			amzonLogger.debug(ex);
			errorID = ERRORID.UNKNOWN_ERROR;
		}
		return errorID;
	}
	
	/**
	 * Parses both XMLs into fresh configs and reports the same account when bucket names and user
	 * names match ignoring case. For example, buckets "Backup" and "backup" with the same user
	 * give true, though both names pass through StringConversionforBucket first. A missing bucket
	 * or user name ends in the Exception handler as UNKNOWN_ERROR.
	 */
	public final ERRORID IsSameAccount(String cfgXML1,String cfgXML2,CARefObject<Boolean> isSame)
	{
		ERRORID returnValue = ERRORID.NOERROR;
		try
		{
			CAmazonS3PlugInConfig mconfig_1 = new CAmazonS3PlugInConfig();
			CAmazonS3PlugInConfig mconfig_2 = new CAmazonS3PlugInConfig();

			ParseXML(cfgXML1, mconfig_1);
			ParseXML(cfgXML2, mconfig_2);
			amzonLogger.debug("mconfig_2.sz_BucketName:" + mconfig_2.sz_BucketName.toString());
			amzonLogger.debug("mconfig_1.sz_BucketName:" + mconfig_1.sz_BucketName.toString());

			if((mconfig_1.sz_BucketName.compareToIgnoreCase(mconfig_2.sz_BucketName) == 0)
					&& mconfig_1.sz_UserName.compareToIgnoreCase(mconfig_2.sz_UserName) ==0)
			{
				returnValue = ERRORID.NOERROR;
				isSame.argvalue =  true;
			}
			else
			{
				returnValue = ERRORID.NOERROR;
				isSame.argvalue =  false;
			}
		}
		catch(CCloudException ex)
		{
			returnValue =ex.ErrorValue.ErrorId;
		}
		catch(Exception ex)
		{
			returnValue =ERRORID.UNKNOWN_ERROR; 
		}
		return returnValue;
	}

	/**
	 * Asks CAmazonMiscFunctions for the bucket list and stores it in listOfBuckets. Errors are
	 * mapped to codes in the same way as GetOwnerName.
	 */
	public final ERRORID ListBuckets(CARefObject<CAS3Bucket[]> listOfBuckets) throws CCloudException {
		ERRORID returnValue = ERRORID.NOERROR;
		try
		{
			CAmazonMiscFunctions obj = new CAmazonMiscFunctions(m_Config, bWalrusS3);
			obj.ListBuckets(listOfBuckets);
		}

		catch(CCloudException e)
		{
			amzonLogger.debug(e.getErrorID().ErrorId);
			returnValue =e.ErrorValue.ErrorId; 
		}
		catch(IllegalArgumentException e)
		{
			amzonLogger.debug(e);
			returnValue = ERRORID.HTTP_CONNECT_FAILED;
		}
		catch(RuntimeException e)
		{
			amzonLogger.debug(e);
			returnValue = ERRORID.UNKNOWN_ERROR;
		}
		return returnValue;
	}
	
	/**
	 * Reflects the vendor of the last matching VendorName parsed.
	 */
	public boolean IsWalrusCloud()
	{
		return bWalrusS3;
	}

	/**
	 * Reports limits that match the delete paths: Walrus deletes one object per request and S3 up
	 * to 1000, as in the array form of DeleteObjectByHandle. Multipart support, part size and
	 * thread count are advertised from the CAS3Constants values.
	 */
	public CloudPluginCapabilities GetCloudPluginCapabilities()
	{
		CloudPluginCapabilities cap = new CloudPluginCapabilities();		
		if(bWalrusS3)
		{
			cap.NoOfObjectsCanBeDeletedAtOneRequest = 1L;
		}
		else
		{
			cap.NoOfObjectsCanBeDeletedAtOneRequest = 1000L;
		}
		
		Map<String, String> pluginCapabilities = new HashMap<String, String>();
		pluginCapabilities.put(CAS3Constants.IS_MULTIPART_SUPPORTED_KEY, "true");
		pluginCapabilities.put(CAS3Constants.PART_SIZE_KEY, String.valueOf(CAS3Constants.PART_SIZE_VALUE));
		pluginCapabilities.put(CAS3Constants.THREAD_COUNT_KEY, String.valueOf(CAS3Constants.THREAD_COUNT_VALUE));
		cap.setPluginCapabilities(pluginCapabilities);
		
		return cap;
	}
}
