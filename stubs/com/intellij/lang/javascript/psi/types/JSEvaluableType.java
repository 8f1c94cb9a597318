// Stand-in for the JavaScript plug-in's type system: a type that the evaluator expands itself.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSEvaluableType extends JSType {
}
