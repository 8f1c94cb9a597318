/*
 * Wraps a named JavaScript element as a chooser node, with its label and icon computed once at
 * construction by two static helpers. The label starts with the name or computed property name and
 * adds "?" for optional members. Functions then get a parenthesised parameter list and return
 * type, and other typed elements get ": type". The icon is the element's visibility icon, merged
 * with a read or write access marker for getters and setters.
 */
package com.intellij.lang.javascript.generation;

import com.intellij.javascript.JSParameterInfoHandlerKt;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSOptionalOwner;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeOwner;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

public class JSNamedElementNode extends JSChooserElementNode {

  public JSNamedElementNode(final JSPsiNamedElementBase node) {
    super(node, buildTextFor(node), buildIcon(node));
  }

  private static Icon buildIcon(final JSPsiNamedElementBase node) {
    Icon icon = node.getIcon(Iconable.ICON_FLAG_VISIBILITY);
    if (node instanceof JSFunction) {
      Icon accessIcon = null;
      final JSFunction function = (JSFunction)node;
      if (function.isGetProperty()) {
        accessIcon = PlatformIcons.VARIABLE_READ_ACCESS;
      }
      else if (function.isSetProperty()) {
        accessIcon = PlatformIcons.VARIABLE_WRITE_ACCESS;
      }
      // A function that is a getter takes the read icon even if it is also a setter; plain
      // functions keep the visibility icon unchanged.
      if (accessIcon != null) icon = mergeWithAccessIcon(icon, accessIcon);
    }
    return icon;
  }

  @NlsSafe
  private static String buildTextFor(final JSPsiNamedElementBase node) {
    final String propertyName = JSPsiImplUtils.getNameOrComputedPropertyName(node, false);
    // A null name gives an empty start, so a nameless function still shows its "(...)" signature.
    final StringBuilder text = new StringBuilder(propertyName == null ? "" : propertyName);
    if (node instanceof JSOptionalOwner && ((JSOptionalOwner)node).isOptional()) {
      text.append("?");
    }

    if (node instanceof JSFunction) {
      final JSFunction function = (JSFunction)node;
      text.append("(");
      final JSParameterList parameterList = function.getParameterList();
      if (parameterList != null) {
        final JSParameterListElement[] parameters = parameterList.getParameters();

        for (int i = 0; i < parameters.length; ++i) {
          final JSParameterListElement p = parameters[i];

          // The separator goes before every parameter but the first, so three parameters read "p1,
          // p2, p3".
          if (i != 0) text.append(", ");

          // The lambda renders the types inside each parameter signature in presentable form.
          text.append(JSParameterInfoHandlerKt.getSignatureForParameter(p, null, jsType -> jsType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)));
        }
      }
      text.append(")");

      final JSType type = function.getReturnType();
      // With no return type the label ends at ")" and has no colon.
      if (type != null) {
        text.append(": ").append(type.getTypeText(JSType.TypeTextFormat.PRESENTABLE));
      }
    }
    else if ((node instanceof JSTypeOwner)) {
      appendType(text, ((JSTypeOwner)node).getJSType(), node);
    }
    return text.toString();
  }

  private static void appendType(final StringBuilder text, JSType type, PsiElement node) {
    // only function types are shown in their expanded form
    JSType expanded = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type, node);
    // Any other expanded result is dropped, so a non-function type prints its unexpanded text.
    if (expanded instanceof JSFunctionType) {
      type = expanded;
    }

    String typeString = null;
    if (type != null) {
      typeString = type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
    }

    // A null type adds nothing, so the label is just the name plus any "?".
    if (typeString != null) text.append(": ").append(typeString);
  }
}
