package com.zerog.ia.installer.consoles;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.PromptUserConsole;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

/**
 * The console of PromptUserConsole: shows the title and the message, lists the options of
 * the button combination (0: option 0; 1: options 0 and 1; 2: all three), reads the user's
 * choice until it is one of them, stores the chosen label in the action's variable and
 * applies that option's dismissal action (0 exits the installer, 1 goes on).
 */
public class PromptUserConsoleUI
{
    // the prompts of a run read their stream through one reader, so lines read ahead reach the next prompt
    private static InputStream readerStream;
    private static BufferedReader reader;

    public void a(InstallConsoleAction consoleAction, InputStream in, PrintStream out) throws IOException {
        PromptUserConsole action = (PromptUserConsole)consoleAction;
        Vector labels = new Vector();
        Vector dismissals = new Vector();
        labels.addElement(action.getOption0Label());
        dismissals.addElement(Integer.valueOf(action.getOption0DismissalAction()));
        if (action.getButtonCombination() >= 1) {
            labels.addElement(action.getOption1Label());
            dismissals.addElement(Integer.valueOf(action.getOption1DismissalAction()));
        }
        if (action.getButtonCombination() >= 2) {
            labels.addElement(action.getOption2Label());
            dismissals.addElement(Integer.valueOf(action.getOption2DismissalAction()));
        }
        out.println();
        out.println(action.getTitle());
        out.println();
        out.println(action.getMessage());
        out.println();
        for (int n = 0; n < labels.size(); n++) {
            out.println("  " + (n + 1) + "- " + labels.elementAt(n));
        }
        if (in != readerStream) {
            readerStream = in;
            reader = new BufferedReader(new InputStreamReader(in));
        }
        int choice = -1;
        while (choice == -1) {
            out.print("ENTER THE NUMBER OF YOUR CHOICE: ");
            out.flush();
            String line = reader.readLine();
            if (line == null) {
                // no more input: the first option
                choice = 0;
                break;
            }
            try {
                int number = Integer.parseInt(line.trim());
                if (number >= 1 && number <= labels.size()) {
                    choice = number - 1;
                }
            }
            catch (NumberFormatException ex) {
            }
            if (choice == -1) {
                out.println("\"" + line.trim() + "\" is not one of the options.");
            }
        }
        InstallPiece.a.setVariable(action.getVariableName(), labels.elementAt(choice));
        if (((Integer)dismissals.elementAt(choice)).intValue() == 0) {
            out.println("The installer stops.");
            action.getInstaller().abort();
        }
    }
}
