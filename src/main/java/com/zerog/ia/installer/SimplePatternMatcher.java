/*
 * Filters file names with two lists of PatternAtom, where an exclude match wins over an include
 * match.
 */
package com.zerog.ia.installer;

import java.util.Vector;

/**
 * Takes a name that matches one of the include patterns (any name when there are none)
 * and none of the exclude patterns.
 */
public class SimplePatternMatcher extends PatternMatcher
{
    private Vector includePatterns = new Vector();
    private Vector excludePatterns = new Vector();

    public Vector getIncludePatterns() {
        return this.includePatterns;
    }

    public void setIncludePatterns(Vector includePatterns) {
        this.includePatterns = includePatterns;
    }

    public Vector getExcludePatterns() {
        return this.excludePatterns;
    }

    public void setExcludePatterns(Vector excludePatterns) {
        this.excludePatterns = excludePatterns;
    }

    /**
     * A null or empty include list takes any name; with include Ends With .jar and exclude Starts
     * With test, Lib.JAR passes because matching ignores case by default, while test.jar is
     * refused.
     */
    public boolean a(String name) {
        if (this.includePatterns != null && this.includePatterns.size() > 0 && !matchesAny(this.includePatterns, name)) {
            return false;
        }
        return this.excludePatterns == null || !matchesAny(this.excludePatterns, name);
    }

    /**
     * Stops at the first atom that matches; an empty list matches nothing.
     */
    private static boolean matchesAny(Vector patterns, String name) {
        for (int n = 0; n < patterns.size(); n++) {
            if (((PatternAtom)patterns.elementAt(n)).matches(name)) {
                return true;
            }
        }
        return false;
    }
}
