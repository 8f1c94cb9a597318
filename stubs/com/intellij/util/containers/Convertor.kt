// Stand-in for the platform's Convertor (a one-argument conversion).
package com.intellij.util.containers

fun interface Convertor<Src, Dst> {
  fun convert(o: Src): Dst
}
