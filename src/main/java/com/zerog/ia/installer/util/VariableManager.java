/*
 * Hands out one shared instance whose b substitutes installer variables in the given text through
 * ZeroGaq.b().
 */
package com.zerog.ia.installer.util;

import unnamed.ZeroGaq;

/**
 * Reads installer variables.
 */
public class VariableManager
{
    private static VariableManager instance = new VariableManager();

    public static VariableManager c() {
        return instance;
    }

    // the value of "$NAME$"
    public String b(String variable) {
        return ZeroGaq.b().substitute(variable);
    }
}
