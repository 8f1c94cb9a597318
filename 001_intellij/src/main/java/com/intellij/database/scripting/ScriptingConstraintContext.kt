/*
 * Lists where a constraint is placed in a script; toString shows the display name.
 */
package com.intellij.database.scripting

enum class ScriptingConstraintContext(val displayName: String) {
  CONSTRAINT_IN_COLUMN("Inside Column"), CONSTRAINT_IN_TABLE("Inside Table"), CONSTRAINT_AFTER_TABLE("After Table");

  override fun toString(): String {
    return displayName
  }
}
