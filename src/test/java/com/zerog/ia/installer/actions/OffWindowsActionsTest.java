/*
 * Checks the Windows-only actions when ZeroGb.an is false. MakeRegEntry and NTServiceController
 * both fail their rule checks. Installing the service action anyway still returns status 95 with
 * report level -2 instead of an error.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zerog.ia.installer.IAStatus;

import java.util.Hashtable;

import org.junit.Assume;
import org.junit.Test;

import unnamed.ZeroGb;

/**
 * The Windows-only actions off Windows: they are not to run, and the service action does nothing.
 */
public class OffWindowsActionsTest
{
    @Test
    public void windowsActionsDoNothingOffWindows() throws Exception {
        Assume.assumeFalse(ZeroGb.an);
        assertFalse(new MakeRegEntry().checkRulesSelf(new Hashtable()));
        NTServiceController service = new NTServiceController();
        service.setServiceName("ZGService");
        assertFalse(service.checkRulesSelf(new Hashtable()));
        IAStatus status = service.installSelf();
        assertEquals(95, status.getStatus());
        assertEquals(-2, status.getReportLevel());
    }
}
