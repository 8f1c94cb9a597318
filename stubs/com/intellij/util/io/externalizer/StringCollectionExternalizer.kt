// Stand-in for the platform's externalizer of string lists.
package com.intellij.util.io.externalizer

import com.intellij.util.io.DataExternalizer

object StringCollectionExternalizer {
  @JvmField val STRING_LIST_EXTERNALIZER: DataExternalizer<List<String>> = object : DataExternalizer<List<String>> {
    override fun save(out: java.io.DataOutput, value: List<String>) {
      out.writeInt(value.size)
      value.forEach(out::writeUTF)
    }

    override fun read(input: java.io.DataInput): List<String> = List(input.readInt()) { input.readUTF() }
  }
}
