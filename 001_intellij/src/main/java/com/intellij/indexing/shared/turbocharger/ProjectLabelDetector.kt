package com.intellij.indexing.shared.turbocharger

import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import java.nio.file.Path

/** Finds a label that names a project independently of where it lies on the disk (see EP projectLabelDetector). */
interface ProjectLabelDetector {
  /**
   * Null when this detector finds no label for the project.
   */
  fun detectLabel(projectPath: Path): SemanticLabel?
}
