// Stand-in for the JavaScript plug-in's type system: the string primitive type.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;

public abstract class JSStringType implements JSType {
}
