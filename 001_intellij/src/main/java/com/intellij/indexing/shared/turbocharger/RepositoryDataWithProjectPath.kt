/*
 * Holds one persisted record of a project path and its label name, type and version as separate
 * string attributes, exposed together through a transient SemanticLabel property.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import com.intellij.util.io.exists
import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.Transient
import java.nio.file.Path

/**
 * This state contains a metadata semantic label
 * stored in the participating properties [projectPath], [projectLabel],
 * [projectLabelType] and [projectLabelVersion]
 */
class RepositoryDataWithProjectPath : BaseState() {
  @get:Attribute var projectPath: String? by string()
  @get:Attribute var projectLabel: String? by string()
  @get:Attribute var projectLabelType: String? by string()
  @get:Attribute var projectLabelVersion: String? by string()

  /**
   * Semantic label of this project
   */
  @get:Transient
  var data: SemanticLabel?
    get() {
      // Yields null unless all three stored parts are present, so a record missing only its
      // version reads as having no label.
      val name = projectLabel ?: return null
      val type = projectLabelType ?: return null
      val version = projectLabelVersion ?: return null
      return SemanticLabel(name, type, version)
    }
    set(value) {
      projectLabel = value?.name
      projectLabelVersion = value?.version
      projectLabelType = value?.type
    }

  val projectLocation: Path get() = Path.of(projectPath!!)

  /**
   * True only when the path exists and a fresh detection there gives the same name and type. Any
   * exception, including one from a null path, gives false.
   */
  fun isValid(): Boolean {
    return kotlin.runCatching {
      if (projectLocation.exists()) {
        val label = detectSemanticLabel(projectLocation)
        label?.let {
          label.name == projectLabel && label.type == projectLabelType
        } ?: false
      }
      else false
    }.getOrNull() ?: false
  }
}
