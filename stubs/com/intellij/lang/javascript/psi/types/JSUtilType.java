// Stand-in for the JavaScript plug-in's type system: a type for the evaluator's own use, never substituted.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSUtilType extends JSType {
}
