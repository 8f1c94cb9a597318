/*
 * Lists the kinds of named JavaScript and TypeScript elements, each paired with a message-bundle
 * key for its readable label. kind(element) sorts a PSI element by type checks in a fixed order.
 * The parent found by JSResolveUtil.findParent tells class members apart from other elements.
 * kind(element, isLocal) then lets the caller choose between VAR and LOCAL_VAR. Elements that
 * match no branch are UNKNOWN, and neither kind method ever returns ES6_BINDING, ES6_SPECIFIER or
 * ES6_IMPORT.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public enum JSNamedElementKind {
  PARAMETER("javascript.parameter.kind"),
  LOCAL_VAR("javascript.local.variable.kind"),
  VAR("javascript.variable.kind"),
  FIELD("javascript.field.kind"),
  CONSTANT("javascript.constant.kind"),
  METHOD("javascript.method.kind"),
  CLASS("javascript.class.kind"),
  INTERFACE("javascript.interface.kind"),
  DEFINITION("javascript.definition.kind"),
  PROPERTY("javascript.property.kind"),
  NAMESPACE("javascript.namespace.kind"),
  FUNCTION("javascript.function.kind"),
  MODULE("javascript.module.kind"),
  ES6_BINDING("javascript.es6.binding.kind"),
  ES6_SPECIFIER("javascript.es6.specifier.kind"),
  ES6_IMPORT("javascript.es6.import.kind"),
  ES6_EXPORT_SPECIFIER("javascript.es6.exported.element"),
  ES6_DEFAULT_EXPORT("javascript.es6.export.default"),
  UNKNOWN("javascript.kind.unknown");

  private final String myHumanReadableKey;

  /**
   * Per the PropertyKey annotation, the key must name an entry in messages.JavaScriptBundle.
   */
  JSNamedElementKind(@PropertyKey(resourceBundle = "messages.JavaScriptBundle") String humanReadableKey) {
    myHumanReadableKey = humanReadableKey;
  }

  @NonNls
  public String humanReadableKey() {
    return myHumanReadableKey;
  }

  public static JSNamedElementKind kind(final PsiElement element, boolean isLocal) {
    JSNamedElementKind kind = kind(element);
    // Only variable kinds are remapped. If the element is VAR or LOCAL_VAR, isLocal picks
    // LOCAL_VAR when true and VAR when false. Any other kind, such as FIELD, is returned unchanged
    // whatever isLocal is.
    return VAR.equals(kind) || LOCAL_VAR.equals(kind) ? isLocal ? LOCAL_VAR : VAR : kind;
  }

  public static JSNamedElementKind kind(final PsiElement element) {
    JSNamedElementKind res = JSNamedElementKind.UNKNOWN;
    PsiElement parent = JSResolveUtil.findParent(element);
    // Membership is judged from the resolved parent, not the raw PSI parent, and it sets apart
    // FIELD from LOCAL_VAR and METHOD from FUNCTION.
    boolean clazzMember = parent instanceof JSClass;

    if (element instanceof JSVariable) {
      // The parameter check comes first, so a parameter is PARAMETER even if it would also pass
      // the const check.
      if (element instanceof JSParameter) {
        res = JSNamedElementKind.PARAMETER;
      }
      else if (((JSVariable)element).isConst()) {
        // Const is tested before class membership, so a const class field is CONSTANT, not FIELD.
        res = JSNamedElementKind.CONSTANT;
      }
      else if (clazzMember) {
        res = JSNamedElementKind.FIELD;
      }
      else if (parent instanceof JSPackageStatement || ActionScriptResolveUtil.isFileLocalSymbol(element)) {
        res = JSNamedElementKind.VAR;
      }
      else {
        res = JSNamedElementKind.LOCAL_VAR;
      }
    }
    else if (element instanceof JSFunction) {
      // A function whose resolved parent is a class is a METHOD; any other function is FUNCTION.
      res = clazzMember ? JSNamedElementKind.METHOD : JSNamedElementKind.FUNCTION;
    }
    else if (element instanceof JSClass) {
      res = ((JSClass)element).isInterface() ? JSNamedElementKind.INTERFACE : JSNamedElementKind.CLASS;
    }
    else if (element instanceof JSNamespaceDeclaration) {
      res = NAMESPACE;
    }
    else if (element instanceof JSProperty || element instanceof TypeScriptPropertySignature) {
      res = JSNamedElementKind.PROPERTY;
    }
    else if (element instanceof JSDefinitionExpression) {
      res = JSNamedElementKind.DEFINITION;
    }
    else if (element instanceof TypeScriptModule) {
      res = MODULE;
    }    else if (element.getParent() instanceof ES6ExportDefaultAssignment || element instanceof ES6ExportDefaultAssignment) {
      res = ES6_DEFAULT_EXPORT;
    }
    else if (element instanceof ES6ExportSpecifier) {
      res = ES6_EXPORT_SPECIFIER;
    }

    // Elements that match no branch remain UNKNOWN.
    return res;
  }
}
