/*
 * Runs NTServiceController actions for ZGService against the file named by NET_STUB_FILE, and
 * checks both the returned status and the service state the file then holds. The actions are built
 * into an installer archive and reopened through Main.open. Tests are skipped unless ZeroGb.an is
 * true. Every test starts from the service recorded as stopped, so the operations run in a test
 * decide which transitions are legal.
 */
package com.zerog.ia.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.TestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ZeroGb;

/**
 * NTServiceController against the net stand-in; the pom's windows execution runs it as Windows.
 */
public class NTServiceControllerWindowsTest
{
    /**
     * With NET_STUB_FILE unset, getenv returns null and the appended empty string turns it into
     * the path "null", so construction never throws a NullPointerException from new File.
     */
    private final File services = new File(System.getenv("NET_STUB_FILE") + "");

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void stoppedService() throws Exception {
        Assume.assumeTrue(ZeroGb.an);
        Files.writeString(services.toPath(), "ZGService\tstopped\n");
    }

    private Vector open(int... operations) throws Exception {
        StringBuffer actions = new StringBuffer();
        for (int n = 0; n < operations.length; n++) {
            actions.append(TestSupport.action("NTServiceController", TestSupport.property("serviceName", "ZGService")
                    + "<void property=\"operationType\"><int>" + operations[n] + "</int></void>"));
        }
        return Main.open(TestSupport.build(dir.getRoot(), actions.toString())).getActions();
    }

    @Test
    public void startsPausesAndStopsTheService() throws Exception {
        // Operations 0, 2 and 1, run in that order, are expected to move the service from stopped
        // to running, then paused, then stopped, matching the states array index by index.
        Vector actions = open(0, 2, 1);
        String[] states = { "running", "paused", "stopped" };
        for (int n = 0; n < actions.size(); n++) {
            assertEquals(95, ((NTServiceController)actions.elementAt(n)).installSelf().getStatus());
            assertEquals("ZGService\t" + states[n] + "\n", Files.readString(services.toPath()));
        }
    }

    @Test
    public void stoppingAStoppedServiceIsReported() throws Exception {
        IAStatus status = ((NTServiceController)open(1).elementAt(0)).installSelf();
        assertEquals(97, status.getStatus());
        assertTrue(status.toString(), status.toString().contains("The ZGService service is not started."));
        try {
            // Called directly with only "net" as the command, method a is expected to throw an
            // IOException whose message starts with "net failed (1): " and the command's own
            // output.
            new NTServiceController().a(new String[] { "net" }, true, "net");
            fail();
        }
        catch (IOException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("net failed (1): The syntax of this command is:"));
        }
    }
}
