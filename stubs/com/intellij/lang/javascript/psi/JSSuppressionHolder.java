// Stand-in for the JavaScript plug-in's PSI: an element that a suppression comment can be put on (a statement, a member).
package com.intellij.lang.javascript.psi;

public interface JSSuppressionHolder extends JSElement {
}
