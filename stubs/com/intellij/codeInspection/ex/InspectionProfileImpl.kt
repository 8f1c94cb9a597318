// Stand-in for the platform's inspection profiles: the inspections registered as `localInspection` (with their
// `shortName`), each on unless its entry says `enabledByDefault="false"`.
package com.intellij.codeInspection.ex

import com.intellij.codeInsight.daemon.HighlightDisplayKey
import com.intellij.codeInspection.InspectionProfileEntry
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/** An inspection of a profile, made when first asked for. */
class InspectionToolWrapper(val shortName: String, private val implementation: String) {
  val tool: LocalInspectionTool by lazy { PluginRegistry.instantiate(implementation) as LocalInspectionTool }
}

class InspectionProfileImpl {
  private fun entry(shortName: String) = PluginRegistry.entries("com.intellij.localInspection").firstOrNull {
    (it.attributes["shortName"] ?: InspectionProfileEntry.getShortName(it.attributes["implementationClass"].orEmpty().substringAfterLast('.'))) == shortName
  }

  fun getInspectionTool(shortName: String, project: Project?): InspectionToolWrapper? =
    entry(shortName)?.let { InspectionToolWrapper(shortName, it.attributes.getValue("implementationClass")) }

  /**
   * The element is ignored and only enabledByDefault counts; the platform also applies the
   * profile's own settings and scopes.
   */
  fun isToolEnabled(key: HighlightDisplayKey?, element: PsiElement?): Boolean =
    key != null && entry(key.shortName)?.let { it.attributes["enabledByDefault"] != "false" } == true
}
