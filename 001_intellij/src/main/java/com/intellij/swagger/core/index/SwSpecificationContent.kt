package com.intellij.swagger.core.index

import com.intellij.psi.PsiFile
import com.intellij.swagger.PRECOMPUTED_SPECIFICATION_TYPE
import com.intellij.swagger.core.SwSpecificationType
import java.io.DataInput
import java.io.DataOutput

/**
 * A value of the specification (a path, base path, scheme, authority or method) and the offset it was read at.
 */
data class ContentWithLocation(val content: String, val offset: Int)

internal class ContentWithLocationWriter(private val output: DataOutput) : (ContentWithLocation) -> Unit {
  /**
   * The reader takes the fields back in this same order: content, then offset.
   */
  override fun invoke(value: ContentWithLocation) {
    // writeUTF takes at most 65535 bytes of modified UTF-8; longer content throws
    // UTFDataFormatException.
    output.writeUTF(value.content)
    output.writeInt(value.offset)
  }
}

internal class ContentWithLocationReader(private val input: DataInput) : () -> ContentWithLocation {
  override fun invoke(): ContentWithLocation = ContentWithLocation(input.readUTF(), input.readInt())
}

/** Writes the size of [values], then each one. */
internal fun <T> writeListOfObjects(output: DataOutput, values: List<T>, writer: (T) -> Unit) {
  output.writeInt(values.size)
  values.forEach(writer)
}

/**
 * The count written by writeListOfObjects comes first, then the reader is called that many times,
 * in order.
 */
internal fun <T> readListOfObjects(input: DataInput, reader: () -> T): List<T> = List(input.readInt()) { reader() }

/**
 * Runs [block] with [type] taken as the specification type of [file], so that the model read meanwhile does not ask
 * the index for it (it is being built).
 */
internal fun <T> processWithPrecomputedSpecificationType(file: PsiFile, type: SwSpecificationType, block: () -> T): T {
  // The earlier value, possibly null, is kept so that nested calls still see their own type once
  // this one ends.
  val previous = file.getUserData(PRECOMPUTED_SPECIFICATION_TYPE)
  file.putUserData(PRECOMPUTED_SPECIFICATION_TYPE, type)
  try {
    return block()
  }
  finally {
    // Restored even when the block throws.
    file.putUserData(PRECOMPUTED_SPECIFICATION_TYPE, previous)
  }
}
