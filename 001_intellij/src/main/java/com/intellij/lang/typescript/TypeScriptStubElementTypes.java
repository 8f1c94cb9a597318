/*
 * Holds the TypeScript element type constants, each created once when the interface is first
 * loaded. The class uses JSClassElementTypeBase; fields, variables and enum fields use
 * JSVariableElementType; the rest are plain IElementType. Each name passed in is the type's debug
 * name.
 */
package com.intellij.lang.typescript;

import com.intellij.lang.javascript.types.JSClassElementTypeBase;
import com.intellij.lang.javascript.types.JSVariableElementType;
import com.intellij.psi.tree.IElementType;

/**
 * The TypeScript element types kept in stubs.
 */
public interface TypeScriptStubElementTypes {
  IElementType ENUM_FIELD_STATEMENT = new IElementType("ENUM_FIELD_STATEMENT");
  IElementType EXPORT_ASSIGNMENT = new IElementType("EXPORT_ASSIGNMENT");
  /**
   * FUNCTION_TYPE and OBJECT_TYPE are the two members of TypeScriptElementTypes.TYPESCRIPT_TYPES.
   */
  IElementType FUNCTION_TYPE = new IElementType("FUNCTION_TYPE");
  IElementType IMPLICIT_MODULE = new IElementType("IMPLICIT_MODULE");
  IElementType OBJECT_TYPE = new IElementType("OBJECT_TYPE");
  IElementType TYPESCRIPT_CLASS = new JSClassElementTypeBase("TYPESCRIPT_CLASS");
  IElementType TYPESCRIPT_ENUM_FIELD = new JSVariableElementType("TYPESCRIPT_ENUM_FIELD");
  IElementType TYPESCRIPT_FIELD = new JSVariableElementType("TYPESCRIPT_FIELD");
  IElementType TYPESCRIPT_PARAMETER_LIST = new IElementType("TYPESCRIPT_PARAMETER_LIST");
  IElementType TYPESCRIPT_VARIABLE = new JSVariableElementType("TYPESCRIPT_VARIABLE");
}
