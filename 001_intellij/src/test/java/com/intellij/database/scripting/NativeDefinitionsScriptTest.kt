/*
 * Checks that the native definitions script asks the task's retriever for a table and for the
 * index nested in it. Each returned definition is written under a comment naming its element, and
 * an element whose definition array is empty gets a note instead.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModIndex
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModSchema
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.scripting.h2.H2ScriptingService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The script of the definitions a server gives for elements, as the scripting service writes it from a task's retriever. */
class NativeDefinitionsScriptTest {
  @Test
  fun `each element's native definitions follow its name, its nested index included, an element without one is noted`() {
    val model = BasicModModel()
    val table = BasicModTable("T", BasicModSchema("PUBLIC", model.root))
    BasicModTableColumn("ID", table, DataType("int"))
    val index = BasicModIndex("T_ID", table, listOf("ID"), false)
    val asked = ArrayList<BasicElement>()
    // The retriever records every element it is asked for, so the assertion below sees the nested
    // index among them.
    val task = ScriptingNativeDefinitionTask(model, listOf(table)) { elements ->
      asked += elements
      mapOf(table to arrayOf("CREATE TABLE T(ID INT)"), index to emptyArray())
    }
    val script = H2ScriptingService.generateNativeDefinitions(task).map { it.text.toString().trim() }
    assertEquals(listOf(table, index), asked)
    // The empty array for the index gives the note line, not an empty definition.
    assertEquals(listOf("-- table T\nCREATE TABLE T(ID INT)", "-- No native definition for element:  index T_ID"), script)
  }
}
