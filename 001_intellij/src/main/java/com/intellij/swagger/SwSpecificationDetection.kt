package com.intellij.swagger

import com.intellij.openapi.components.service
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.index.recognizeSpecificationTypeWithLexer
import com.intellij.swagger.core.model.SwUserDefinedSpecifications

/**
 * detectSpecificationType reads this first; a file that carries it never reaches the user's
 * settings or the lexer.
 */
internal val PRECOMPUTED_SPECIFICATION_TYPE: Key<SwSpecificationType> = Key.create("swagger.precomputed.specification.type")

/**
 * The specification type of a file: the one given while it is being indexed, else the one the user gave it by hand,
 * else the one its top-level marker key names.
 */
fun detectSpecificationType(file: PsiFile): SwSpecificationType {
  file.getUserData(PRECOMPUTED_SPECIFICATION_TYPE)?.let { return it }
  // Without a virtual file, neither the user's settings nor the lexer can be asked, so the type is
  // UNKNOWN.
  val virtualFile = file.virtualFile ?: return SwSpecificationType.UNKNOWN
  return file.project.service<SwUserDefinedSpecifications>().getSpecificationType(virtualFile)
         ?: recognizeSpecificationTypeWithLexer(virtualFile)
}
