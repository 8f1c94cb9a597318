package com.intellij.sql.editor

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.SqlDialectsConfigurable

/** Offered on a parse error: opens the SQL dialects page for the file, to read it in another dialect. */
class ChangeSqlDialectIntentionFix : IntentionAction {
  override val text: String get() = SqlBundle.message("intention.name.change.dialect")

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    // Does nothing for a file with no virtual file, because the dialects page takes virtual files.
    val vFile = file?.virtualFile ?: return
    SqlDialectsConfigurable.openDialectsConfigurable(project, listOf(vFile))
  }
}
