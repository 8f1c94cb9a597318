package com.intellij.database.scripting

/**
 * One scripting option with the value it has when nobody set it.
 */
class ScriptingOption<T>(val name: String, val defaultValue: T) {
  override fun toString(): String = name
}

enum class AutoNeverAlways { AUTO, NEVER, ALWAYS }

/**
 * The options every generator understands.
 */
object ScriptingOptionStatic {
  /**
   * Options have no equals of their own, so values are found by instance: a new option with the
   * same name is a different key.
   */
  @JvmField val IF_EXISTS = ScriptingOption("IF_EXISTS", false)
  @JvmField val DROP_CASCADE = ScriptingOption("DROP_CASCADE", false)
  @JvmField val CREATE_IF_NOT_EXISTS = ScriptingOption("CREATE_IF_NOT_EXISTS", false)
  @JvmField val CREATE_OR_REPLACE = ScriptingOption("CREATE_OR_REPLACE", false)
  @JvmField val CONSIDER_SCHEMA_NAME = ScriptingOption("CONSIDER_SCHEMA_NAME", AutoNeverAlways.AUTO)
  @JvmField val CONSIDER_SURROGATE_NAMES = ScriptingOption("CONSIDER_SURROGATE_NAMES", false)
  @JvmField val CONSIDER_CURRENT_SEQUENCE_VALUE = ScriptingOption("CONSIDER_CURRENT_SEQUENCE_VALUE", false)
  @JvmField val INCLUDE_NESTED_ELEMENTS = ScriptingOption("INCLUDE_NESTED_ELEMENTS", true)
  @JvmField val USE_DELETE = ScriptingOption("USE_DELETE", false)
  @JvmField val VARCHAR = ScriptingOption("VARCHAR", false)
  @JvmField val VARCHAR2_TO_VARCHAR = ScriptingOption("VARCHAR2_TO_VARCHAR", false)

  /** Every option, by its name. */
  val byName: Map<String, ScriptingOption<*>> by lazy {
    // An option declared above but not listed here cannot be found by name. If two options shared
    // a name, the later one would win.
    listOf(IF_EXISTS, DROP_CASCADE, CREATE_IF_NOT_EXISTS, CREATE_OR_REPLACE, CONSIDER_SCHEMA_NAME, CONSIDER_SURROGATE_NAMES,
           CONSIDER_CURRENT_SEQUENCE_VALUE, INCLUDE_NESTED_ELEMENTS, USE_DELETE, VARCHAR, VARCHAR2_TO_VARCHAR).associateBy { it.name }
  }
}

/**
 * The option values of one scripting run; an option that was not set has its default value.
 */
class ScriptingOptions(private val values: Map<ScriptingOption<*>, Any?> = emptyMap()) {
  /**
   * An option set to null explicitly returns null, not its default. A value of the wrong type
   * fails only where the caller uses it, with ClassCastException.
   */
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(option: ScriptingOption<T>): T = if (values.containsKey(option)) values[option] as T else option.defaultValue

  /**
   * Returns a new object and leaves this one unchanged.
   */
  fun <T> with(option: ScriptingOption<T>, value: T): ScriptingOptions = ScriptingOptions(values + (option to value))

  /** These values over the given ones, which stand for the options not set here. */
  fun withDefaults(defaults: Map<ScriptingOption<*>, Any?>): ScriptingOptions = ScriptingOptions(defaults + values)
}
