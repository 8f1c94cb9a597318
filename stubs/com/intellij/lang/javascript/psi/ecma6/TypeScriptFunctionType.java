// Stand-in for the JavaScript plug-in's PSI: a TypeScript function type written in code ((a: T) => R).
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptFunctionType extends TypeScriptType, com.intellij.lang.javascript.psi.JSFunctionItem {
}
