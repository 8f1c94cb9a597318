// Stand-in for the dekaf library's RDBMS identity: one instance per code, compared by identity.
package org.jetbrains.dekaf

class Rdbms private constructor(@JvmField val code: String) {
  override fun toString(): String = code

  companion object {
    private val known = java.util.concurrent.ConcurrentHashMap<String, Rdbms>()

    @JvmStatic
    fun of(code: String): Rdbms = known.computeIfAbsent(code) { Rdbms(it) }
  }
}
