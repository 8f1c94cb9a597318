// Stand-in for the JavaScript plug-in's expected types: what an expression's expected type is taken from.
package com.intellij.lang.javascript.psi;

public enum JSExpectedTypeKind { CONTEXTUAL }
