// Stand-in for the platform's reference helpers: the referent of a possibly absent reference.
package com.intellij.reference

object SoftReference {
  @JvmStatic
  fun <T> dereference(ref: java.lang.ref.Reference<T>?): T? = ref?.get()
}
