/*
 * Writes a project's data source list and two stored models, then opens the project while
 * capturing standard output, and checks both the loaded models and the usage events printed during
 * loading. One model is a complete model of an older version, and the other is cut off after its
 * opening tag. The complete model must yield its single column with the full path and type, while
 * the cut-off one must leave its data source without a model. The captured "[fus]" lines must give
 * one finished event per data source in list order, followed by an overall loading event.
 */
package com.intellij.database.dataSource

import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.idea.Main
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DataSourceModelStorageTest {
  @Test
  fun `stored models are loaded when the project opens, an older one upgraded, and each load is reported`(@TempDir dir: Path) {
    // The dataSources directory holds one model file per data source, named after its uuid, which
    // is how a1.xml and b2.xml are matched to "shop" and "broken".
    Files.createDirectories(dir.resolve(".idea/dataSources"))
    Files.writeString(dir.resolve(".idea/dataSources.xml"), """
      <dataSources>
        <data-source name="shop" dbms="POSTGRES" uuid="a1"><jdbc-url>jdbc:postgresql://localhost/shop</jdbc-url></data-source>
        <data-source name="broken" dbms="MYSQL" uuid="b2"><jdbc-url>jdbc:mysql://localhost/b</jdbc-url></data-source>
      </dataSources>
    """.trimIndent())
    Files.writeString(dir.resolve(".idea/dataSources/a1.xml"), """
      <model version="4.52" dbms="POSTGRES">
        <node kind="database" name="shop">
          <node kind="schema" name="public" Comment="standard public schema">
            <node kind="table" name="orders"><node kind="column" name="id" DasType="integer"/></node>
          </node>
        </node>
      </model>
    """.trimIndent())
    // This model ends right after an unclosed opening tag, so it cannot be parsed: "broken" is
    // expected to have a null model and a FAILED finished event.
    Files.writeString(dir.resolve(".idea/dataSources/b2.xml"), "<model version=\"4.53\"")

    val out = ByteArrayOutputStream()
    val stdout = System.out
    // Standard output is swapped before the project opens so that the usage events printed while
    // the models load end up in the buffer, and the finally restores it even if opening throws.
    System.setOut(PrintStream(out, true))
    val project = try { Main.openProject(dir) } finally { System.setOut(stdout) }

    val (shop, broken) = DataSourceStorage.getProjectStorage(project).getDataSources()
    val column = shop.model!!.traverser().filter(BasicModTableColumn::class.java).single()!!
    // Walks the parents from the column upward, reverses them, and drops the topmost ancestor,
    // which lies above the database, so the names join as shop.public.orders.id.
    assertEquals("shop.public.orders.id", generateSequence<BasicModElement>(column) { it.parent }.toList().reversed().drop(1).joinToString(".") { it.name })
    assertEquals("integer", column.dataType.specification)
    assertNull(broken.model)

    val lines = out.toString().lines().filter { it.startsWith("[fus] db.model.loading.") }
    val finished = lines.filter { it.startsWith("[fus] db.model.loading.loading_data_source.finished") }
    assertEquals(2, finished.size, lines.joinToString("\n"))
    // The events follow the order of dataSources.xml, so the first one belongs to the older
    // PostgreSQL model and must report that it was migrated and counted its one schema.
    assertTrue(finished[0].contains("dbms=POSTGRES") && finished[0].contains("loading_result=SLOW") &&
               finished[0].contains("was_migrated=true") && finished[0].contains("total_schemas=1"), finished[0])
    assertTrue(finished[1].contains("dbms=MYSQL") && finished[1].contains("loading_result=FAILED"), finished[1])
    // The overall event is the last "[fus]" line, and substringBefore(" {") cuts off the data
    // printed after its name.
    assertEquals("[fus] db.model.loading.loading.finished", lines.last().substringBefore(" {"))
  }
}
