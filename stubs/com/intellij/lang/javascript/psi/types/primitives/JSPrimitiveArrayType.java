// Stand-in for the JavaScript plug-in's type system: the built-in `Array` type itself (its generic applied is T[]).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;

public interface JSPrimitiveArrayType extends JSType {
}
