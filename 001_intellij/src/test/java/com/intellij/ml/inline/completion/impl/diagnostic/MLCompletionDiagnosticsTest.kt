package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.diagnostic.ui.MLCompletionDiagnosticsToolWindowFactory
import com.intellij.ml.inline.completion.impl.id.CompletionIdFactory
import com.intellij.ml.inline.completion.impl.postprocessing.filter.FilterReason
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.components.JBList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.nio.file.Path
import javax.swing.SwingUtilities

class MLCompletionDiagnosticsTest {
  @Test
  fun `headless, session messages are written as text to the file named in the registry`(@TempDir dir: Path) {
    val file = dir.resolve("logs/diagnostics.txt")
    System.setProperty("ai.completion.diagnostics.file", file.toString())
    try {
      val id = CompletionIdFactory.getNext()
      val text = TextDiagnostics()
      text.messageReceived(SessionMessage(id, PipelineStartsWith(listOf(RawMLCompletionProposal("foo()", 0.5)))))
      text.messageReceived(SessionMessage(id, FilteredRaw(listOf(RawMLCompletionProposal("bar", 0.1) to FilterReason("low score")))))
      text.messageReceived(SessionMessage(id, SkipReason("not logged as text")))
      val log = file.toFile().readText()
      assertTrue(log.contains("Got 1 raw ML proposals\n\tfoo() [score: 0.5]"), log)
      assertTrue(log.contains("Some elements were filtered:\nbar <- FilterReason(filterDescription=low score)"), log)
      assertEquals(false, log.contains("not logged"))
    }
    finally {
      System.clearProperty("ai.completion.diagnostics.file")
    }
  }

  @Test
  fun `the tool window shows its tabs and lists each completion session`() {
    val project = ProjectManager.getInstance().defaultProject
    val toolWindow = ToolWindow("ML Completion Diagnostics", project)
    val factory = MLCompletionDiagnosticsToolWindowFactory()
    factory.init(toolWindow)
    factory.createToolWindowContent(project, toolWindow)
    val tabs = toolWindow.contentManager.contents.map { it.displayName }
    assertEquals(listOf("Full Logs", "Completions", "Native Servers", "Mocking"), tabs)

    val id = CompletionIdFactory.getNext()
    val logger = MLCompletionDiagnosticsService.getInstance().logger().toSessionLogger(id)
    logger.sendSessionMessage(ProviderSelected("test provider"))
    SwingUtilities.invokeAndWait {}
    val completions = toolWindow.contentManager.contents[1].component
    val list = generateSequence(listOf<java.awt.Component>(completions)) { level -> level.flatMap { (it as? Container)?.components?.toList().orEmpty() }.ifEmpty { null } }
      .flatten().filterIsInstance<JBList<*>>().first()
    assertEquals("test provider", (list.model.getElementAt(0) as com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.MLCompletionLogItem).provider)

    // a proposal's score shows as a percentage
    val proposals = com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.info.MLCompletionProposalsList("Proposals")
    proposals.add(listOf(RawMLCompletionProposal("println()", 0.67)))
    assertEquals(listOf("println() 67%"), proposals.model.items.map { it.toString() })
  }
}
