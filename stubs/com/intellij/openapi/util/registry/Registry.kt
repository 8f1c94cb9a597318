// Stand-in for the platform's Registry: a key's value is the system property of the same name
// (-D<key>=<value>), else the default its caller gives, else the one a descriptor declares (`<registryKey key defaultValue/>`);
// unset boolean keys are false.
package com.intellij.openapi.util.registry

class RegistryValue(val key: String) {
  private val value: String?
    get() = System.getProperty(key)
            ?: com.intellij.idea.PluginRegistry.entries("com.intellij.registryKey").firstOrNull { it.attributes["key"] == key }?.attributes?.get("defaultValue")
  val isChangedFromDefault: Boolean get() = System.getProperty(key) != null
  fun asString(): String = value ?: ""
  fun asBoolean(): Boolean = value.toBoolean()
  fun asInteger(): Int = value?.toIntOrNull() ?: 0
  fun asDouble(): Double = value?.toDoubleOrNull() ?: 0.0
  /** The chosen option of a key with options ("a|b*|c" declares b chosen); a plain value is its own option. */
  val selectedOption: String? get() = value?.split('|')?.let { options -> options.firstOrNull { it.endsWith("*") }?.removeSuffix("*") ?: options.first() }
  fun setValue(value: String) { System.setProperty(key, value) }
  fun setValue(value: Boolean) = setValue(value.toString())
  /** Back to the caller's or descriptor's default: the set value is dropped. */
  fun resetToDefault() { System.clearProperty(key) }
  override fun toString(): String = "$key=${asString()}"
}

object Registry {
  @JvmStatic fun get(key: String): RegistryValue = RegistryValue(key)
  /**
   * An unknown key gives false here, while the platform's Registry throws
   * MissingResourceException.
   */
  @JvmStatic fun `is`(key: String): Boolean = get(key).asBoolean()
  @JvmStatic fun `is`(key: String, defaultValue: Boolean): Boolean = System.getProperty(key)?.toBoolean() ?: defaultValue
  @JvmStatic fun intValue(key: String): Int = get(key).asInteger()
  @JvmStatic fun intValue(key: String, defaultValue: Int): Int = System.getProperty(key)?.toIntOrNull() ?: defaultValue
  @JvmStatic fun doubleValue(key: String): Double = get(key).asDouble()
  @JvmStatic fun stringValue(key: String): String = get(key).asString()
}
