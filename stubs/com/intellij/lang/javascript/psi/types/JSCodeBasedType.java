// Stand-in for the JavaScript plug-in's type system: a type whose meaning is evaluated from code (a reference, a call).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSCodeBasedType extends JSType {
}
