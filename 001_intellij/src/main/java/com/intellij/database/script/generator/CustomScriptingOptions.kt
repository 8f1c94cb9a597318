package com.intellij.database.script.generator

/**
 * The option values a user set for one product and script category, by option name; the settings
 * keep them as text, "NAME=value" pairs separated by ';'.
 */
class CustomScriptingOptions(private val values: Map<String, String>) {
  constructor(exported: String) : this(parse(exported))

  fun export(): String = values.entries.joinToString(";") { "${it.key}=${it.value}" }

  /** The values of the options known by name, typed as their defaults are; unknown names and values are skipped. */
  fun toValues(): Map<ScriptingOption<*>, Any?> = values.entries.mapNotNull { (name, text) ->
    val option = ScriptingOptionStatic.byName[name] ?: return@mapNotNull null
    // A Boolean needs exactly "true" or "false", and an enum needs a constant of exactly that
    // name. Any other option keeps the text as it is.
    val value: Any = when (val default = option.defaultValue) {
      is Boolean -> text.toBooleanStrictOrNull()
      is Enum<*> -> default.declaringJavaClass.enumConstants.firstOrNull { it.name == text }
      else -> text
    } ?: return@mapNotNull null
    option to value
  }.toMap()

  private companion object {
    fun parse(exported: String): Map<String, String> =
      exported.split(';').filter { it.isNotBlank() }.associate { pair ->
        val eq = pair.indexOf('=')
        // The name before '=' must not be empty. Only the first '=' splits, so the value may be
        // empty or hold more '=' signs. A name given twice keeps its last value.
        require(eq > 0) { "Not an option: $pair" }
        pair.substring(0, eq).trim() to pair.substring(eq + 1).trim()
      }
  }
}
