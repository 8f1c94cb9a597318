/*
 * Applies the mark-as-specification quick fix to a plain YAML file. It checks the user-defined
 * specification type after the fix, after undo and after redo, all through the project's undo
 * manager.
 */
package com.intellij.swagger.core.inspections

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.idea.PluginRegistry
import com.intellij.lang.Language
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PlainPsiFile
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.model.SwUserDefinedSpecifications
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SwMarkAsSpecificationFixTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `marking a file as a specification is one undoable step`() {
    val project = PluginRegistry.projectManager.open(dir)
    val path = Files.writeString(dir.resolve("partial.yaml"), "paths: {}\n")
    val file = LocalFileSystem.getInstance().findFileByNioFile(path)!!
    // The descriptor supplies, as the problem element, a plain PSI file backed by the YAML virtual
    // file.
    val descriptor = object : ProblemDescriptor {
      private val psiElement = PlainPsiFile(project, file.name, Language.ANY, "paths: {}\n", file)
      override fun getPsiElement() = psiElement
    }
    val userDefined = project.service<SwUserDefinedSpecifications>()

    // Marks the file as OPENAPI_3, changing it from UNKNOWN.
    SwMarkAsSpecificationFix("Mark as OpenAPI 3", PriorityAction.Priority.HIGH, SwSpecificationType.UNKNOWN, SwSpecificationType.OPENAPI_3)
      .applyFix(project, descriptor)
    assertEquals(SwSpecificationType.OPENAPI_3, userDefined.getSpecificationType(file))

    // A single undo returns the type to UNKNOWN, so the fix is recorded as one undoable step.
    UndoManager.getInstance(project).undo()
    assertEquals(SwSpecificationType.UNKNOWN, userDefined.getSpecificationType(file))
    // A single redo restores OPENAPI_3.
    UndoManager.getInstance(project).redo()
    assertEquals(SwSpecificationType.OPENAPI_3, userDefined.getSpecificationType(file))
  }
}
