/*
 * Checks MongoArrayType nesting. A two-level array of string prints as array(array(string)), both
 * as its description and as its data type. A transform that maps the inner array's component to
 * int keeps both levels as arrays of the array type class.
 */
package com.intellij.database.dialects.mongo.types

import com.intellij.database.model.DataType
import com.intellij.database.types.DasType
import com.intellij.database.types.DasUnresolvedTypeReference
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class MongoArrayTypeTest {
  private val string: DasType = DasUnresolvedTypeReference.of(DataType("string"))
  private val int: DasType = DasUnresolvedTypeReference.of(DataType("int"))

  @Test
  fun `transforming an array of arrays maps the component and keeps the array shape`() {
    val nested = MongoArrayType(MongoArrayType(string))
    assertEquals("array(array(string))", nested.description)
    assertEquals("array(array(string))", nested.toDataType().specification)

    // The outer transform sees the inner array and transforms it in turn, replacing its string
    // component with int.
    val transformed = nested.transform { if (it is MongoArrayType) it.transform { int } else it }
    val outer = transformed as MongoArrayType
    assertSame(MongoArrayType.TYPE_CLASS, outer.typeClass)
    assertEquals("array(array(int))", outer.description)
  }
}
