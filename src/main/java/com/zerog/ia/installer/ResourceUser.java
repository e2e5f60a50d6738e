package com.zerog.ia.installer;

/**
 * An action that puts a resource file of the project into the installer archive.
 */
public interface ResourceUser
{
    public String getResourcePath();

    public String getResourceName();
}
