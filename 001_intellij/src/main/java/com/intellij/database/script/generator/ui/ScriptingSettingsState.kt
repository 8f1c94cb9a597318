package com.intellij.database.script.generator.ui

/** What the SQL Generator settings store: the exported options by "<dbms>.<category>", and where scripts are written. */
class ScriptingSettingsState {
  /**
   * A LinkedHashMap keeps the entries in the order they were put.
   */
  var matrix: MutableMap<String?, String?> = LinkedHashMap()
  var outputPath: String? = null
  var outputLayout: String? = null
}
