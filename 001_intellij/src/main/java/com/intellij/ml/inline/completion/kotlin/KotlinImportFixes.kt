package com.intellij.ml.inline.completion.kotlin

import com.intellij.openapi.editor.Editor
import org.jetbrains.kotlin.idea.quickfix.ImportFix
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtSimpleNameExpression

/**
 * The Kotlin plug-in's import fixes for [element], a name of [file] that does not resolve. The editor,
 * when given, is where an import would be offered.
 */
internal fun createImportFixes(element: KtSimpleNameExpression, file: KtFile, editor: Editor?): List<ImportFix> =
  ImportFix.createFixes(element)
