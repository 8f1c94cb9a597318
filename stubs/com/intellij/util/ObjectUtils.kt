// Stand-in for the platform's ObjectUtils (null helpers).
package com.intellij.util

object ObjectUtils {
  @JvmStatic
  fun <T> chooseNotNull(t1: T?, t2: T?): T? = t1 ?: t2

  /** The object as [aClass], or null when it is not one. */
  @JvmStatic
  fun <T> tryCast(obj: Any?, aClass: Class<T>): T? = if (aClass.isInstance(obj)) aClass.cast(obj) else null

  @JvmStatic
  fun <T> coalesce(t1: T?, t2: T): T = t1 ?: t2

  @JvmStatic
  fun <T : Any> notNull(value: T?, defaultValue: T): T = value ?: defaultValue
}
