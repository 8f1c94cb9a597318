// Stand-in for the JavaScript plug-in's type system: the built-in `ReadonlyArray` type itself.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;

public interface JSPrimitiveReadonlyArrayType extends JSType {
}
