// Stand-in for the JavaScript plug-in's resolve results: elements as results, and whether a resolve gave up for too many
// candidates (no result of that kind is made here).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import java.util.Collection;

public final class JSResolveResult {
  private JSResolveResult() {}

  /** The elements as resolve results, in their order. */
  public static ResolveResult[] toResolveResults(Collection<? extends PsiElement> elements) {
    return elements.stream().map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
  }

  /**
   * Always false here, unlike the plug-in, which reports a resolve that gave up.
   */
  public static boolean isTooManyCandidatesResult(ResolveResult[] results) {
    return false;
  }
}
