/*
 * Holds an action's outcome and the messages behind it. a(...) appends a message and moves the
 * status to the new code only when that code grades at least as grave as the current one. So a
 * later error replaces a success, but a later note does not replace an error. grade ranks the
 * codes into four levels that also drive getStatusDescription, and toString prints the status,
 * destination, messages, detail and remedial text in that order.
 */
package com.zerog.ia.installer;

import java.util.Vector;

/**
 * The outcome of an action: a status code and the messages that led to it.
 * Codes: 99 success, 95 done, 94 note, 96 and 97 error, 98 fatal error.
 * A message with a code raises the status to that code when it is the graver one.
 */
public class IAStatus
{
    private Action action;
    private int status;
    private Vector messages = new Vector();
    private String detail;
    private String destinationName;
    private String destinationPath;
    private int reportLevel = 0;
    private String remedialText;

    public IAStatus(Action action, int status) {
        this.action = action;
        this.status = status;
    }

    public IAStatus(Action action, String message, int status) {
        this(action, status);
        this.messages.addElement(message);
    }

    public IAStatus(Action action, String message, int status, String detail) {
        this(action, message, status);
        this.detail = detail;
    }

    public void a(String message, int code) {
        this.messages.addElement(message);
        // With >=, an equal grade still takes the new code: 96 followed by 97 leaves 97. Ungraded
        // codes such as 99 or 95 rank 0, so they replace only another rank-0 code.
        if (grade(code) >= grade(this.status)) {
            this.status = code;
        }
    }

    public void a(String message, int code, String detail) {
        this.a(message, code);
        // Replaces any earlier detail, so only the last one is printed.
        this.detail = detail;
    }

    private static int grade(int code) {
        switch (code) {
            case 94: return 1;
            case 96: case 97: return 2;
            case 98: return 3;
            // Codes not listed rank with success, so getStatusDescription reports them as
            // SUCCESSFUL.
            default: return 0;
        }
    }

    public int getStatus() {
        return this.status;
    }

    public String getStatusDescription() {
        switch (grade(this.status)) {
            case 0: return "SUCCESSFUL";
            case 1: return "NOTE";
            case 2: return "ERROR";
            default: return "FATAL ERROR";
        }
    }

    /**
     * Returns the held vector itself, so changes made by a caller show up in toString.
     */
    public Vector getMessages() {
        return this.messages;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setReportLevel(int reportLevel) {
        this.reportLevel = reportLevel;
    }

    public int getReportLevel() {
        return this.reportLevel;
    }

    public void setRemedialText(String remedialText) {
        this.remedialText = remedialText;
    }

    public String getRemedialText() {
        return this.remedialText;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("Status: ").append(this.getStatusDescription()).append(" (").append(this.status).append(")");
        if (this.destinationName != null) {
            // The destination line appears only when a name is set; the path is put in front of it
            // when one is set.
            sb.append("\n    ").append(this.destinationPath == null ? "" : this.destinationPath + " ").append(this.destinationName);
        }
        for (int n = 0; n < this.messages.size(); n++) {
            sb.append("\n    ").append(this.messages.elementAt(n));
        }
        if (this.detail != null) {
            sb.append("\n    ").append(this.detail);
        }
        if (this.remedialText != null) {
            sb.append("\n    ").append(this.remedialText);
        }
        return sb.toString();
    }
}
