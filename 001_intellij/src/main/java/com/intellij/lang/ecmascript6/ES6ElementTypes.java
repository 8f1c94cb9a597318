/*
 * Holds the ECMAScript 6 expression element types as interface constants, each a
 * JSExpressionElementType whose debug name matches its field; code matches them by instance, not
 * by name.
 */
package com.intellij.lang.ecmascript6;

import com.intellij.lang.javascript.types.JSExpressionElementType;
import com.intellij.psi.tree.IElementType;

/**
 * The ECMAScript 6 element types that are plain composites.
 */
public interface ES6ElementTypes {
  IElementType BIND_EXPRESSION = new JSExpressionElementType("BIND_EXPRESSION");
  IElementType DO_EXPRESSION = new JSExpressionElementType("DO_EXPRESSION");
  IElementType META_PROPERTY = new JSExpressionElementType("META_PROPERTY");
  IElementType TAGGED_TEMPLATE_EXPRESSION = new JSExpressionElementType("TAGGED_TEMPLATE_EXPRESSION");
}
