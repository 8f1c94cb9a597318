package com.intellij.swagger.model.specification.light

import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.psi.PsiFile
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.index.processWithPrecomputedSpecificationType

/** Reads a file that a specification refers to as a specification of that one's type (a "light" one, such as a file of definitions). */
object LightSpecificationFileUtils {
  /** The action's result with [file] taken as a specification of [type]; null when reading it fails. */
  fun <T> safelyAccessFakeSpecification(file: PsiFile, type: SwSpecificationType, action: () -> T?): T? =
    runCatching { processWithPrecomputedSpecificationType(file, type, action) }
      .onFailure { if (it is ProcessCanceledException) throw it }
      .getOrNull()
}
