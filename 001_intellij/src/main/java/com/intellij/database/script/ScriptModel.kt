package com.intellij.database.script

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType
import com.intellij.util.containers.JBIterable

/** The statements of an SQL script file, in their order, each with its type, text and place in the file. */
class ScriptModel<T>(val virtualFile: VirtualFile, private val statements: List<StatementIt<T>>) : Disposable {
  /**
   * Each call gives a new iterable over the same list, in file order.
   */
  fun statements(): JBIterable<StatementIt<T>> = JBIterable.from(statements)

  override fun dispose() {}

  /** The values given to a script's parameters, by name. */
  class PStorage {
    private val values = java.util.concurrent.ConcurrentHashMap<String, Any>()

    fun getValue(name: String): Any? = values[name]

    fun setValue(name: String, value: Any?) {
      // A ConcurrentHashMap holds no null values, so a null value removes the name; getValue then
      // gives null, as for a name never set.
      if (value == null) values.remove(name) else values[name] = value
    }
  }

  /** One statement: [range] is relative to [rangeOffset]; [obj] is what it was made of (a tree node, a text). */
  class StatementIt<T>(private val type: IElementType, private val text: String, private val rangeOffset: Int,
                       private val range: TextRange, val obj: T) {
    fun type(): IElementType = type
    fun text(): String = text
    fun rangeOffset(): Int = rangeOffset
    fun range(): TextRange = range
  }
}
