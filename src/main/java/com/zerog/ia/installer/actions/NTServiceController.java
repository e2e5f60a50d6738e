/*
 * Starts, stops or pauses a Windows service by running the "net" command through the inherited
 * Exec machinery. The operation type picks the verb: 0 is start, 1 is stop and any other value is
 * pause. The same switch drives both the command and the display text. installSelf returns early
 * with report level -2 when ZeroGb.ap is false. It also hands the action to the installer's defer
 * when the run call returns false. The visual name doubles as the log description.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.ZeroGb;
import unnamed.ZeroGbl;
import unnamed.ZeroGe;

public class NTServiceController extends Exec
{
    public static long featureId = ZeroGe.y;
    private String serviceName;
    private int operationType;
    /**
     * Shared by all instances and replaced with a new buffer at the start of each
     * getVisualNameSelf call.
     */
    private static StringBuffer nameBuffer;
    
    public NTServiceController() {
        this.operationType = 0;
        this.serviceName = "";
    }
    
    public void setOperationType(final int operationType) {
        this.operationType = operationType;
    }
    
    public int getOperationType() {
        return this.operationType;
    }
    
    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }
    
    public String getServiceName() {
        return this.serviceName;
    }
    
    @Override
    public String getVisualNameSelf() {
        NTServiceController.nameBuffer = new StringBuffer();
        switch (this.getOperationType()) {
            case 0: {
                NTServiceController.nameBuffer.append("Start");
                break;
            }
            case 1: {
                // Run time appends "ing" below, so the stems here give "Stopping" and "Pausing",
                // while design time shows the bare verbs.
                if (Beans.isDesignTime()) {
                    NTServiceController.nameBuffer.append("Stop");
                    break;
                }
                NTServiceController.nameBuffer.append("Stopp");
                break;
            }
            default: {
                NTServiceController.nameBuffer.append(Beans.isDesignTime() ? "Pause" : "Paus");
                break;
            }
        }
        if (!Beans.isDesignTime()) {
            NTServiceController.nameBuffer.append("ing");
        }
        NTServiceController.nameBuffer.append(" Windows Service: ");
        // An empty service name ends the text with a placeholder instead of the name.
        if (this.getServiceName().equals("")) {
            NTServiceController.nameBuffer.append("<No service specified>");
            return NTServiceController.nameBuffer.toString();
        }
        NTServiceController.nameBuffer.append(this.getServiceName());
        return NTServiceController.nameBuffer.toString();
    }
    
    @Override
    public boolean isInInvalidState() {
        return this.getServiceName() == null || this.getServiceName().trim().equals("");
    }
    
    @Override
    public String getLogDescription() {
        return this.getVisualNameSelf();
    }
    
    @Override
    public boolean getSuppressConsoleWindow() {
        return true;
    }
    
    @Override
    public IAStatus installSelf() throws Exception {
        final IAStatus iaStatus = new IAStatus(this, 95);
        // When ZeroGb.ap is false, nothing is run and the status is marked with report level -2.
        if (!ZeroGb.ap) {
            iaStatus.setReportLevel(-2);
            return iaStatus;
        }
        // Builds the command "net <verb> <service>", for example "net stop Spooler" for operation
        // type 1.
        final String[] components = new String[3];
        components[0] = "net";
        switch (this.getOperationType()) {
            case 0: {
                components[1] = "start";
                break;
            }
            case 1: {
                components[1] = "stop";
                break;
            }
            default: {
                components[1] = "pause";
                break;
            }
        }
        components[2] = this.getServiceName();
        try {
            // A false result from this.a leaves the action to the installer's defer instead of
            // failing it.
            if (!this.a(components, super.d, "Managing NT Service: " + this.getServiceName())) {
                this.getInstaller().defer(this);
            }
        }
        catch (Exception ex) {
            // Exceptions are reported through the status with code 97 rather than rethrown.
            ex.printStackTrace();
            iaStatus.a(ex.toString(), 97);
        }
        return iaStatus;
    }
    
    @Override
    public boolean checkRulesSelf(final Hashtable hashtable) {
        return ZeroGb.an && super.checkRulesSelf(hashtable);
    }
    
    public static boolean canBeDisplayed() {
        return ZeroGe.a(NTServiceController.featureId);
    }
    
    @Override
    public boolean hasInstallPermissions() {
        return ZeroGe.a(NTServiceController.featureId);
    }
    
    public static boolean canBePreAction() {
        return true;
    }
    
    public static boolean canBePostAction() {
        return true;
    }
    
    public static String[] getSerializableProperties() {
        // Includes two properties inherited from Exec alongside the service settings.
        return new String[] { "operationType", "serviceName", "showPleaseWaitPanel", "waitForProcess" };
    }
    
    @Override
    public String[] getExternalizedProperties() {
        return new String[0];
    }
    
    static {
        ZeroGbl.a(NTServiceController.class, "Start, Stop, Pause Windows Service", "com/zerog/ia/designer/images/actions/NTServiceManager.png");
        NTServiceController.nameBuffer = null;
    }
}
