// Stand-in for the jdba library's scriptum: named queries read from a .sql resource, each after a line "---- <Name>".
package com.intellij.database.remote.jdba.sql

import com.intellij.database.remote.jdba.core.ResultLayout

class Scriptum private constructor(private val resource: String, private val texts: Map<String, String>) {
  /** The query of the name; a name the resource lacks fails when the query is run. */
  fun <T> query(name: String, layout: ResultLayout<T>): SqlQuery<T> =
    SqlQuery({ texts[name] ?: throw IllegalStateException("No query $name in $resource") }, layout)

  companion object {
    /** The scriptum of the resource beside the class, named after it: `<Class>.sql`. */
    @JvmStatic
    fun of(cls: Class<*>): Scriptum {
      val resource = cls.simpleName + ".sql"
      val text = cls.getResource(resource)?.readText() ?: throw IllegalStateException("No resource $resource beside ${cls.name}")
      val texts = LinkedHashMap<String, String>()
      var name: String? = null
      val body = StringBuilder()
      for (line in text.lines() + "---- ") {
        if (line.startsWith("---- ")) {
          name?.let { texts[it] = body.toString().trim() }
          name = line.removePrefix("---- ").trim()
          body.setLength(0)
        }
        else body.append(line).append('\n')
      }
      return Scriptum(resource, texts)
    }
  }
}
