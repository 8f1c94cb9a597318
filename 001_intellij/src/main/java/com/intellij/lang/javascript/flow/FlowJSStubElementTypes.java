/*
 * Declares the Flow element type constants as interface fields, each created once when the
 * interface is initialized. Most are plain IElementType; FLOW_JS_CLASS_EXPRESSION uses
 * JSClassElementTypeBase, and the two expression-like types use JSExpressionElementType.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.lang.javascript.types.JSClassElementTypeBase;
import com.intellij.lang.javascript.types.JSExpressionElementType;
import com.intellij.psi.tree.IElementType;

/**
 * The Flow element types kept in stubs.
 */
public interface FlowJSStubElementTypes {
  IElementType DECLARE_EXPORT_DECLARATION = new IElementType("DECLARE_EXPORT_DECLARATION");
  IElementType FLOW_FUNCTION_TYPE = new IElementType("FLOW_FUNCTION_TYPE");
  IElementType FLOW_JS_CLASS_EXPRESSION = new JSClassElementTypeBase("FLOW_JS_CLASS_EXPRESSION");
  IElementType FLOW_JS_FUNCTION = new IElementType("FLOW_JS_FUNCTION");
  IElementType FLOW_JS_FUNCTION_EXPRESSION = new JSExpressionElementType("FLOW_JS_FUNCTION_EXPRESSION");
  IElementType FLOW_MODULE = new IElementType("FLOW_MODULE");
  IElementType MAYBE_TYPE = new IElementType("MAYBE_TYPE");
  /**
   * Shares JSExpressionElementType with FLOW_JS_FUNCTION_EXPRESSION; its debug name matches the
   * field name.
   */
  IElementType TYPE_CAST = new JSExpressionElementType("TYPE_CAST");
}
