// Stand-in for the JavaScript plug-in's PSI: a statement.
package com.intellij.lang.javascript.psi;

public interface JSStatement extends JSElement {
}
