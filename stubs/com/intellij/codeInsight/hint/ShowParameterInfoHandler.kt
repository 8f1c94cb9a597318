// Stand-in for the platform's Show Parameter Info handler: the popup of the parameters at the caret (no popup is shown here).
package com.intellij.codeInsight.hint

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class ShowParameterInfoHandler {
  fun invoke(project: Project, editor: Editor, file: PsiFile) {}
}
