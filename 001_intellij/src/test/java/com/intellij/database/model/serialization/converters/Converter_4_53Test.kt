/*
 * Builds a PostgreSQL model at version 4.52 holding a column, an operator and an aggregate, runs
 * Converter_4_53 on it twice, and checks which property names changed.
 */
package com.intellij.database.model.serialization.converters

import com.intellij.database.Dbms
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.serialization.ModelElementMem
import com.intellij.database.model.serialization.ModelMem
import com.intellij.database.model.serialization.ModelPropertyMem
import com.intellij.database.util.Version
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class Converter_4_53Test {
  /**
   * Each property's value is its name with v- in front, so a renamed property still shows which
   * name it came from.
   */
  private fun node(kind: ObjectKind, vararg names: String) =
    ModelElementMem(kind.code(), names.mapTo(ArrayList()) { ModelPropertyMem(it, "v-$it") })

  @Test
  fun renamesTypePropertiesOfTheModelsDbmsOnly() {
    val column = node(ObjectKind.COLUMN, "DasType")
    val operator = node(ObjectKind.OPERATOR, "LeftType", "ResultType")
    val aggregate = node(ObjectKind.AGGREGATE, "StateType")
    val mem = ModelMem(Version.of(4, 52), Dbms.POSTGRES, listOf(column, operator, aggregate))

    Converter_4_53.convertMem(mem)
    // The second run must leave the first run's result as it is: StoredType is not renamed again.
    Converter_4_53.convertMem(mem)

    assertEquals(listOf("StoredType"), column.properties.map { it.name })
    // The value moves with the rename, so StoredType holds v-DasType.
    assertEquals("v-DasType", column.getProperty("StoredType"))
    assertEquals(listOf("LeftStoredType", "ResultStoredType"), operator.properties.map { it.name })
    // the Cassandra rename does not apply to a PostgreSQL model
    assertEquals(listOf("StateType"), aggregate.properties.map { it.name })
  }
}
