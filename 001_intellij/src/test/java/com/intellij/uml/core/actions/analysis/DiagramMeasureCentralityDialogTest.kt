/*
 * Drives the centrality measure dialog on the Swing event thread and checks the future that
 * showAsync returns. Selecting a measure's button and clearing the edge-direction option before OK
 * completes the future with that measure built from the option. Cancelling marks the future
 * cancelled.
 */
package com.intellij.uml.core.actions.analysis

import com.intellij.diagram.util.DiagramAlgorithmsService
import com.intellij.diagram.util.DiagramAlgorithmsService.CentralityMeasureType.NodeBetweenness
import com.intellij.idea.PluginRegistry
import com.intellij.uml.utils.DiagramBundle
import java.awt.Component
import java.awt.Container
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.AbstractButton
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DiagramMeasureCentralityDialogTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Depth-first search of the component tree for the first button whose text equals the given
   * text; returns null when none matches.
   */
  private fun Component.button(text: String): AbstractButton? = (this as? AbstractButton)?.takeIf { it.text == text }
    ?: (this as? Container)?.components?.firstNotNullOfOrNull { it.button(text) }

  @Test
  fun `the measure chosen in the dialog comes with its edge option on OK, and cancel cancels the future`() {
    val project = PluginRegistry.projectManager.open(dir)
    val dialog = DiagramMeasureCentralityDialog(project)
    val chosen = dialog.showAsync()
    SwingUtilities.invokeAndWait {
      dialog.contentPanel.button(DiagramAlgorithmsService.getCentralityMeasureName(NodeBetweenness::class.java))!!.isSelected = true
      dialog.contentPanel.button(DiagramBundle.message("dialog.diagram.measure.centrality.consider.edge.directions"))!!.isSelected = false
      dialog.getOKAction().actionPerformed(null)
    }
    // The cleared edge-direction box becomes the false argument of the chosen measure; get waits
    // at most five seconds for it.
    assertEquals(NodeBetweenness(false), chosen.get(5, TimeUnit.SECONDS))

    val cancelled = DiagramMeasureCentralityDialog(project).run { showAsync().also { SwingUtilities.invokeAndWait { doCancelAction() } } }
    assertTrue(cancelled.isCancelled)
  }
}
