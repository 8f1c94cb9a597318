/*
 * An HTML language dialect that finds its owning web framework by asking each registered framework
 * whether it claims the dialect, then builds its display name from that framework's.
 */
package com.intellij.javascript.web.html

import com.intellij.javascript.web.WebFramework
import com.intellij.javascript.web.WebFrameworkDialect
import com.intellij.lang.Language
import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.diagnostic.Logger
import kotlin.LazyThreadSafetyMode

open class WebFrameworkHtmlDialect(baseLanguage: Language, id: String)
  : HTMLLanguage(baseLanguage, id), WebFrameworkDialect {

  protected constructor(id: String) : this(INSTANCE, id)

  /**
   * The first framework in the order of WebFramework.all whose isOwnTemplateLanguage accepts this
   * dialect wins. If none does, the code logs an error and returns a placeholder framework for the
   * empty id. This runs again on every call.
   */
  override fun getFramework(): WebFramework =
    WebFramework.all
      .firstOrNull { it.isOwnTemplateLanguage(this) }
    ?: run {
      WebFramework[""]
        .also {
          Logger.getInstance(WebFrameworkHtmlDialect::class.java)
            .error("Language $id is not registered by any Web Framework", IllegalStateException())
        }
    }

  /**
   * Computed once on first use under a lock; the framework lookup, and any error it logs, runs at
   * that point.
   */
  private val displayNameValue: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // The framework's display name fills the bundle message, so a dialect with no owning framework
    // gets the placeholder's name here.
    JavaScriptBundle.message("web.template.file-type.description",
                             framework.displayName)
  }

  override fun getDisplayName(): String =
    displayNameValue

}
