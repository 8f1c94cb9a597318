package com.intellij.swagger.core.model.specification

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.swagger.detectSpecificationType

/**
 * The result is null when the detected type is NONE or the file is not JSON, as
 * SwSpecificationFile.create decides.
 */
object SwaggerFileHelper {
  /** The model of [psiFile] as the specification its type says it is; the texts are not localized here. */
  fun createSpecificationFile(psiFile: PsiFile, virtualFile: VirtualFile?, project: Project, updateLocalization: Boolean): SwSpecificationFile? =
    SwSpecificationFile.create(psiFile, detectSpecificationType(psiFile))
}
