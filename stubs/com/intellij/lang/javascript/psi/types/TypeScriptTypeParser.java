// Stand-in for the JavaScript plug-in's TypeScript type builder: the record type of a type from the elements it resolves to;
// no declaration is read here, the record has no members.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import java.util.Collection;
import java.util.Collections;

public final class TypeScriptTypeParser {
  private TypeScriptTypeParser() {}

  /** The function type of a function or signature: its parameters as they are declared and its return type. */
  public static com.intellij.lang.javascript.psi.JSFunctionType buildFunctionType(com.intellij.lang.javascript.psi.JSFunctionItem item) {
    java.util.List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> parameters = new java.util.ArrayList<>();
    for (com.intellij.lang.javascript.psi.JSParameterItem parameter : item.getParameters()) parameters.add(parameter.getTypeDecorator());
    JSType returnType = item instanceof com.intellij.lang.javascript.psi.JSFunction ? ((com.intellij.lang.javascript.psi.JSFunction)item).getReturnType() : null;
    return new TypeScriptJSFunctionTypeImpl(JSTypeSourceFactory.createTypeSource(item, true), parameters, returnType, item);
  }

  /**
   * The elements are ignored; the plug-in builds the record's members from them.
   */
  public static JSRecordType buildResolvedType(Collection<? extends PsiElement> elements, JSType type) {
    return new JSRecordTypeImpl(type.getSource(), Collections.emptyList());
  }
}
