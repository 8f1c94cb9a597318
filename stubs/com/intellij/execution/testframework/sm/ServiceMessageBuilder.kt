// Stand-in for the platform's SM test runner messages: `##teamcity[name attr='value' ...]` lines of a test run's output.
package com.intellij.execution.testframework.sm

class ServiceMessageBuilder(private val name: String) {
  private val text = StringBuilder("##teamcity[").append(name)

  fun addAttribute(attribute: String, value: String): ServiceMessageBuilder {
    text.append(' ').append(attribute).append("='").append(escape(value)).append('\'')
    return this
  }

  override fun toString(): String = "$text]"

  companion object {
    /**
     * Only these six characters are escaped in this stub. The platform's builder, through the
     * TeamCity service-messages library, also escapes U+0085, U+2028 and U+2029 as |x, |l and |p.
     */
    private val ESCAPES = linkedMapOf('|' to '|', '\'' to '\'', '\n' to 'n', '\r' to 'r', '[' to '[', ']' to ']')
    private val MESSAGE = Regex("""##teamcity\[(\w+)((?:\s+[\w.]+='(?:[^'|]|\|.)*')*)\s*]""")
    private val ATTRIBUTE = Regex("""([\w.]+)='((?:[^'|]|\|.)*)'""")

    @JvmStatic fun testSuiteStarted(name: String): ServiceMessageBuilder = ServiceMessageBuilder("testSuiteStarted").addAttribute("name", name)
    @JvmStatic fun testSuiteFinished(name: String): ServiceMessageBuilder = ServiceMessageBuilder("testSuiteFinished").addAttribute("name", name)
    @JvmStatic fun testStarted(name: String): ServiceMessageBuilder = ServiceMessageBuilder("testStarted").addAttribute("name", name)
    @JvmStatic fun testFinished(name: String): ServiceMessageBuilder = ServiceMessageBuilder("testFinished").addAttribute("name", name)
    @JvmStatic fun testIgnored(name: String): ServiceMessageBuilder = ServiceMessageBuilder("testIgnored").addAttribute("name", name)
    @JvmStatic fun testFailed(name: String): ServiceMessageBuilder = ServiceMessageBuilder("testFailed").addAttribute("name", name)

    fun escape(value: String): String = value.map { c -> ESCAPES[c]?.let { "|$it" } ?: c.toString() }.joinToString("")

    fun unescape(value: String): String {
      val result = StringBuilder()
      var i = 0
      while (i < value.length) {
        val c = value[i++]
        if (c == '|' && i < value.length) result.append(ESCAPES.entries.firstOrNull { it.value == value[i] }?.key ?: value[i]).also { i++ }
        else result.append(c)
      }
      return result.toString()
    }

    /** The message's name and attributes, or null for a line that is no service message. */
    fun parse(line: String): Pair<String, Map<String, String>>? {
      val match = MESSAGE.matchEntire(line.trim()) ?: return null
      return match.groupValues[1] to ATTRIBUTE.findAll(match.groupValues[2]).associate { it.groupValues[1] to unescape(it.groupValues[2]) }
    }
  }
}
