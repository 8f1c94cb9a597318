/*
 * Checks the DML statements that dmlGenerator gives for a dialect: DYNAMO writes PartiQL, while
 * POSTGRES uses the base helper's SQL. The same three-column table, with no parent, is used for
 * inserts, updates and selects. Insert and update results are reduced to pairs of statement text
 * and parameter values, while a select returns the text alone.
 */
package com.intellij.database.script.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.datagrid.mutating.ColumnQueryData
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.idea.PluginRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DmlHelperTest {
  private val music = BasicModTable("Music", null)
  private val artist = BasicModTableColumn("Artist", music, DataType("S"))
  private val title = BasicModTableColumn("Song Title", music, DataType("S"))
  private val year = BasicModTableColumn("Year", music, DataType("N"))

  /**
   * Pairs each statement's text with its parameters' values in order, so placeholders and bound
   * values are compared together.
   */
  private fun List<DmlStatement>.texts() = map { it.text to it.parameters.map { p -> p.value } }

  @Test
  fun dynamoWritesPartiQlThroughItsRegisteredHelper() {
    PluginRegistry.application
    val helper = dmlGenerator(Dbms.DYNAMO)
    // Attribute names go single-quoted inside the VALUE map, including the one with a space. The
    // values, It's with its quote too, stay as parameters rather than text.
    val row = listOf(ColumnQueryData(artist, "Acme"), ColumnQueryData(title, "It's"))
    assertEquals(listOf("INSERT INTO Music VALUE {'Artist':?, 'Song Title':?}" to listOf("Acme", "It's")),
                 helper.generate(InsertRowsTask(music, listOf(row))).texts())
    // Each assignment gets its own SET with a double-quoted name. Parameters follow the text
    // order: the set values first and the key Acme last, giving 1999, Hey, Acme.
    assertEquals(listOf("UPDATE Music SET \"Year\" = ? SET \"Song Title\" = ? WHERE \"Artist\" = ?" to listOf(1999, "Hey", "Acme")),
                 listOf(helper.generate(UpdateRowTask(music, listOf(ColumnQueryData(year, 1999), ColumnQueryData(title, "Hey")),
                                                      listOf(ColumnQueryData(artist, "Acme"))))).texts())
    // The DYNAMO select leaves limit and offset out of the text.
    assertEquals("SELECT * FROM Music", helper.generate(SelectTask(music, limit = 10, offset = 20)))
  }

  @Test
  fun baseHelperWritesDefaultsLimitAndOffset() {
    PluginRegistry.application
    val helper = dmlGenerator(Dbms.POSTGRES)
    // A column marked isDefault with a null value is written as DEFAULT and adds no parameter, so
    // only Acme is bound.
    val row = listOf(ColumnQueryData(artist, "Acme"), ColumnQueryData(year, null, isDefault = true))
    assertEquals(listOf("INSERT INTO Music (Artist, Year) VALUES (?, DEFAULT)" to listOf("Acme")),
                 helper.generate(InsertRowsTask(music, listOf(row))).texts())
    // Only the name with a space, Song Title, is double-quoted. Several assignments are joined by
    // commas after a single SET.
    assertEquals(listOf("UPDATE Music SET \"Song Title\" = ?, Year = DEFAULT WHERE Artist = ?" to listOf("Hey", "Acme")),
                 listOf(helper.generate(UpdateRowTask(music, listOf(ColumnQueryData(title, "Hey"), ColumnQueryData(year, null, isDefault = true)),
                                                      listOf(ColumnQueryData(artist, "Acme"))))).texts())
    assertEquals("SELECT * FROM Music LIMIT 10 OFFSET 20", helper.generate(SelectTask(music, limit = 10, offset = 20)))
  }
}
