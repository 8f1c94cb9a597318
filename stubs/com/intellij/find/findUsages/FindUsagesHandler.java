// Stand-in for the platform's find usages handler: the elements a search for an element's usages covers, and its options.
package com.intellij.find.findUsages;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class FindUsagesHandler {
  /** The handler that searches nothing (the search was declined). */
  public static final FindUsagesHandler NULL_HANDLER = new FindUsagesHandler(null) {
  };

  private final PsiElement myPsiElement;

  protected FindUsagesHandler(PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  public final PsiElement getPsiElement() { return myPsiElement; }

  public final Project getProject() { return myPsiElement.getProject(); }


  public PsiElement[] getSecondaryElements() { return PsiElement.EMPTY_ARRAY; }

  /** Whether the search may look for the name in plain text too. */
  protected boolean isSearchForTextOccurrencesAvailable(PsiElement psiElement, boolean isSingleFile) { return false; }

  public boolean isTextSearchAvailable(boolean isSingleFile) {
    return isSearchForTextOccurrencesAvailable(myPsiElement, isSingleFile);
  }

  /**
   * dataContext is ignored here; the platform's handler uses it to pick the search scope.
   */
  public FindUsagesOptions getFindUsagesOptions(DataContext dataContext) {
    return new FindUsagesOptions(getProject());
  }
}
