package com.intellij.swagger.core.model.specification

import com.intellij.json.psi.JsonFile
import com.intellij.psi.PsiFile
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.model.api.SwDefinition
import com.intellij.swagger.model.api.SwModelBase

/**
 * The model of a specification file, read from its PSI. Only JSON files have a PSI tree here, so a YAML
 * specification has no model.
 */
interface SwSpecificationFile : SwModelBase {
  override val specificationType: SwSpecificationType

  /** The schemas the specification defines itself (Swagger 2 `definitions`, OpenAPI 3 `components.schemas`). */
  val allLocalObjectDefinitions: List<SwDefinition>

  companion object {
    /** The model of [file] read as a specification of [type]; null for a file that is none or has no tree. */
    fun create(file: PsiFile, type: SwSpecificationType): SwSpecificationFile? {
      // NONE is checked first. Any file that is not JSON, YAML included, gives null whatever its
      // type.
      if (type is SwSpecificationType.NONE || file !is JsonFile) return null
      return SwJsonSpecificationFile(file, type)
    }
  }
}
