// Stand-in for the JavaScript plug-in's completion helpers: an item ranked by its JavaScript priority, and its priority.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;

public final class JSCompletionUtil {
  private JSCompletionUtil() {}

  public static LookupElement withJSLookupPriority(LookupElement element, JSLookupPriority priority) {
    return PrioritizedLookupElement.withPriority(element, priority.getPriorityValue());
  }

  /** The priority an item was ranked with, 0 for an item not ranked. */
  public static int getLookupElementPriority(LookupElement element) {
    return element instanceof PrioritizedLookupElement<?> prioritized ? (int)prioritized.getPriority() : 0;
  }
}
