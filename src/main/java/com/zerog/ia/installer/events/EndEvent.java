package com.zerog.ia.installer.events;

import java.util.EventObject;

/**
 * Sent to the installer's listeners when the installer ends.
 */
public class EndEvent extends EventObject
{
    public EndEvent(Object source) {
        super(source);
    }
}
