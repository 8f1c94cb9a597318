/*
 * Opens a project and drives the registered DatabaseUiService with preset dialog answers. It
 * covers the question asked before an action on a low introspection level, and the SSH password
 * dialog together with what it stores in DatabaseCredentials.
 */
package com.intellij.database.view

import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The database tools' UI service, as registered: the low introspection level question and the SSH password dialog. */
class DatabaseUiServiceImplTest {
  private val project = PluginRegistry.projectManager.open(Files.createTempDirectory("dbui"))
  private val service = DatabaseUiService.getInstance()

  private fun <T> answering(dialog: TestDialog, action: () -> T): T {
    // setTestDialog returns the answer set before, which is restored in finally even when the
    // action throws.
    val before = TestDialogManager.setTestDialog(dialog)
    try {
      return action()
    }
    finally {
      TestDialogManager.setTestDialog(before)
    }
  }

  @Test
  fun `on a low introspection level Yes syncs and stops the action, No goes on, Cancel stops without a sync`() {
    var syncs = 0
    // OK runs the sync once and returns true.
    assertTrue(answering(TestDialog.OK) { service.confirmAndRunSync(project, "Refresh\u2026") { syncs++ } })
    assertEquals(1, syncs)
    assertFalse(answering(TestDialog.NO) { service.confirmAndRunSync(project, "Refresh\u2026") { syncs++ } })
    // Cancel returns true like OK but runs no sync, so the count stays 1.
    assertTrue(answering(TestDialog.CANCEL) { service.confirmAndRunSync(project, "Refresh\u2026") { syncs++ } })
    assertEquals(1, syncs)
  }

  @Test
  fun `the SSH password confirmed is kept for the data source, a cancelled dialog keeps none`() {
    val dataSource = LocalDataSource().apply { name = "shop" }
    // A cancelled dialog returns false and stores no password.
    assertFalse(answering(TestDialog.CANCEL) { service.askSshCredentials(project, dataSource, "Password:", false) })
    assertNull(DatabaseCredentials.getInstance().getSshPassword(dataSource))
    assertTrue(answering(TestDialog.OK) { service.askSshCredentials(project, dataSource, "Password:", true) })
    // The test dialog enters no text, so the stored password is empty rather than absent.
    assertEquals("", DatabaseCredentials.getInstance().getSshPassword(dataSource).toString())
  }
}
