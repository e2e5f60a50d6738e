package com.zerog.ia.installer.util;

/**
 * A named value handed on, such as a variable passed to a merge module.
 */
public interface PropertyData
{
    public String getPropertyName();

    public String getPropertyValue();
}
