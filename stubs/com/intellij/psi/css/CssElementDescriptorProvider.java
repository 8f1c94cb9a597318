// Stand-in for the CSS plug-in's element descriptor providers (extension point com.intellij.css.elementDescriptorProvider): what
// a plug-in makes known to the CSS support in the contexts it claims, asked by the CSS inspections.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;

import java.util.Collection;
import java.util.Collections;

public abstract class CssElementDescriptorProvider {
  public static final String EP_NAME = "com.intellij.css.elementDescriptorProvider";

  public abstract boolean isMyContext(PsiElement context);

  public abstract PsiElement[] getDeclarationsForSimpleSelector(CssSimpleSelector selector);

  public Collection<? extends CssFunctionDescriptor> findFunctionDescriptors(String functionName, PsiElement context) {
    return Collections.emptyList();
  }

  public boolean skipUnknownAtRuleCheck(CssAtRule atRule) {
    return false;
  }
}
