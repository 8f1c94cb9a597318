package com.intellij.database.scripting

/**
 * What a generated script does with the chosen objects.
 */
enum class ScriptCategory(val code: String) {
  CREATE("create"),
  CREATE_COMPLETE("create-complete"),
  DROP("drop"),
  ALTER("alter"),
  ENABLE_CONSTRAINTS("enable-constraints"),
  DISABLE_CONSTRAINTS("disable-constraints"),
  EXECUTE("execute"),
  REFRESH("refresh");

  companion object {
    @JvmStatic
    fun of(code: String): ScriptCategory? = entries.firstOrNull { it.code == code }
  }
}
