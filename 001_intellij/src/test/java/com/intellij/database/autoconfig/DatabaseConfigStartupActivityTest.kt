/*
 * Checks that a Spring data source URL in application.properties is found when a project opens.
 * Stdout is captured during opening to see the detection notice. An import with the dialog
 * confirmed automatically must then add exactly one data source with the file's URL and user name.
 * A second import must find nothing new and return false.
 */
package com.intellij.database.autoconfig

import com.intellij.database.actions.ImportDataSourceAction
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.idea.Main
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText

class DatabaseConfigStartupActivityTest {
  @Test
  fun `opening a project with a data source in application properties suggests it and imports it once`(@TempDir dir: Path) {
    dir.resolve("src/main/resources").createDirectories().resolve("application.properties").writeText(
      "spring.datasource.url=jdbc:h2:mem:shop\nspring.datasource.username=sa\n")
    val out = ByteArrayOutputStream()
    val stdout = System.out
    System.setOut(PrintStream(out, true))
    // Stdout is restored in finally even if opening throws, so the capture never outlives this
    // call.
    val project = try { Main.openProject(dir) } finally { System.setOut(stdout) }
    assertTrue(out.toString().contains("Data sources detected"), out.toString())

    val before = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      assertTrue(ImportDataSourceAction.doImportAction(project, true))
      val ds = DataSourceStorage.getProjectStorage(project).getDataSources().single()
      assertEquals("jdbc:h2:mem:shop" to "sa", ds.url to ds.username)
      // Once imported, the data source is no longer new.
      assertFalse(ImportDataSourceAction.doImportAction(project, true))
    }
    finally {
      TestDialogManager.setTestDialog(before)
    }
  }
}
