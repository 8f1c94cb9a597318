// Stand-in for the JavaScript plug-in's PSI: the target of an assignment that defines a name (a.b.c = ...), whose namespace
// is the qualifier's; none is known without a parser, so the top level.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.psi.PsiElement;
import java.util.Set;

public abstract class JSDefinitionExpressionImpl implements JSDefinitionExpression, JSElementBase {
  public JSNamespace calculateSymbolNamespace(Set<PsiElement> contextElements) {
    return getJSNamespace();
  }

  @Override
  public JSNamespace getJSNamespace() {
    return JSNamedTypeFactory.createNamespace(null, JSContext.STATIC, this);
  }
}
