package com.zerog.ia.script;

/**
 * An object of an installer script. Each one gets a reference id while the script is
 * being written, so that objects used in several places are written once.
 */
public abstract class ScriptObject
{
    private static int nextReferenceID = 0;
    private transient int referenceID = -1;

    public void resetReferenceID() {
        this.referenceID = ++nextReferenceID;
    }

    public void releaseReferenceID() {
        this.referenceID = -1;
    }
}
