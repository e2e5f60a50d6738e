package com.zerog.ia.installer;

import com.zerog.ia.script.ScriptObject;

/**
 * Decides which file names a folder action takes.
 */
public abstract class PatternMatcher extends ScriptObject
{
    public abstract boolean a(String name);
}
