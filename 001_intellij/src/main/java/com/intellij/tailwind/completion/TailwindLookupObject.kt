package com.intellij.tailwind.completion

/** What a Tailwind class completion item stands for: the class, shown by its name. */
class TailwindLookupObject(val className: String) {
  /**
   * Returns the bare class name, so text taken from toString shows it unchanged.
   */
  override fun toString(): String = className
}
