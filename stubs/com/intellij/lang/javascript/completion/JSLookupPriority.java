// Stand-in for the JavaScript plug-in's completion ranks: from the lowest to the highest; an item's priority is its value.
package com.intellij.lang.javascript.completion;

public enum JSLookupPriority {
  LOWEST_PRIORITY,
  NESTING_LEVEL_REST,
  RELEVANT_NO_SMARTNESS_PRIORITY,
  RELEVANT_SMARTNESS_PRIORITY,
  SMART_PRIORITY,
  MAX_PRIORITY;

  public int getPriorityValue() {
    return ordinal();
  }
}
