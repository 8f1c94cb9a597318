// Stand-in for the platform's find usages handler factories (com.intellij.findUsagesHandlerFactory): the host asks the
// registered factories in turn for the handler of an element.
package com.intellij.find.findUsages;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public abstract class FindUsagesHandlerFactory {
  public static final ExtensionPointName<FindUsagesHandlerFactory> EP_NAME = new ExtensionPointName<>("com.intellij.findUsagesHandlerFactory");

  public abstract boolean canFindUsages(PsiElement element);

  public abstract FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlightUsages);

  /**
   * The host's choice: the handler of the first registered factory that can find the element's usages; null when none can
   * or the factory gives none.
   */
  public static FindUsagesHandler findHandler(PsiElement element, boolean forHighlightUsages) {
    for (FindUsagesHandlerFactory factory : EP_NAME.getExtensionList()) {
      // Stops here even when the handler is null; the platform then asks the next factory.
      if (factory.canFindUsages(element)) return factory.createFindUsagesHandler(element, forHighlightUsages);
    }
    return null;
  }
}
