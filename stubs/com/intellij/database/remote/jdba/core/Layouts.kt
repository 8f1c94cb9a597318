// Stand-in for the jdba library's result layouts: how the rows of a query become one value (a list, a row, a column).
package com.intellij.database.remote.jdba.core

import java.lang.reflect.Modifier
import java.sql.ResultSet

/** Makes one value of the current row. */
fun interface RowLayout<T> {
  fun make(rs: ResultSet): T
}

/** Makes the query's result of the values of all its rows. */
class ResultLayout<T>(@JvmField val row: RowLayout<*>, private val assemble: (List<Any?>) -> T) {
  fun assemble(rows: List<Any?>): T = assemble.invoke(rows)
}

object Layouts {
  @JvmStatic
  fun <T> listOf(row: RowLayout<T>): ResultLayout<List<T>> = ResultLayout(row) { rows -> rows.map { @Suppress("UNCHECKED_CAST") (it as T) } }

  /** The first row, or null when there is none. */
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun <T> rowOf(row: RowLayout<T>): ResultLayout<T> = ResultLayout(row) { rows -> rows.firstOrNull() as T }

  /** The first column of each row. */
  @JvmStatic
  fun <T : Any> columnOf(cls: Class<T>): ResultLayout<Array<T>> = ResultLayout(oneOf(cls)) { rows ->
    @Suppress("UNCHECKED_CAST")
    val array = java.lang.reflect.Array.newInstance(cls, rows.size) as Array<T>
    rows.forEachIndexed { i, v -> array[i] = cls.cast(v) }
    array
  }

  /** The first column of each row as longs; the capacity is the number of rows expected. */
  @JvmStatic
  fun columnOfLongs(@Suppress("UNUSED_PARAMETER") capacity: Int): ResultLayout<LongArray> =
    ResultLayout(oneOf(java.lang.Long::class.java)) { rows -> LongArray(rows.size) { (rows[it] as Number?)?.toLong() ?: 0L } }

  /** The value of the first column. */
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun <T> oneOf(cls: Class<T>): RowLayout<T> = RowLayout { rs -> convert(rs.getObject(1), cls) as T }

  /** An object of the class, whose public fields take the values of the columns of the same names; other fields keep their defaults. */
  @JvmStatic
  fun <T : Any> structOf(cls: Class<T>): RowLayout<T> = RowLayout { rs ->
    val struct = cls.getDeclaredConstructor().newInstance()
    val md = rs.metaData
    for (i in 1..md.columnCount) {
      val field = try { cls.getField(md.getColumnLabel(i)) } catch (e: NoSuchFieldException) { continue }
      if (Modifier.isStatic(field.modifiers)) continue
      val value = convert(rs.getObject(i), field.type)
      if (value != null || !field.type.isPrimitive) field.set(struct, value)
    }
    struct
  }

  @Suppress("UNCHECKED_CAST")
  private fun <T> convert(value: Any?, type: Class<T>): T? {
    val v = if (value is java.sql.Array) value.array else value
    return when {
      v == null -> null
      type == String::class.java -> v.toString()
      type == java.lang.Long.TYPE || type == java.lang.Long::class.java -> (v as Number).toLong()
      type == Integer.TYPE || type == Integer::class.java -> (v as Number).toInt()
      type == java.lang.Short.TYPE || type == java.lang.Short::class.java -> (v as Number).toShort()
      type == java.lang.Boolean.TYPE || type == java.lang.Boolean::class.java -> if (v is Boolean) v else v.toString() in setOf("t", "true", "1")
      type.isArray && v is Array<*> -> {
        val array = java.lang.reflect.Array.newInstance(type.componentType, v.size)
        v.forEachIndexed { i, e -> java.lang.reflect.Array.set(array, i, convert(e, type.componentType)) }
        array
      }
      else -> v
    } as T?
  }
}
