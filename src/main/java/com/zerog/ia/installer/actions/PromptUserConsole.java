/*
 * Console action that holds the settings for a message prompt: title, message, button combination,
 * three option labels each with a dismissal action, and a variable name that defaults to
 * $PROMPT_USER_CHOSEN_OPTION$. Display is left to the console class named in the constructor. Text
 * getters substitute variables on every read while setters store raw text, so the stored values
 * keep their variable references. getVariableName returns its value unsubstituted.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

import unnamed.ZeroGai;
import unnamed.ZeroGbl;
import unnamed.ZeroGe;

public class PromptUserConsole extends InstallConsoleAction
{
    private String title;
    private String message;
    private int buttonCombination;
    private int option0DismissalAction;
    private int option1DismissalAction;
    private int option2DismissalAction;
    private String option0Label;
    private String option1Label;
    private String option2Label;
    private String variableName;
    /**
     * Transient, so Java serialization skips it; it also does not appear in
     * getSerializableProperties.
     */
    private transient boolean optionChosen;


    static {
        ZeroGbl.a(PromptUserConsole.class, "Console: Show Message Console 'Dialog'", "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }
    
    /**
     * Title and message start as placeholder text; getVisualNameSelf treats the title placeholder
     * like a blank title. The three labels are looked up by key through ZeroGai.a, and each
     * dismissal action starts at 1.
     */
    public PromptUserConsole() {
        this.title = "<Enter the title here>";
        this.message = "<Enter the message here>";
        this.buttonCombination = 0;
        this.option0DismissalAction = 1;
        this.option1DismissalAction = 1;
        this.option2DismissalAction = 1;
        this.option0Label = ZeroGai.a("PromptUserConsole.option0Label");
        this.option1Label = ZeroGai.a("PromptUserConsole.option1Label");
        this.option2Label = ZeroGai.a("PromptUserConsole.option2Label");
        this.variableName = "$PROMPT_USER_CHOSEN_OPTION$";
        this.optionChosen = false;
        this.setInstallConsoleClassName("com.zerog.ia.installer.consoles.PromptUserConsoleUI");
    }
    
    public String getVisualNameSelf() {
        final StringBuffer sb = new StringBuffer("Console: Show Message Console 'Dialog'");
        sb.append(": ");
        final String title = this.getTitle();
        // The comparison runs on the substituted, trimmed title, so a title made only of a
        // variable that expands to blank also shows "<No title specified>".
        if (title == null || title.trim().equals("") || title.trim().equals("<Enter the title here>")) {
            sb.append("<No title specified>");
        }
        else {
            sb.append(title);
        }
        return sb.toString();
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public String getTitle() {
        return InstallPiece.a.substitute(this.title);
    }
    
    public void setMessage(final String message) {
        this.message = message;
    }
    
    public String getMessage() {
        return InstallPiece.a.substitute(this.message);
    }
    
    public void setButtonCombination(final int buttonCombination) {
        this.buttonCombination = buttonCombination;
    }
    
    public int getButtonCombination() {
        return this.buttonCombination;
    }
    
    public void setOption0Label(final String option0Label) {
        this.option0Label = option0Label;
    }
    
    public String getOption0Label() {
        return InstallPiece.a.substitute(this.option0Label);
    }
    
    public void setOption0DismissalAction(final int option0DismissalAction) {
        this.option0DismissalAction = option0DismissalAction;
    }
    
    public int getOption0DismissalAction() {
        return this.option0DismissalAction;
    }
    
    public void setOption1Label(final String option1Label) {
        this.option1Label = option1Label;
    }
    
    public String getOption1Label() {
        return InstallPiece.a.substitute(this.option1Label);
    }
    
    public void setOption1DismissalAction(final int option1DismissalAction) {
        this.option1DismissalAction = option1DismissalAction;
    }
    
    public int getOption1DismissalAction() {
        return this.option1DismissalAction;
    }
    
    public void setOption2Label(final String option2Label) {
        this.option2Label = option2Label;
    }
    
    public String getOption2Label() {
        return InstallPiece.a.substitute(this.option2Label);
    }
    
    public void setOption2DismissalAction(final int option2DismissalAction) {
        this.option2DismissalAction = option2DismissalAction;
    }
    
    public int getOption2DismissalAction() {
        return this.option2DismissalAction;
    }
    
    public void setVariableName(final String variableName) {
        this.variableName = variableName;
    }
    
    public String getVariableName() {
        return this.variableName;
    }
    
    /**
     * Both checks read the InstallConsoleAction.a flag shared by console actions, not a flag of
     * this class.
     */
    public static boolean canBeDisplayed() {
        return ZeroGe.a(InstallConsoleAction.a);
    }
    
    public boolean hasInstallPermissions() {
        return ZeroGe.a(InstallConsoleAction.a);
    }
    
    public static boolean canBePreAction() {
        return true;
    }
    
    public static boolean canBePostAction() {
        return true;
    }
    
    /**
     * All ten settings are serialized, but only the five text settings are externalized; the
     * integer settings and the variable name are not.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "title", "message", "option0DismissalAction", "option1DismissalAction", "option2DismissalAction", "option0Label", "option1Label", "option2Label", "variableName", "buttonCombination" };
    }
    
    public String[] getExternalizedProperties() {
        return new String[] { "title", "message", "option0Label", "option1Label", "option2Label" };
    }
}
