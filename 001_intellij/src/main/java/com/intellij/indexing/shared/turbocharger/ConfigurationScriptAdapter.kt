/*
 * Reads the sharedIndex section of a project's configuration file directly into a new
 * ProjectSharedIndexInfo. It returns null when either the file or that section is missing.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.configurationScript.findValueNode
import com.intellij.configurationScript.readIntoObject
import com.intellij.configurationScript.readProjectConfigurationFile
import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexInfo
import java.nio.file.Path

fun readSharedCachesSettingsDirectly(projectPath: Path): ProjectSharedIndexInfo? {
  val rootNode = readProjectConfigurationFile(projectPath) ?: return null
  val sharedIndexStateNode = findValueNode(rootNode, "sharedIndex") ?: return null
  val sharedIndexState = ProjectSharedIndexInfo()
  readIntoObject(sharedIndexState, sharedIndexStateNode)
  return sharedIndexState
}
