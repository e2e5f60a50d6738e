package com.zerog.common.java.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Helpers for Properties.
 */
public class PropertiesUtil
{
    // copies every property of from into to, replacing those of the same name
    public static void mergeIntoProps(Properties to, Properties from) {
        for (Enumeration keys = from.propertyNames(); keys.hasMoreElements(); ) {
            String key = (String)keys.nextElement();
            to.put(key, from.getProperty(key));
        }
    }
}
