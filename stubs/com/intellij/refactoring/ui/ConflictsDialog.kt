// Stand-in for the platform's conflicts dialog: the conflicts a refactoring found, each under the element it is at, before
// it goes on; Continue runs the refactoring.
package com.intellij.refactoring.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.psi.PsiElement
import com.intellij.util.containers.MultiMap
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JScrollPane

/**
 * Never runs doRefactoringRunnable; the platform's dialog runs it on Continue.
 */
class ConflictsDialog(project: Project?, val conflicts: MultiMap<PsiElement, String>, private val doRefactoringRunnable: Runnable?) :
  DialogWrapper(project) {
  /** Whether the user asked to see the conflicts in the usages view rather than go on; there is no such view here. */
  val isShowConflicts: Boolean get() = false

  init {
    title = "Problems Detected"
  }

  override fun createCenterPanel(): JComponent = JScrollPane(JList(conflicts.entrySet().flatMap { it.value }.toTypedArray()))
}
