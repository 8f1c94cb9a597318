package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.openapi.editor.Document
import com.intellij.icons.AllIcons
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

/**
 * A completion entry the TypeScript service offered at an offset of a file; its details (display parts, documentation)
 * are asked of the service once, when the entry is first resolved.
 */
class TypeScriptServerServiceCompletionEntry(
  private val service: TypeScriptCompilerService,
  private val virtualFile: VirtualFile,
  private val document: Document,
  private val offset: Int,
  entry: TypeScriptCompletionResponse.CompletionEntryDetails,
) : TypeScriptService.CompletionEntryBase() {
  /**
   * Volatile so that an entry replaced by resolving on one thread is seen by the others.
   */
  @Volatile private var entry = entry
  /**
   * An entry that came with display parts already has its details and is never asked for again.
   */
  @Volatile private var resolved = entry.displayParts != null

  override val name: String get() = entry.name

  fun getCompletionEntry(): TypeScriptCompletionResponse.CompletionEntryDetails = entry

  /** Asks the service for the entry's details unless it has them. */
  fun resolveCompletionItem() {
    if (resolved) return
    // A null answer keeps the current entry. Either way the entry is marked resolved, so a request
    // that gave nothing is not sent again.
    service.resolveCompletionItem(virtualFile, document, offset, entry)?.let { entry = it }
    resolved = true
  }

  /** The item shows what the entry holds at once; its expensive renderer asks for the details and shows them. */
  override fun createLookupElement(): LookupElement {
    // Read once, so the lookup string and the renderer use the same entry even if resolving
    // replaces it in the meantime.
    val entry = entry
    // The lookup string is the text to insert when the service gave one, and the name otherwise.
    return LookupElementBuilder.create(entry.insertText ?: entry.name)
      .withRenderer(TypeScriptServiceLookupElementRenderer(entry, parseDisplayParts(entry.kind, entry.displayParts)))
      .withExpensiveRenderer(TypeScriptServiceAsyncExpensiveRenderer(this))
  }
}

private val SYMBOL_DISPLAY_KEY = Key.create<TypeScriptServerSymbolDisplay>("typescript.service.symbol.display")

/** Keeps the entry's parsed display on its item, for the insert handler (a function's parentheses). */
fun LookupElement.putInsertHandlerKey(display: TypeScriptServerSymbolDisplay) = putUserData(SYMBOL_DISPLAY_KEY, display)

/** The icon of an entry's kind, as the service names kinds; none for a keyword or an unknown kind. */
fun getIcon(entry: TypeScriptCompletionResponse.CompletionEntryDetails): Icon? = when (entry.kind) {
  "method", "function", "local function", "call", "construct" -> AllIcons.Nodes.Method
  "property", "getter", "setter" -> AllIcons.Nodes.Property
  "var", "let", "const", "local var", "parameter" -> AllIcons.Nodes.Variable
  "class", "local class" -> AllIcons.Nodes.Class
  "interface", "type" -> AllIcons.Nodes.Interface
  "enum" -> AllIcons.Nodes.Enum
  "module", "external module name" -> AllIcons.Nodes.Module
  else -> null
}
