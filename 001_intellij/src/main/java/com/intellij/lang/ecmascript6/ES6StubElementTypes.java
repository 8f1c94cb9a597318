/*
 * Declares the ECMAScript 6 element types as interface constants, each made once when the
 * interface is first used and matched by instance. Classes and class expressions use
 * JSClassElementTypeBase, fields JSVariableElementType and dynamic imports
 * JSExpressionElementType; the others are plain element types.
 */
package com.intellij.lang.ecmascript6;

import com.intellij.lang.javascript.types.JSClassElementTypeBase;
import com.intellij.lang.javascript.types.JSExpressionElementType;
import com.intellij.lang.javascript.types.JSVariableElementType;
import com.intellij.psi.tree.IElementType;

/**
 * The ECMAScript 6 element types kept in stubs: classes, fields, imports and exports.
 */
public interface ES6StubElementTypes {
  /**
   * CLASS here and ACTIONSCRIPT_CLASS or TYPESCRIPT_CLASS_EXPRESSION elsewhere are separate
   * instances, so an identity check for one never matches the others' elements.
   */
  IElementType CLASS = new JSClassElementTypeBase("CLASS");
  IElementType CLASS_EXPRESSION = new JSClassElementTypeBase("CLASS_EXPRESSION");
  IElementType ES6_DECORATOR_DECLARATION = new IElementType("ES6_DECORATOR_DECLARATION");
  IElementType EXPORTED_DEFAULT_BINDING = new IElementType("EXPORTED_DEFAULT_BINDING");
  IElementType EXPORT_DECLARATION = new IElementType("EXPORT_DECLARATION");
  IElementType EXPORT_DEFAULT_ASSIGNMENT = new IElementType("EXPORT_DEFAULT_ASSIGNMENT");
  IElementType EXPORT_SPECIFIER = new IElementType("EXPORT_SPECIFIER");
  IElementType EXPORT_SPECIFIER_ALIAS = new IElementType("EXPORT_SPECIFIER_ALIAS");
  IElementType FIELD = new JSVariableElementType("FIELD");
  IElementType FIELD_STATEMENT = new IElementType("FIELD_STATEMENT");
  IElementType IMPORTED_BINDING = new IElementType("IMPORTED_BINDING");
  /**
   * IMPORT_CALL is the only expression type in this interface; IMPORT_DECLARATION and the
   * specifiers are plain types.
   */
  IElementType IMPORT_CALL = new JSExpressionElementType("IMPORT_CALL");
  IElementType IMPORT_DECLARATION = new IElementType("IMPORT_DECLARATION");
  IElementType IMPORT_SPECIFIER = new IElementType("IMPORT_SPECIFIER");
  IElementType IMPORT_SPECIFIER_ALIAS = new IElementType("IMPORT_SPECIFIER_ALIAS");
  IElementType NAMESPACE_EXPORT = new IElementType("NAMESPACE_EXPORT");
  IElementType STATIC_BLOCK = new IElementType("STATIC_BLOCK");
}
