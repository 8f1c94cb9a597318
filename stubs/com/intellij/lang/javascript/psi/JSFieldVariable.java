// Stand-in for the JavaScript plug-in's PSI: a variable that is a member (a class field, an exported variable).
package com.intellij.lang.javascript.psi;

public interface JSFieldVariable extends JSVariable {
}
