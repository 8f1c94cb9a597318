/*
 * Shows one completion context as a diagnostics tab. addContext turns a ContextMessage's prefix,
 * suffix and context items into HTML, pushes it into observable properties bound to two text rows,
 * and then stores the message. The tab is enabled only once a message is stored. The copy button
 * serializes the stored message to JSON through a private DTO and puts it on the clipboard; before
 * any message is set, the button does nothing.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.info

import com.google.gson.Gson
import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.ml.inline.completion.impl.diagnostic.ContextMessage
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.PANEL_PADDING
import com.intellij.ml.inline.completion.impl.diagnostic.ui.completions.components.SideTabs
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.observable.util.transform
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import java.awt.datatransfer.StringSelection

internal class MLCompletionContextPanel(@NlsSafe override val title: String) : SideTabs.TabComponent {

  /**
   * Last message passed to addContext; it stays null until the first call, which keeps the tab
   * disabled.
   */
  private val completionContext = AtomicProperty<ContextMessage?>(null)

  private val fileContextProperty = AtomicProperty("")
  private val otherFilesContextProperty = AtomicProperty("")

  override val component: JBScrollPane = JBScrollPane(
    panel {
      row {
        button(MessageBundle.message("ml.completion.diagnostics.contexts.copy.button.label")) {
          // Reads the message at click time, so the button copies whatever addContext set most
          // recently.
          completionContext.get()?.let {
            val contextJson = asJson(it)
            CopyPasteManager.getInstance().setContents(StringSelection(contextJson))
          }
        }
      }
      row {
        text("", maxLineLength = 100).bindText(fileContextProperty)
      }
      separator()
      row {
        text("", maxLineLength = 100).bindText(otherFilesContextProperty)
      }
    }.apply {
      border = PANEL_PADDING
    }
  )

  private val caretMarker: String
    get() = bold("|caret|")

  private fun pre(text: String) = """<pre>${text}</pre>"""

  private fun bold(text: String) = """<b>$text</b>"""

  fun addContext(message: ContextMessage) {
    // The caret marker is joined after escaping, so its bold tags render as markup while angle
    // brackets in the code show literally.
    val fileContext = prepareToShow(message.prefix) + caretMarker + prepareToShow(message.suffix)
    fileContextProperty.set(pre(fileContext))

    // Each item becomes a bold header with its path and type, then its content; two items give two
    // such blocks joined by a newline.
    val otherFiles = message.items.joinToString("\n") {
      val header = bold("Source:${it.filepath}<br>Type:${it.type}")
      val content = pre(prepareToShow(it.content))
      "$header<br>$content"
    }
    otherFilesContextProperty.set(otherFiles)

    // Set last, so isEnabled turns true only after both text properties already hold the new
    // content.
    completionContext.set(message)
  }

  override val isEnabled: ObservableProperty<Boolean>
    get() = completionContext.transform { it != null }

  companion object {

    /**
     * Gson writes these field names as JSON keys, with the items nested under content.items.
     */
    private data class CompletionContext(
        val prefix: String,
        val suffix: String,
        val filepath: String,
        val content: Content,
    ) {
      data class Content(val items: List<Items>)

      data class Items(
          val type: String,
          val filepath: String,
          val content: String,
      )
    }

    // Zero-width position right after a ⇤/⇥ marker that is followed by a non-marker character
    private val endOfLineRegex = """(?<=[⇤⇥])(?=[^⇤⇥])""".toRegex()

    /**
     * Angle brackets are escaped before any <br> is added, so those tags stay markup; for example
     * "a<b⇥c" becomes "a&lt;b⇥<br>c".
     */
    private fun prepareToShow(text: String): String {
      val escaped = text
          .replace("<", "&lt;")
          .replace(">", "&gt;")
          .replace("\n", "<br>")
      return endOfLineRegex.replace(escaped, "<br>")
    }

    val gson = Gson()

    internal fun asJson(message: ContextMessage): String {
      val items = message.items.map { CompletionContext.Items(it.type, it.filepath, it.content) }
      val dto = CompletionContext(
          prefix = message.prefix,
          suffix = message.suffix,
          filepath = message.filepath,
          content = CompletionContext.Content(items = items),
      )
      return gson.toJson(dto)
    }
  }

}
