package com.intellij.indexing.shared.turbocharger

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import java.nio.file.Path

internal val PROJECT_LABEL_DETECTOR_EP_NAME: ExtensionPointName<ProjectLabelDetector> = ExtensionPointName("com.intellij.projectLabelDetector")

/**
 * Attempts to detect the semantic label of the project located at [projectPath]
 * using the registered label detectors; the first non-null label wins
 */
fun detectSemanticLabel(projectPath: Path): SemanticLabel? {
  // Detectors are tried in registration order; the first non-null label wins and later detectors
  // are never asked.
  for (detector in PROJECT_LABEL_DETECTOR_EP_NAME.extensionList) {
    val label = detector.detectLabel(projectPath)
    if (label != null) return label
  }

  return null
}
