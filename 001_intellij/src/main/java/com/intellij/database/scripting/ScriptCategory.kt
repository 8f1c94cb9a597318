/*
 * Names the kinds of script the generators write, each with a code to look it up by and a name to
 * show.
 */
package com.intellij.database.scripting

/**
 * What a generated script does with the chosen objects.
 */
enum class ScriptCategory(val code: String, val displayName: String) {
  CREATE("create", "Create"),
  CREATE_COMPLETE("create-complete", "Create with nested objects"),
  DROP("drop", "Drop"),
  ALTER("alter", "Alter"),
  ENABLE_CONSTRAINTS("enable-constraints", "Enable constraints"),
  DISABLE_CONSTRAINTS("disable-constraints", "Disable constraints"),
  EXECUTE("execute", "Execute"),
  REFRESH("refresh", "Refresh");

  companion object {
    /**
     * Matches the code exactly, case included. So "Create" or an unknown code gives null. The
     * eight codes differ, so at most one entry can match.
     */
    @JvmStatic
    fun of(code: String): ScriptCategory? = entries.firstOrNull { it.code == code }
  }
}
