/*
 * Tests whether S3 is reachable through a given proxy by writing the proxy fields into the
 * configuration and running a connectivity check on it. The configuration is the object passed to
 * the constructor and is modified in place, so the proxy settings, or their cleared values, stay
 * in it after the test.
 */
package com.ca.AmazonLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.ITestProxy;
import com.ca.CACloudPluginInterface.ProxyDetails;

public class TestProxy implements ITestProxy {

    CAmazonS3PlugInConfig m_Config;
    boolean bWalrusS3 = false;
    public TestProxy(CAmazonS3PlugInConfig pConfig, boolean pbWalrusS3)
    {
        m_Config = pConfig;
        bWalrusS3 = pbWalrusS3;
    }

    /**
     * Returns false on a failed check, a CCloudException or any RuntimeException; errorID is set
     * in each catch but only held locally.
     */
    public boolean TestProxy(ProxyDetails proxyDetails) {

        ERRORID errorID = ERRORID.NOERROR;

        try {

            if (proxyDetails != null) {
                m_Config.sz_ProxyHost = proxyDetails.ProxyHost;
                m_Config.ProxyPort = proxyDetails.ProxyPort;
                m_Config.sz_ProxyDomain = proxyDetails.ProxyDomain;
                m_Config.sz_ProxyUsername  = proxyDetails.ProxyUserName;
                m_Config.sz_ProxyPassword = proxyDetails.ProxyPassword;
            }
            else{
                // A null proxy clears every proxy field and sets the port to 0, so no earlier
                // proxy remains in the configuration.
                m_Config.sz_ProxyHost = null;
                m_Config.ProxyPort = 0;
                m_Config.sz_ProxyDomain = null;
                m_Config.sz_ProxyUsername  = null;
                m_Config.sz_ProxyPassword = null;
            }


            CAmazonMiscFunctions misObj = new CAmazonMiscFunctions(m_Config, bWalrusS3);
            if (misObj.CheckConnectivity() == false){
                return false;
            }
        }
        catch (CCloudException e)
        {
            errorID = e.ErrorValue.ErrorId;
            return false;
        }
        catch (RuntimeException ex)
        {
            errorID = ERRORID.UNKNOWN_ERROR;
            return false;

        }
        return true;

    }

}
