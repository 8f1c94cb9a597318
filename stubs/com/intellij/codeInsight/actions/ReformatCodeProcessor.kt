// Stand-in for the platform's code formatter run over a file or a folder: it has no formatting model here and
// leaves the text as it is.
package com.intellij.codeInsight.actions

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

class ReformatCodeProcessor private constructor(private val project: Project) {
  constructor(project: Project, file: PsiFile?, range: TextRange?, processChangedTextOnly: Boolean) : this(project)
  constructor(project: Project, directory: PsiDirectory?, includeSubdirectories: Boolean, processChangedTextOnly: Boolean) : this(project)

  constructor(file: PsiFile, processChangedTextOnly: Boolean) : this(file.project)

  fun run() {}

  fun runWithoutProgress() {}
}
