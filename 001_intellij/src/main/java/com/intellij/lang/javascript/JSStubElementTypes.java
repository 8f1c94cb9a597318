/*
 * Declares the JavaScript element types as interface constants, created once in textual order when
 * the interface is first used. No constant refers to another, so their alphabetical order can
 * change freely. Expressions use JSExpressionElementType, and variables, parameters, properties,
 * function properties, destructuring and class expressions use their own classes; lists,
 * statements, declarations and the rest are plain element types.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.types.JSClassElementTypeBase;
import com.intellij.lang.javascript.types.JSDestructuringElementElementType;
import com.intellij.lang.javascript.types.JSDestructuringParameterElementType;
import com.intellij.lang.javascript.types.JSExpressionElementType;
import com.intellij.lang.javascript.types.JSFunctionPropertyElementType;
import com.intellij.lang.javascript.types.JSParameterElementType;
import com.intellij.lang.javascript.types.JSPropertyElementType;
import com.intellij.lang.javascript.types.JSVariableElementType;
import com.intellij.psi.tree.IElementType;

/**
 * The JavaScript element types whose elements are kept in stubs: declarations, statements and expressions that the indexes read.
 */
public interface JSStubElementTypes {
  /**
   * Each debug name repeats its field name; code matches by these instances, so a new IElementType
   * with the same name is a different object.
   */
  IElementType ARRAY_LITERAL_EXPRESSION = new JSExpressionElementType("ARRAY_LITERAL_EXPRESSION");
  IElementType ASSIGNMENT_EXPRESSION = new JSExpressionElementType("ASSIGNMENT_EXPRESSION");
  IElementType ATTRIBUTE = new IElementType("ATTRIBUTE");
  IElementType ATTRIBUTE_LIST = new IElementType("ATTRIBUTE_LIST");
  IElementType CALL_EXPRESSION = new JSExpressionElementType("CALL_EXPRESSION");
  IElementType DEFINITION_EXPRESSION = new JSExpressionElementType("DEFINITION_EXPRESSION");
  IElementType DESTRUCTURING_ARRAY = new IElementType("DESTRUCTURING_ARRAY");
  IElementType DESTRUCTURING_OBJECT = new IElementType("DESTRUCTURING_OBJECT");
  /**
   * DESTRUCTURING_PARAMETER and DESTRUCTURING_PROPERTY take different classes, while the array and
   * object patterns above stay plain types.
   */
  IElementType DESTRUCTURING_PARAMETER = new JSDestructuringParameterElementType("DESTRUCTURING_PARAMETER");
  IElementType DESTRUCTURING_PROPERTY = new JSDestructuringElementElementType("DESTRUCTURING_PROPERTY");
  IElementType DOC_COMMENT = new IElementType("DOC_COMMENT");
  IElementType DOT_SHARP = new IElementType("DOT_SHARP");
  IElementType EMPTY_EXPRESSION = new JSExpressionElementType("EMPTY_EXPRESSION");
  IElementType ES6_DECORATOR = new IElementType("ES6_DECORATOR");
  IElementType ES6_EXTENDS_LIST = new IElementType("ES6_EXTENDS_LIST");
  /**
   * ES6_EXTENDS_LIST and EXTENDS_LIST are distinct instances, so code looking for an extends list
   * must test each one it accepts.
   */
  IElementType EXTENDS_LIST = new IElementType("EXTENDS_LIST");
  IElementType FUNCTION_DECLARATION = new IElementType("FUNCTION_DECLARATION");
  IElementType FUNCTION_EXPRESSION = new JSExpressionElementType("FUNCTION_EXPRESSION");
  /**
   * FUNCTION_PROPERTY shares its class with TYPESCRIPT_FUNCTION_PROPERTY, but the two are separate
   * instances.
   */
  IElementType FUNCTION_PROPERTY = new JSFunctionPropertyElementType("FUNCTION_PROPERTY");
  IElementType IMPLEMENTS_LIST = new IElementType("IMPLEMENTS_LIST");
  IElementType IMPORT_STATEMENT = new IElementType("IMPORT_STATEMENT");
  IElementType LITERAL_EXPRESSION = new JSExpressionElementType("LITERAL_EXPRESSION");
  IElementType NEW_EXPRESSION = new JSExpressionElementType("NEW_EXPRESSION");
  IElementType OBJECT_LITERAL_EXPRESSION = new JSExpressionElementType("OBJECT_LITERAL_EXPRESSION");
  IElementType PACKAGE_STATEMENT = new IElementType("PACKAGE_STATEMENT");
  IElementType PARAMETER = new JSParameterElementType("PARAMETER");
  IElementType PARAMETER_LIST = new IElementType("PARAMETER_LIST");
  IElementType PROPERTY = new JSPropertyElementType("PROPERTY");
  IElementType RETURN_STATEMENT = new IElementType("RETURN_STATEMENT");
  IElementType SPREAD_EXPRESSION = new JSExpressionElementType("SPREAD_EXPRESSION");
  IElementType STRING_TEMPLATE_EXPRESSION = new JSExpressionElementType("STRING_TEMPLATE_EXPRESSION");
  /**
   * The TYPESCRIPT_ types for functions, function expressions and new expressions are separate
   * instances from the plain ones, so a check for FUNCTION_EXPRESSION does not match
   * TYPESCRIPT_FUNCTION_EXPRESSION.
   */
  IElementType TYPESCRIPT_CLASS_EXPRESSION = new JSClassElementTypeBase("TYPESCRIPT_CLASS_EXPRESSION");
  IElementType TYPESCRIPT_ENUM = new IElementType("TYPESCRIPT_ENUM");
  IElementType TYPESCRIPT_FUNCTION = new IElementType("TYPESCRIPT_FUNCTION");
  IElementType TYPESCRIPT_FUNCTION_EXPRESSION = new JSExpressionElementType("TYPESCRIPT_FUNCTION_EXPRESSION");
  IElementType TYPESCRIPT_FUNCTION_PROPERTY = new JSFunctionPropertyElementType("TYPESCRIPT_FUNCTION_PROPERTY");
  IElementType TYPESCRIPT_INTERFACE = new IElementType("TYPESCRIPT_INTERFACE");
  IElementType TYPESCRIPT_MODULE = new IElementType("TYPESCRIPT_MODULE");
  IElementType TYPESCRIPT_NEW_EXPRESSION = new JSExpressionElementType("TYPESCRIPT_NEW_EXPRESSION");
  IElementType TYPESCRIPT_TYPE_ALIAS = new IElementType("TYPESCRIPT_TYPE_ALIAS");
  IElementType TYPE_AS_EXPRESSION = new JSExpressionElementType("TYPE_AS_EXPRESSION");
  /**
   * VARIABLE uses JSVariableElementType like the ES6 FIELD and the ActionScript variable types,
   * each still a separate instance; VAR_STATEMENT is plain.
   */
  IElementType VARIABLE = new JSVariableElementType("VARIABLE");
  IElementType VAR_STATEMENT = new IElementType("VAR_STATEMENT");
}
