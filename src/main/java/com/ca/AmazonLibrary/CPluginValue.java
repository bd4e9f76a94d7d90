package com.ca.AmazonLibrary;

/**
 * CPluginValue Class holds property name and type.
 *
 */
public class CPluginValue {

    public String szProperty;
    public CPropertyTYPE prpType;

    /**
     * The default is an empty property of the string type, so neither field starts out null.
     */
    public CPluginValue() {
        prpType = CPropertyTYPE.CPluginTYPE_STRING;
        szProperty = "";
    }

    /**
     * Both values are stored as given; null is not rejected.
     */
    public CPluginValue(String szPrperty, CPropertyTYPE type) {
        szProperty = szPrperty;
        prpType = type;
    }

    /**
     * This method is used to get property value
     *
     * @return property value <String> object
     */
    public String getProperty() {
        return szProperty;
    }

    /**
     * This method is used to get property type
     *
     * @return Property Type <CPropertyTYPE> object
     */
    public CPropertyTYPE getPrpType() {
        return prpType;
    }
}
