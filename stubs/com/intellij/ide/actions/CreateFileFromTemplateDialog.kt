// Stand-in for the platform's new-file dialog: a name and one of the kinds (templates) the action lists. With a display it
// asks in option panes; without one the answer is the one a test set through [setTestAnswer], else none.
package com.intellij.ide.actions

import java.awt.GraphicsEnvironment
import javax.swing.Icon
import javax.swing.JOptionPane

class CreateFileFromTemplateDialog {
  class Builder {
    var title: String = ""
      private set
    /** The kinds: their names and templates. */
    val kinds: MutableList<Pair<String, String>> = mutableListOf()

    fun setTitle(title: String): Builder = apply { this.title = title }

    /**
     * The icon is ignored here; the platform's dialog shows it beside the kind.
     */
    fun addKind(kind: String, icon: Icon?, templateName: String): Builder = apply { kinds += kind to templateName }

    /** The name typed and the template of the kind chosen; null when cancelled. */
    fun show(): Pair<String, String>? {
      if (GraphicsEnvironment.isHeadless()) return testAnswer?.let { (name, kind) -> name to kinds.first { it.first == kind || it.second == kind }.second }
      val kind = JOptionPane.showInputDialog(null, "Kind", title, JOptionPane.QUESTION_MESSAGE, null,
                                             kinds.map { it.first }.toTypedArray(), kinds.firstOrNull()?.first) ?: return null
      val name = JOptionPane.showInputDialog(null, "Name", title, JOptionPane.QUESTION_MESSAGE) ?: return null
      return name to kinds.first { it.first == kind }.second
    }
  }

  companion object {
    @Volatile private var testAnswer: Pair<String, String>? = null

    /** The name and the kind (its name or template) that the dialog answers without a display. */
    @JvmStatic
    fun setTestAnswer(name: String?, kind: String?) {
      testAnswer = if (name == null || kind == null) null else name to kind
    }
  }
}
