package com.zerog.ia.installer;

import com.zerog.ia.script.ScriptObject;

/**
 * One pattern: a text and how a name is compared with it
 * ("Ends With", "Starts With", "Contains", else the whole name), ignoring case unless told "No".
 */
public class PatternAtom extends ScriptObject
{
    private String matchString = "";
    private String searchDescription = "Ends With";
    private String ignoreCase = "Yes";

    public String getMatchString() {
        return this.matchString;
    }

    public void setMatchString(String matchString) {
        this.matchString = matchString;
    }

    public String getSearchDescription() {
        return this.searchDescription;
    }

    public void setSearchDescription(String searchDescription) {
        this.searchDescription = searchDescription;
    }

    public String getIgnoreCase() {
        return this.ignoreCase;
    }

    public void setIgnoreCase(String ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    // sets a field by its number: 0 the search description, 1 ignore case ("Yes"/"No")
    public void a(int field, String value) {
        // other field numbers are ignored
        if (field == 0) {
            this.searchDescription = value;
        }
        else if (field == 1) {
            this.ignoreCase = value;
        }
    }

    /**
     * name must not be null
     */
    public boolean matches(String name) {
        String pattern = this.matchString;
        // anything but exactly "No", null included, ignores case by lowering both sides
        if (!"No".equals(this.ignoreCase)) {
            name = name.toLowerCase();
            pattern = pattern.toLowerCase();
        }
        if ("Ends With".equals(this.searchDescription)) {
            return name.endsWith(pattern);
        }
        if ("Starts With".equals(this.searchDescription)) {
            return name.startsWith(pattern);
        }
        if ("Contains".equals(this.searchDescription)) {
            return name.indexOf(pattern) != -1;
        }
        // a description other than the three compares the whole name
        return name.equals(pattern);
    }
}
