// Stand-in for the platform's persistent maps: a map kept in memory and written to its file (Java serialisation) on close.
package com.intellij.util.io

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.file.Files
import java.nio.file.Path

interface KeyDescriptor<T>

class EnumeratorStringDescriptor private constructor() : KeyDescriptor<String> {
  companion object {
    @JvmField val INSTANCE: EnumeratorStringDescriptor = EnumeratorStringDescriptor()
  }
}

class EnumeratorIntegerDescriptor private constructor() : KeyDescriptor<Int> {
  companion object {
    @JvmField val INSTANCE: EnumeratorIntegerDescriptor = EnumeratorIntegerDescriptor()
  }
}

interface DataExternalizer<T> {
  fun save(out: java.io.DataOutput, value: T)
  fun read(input: java.io.DataInput): T
}

class PersistentMapBuilder<K, V> private constructor(val file: Path, val readonly: Boolean) {
  fun withReadonly(readonly: Boolean): PersistentMapBuilder<K, V> = PersistentMapBuilder(file, readonly)
  fun withCompactOnClose(compact: Boolean): PersistentMapBuilder<K, V> = this

  companion object {
    /**
     * Unlike the platform's builder, which stores keys and values through the key descriptor and
     * value externalizer, this stub ignores both and relies on Java serialisation.
     */
    @JvmStatic
    fun <K, V> newBuilder(file: Path, keyDescriptor: KeyDescriptor<K>, valueExternalizer: DataExternalizer<V>): PersistentMapBuilder<K, V> =
      PersistentMapBuilder(file, false)
  }
}

class PersistentMapImpl<K, V>(private val builder: PersistentMapBuilder<K, V>) {
  /**
   * This stub reads the whole map into memory when it is built and writes it back only on close,
   * while the platform's map keeps its entries on disk.
   */
  @Suppress("UNCHECKED_CAST")
  private val map: HashMap<K, V> =
    if (Files.isRegularFile(builder.file)) ObjectInputStream(Files.newInputStream(builder.file)).use { it.readObject() as HashMap<K, V> } else HashMap()

  @Synchronized fun get(key: K): V? = map[key]
  @Synchronized fun put(key: K, value: V) { check(!builder.readonly) { "read-only map" }; map[key] = value }

  @Synchronized
  fun close() {
    if (builder.readonly) return
    builder.file.parent?.let { Files.createDirectories(it) }
    ObjectOutputStream(Files.newOutputStream(builder.file)).use { it.writeObject(map) }
  }
}
