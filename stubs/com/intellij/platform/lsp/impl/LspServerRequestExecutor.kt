// Stand-in for the platform's LSP client: the requests asked of a running server for a file at a document offset.
package com.intellij.platform.lsp.impl

import com.intellij.openapi.vfs.VirtualFile
import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.CompletionList
import org.eclipse.lsp4j.CompletionParams
import org.eclipse.lsp4j.HoverParams
import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.MarkupKind
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.TextDocumentIdentifier
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** A hover's content, as Markdown or plain text. */
class LspHoverInformation(val markupContent: MarkupContent)

class LspServerRequestExecutor(private val server: LspServerImpl) {
  fun getCompletionListAsync(file: VirtualFile, offset: Int, isAutoPopup: Boolean): CompletableFuture<CompletionList?> {
    val lsp4j = server.getLsp4jServer() ?: return CompletableFuture.completedFuture(null)
    val uri = server.syncFile(file) ?: return CompletableFuture.completedFuture(null)
    val params = CompletionParams(TextDocumentIdentifier(uri), position(server.currentText(file), offset))
    return lsp4j.textDocumentService.completion(params).thenApply { either ->
      when {
        either == null -> null
        either.isLeft -> CompletionList(false, either.left)
        else -> either.right
      }
    }
  }

  fun resolveCompletionItem(item: CompletionItem, timeoutMs: Long): CompletionItem? {
    val lsp4j = server.getLsp4jServer() ?: return null
    return runCatching { lsp4j.textDocumentService.resolveCompletionItem(item).get(timeoutMs, TimeUnit.MILLISECONDS) }.getOrNull()
  }

  /** The hover at [offset], waited for up to [timeoutMs]; null when the server has none or did not answer in time. */
  fun getHoverInformation(file: VirtualFile, offset: Int, timeoutMs: Long): LspHoverInformation? {
    val lsp4j = server.getLsp4jServer(timeoutMs) ?: return null
    val uri = server.syncFile(file) ?: return null
    val hover = runCatching {
      lsp4j.textDocumentService.hover(HoverParams(TextDocumentIdentifier(uri), position(server.currentText(file), offset)))
        .get(timeoutMs, TimeUnit.MILLISECONDS)
    }.getOrNull() ?: return null
    val contents = hover.contents ?: return null
    if (contents.isRight) return LspHoverInformation(contents.right)
    val markdown = contents.left.joinToString("\n\n") { part ->
      if (part.isLeft) part.left else "```${part.right.language}\n${part.right.value}\n```"
    }
    return if (markdown.isBlank()) null else LspHoverInformation(MarkupContent(MarkupKind.MARKDOWN, markdown))
  }

  companion object {
    /** The LSP position (line, UTF-16 column) of [offset] in [text]. */
    fun position(text: CharSequence, offset: Int): Position {
      var line = 0
      var lineStart = 0
      for (i in 0 until minOf(offset, text.length)) {
        if (text[i] == '\n') {
          line++
          lineStart = i + 1
        }
      }
      return Position(line, offset - lineStart)
    }
  }
}
