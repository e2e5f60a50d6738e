/*
 * Describes a single Windows registry value to write during installation: a key, value name, data,
 * data type and uninstall options. The fields hold raw text, and the key, value name and value
 * getters pass it through substitute, so installSelf, the log text and the failure messages all
 * see resolved values. installSelf builds a ZeroGpz from those getters and turns any exception
 * into a failed status with remedial text instead of rethrowing it. The Uninstallable methods turn
 * recorded uninstall entries back into a readable key. checkRulesSelf and the featureId checks
 * decide whether the action runs or is offered.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Uninstallable;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.ZeroGb;
import unnamed.ZeroGbl;
import unnamed.ZeroGe;
import unnamed.ZeroGpz;

public class MakeRegEntry extends Action implements Uninstallable
{
	public static long featureId = ZeroGe.j;
    public String userLabel = "";
    /**
     * The default is only the hive prefix, and isInInvalidState treats this untouched value as
     * unset.
     */
    public String key = "HKEY_";
    public String valueName = "";
    public String value = "";
    private int uninstallOptions = 1;
    private boolean unusedFlagA = false;
    private boolean unusedFlagB = true;
    private boolean unusedFlagC = false;
    private boolean unusedFlagD = false;
    private int dataType = 0;
    
    static
    {
        ZeroGbl.a(MakeRegEntry.class, "Set Windows Registry - Single Entry", "com/zerog/ia/designer/images/actions/MakeRegEntry.png");
    }
    
    public static String[] getSerializableProperties() {
        return new String[] { "userLabel", "valueName", "value", "key", "uninstallOptions", "dataType" };
    }
    
    public void setUserLabel(final String userLabel) {
        this.userLabel = userLabel;
    }
    
    public String getUserLabel() {
        return this.userLabel;
    }
    
    public void setKey(final String key) {
        this.key = key;
    }
    
    /**
     * Resolves variables on every call, while the field keeps the unresolved text that the setter
     * stored.
     */
    public String getKey() {
        return this.substitute(this.key);
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
    
    public String getValue() {
        return this.substitute(this.value);
    }
    
    public int getUninstallOptions() {
        return this.uninstallOptions;
    }
    
    public void setUninstallOptions(final int uninstallOptions) {
        this.uninstallOptions = uninstallOptions;
    }
    
    public void setDataType(final int dataType) {
        this.dataType = dataType;
    }
    
    public int getDataType() {
        return this.dataType;
    }
    
    public void setValueName(final String valueName) {
        this.valueName = valueName;
    }
    
    public String getValueName() {
        return this.substitute(this.valueName);
    }
    
    /**
     * When InstallPiece.a is non-null, the text goes through its substitute method and a null
     * result becomes the empty string. Otherwise the text comes back unchanged.
     */
    private String substitute(final String text) {
        if (InstallPiece.a != null) {
            final String substituted;
            return ((substituted = InstallPiece.a.substitute(text)) != null) ? substituted : "";
        }
        return text;
    }
    
    public String getLogDescription() {
        final String lineSeparator = System.getProperty("line.separator");
        final StringBuffer sb = new StringBuffer();
        sb.append("Make Registry Entry:      Key: ").append(this.getKey());
        sb.append(lineSeparator);
        sb.append("                          Value Name: ").append(this.getValueName());
        sb.append(lineSeparator);
        sb.append("                          Value Data: ").append(this.getValue());
        return sb.toString();
    }
    
    public IAStatus installSelf() throws Exception {
        // The status starts at code 95 and only the catch block changes it, so a successful write
        // returns it untouched.
        final IAStatus iaStatus = new IAStatus(this, 95);
        iaStatus.setDestinationPath(this.getKey());
        iaStatus.setDestinationName("Value Name: " + this.getValueName() + ", Value: " + this.getValue());
        // Every argument is read through the substituting getters, so the written entry matches
        // the logged one.
        final ZeroGpz registryValue = new ZeroGpz(this.getKey(), this.getValueName(), this.getDataType(), this.getValue(), this.getUninstallOptions(), false);
        try {
            registryValue.a(this.getInstallComponent());
        }
        catch (Exception ex) {
            iaStatus.a("", 97);
            // A message containing DENIED selects the permissions wording. A null message or any
            // other text gets the generic wording, and both spell out the full entry so the user
            // can add it by hand.
            if (ex.getMessage() != null && ex.getMessage().indexOf("DENIED") != -1) {
                iaStatus.setRemedialText("Access Denied. Make sure you have permissions to change the Windows registry. To ensure full functionality for this application, please edit your registry to include the following entry: Key: " + this.getKey() + ", Value Name: " + this.getValueName() + ", Value Data: " + this.getValue());
            }
            else {
                iaStatus.setRemedialText("This action has failed.  To ensure full functionality for this application, please edit your registry to include the following entry: Key: " + this.getKey() + ", Value Name: " + this.getValueName() + ", Value Data: " + this.getValue());
            }
            System.err.println("MakeRegEntry: error making registry entry");
            ex.printStackTrace();
        }
        // Failures never escape: the same status object is returned whether or not the write
        // threw.
        return iaStatus;
    }
    
    public int getUninstallSequenceNum() {
        return 10500;
    }
    
    public boolean getUninstallReverse() {
        return true;
    }
    
    public String getUninstallDisplayName(final String entry) {
        String displayName = "";
        // An entry that already starts with HKEY is shown as is. Otherwise the key is cut out from
        // the first HKEY up to a marker.
        if (entry.startsWith("HKEY")) {
            displayName = entry;
        }
        else if (entry == null || entry.equals("")) {
            displayName = "";
        }
        else {
            try {
                // For example, "xHKEY_CURRENT_USER\Soft$ROLLBACK$..." yields
                // "HKEY_CURRENT_USER\Soft". Without $ROLLBACK$, the cut ends at $DELETE instead.
                if (entry.indexOf("$ROLLBACK$") != -1) {
                    displayName = entry.substring(entry.indexOf("HKEY"), entry.indexOf("$ROLLBACK$"));
                }
                else {
                    displayName = entry.substring(entry.indexOf("HKEY"), entry.indexOf("$DELETE"));
                }
            }
            catch (IndexOutOfBoundsException ex) {
                System.err.println("MakeRegEntry: IndexOutOfBoundsException for " + entry);
                displayName = "";
            }
        }
        return displayName;
    }
    
    public String[] a(final String entry) {
        return ZeroGpz.g(entry);
    }
    
    public String getUninstallFilePath(final String entry) {
        return null;
    }
    
    public boolean checkRulesSelf(final Hashtable hashtable) {
        // && short-circuits, so when ZeroGb.an is false the inherited rules are never evaluated.
        return ZeroGb.an && super.checkRulesSelf(hashtable);
    }
    
    public static boolean canBeDisplayed() {
        return ZeroGe.a(MakeRegEntry.featureId);
    }
    
    public boolean hasInstallPermissions() {
        return ZeroGe.a(MakeRegEntry.featureId);
    }
    
    public static boolean canBePreAction() {
        return false;
    }
    
    public static boolean canBePostAction() {
        return false;
    }
    
    public String getVisualNameSelf() {
        // Design time uses the palette wording and run time uses the shorter progress wording. A
        // blank or whitespace-only label falls back to "<Comment>".
        String name = Beans.isDesignTime() ? "Set Windows Registry - Single Entry: " : "Registry Entry: ";
        if (this.getUserLabel() == null || this.getUserLabel().trim().equals("")) {
            name += "<Comment>";
        }
        else {
            name += this.getUserLabel();
        }
        return name;
    }
    
    public boolean isInInvalidState() {
        // This checks the raw field rather than the substituted key, so a variable that resolves
        // to empty still passes.
        return this.key == null || this.key.trim().equals("") || this.key.trim().equals("HKEY_");
    }
    
    @Override
    public String[] getExternalizedProperties() {
        return new String[] { "key", "valueName", "value" };
    }
}
