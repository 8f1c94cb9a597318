// Stand-in for rd-core's pretty printer: the value's text.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = when (this) {
  is java.nio.ByteBuffer -> "ByteBuffer(position=${position()}, limit=${limit()}, capacity=${capacity()})"
  else -> toString()
}
