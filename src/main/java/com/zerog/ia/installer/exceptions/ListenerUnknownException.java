package com.zerog.ia.installer.exceptions;

/**
 * Thrown when the installer does not take listeners of the kind given.
 */
public class ListenerUnknownException extends Exception
{
    public ListenerUnknownException(String message) {
        super(message);
    }
}
