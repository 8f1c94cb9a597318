// Stand-in for the platform's LSP client customizations: whether and how completion, diagnostics, formatting and
// find-references are asked of a server.
package com.intellij.platform.lsp.api.customization

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInsight.lookup.LookupElementPresentation
import org.eclipse.lsp4j.CompletionItem

open class LspCompletionSupport {
  open fun shouldRunCodeCompletion(parameters: CompletionParameters): Boolean = true

  /** The item's label, with its detail as the type text. */
  open fun renderLookupElement(item: CompletionItem, presentation: LookupElementPresentation) {
    presentation.itemText = item.label
    presentation.typeText = item.detail
  }

  /** An item inserting the completion's insert text, or else its label, shown as [renderLookupElement] renders it. */
  open fun createLookupElement(parameters: CompletionParameters, item: CompletionItem): LookupElement? {
    val presentation = LookupElementPresentation()
    renderLookupElement(item, presentation)
    return LookupElementBuilder.create(item.textEdit?.left?.newText ?: item.insertText ?: item.label)
      .withTypeText(presentation.typeText).withIcon(presentation.icon)
  }
}

/**
 * These three are empty in this stub, unlike the platform's classes, which have methods to
 * override.
 */
open class LspDiagnosticsSupport

open class LspFormattingSupport

open class LspFindReferencesSupport
