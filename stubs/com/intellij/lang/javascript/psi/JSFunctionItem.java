// Stand-in for the JavaScript plug-in's PSI: a function or a function's signature.
package com.intellij.lang.javascript.psi;

public interface JSFunctionItem extends JSElement {
}
