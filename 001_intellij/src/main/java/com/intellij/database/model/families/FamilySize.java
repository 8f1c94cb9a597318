package com.intellij.database.model.families;

/**
 * Whether a family has members. Declared in Java, so that Kotlin callers ask it both as {@code isEmpty} and as
 * {@code isEmpty()}.
 */
public interface FamilySize {
  /**
   * True when the family has no member.
   */
  boolean isEmpty();
}
