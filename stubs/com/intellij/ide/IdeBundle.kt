// Stand-in for the platform's IDE texts: the few the parts name.
package com.intellij.ide

object IdeBundle {
  private val texts = mapOf("date.format.date.patterns" to "Date patterns", "actions.on.save.link.configure" to "Configure...",
                            "progress.title.creating.git.repository" to "Create Git repository")

  /**
   * params are ignored here; the platform fills them into the text.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any): String = texts[key] ?: key
}
