/*
 * Asks JavaScriptTemplateLanguageHandler's registry lookup about three file types, with no project
 * or editor needed. The two JSP types must be found and HTML must not, so the lookup cannot simply
 * answer yes for any markup type.
 */
package com.intellij.javascript.debugger

import com.intellij.ide.highlighter.HtmlFileType
import com.intellij.javascript.debugger.breakpoints.JavaScriptTemplateLanguageHandler
import com.intellij.jsp.highlighter.JspxFileType
import com.intellij.jsp.highlighter.NewJspFileType
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The JSP handler, as registered: JSP pages and documents are templates that may hold JavaScript breakpoints. */
class JavaScriptJspLanguageHandlerTest {
  @Test
  fun `JSP pages and documents are JavaScript templates, HTML files are not`() {
    assertTrue(JavaScriptTemplateLanguageHandler.isRegisteredTemplateFileType(NewJspFileType.INSTANCE))
    assertTrue(JavaScriptTemplateLanguageHandler.isRegisteredTemplateFileType(JspxFileType.INSTANCE))
    assertFalse(JavaScriptTemplateLanguageHandler.isRegisteredTemplateFileType(HtmlFileType.INSTANCE))
  }
}
