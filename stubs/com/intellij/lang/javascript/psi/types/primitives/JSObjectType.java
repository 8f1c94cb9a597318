// Stand-in for the JavaScript plug-in's type system: the `Object`/`object` type.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;

public interface JSObjectType extends JSType {
}
