package com.zerog.ia.installer.util;

/**
 * An action that may show a "please wait" panel while it runs.
 */
public interface PleaseWaitPanelUser
{
    public void setShowPleaseWaitPanel(boolean show);

    public boolean getShowPleaseWaitPanel();
}
