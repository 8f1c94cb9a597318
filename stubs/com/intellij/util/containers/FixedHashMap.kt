// Stand-in for the platform's size-bounded map: past its size, the entry put first is dropped.
package com.intellij.util.containers

class FixedHashMap<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>() {
  override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
