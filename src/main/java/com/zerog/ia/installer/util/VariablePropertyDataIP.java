package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.script.ScriptObject;

/**
 * A variable handed on to a merge module: its name and its value (variables in the value are substituted).
 */
public class VariablePropertyDataIP extends ScriptObject implements PropertyData
{
    private String propertyName = "";
    private String propertyValue = "";

    public String getPropertyName() {
        return this.propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return InstallPiece.a.substitute(this.propertyValue);
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}
