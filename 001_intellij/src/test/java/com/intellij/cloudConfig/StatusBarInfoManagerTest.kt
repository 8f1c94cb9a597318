/*
 * Checks the settings sync feature when no account is logged in. After a project opens, its status
 * bar must hold no widget with the id CloudConfig. The menu action must stay enabled, and when run
 * it must print a request to log in on standard output, which the test captures.
 */
package com.intellij.cloudConfig

import com.intellij.idea.Main
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.wm.WindowManager
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class StatusBarInfoManagerTest {
  @Test
  fun `without an account the Settings Sync widget leaves the status bar and its menu item asks to log in`(@TempDir dir: Path) {
    val project = Main.openProject(dir)
    // the startup activity put the widget on the project's status bar; it took itself off, as no account is logged in
    assertNull(WindowManager.getInstance().getStatusBar(project)!!.getWidget("CloudConfig"))

    val action = ActionManager.getInstance().getAction("CloudConfig.Menu")!!
    // The data context answers only the project key, so the action sees this project and null for
    // everything else.
    val event = AnActionEvent.createFromDataContext("menu", null, DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    action.update(event)
    assertTrue(event.presentation.isEnabled)
    val out = ByteArrayOutputStream()
    val previous = System.out
    // Standard output is swapped for a buffer with autoflush on and restored in the finally block,
    // so a failing action cannot leave later tests writing into the buffer.
    System.setOut(PrintStream(out, true))
    try {
      action.actionPerformed(event)
    }
    finally {
      System.setOut(previous)
    }
    assertTrue(out.toString().contains("Log in to your account first."), out.toString())
  }
}
