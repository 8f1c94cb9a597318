/*
 * Keeps custom scripting options per dialect and script category in a concurrent map and saves
 * them to the workspace file as platform component state. Keys are the two codes joined by a dot
 * and compared ignoring case. getState exports each entry into a fresh state object, and loadState
 * rebuilds the options from such a state, replacing whatever the map held.
 */
package com.intellij.database.scripting

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import java.util.concurrent.ConcurrentSkipListMap
import org.jetbrains.dekaf.Rdbms

@State(
  name = "SQLScriptSettings",
  storages = [(Storage("\$WORKSPACE_FILE\$"))]
)
class ScriptGeneratorSettings : PersistentStateComponent<ScriptingSettingsState> {
  private val log: Logger = Logger.getInstance(ScriptGeneratorSettings::class.java)
  // keys are compared ignoring case
  private val matrix = ConcurrentSkipListMap<String, CustomScriptingOptions>(String.CASE_INSENSITIVE_ORDER)
  // Joins the two codes with a dot; because the map ignores case, keys that differ only in letter
  // case reach the same entry.
  private fun keyOf(rdbms: Rdbms, category: ScriptCategory): String {
    return "${rdbms.code}.${category.code}"
  }

  // A null options value removes the entry rather than storing it, so the map never holds null.
  fun set(rdbms: Rdbms, category: ScriptCategory, options: CustomScriptingOptions?) {
    val key = keyOf(rdbms, category)
    if (options != null) {
      matrix[key] = options
    } else {
      matrix.remove(key)
    }
  }

  operator fun get(rdbms: Rdbms, category: ScriptCategory): CustomScriptingOptions? {
    val key = keyOf(rdbms, category)
    return matrix[key]
  }

  fun isEmpty(): Boolean {
    return matrix.isEmpty()
  }

  override fun getState(): ScriptingSettingsState? {
    // Returning null when nothing is held means no state is written.
    if (matrix.isEmpty()) {
      return null
    }
    val rv = ScriptingSettingsState()
    matrix.asSequence().forEach {
      rv.matrix[it.key] = it.value.export()
    }
    return rv
  }

  override fun loadState(state: ScriptingSettingsState) {
    // Clearing first drops entries that the loaded state lacks, and an empty state leaves the map
    // empty.
    matrix.clear()
    if (state.matrix.isEmpty()) {
      return
    }

    for (e in state.matrix) {
      // Each entry is rebuilt on its own, so one that fails is logged and skipped while the rest
      // still load; cancellation is swallowed without logging.
      try {
        val options = CustomScriptingOptions(e.value)
        matrix[e.key] = options
      } catch (ignored: ProcessCanceledException) {
      } catch (t: Throwable) {
        log.error(t)
      }
    }
  }

  fun noStateLoaded() {
    matrix.clear()
  }

  override fun toString(): String {
    return buildString {
      for (entry in matrix) {
        append(entry.key)
          .append(" -> ")
          .append(entry.value.export())
          .append('\n')
      }
    }
  }
}
