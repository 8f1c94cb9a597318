/*
 * A closable details tab that shows text in a monospace editor field for the given language. The
 * editor is created lazily on first use from the caller's settings hook, the monospace
 * customization and, optionally, disabled spellchecking, and it is disposed with the tab.
 */
package com.intellij.docker.view.details

import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.ui.utils.withBorder
import com.intellij.lang.Language
import com.intellij.openapi.editor.EditorSettings
import com.intellij.openapi.editor.SpellCheckingEditorCustomizationProvider
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.EditorCustomization
import com.intellij.ui.EditorTextField
import com.intellij.ui.EditorTextFieldProvider
import com.intellij.ui.MonospaceEditorCustomization
import com.intellij.util.ui.JBUI
import java.util.function.Supplier
import javax.swing.JComponent

class EditorTextFieldTab @JvmOverloads constructor(
  tabManager: DockerTabManager,
  runtime: DockerRuntime,
  override val title: Supplier<String?>,
  private val language: Language,
  private val disableSpellcheck: Boolean = false,
  private val customization: (EditorSettings) -> Unit = {}
) : DockerDetailsTab<DockerRuntime?>(tabManager, runtime) {
  override val isClosable: Boolean
    get() = true

  // Because this is lazy, createComponent and setEditorText share one editor, built on whichever
  // call comes first.
  private val myEditor: EditorTextField by lazy {
    val customizations: MutableList<EditorCustomization> = mutableListOf(
      EditorCustomization { customization.invoke(it.settings) },
      MonospaceEditorCustomization.getInstance()
    )

    if (disableSpellcheck) {
      // A null customization is skipped, so spellchecking then stays unchanged.
      SpellCheckingEditorCustomizationProvider.getInstance().getDisabledCustomization()?.let {
        customizations.add(it)
      }
    }

    EditorTextFieldProvider.getInstance().getEditorField(language, project, customizations).apply {
      setDisposedWith(this@EditorTextFieldTab)
    }
  }

  override fun createComponent(): JComponent {
    return myEditor.also { field ->
      (field.getEditor(true) as? EditorImpl)
        ?.scrollPane?.withBorder(JBUI.insetsTop(1))
    }.component
  }

  fun setEditorText(newText: String) {
    // The document is unlocked only for this write and then locked again, so users cannot edit it
    // after any call. Line separators are normalized first, so "a\r\nb" is stored as "a\nb".
    myEditor.document.setReadOnly(false)
    myEditor.setText(StringUtil.convertLineSeparators(newText))
    myEditor.document.setReadOnly(true)
  }

  override fun dispose() = Unit
}
