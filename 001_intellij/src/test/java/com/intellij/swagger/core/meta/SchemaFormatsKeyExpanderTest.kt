/*
 * Checks that the expander emits each definitions key followed by a $defs twin carrying the same
 * value. Other keys, such as #/paths, pass through unchanged, and input order is kept.
 */
package com.intellij.swagger.core.meta

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SchemaFormatsKeyExpanderTest {
  @Test
  fun `a definitions key also stands under the same key with defs`() {
    val formats = linkedMapOf("#/definitions/Pet" to OpenapiBuildParameter21::invoke, "#/paths" to OpenapiBuildParameter22::invoke)
    val expanded = formats.entries.asSequence().flatMap(SchemaFormatsKeyExpander).toList()
    assertEquals(listOf("#/definitions/Pet", "#/\$defs/Pet", "#/paths"), expanded.map { it.first })
    assertEquals(expanded[0].second, expanded[1].second)
  }
}
