package com.intellij.lang.javascript.editor

import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil.CreateImportExportInfo
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.components.service
import com.intellij.openapi.project.ProjectManager
import com.intellij.psi.PsiElement
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The imports of pasted code: each paste's imports are resolved first, then all created in one command of the paste's group. */
class JSCopyPasteServiceTest {
  @Test
  fun `the imports of one paste are resolved together and then created in the paste's command group`() {
    val project = ProjectManager.getInstance().defaultProject
    val service = service<JSCopyPasteService>()
    // Synchronized because the resolve and create steps may run on threads other than the test's.
    val steps = java.util.Collections.synchronizedList(mutableListOf<String>())
    // One count per created import, two in all.
    val done = CountDownLatch(2)
    fun schedule(name: String) = service.scheduleImportProcessing<String>(project, {
      steps += "resolve $name"
      listOf(name to emptyList<com.intellij.openapi.util.Pair<CreateImportExportInfo, PsiElement>>())
    }, { resolved ->
      steps += "create ${resolved.single().first} in ${CommandProcessor.getInstance().getCurrentCommandGroupId()}"
      done.countDown()
    })

    // A paste runs on the event thread, so the queued processing comes after both of its imports.
    javax.swing.SwingUtilities.invokeAndWait {
      // Both imports are scheduled inside one command whose group id is "paste 1".
      CommandProcessor.getInstance().executeCommand(project, Runnable { schedule("a"); schedule("b") }, "Paste", "paste 1")
    }

    // A bounded wait, so a stuck queue fails the test instead of hanging it.
    assertTrue(done.await(10, TimeUnit.SECONDS))
    // Both resolves come before any create, and both creates run in the paste's group.
    assertEquals(listOf("resolve a", "resolve b", "create a in paste 1", "create b in paste 1"), steps)
  }
}
