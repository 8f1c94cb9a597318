package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The type evaluation trace names the single-bit type flags that a type's flags set. */
class EnumHelperTest {
  @Test
  fun `flag names of a union of literals, lowest bit first, combined flags left out`() {
    val flags = TypeFlagsValues.union or TypeFlagsValues.stringLiteral or TypeFlagsValues.any
    // Names come lowest bit first, each with its shift. Flags 0 give an empty list.
    assertEquals(listOf("Any(1 shl 0)", "StringLiteral(1 shl 7)", "Union(1 shl 20)"), getFlagNames(flags, TypeFlagsValues::class))
    assertEquals(emptyList<String>(), getFlagNames(0, TypeFlagsValues::class))
  }
}
