// Stand-in for the platform's command-line argument parser: `--name value`, `--name=value` and bare flags,
// read into delegated properties; tryReadAll() reads every declared option and refuses unknown ones.
package com.intellij.platform.util

import java.nio.file.Path
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ArgsParser(args: List<String>) {
  private val given = LinkedHashMap<String, MutableList<String?>>()
  private val declared = LinkedHashMap<String, ArgValue<*>>()
  private val builders = LinkedHashMap<String, Arg>()

  init {
    var i = 0
    while (i < args.size) {
      val a = args[i]
      if (a.startsWith("--")) {
        val body = a.removePrefix("--")
        val value = if ('=' in body) body.substringAfter('=')
                    else args.getOrNull(i + 1)?.takeIf { !it.startsWith("--") }?.also { i++ }
        given.getOrPut(body.substringBefore('=').lowercase()) { mutableListOf() }.add(value)
      }
      i++
    }
  }

  fun arg(name: String, description: String): Arg = Arg(name, description).also { builders[name.lowercase()] = it }

  /** Reads every declared option, so that a missing or malformed one throws here. */
  fun tryReadAll() {
    val unknown = given.keys.filter { it !in declared && it != "show-all" }
    require(unknown.isEmpty()) { "Unknown option(s): ${unknown.joinToString { "--$it" }}" }
    declared.values.forEach { it.value }
  }

  fun usage(includeHidden: Boolean = false): String = builders.values.filter { includeHidden || !it.isHidden }.joinToString("\n") { a ->
    val text = a.description.replace("\n", "\n" + " ".repeat(34))
    "    --${a.name}".padEnd(34) + text + (if (a.isOptional) " (optional)" else "") + (a.deprecation?.let { " [deprecated: $it]" } ?: "")
  }

  inner class Arg(val name: String, val description: String) {
    var isHidden = false; private set
    var isOptional = false; private set
    var deprecation: String? = null; private set
    private val raw: List<String?>? get() = given[name.lowercase()]

    fun hidden(): Arg = apply { isHidden = true }
    fun optional(): Arg = apply { isOptional = true }
    fun deprecated(message: String): Arg = apply { deprecation = message }

    private fun single(): String? = raw?.let { values ->
      require(values.size == 1) { "Option --$name is given ${values.size} times" }
      values.single() ?: throw IllegalArgumentException("Option --$name needs a value")
    }

    private fun required(): String = single() ?: throw IllegalArgumentException("Option --$name is required")

    private fun toBoolean(): Boolean? = raw?.let { values ->
      when (val v = values.last()?.lowercase()) {
        null, "true", "yes" -> true
        "false", "no" -> false
        else -> throw IllegalArgumentException("Option --$name expects true or false, not '$v'")
      }
    }

    fun string(): ArgValue<String> = value { required() }
    fun stringOrNull(): ArgValue<String?> = value { single() }
    fun strings(): ArgValue<List<String>> = value { raw.orEmpty().map { it ?: throw IllegalArgumentException("Option --$name needs a value") } }
    fun file(): ArgValue<Path> = value { Path.of(required()) }
    fun file(default: () -> Path): ArgValue<Path> = value { single()?.let { Path.of(it) } ?: default() }
    fun fileOrNull(): ArgValue<Path?> = value { single()?.let { Path.of(it) } }
    fun boolean(default: () -> Boolean): ArgValue<Boolean> = value { toBoolean() ?: default() }
    fun booleanOrNull(): ArgValue<Boolean?> = value { toBoolean() }

    fun <T> value(read: () -> T): ArgValue<T> = ArgValue(name, read)
  }

  inner class ArgValue<T>(private val name: String, read: () -> T) : ReadOnlyProperty<Any?, T> {
    init {
      declared[name.lowercase()] = this
    }

    val value: T by lazy(read)

    fun <R> andMap(map: (T) -> R): ArgValue<R> = ArgValue(name) { map(value) }
    fun andApply(action: T.() -> Unit): ArgValue<T> = ArgValue(name) { value.also(action) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value
  }
}
