// Stand-in for the JavaScript plug-in's completion helpers: an item ranked by its JavaScript priority.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;

public final class JSCompletionUtil {
  private JSCompletionUtil() {}

  public static LookupElement withJSLookupPriority(LookupElement element, JSLookupPriority priority) {
    return PrioritizedLookupElement.withPriority(element, priority.getPriorityValue());
  }
}
