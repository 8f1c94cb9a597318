/*
 * Writes one model file at a given version, with POSTGRES on the model element but MYSQL on its
 * root node, and imports it with ModelImporter. The tests check whether it was migrated and which
 * DBMS the model ends with. A 4.50 file is migrated and takes the root's DBMS. A 4.53 file is read
 * unchanged and keeps the model element's DBMS.
 */
package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicModTableColumn
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ModelConvertersTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Returns the importer as well, since wasMigrated is read from it after importModel.
   */
  private fun import(version: String): Pair<ModelImporter, com.intellij.database.model.basic.BasicModModel> {
    val file = Files.writeString(dir.resolve("model-$version.xml"), """
      <model version="$version" dbms="POSTGRES">
        <node kind="root" name="" Dbms="MYSQL">
          <node kind="schema" name="shop">
            <node kind="table" name="orders">
              <node kind="column" name="id" DasType="int"/>
            </node>
          </node>
        </node>
      </model>""".trimIndent())
    val importer = ModelImporter(file)
    return importer to importer.importModel()
  }

  @Test
  fun `a model stored before the current version is upgraded and takes the DBMS its root names`() {
    val (importer, model) = import("4.50")
    assertTrue(importer.wasMigrated)
    assertEquals(Dbms.MYSQL, model.dbms)
    // The column sits under root, schema and table, and its DasType int survives the upgrade as
    // its data type.
    val column = model.root.children.single()!!.children.single()!!.children.single() as BasicModTableColumn
    assertEquals("int", column.dataType.toString())
  }

  @Test
  fun `a model stored in the current version is read as it is`() {
    val (importer, model) = import("4.53")
    assertFalse(importer.wasMigrated)
    assertEquals(Dbms.POSTGRES, model.dbms)
    // This confirms the current version is at least 4.53, which the test needs for 4.53 to count
    // as current.
    assertTrue(ModelSerializationVersions.CURRENT_VERSION.isOrGreater(4, 53))
  }
}
