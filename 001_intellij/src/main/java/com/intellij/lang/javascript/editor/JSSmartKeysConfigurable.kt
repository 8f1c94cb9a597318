/*
 * Builds a settings page of checkboxes, each bound to one flag of the JSEditorOptions instance
 * passed to BeanConfigurable. The page also reports a display name, an id and a help topic for the
 * settings tree.
 */
package com.intellij.lang.javascript.editor

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.options.BeanConfigurable
import com.intellij.openapi.options.SearchableConfigurable

class JSSmartKeysConfigurable : BeanConfigurable<JSEditorOptions>(
  JSEditorOptions.getInstance()), SearchableConfigurable {


  init {
    // getInstance() returns the bean given to the constructor, so each property reference reads
    // and writes that shared options object.
    checkBox(JavaScriptBundle.message("automatically.replace.with.template.string.on.typing"),
             getInstance()::AUTOMATICALLY_REPLACE_WITH_TEMPLATE_STRING_ON_TYPING)
    checkBox(JavaScriptBundle.message("start.template.string.interpolation.on.typing"),
             getInstance()::START_STRING_INTERPOLATION_ON_TYPING)
    checkBox(JavaScriptBundle.message("escape.pasted.text"),
             getInstance()::ESCAPE_PASTED_TEXT)
    checkBox(JavaScriptBundle.message("jsx.convert.html.attributes.to.jsx"),
             getInstance()::CLOSE_HTML_SINGLE_TAGS)
    checkBox(JavaScriptBundle.message("jsx.convert.html.attributes.to.react"),
             getInstance()::CONVERT_HTML_TO_REACT)
    checkBox(JavaScriptBundle.message("escape.jsdoc.copy.pasted.text"),
             getInstance()::ESCAPE_DOC_ON_COPY_PASTE)
  }

  override fun getDisplayName(): String {
    return JavaScriptBundle.message("configurable.JSSmartKeysConfigurable.display.name")
  }

  override fun getId(): String {
    // The settings dialog uses this id to look up the page, so changing it affects anything that
    // refers to the page by id.
    return "editor.preferences.jsOptions"
  }

  override fun getHelpTopic(): String {
    return "reference.settings.editor.smart.keys.js"
  }
}
