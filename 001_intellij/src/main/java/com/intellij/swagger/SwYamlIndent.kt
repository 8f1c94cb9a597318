package com.intellij.swagger

import org.jetbrains.yaml.psi.YAMLMapping

/** The spaces before the mapping on its first line: its indent in the file. */
fun getYamlIndent(mapping: YAMLMapping): String {
  val text = mapping.containingFile?.text ?: return ""
  val start = mapping.textRange.startOffset
  // With no newline before start this gives -1 + 1 = 0; with a newline at 2 and start 7 it gives 4
  // spaces.
  val lineStart = text.lastIndexOf('\n', start - 1) + 1
  return " ".repeat(start - lineStart)
}
