/*
 * Project-level workspace setting that keeps custom scripting options for each DBMS and script
 * category, plus an output path and layout. The options live in a concurrent map keyed by "DBMS
 * name.category code". set and get build that key, and setting null removes the entry. getState
 * exports each options object into a ScriptingSettingsState, and loadState rebuilds the map from
 * one.
 */
package com.intellij.database.script.generator.ui

import com.intellij.database.Dbms
import com.intellij.database.script.generator.CustomScriptingOptions
import com.intellij.database.script.generator.ScriptCategory
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger

import java.util.concurrent.ConcurrentSkipListMap

@Service(Service.Level.PROJECT)
@State(name = "SQLScriptSettings", storages = [(Storage(value = StoragePathMacros.WORKSPACE_FILE))])
class ScriptGeneratorSettings : PersistentStateComponent<ScriptingSettingsState> {
  // Keys compare case-insensitively, so two keys that differ only in letter case share one entry.
  // The skip-list keeps keys sorted for getState and toString.
  private val matrix = ConcurrentSkipListMap<String, CustomScriptingOptions>(String.CASE_INSENSITIVE_ORDER)
  @Volatile
  var outputPath: String? = null
  @Volatile
  var outputLayout: String? = null

  private fun keyOf(dbms: Dbms, category: ScriptCategory): String {
    return "${dbms.name}.${category.code}"
  }

  operator fun set(dbms: Dbms, category: ScriptCategory, options: CustomScriptingOptions?): Unit {
    val key = keyOf(dbms, category)
    if (options != null) matrix.put(key, options)
    else matrix.remove(key)
  }

  operator fun get(dbms: Dbms, category: ScriptCategory): CustomScriptingOptions? {
    return matrix.get(keyOf(dbms, category))
  }

  fun isEmpty(): Boolean {
    return matrix.isEmpty()
  }

  override fun getState(): ScriptingSettingsState {
    val state = ScriptingSettingsState()
    for ((k, o) in matrix) {
      state.matrix.put(k, o.export())
    }
    state.outputPath = this.outputPath
    state.outputLayout = this.outputLayout
    return state
  }

  override fun loadState(state: ScriptingSettingsState) {
    matrix.clear()
    outputLayout = state.outputLayout
    outputPath = state.outputPath
    for ((k, s) in state.matrix) {
      // An entry with a null key or value, or one whose options fail to rebuild, is logged and
      // skipped so the other entries still load.
      runCatching { matrix.put(k!!, CustomScriptingOptions(s!!)) }.getOrLogException(log)
    }
  }

  override fun noStateLoaded() {
    // With no stored state the options are emptied, while the output path and layout keep their
    // current values.
    matrix.clear()
  }

  override fun toString(): String {
    val b = StringBuilder()
    for ((k, v) in matrix) {
      b.append(k).append(" -> ").append(v.export()).append('\n')
    }
    return b.toString()
  }

  companion object {
    private val log = logger<ScriptGeneratorSettings>()
  }
}
