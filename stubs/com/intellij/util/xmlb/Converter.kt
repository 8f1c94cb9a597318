// Stand-in for the platform's XML serializer converter: a value written to and read from the text of a stored option.
package com.intellij.util.xmlb

abstract class Converter<T> {
  abstract fun fromString(value: String): T?
  abstract fun toString(value: T): String?
}
