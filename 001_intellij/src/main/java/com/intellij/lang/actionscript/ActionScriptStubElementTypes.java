/*
 * Declares the ActionScript element types as interface constants, each public, static and made
 * once when the interface is first used. Code matches elements by these instances, so a new type
 * made with the same name is a different object.
 */
package com.intellij.lang.actionscript;

import com.intellij.lang.javascript.types.JSClassElementTypeBase;
import com.intellij.lang.javascript.types.JSExpressionElementType;
import com.intellij.lang.javascript.types.JSVariableElementType;
import com.intellij.psi.tree.IElementType;

/**
 * The ActionScript element types kept in stubs.
 */
public interface ActionScriptStubElementTypes {
  IElementType ACTIONSCRIPT_ATTRIBUTE_LIST = new IElementType("ACTIONSCRIPT_ATTRIBUTE_LIST");
  /**
   * The class, function expression and variable types have their own element type classes; the
   * rest are plain element types.
   */
  IElementType ACTIONSCRIPT_CLASS = new JSClassElementTypeBase("ACTIONSCRIPT_CLASS");
  IElementType ACTIONSCRIPT_FUNCTION = new IElementType("ACTIONSCRIPT_FUNCTION");
  IElementType ACTIONSCRIPT_FUNCTION_EXPRESSION = new JSExpressionElementType("ACTIONSCRIPT_FUNCTION_EXPRESSION");
  IElementType ACTIONSCRIPT_PARAMETER = new IElementType("ACTIONSCRIPT_PARAMETER");
  IElementType ACTIONSCRIPT_VARIABLE = new JSVariableElementType("ACTIONSCRIPT_VARIABLE");
  IElementType INCLUDE_DIRECTIVE = new IElementType("INCLUDE_DIRECTIVE");
  IElementType LOCAL_VARIABLE = new JSVariableElementType("LOCAL_VARIABLE");
  IElementType NAMESPACE_DECLARATION = new IElementType("NAMESPACE_DECLARATION");
  IElementType USE_NAMESPACE_DIRECTIVE = new IElementType("USE_NAMESPACE_DIRECTIVE");
}
