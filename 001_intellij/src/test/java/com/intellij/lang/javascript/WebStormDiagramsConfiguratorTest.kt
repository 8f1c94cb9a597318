/*
 * Tests the WebStorm diagrams startup activity. Without the WebStorm platform prefix it leaves the
 * diagram actions alone. With the prefix it removes the diff action from the history group,
 * unregisters it and the new-diagram group, and keeps Show Diagram.
 */
package com.intellij.lang.javascript

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/**
 * A do-nothing action added to Uml.NewGroup so the group has content when it is unregistered.
 */
class TestUmlAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}
}

class TestUmlGroup : DefaultActionGroup()

/** In WebStorm the diagrams' diff and change actions go at the first project's start; the basic diagram actions stay. */
class WebStormDiagramsConfiguratorTest {
  @Test
  fun `the startup activity removes the diff actions from their groups and unregisters them, keeping Show Diagram`() {
    val actions = ActionManager.getInstance()
    val history = actions.getAction("VcsHistoryActionsGroup") as DefaultActionGroup
    // Adds the diff action to the history group so its removal from groups can be observed.
    history.add(actions.getAction("Uml.ShowDiff")!!)
    (actions.getAction("Uml.NewGroup") as DefaultActionGroup).add(TestUmlAction())
    val activity = PluginRegistry.extensions<Any>("com.intellij.postStartupActivity").filterIsInstance<WebStormDiagramsConfigurator>().single()
    val project = PluginRegistry.projectManager.open(Files.createTempDirectory("diagrams"))

    activity.runActivity(project)
    // The first run happens with no platform prefix set.
    assertNotNull(actions.getAction("Uml.ShowDiff"), "only in WebStorm")

    // The prefix is set only around this run and is cleared in finally, so later code does not see
    // WebStorm.
    System.setProperty("idea.platform.prefix", "WebStorm")
    try {
      activity.runActivity(project)
    }
    finally {
      System.clearProperty("idea.platform.prefix")
    }
    assertNull(actions.getAction("Uml.ShowDiff"))
    assertNull(actions.getAction("Uml.NewGroup"))
    // This assumes the history group held nothing but the diff action added above.
    assertEquals(0, history.childrenCount)
    assertNotNull(actions.getAction("ShowUmlDiagram"))
  }
}
