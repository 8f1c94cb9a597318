/*
 * Turns JavaScript type or statement text into styled HTML for tooltips, optionally wrapped in
 * inline code or pre/code block tags. highlightTypeOrStmt returns text matching
 * SKIP_HTML_HIGHLIGHT_PATTERN unchanged. Otherwise it tries three routes in turn: parse the text
 * as a type element, reformat it and highlight it; parse it as JavaScript content and
 * lexer-highlight it; or fall back to escaped lines joined with br tags. All PSI access goes
 * through projectReadAction, which returns null for a disposed project, so any step can abort to
 * the fallback.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.lang.Language
import com.intellij.lang.documentation.QuickDocHighlightingHelper
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.impl.JSChangeUtil
import com.intellij.lang.javascript.refactoring.FormatFixer
import com.intellij.lang.javascript.validation.JSTooltipWithHtmlHighlighter
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.createSmartPointer
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.application.options.CodeStyle
import com.intellij.util.getApplication
import com.intellij.xml.util.XmlStringUtil

class JSTooltipWithHtmlHighlighterImpl(private val project: Project) : JSTooltipWithHtmlHighlighter {

  override fun highlightTypeOrStmt(typePlainText: String, wrapWithCodeTag: Boolean, wrapLimit: Int): String {
    val htmlString = highlightImpl(typePlainText, wrapLimit)
    // The block decision uses the caller's wrapLimit, so a 90-character type with wrapLimit 80
    // gets pre/code tags.
    return if (wrapWithCodeTag) wrapWithCodeTag(htmlString, shouldWrapWithBlock(typePlainText, htmlString, wrapLimit))
    else htmlString
  }

  override fun highlightName(name: String, element: PsiElement, wrapWithCodeTag: Boolean): String {
    val typeNameHtml = JSQuickNavigateBuilder.buildHtmlForName(element, name)
    return if (wrapWithCodeTag) wrapWithCodeTag(typeNameHtml, false)
    else typeNameHtml
  }

  override fun applyAttributes(
    text: @NlsSafe String,
    textAttributesKey: TextAttributesKey,
    wrapWithCodeTag: Boolean,
  ): String {
    val html = QuickDocHighlightingHelper.getStyledFragment(text, textAttributesKey)
    // Uses the default limit minCodeLengthToMultiline, unlike highlightTypeOrStmt.
    return if (wrapWithCodeTag) wrapWithCodeTag(html, shouldWrapWithBlock(text, html))
    else html
  }

  override fun highlightWithLexer(
    text: @NlsSafe String,
    language: Language,
    wrapWithCodeTag: Boolean,
  ): String {
    val html = QuickDocHighlightingHelper.getStyledCodeFragment(project, language, text)
    return if (wrapWithCodeTag) wrapWithCodeTag(html, shouldWrapWithBlock(text, html))
    else html
  }

  override fun wrapWithCodeTag(text: String, isBlock: Boolean): String {
    return wrapToCodeTagsForTooltip(text, isBlock)
  }

  private fun highlightImpl(typePlainText: String, wrapLimit: Int): String {
    // Matching text is returned as is, without HTML escaping.
    return if (SKIP_HTML_HIGHLIGHT_PATTERN.matcher(typePlainText).matches())
      typePlainText
    else doHighlight(project, typePlainText, wrapLimit) ?: simpleLinesFallback(typePlainText)
  }

  private fun doHighlight(project: Project, code: String, limit: Int): String? {
    //At first we try to build a type element for highlighting.
    //If that fails, we try to build JS content from the code instead
    val (typeElement, typeElementHasErrors) = buildPsiInReadActionWithErrorsChecked(project) {
      JSChangeUtil.tryCreateTypeElement(code, project)
    }
    // The type route runs only when the parsed file has no error elements; otherwise the
    // JavaScript content route is tried.
    if (typeElement != null && !typeElementHasErrors) {
      // A smart pointer is kept because reformatting may replace the element; it is resolved again
      // after formatting.
      val typePointer = projectReadAction(project) { typeElement.createSmartPointer() } ?: return null
      val fakeFile = projectReadAction(project) { typeElement.containingFile } ?: return null
      // The boolean picks the settings for long text; with limit 80, an 80-character code string
      // already counts as long.
      val pagePsiSettings = project.service<JSTooltipCachedCodeStyleSettingsService>()
        .getTooltipSettings(code.length >= limit)

      projectReadAction(project) {
        val document = fakeFile.viewProvider.document
        if (document != null) {
          // The document is committed before formatting so the PSI and document text agree when
          // FormatFixer edits the tree.
          PsiDocumentManager.getInstance(project).commitDocument(document)
        }
        CodeStyle.runWithLocalSettings(project, pagePsiSettings, Runnable { FormatFixer.create(typeElement, FormatFixer.Mode.Reformat).fixFormat() })
      }
      val preparedPsi = projectReadAction(project) { typePointer.element } ?: return null
      // The formatted type is placed after a declaration prefix. doHighlightHtml receives offsets
      // from prefix.length to the end, which covers only the type's own text.
      val prefix = "let foo: "
      val fakeText = prefix + (projectReadAction(project) { preparedPsi.text } ?: return null)

      val nullableFragment = projectReadAction(project) { doHighlightHtml(preparedPsi, fakeText, prefix.length, fakeText.length) }
      // A null fragment makes doHighlight return null, so highlightImpl uses simpleLinesFallback.
      return nullableFragment?.toString() ?: return null
    }
    else {
      val (jsElement, jsElementHasErrors) = buildPsiInReadActionWithErrorsChecked(project) {
        JSChangeUtil.createJSContentFromText(project, code, null)
      }
      if (jsElement != null && !jsElementHasErrors) {
        val fakeText = jsElement.text
        // Highlighted with the JavaScript lexer through QuickDocHighlightingHelper, without
        // reformatting.
        return projectReadAction(project) { QuickDocHighlightingHelper.getStyledCodeFragment(project, JavascriptLanguage.INSTANCE, fakeText) }
      }
      else {
        return null
      }
    }
  }

  private fun shouldWrapWithBlock(originalCode: String, htmlCode: String, limit: Int = JSTooltipWithHtmlHighlighter.minCodeLengthToMultiline): Boolean {
    // The br check makes output that already spans lines a block even when the source text is
    // short.
    return originalCode.length > limit
           || htmlCode.contains("<br") // for multiline textAttribute elements
  }

  private fun wrapToCodeTagsForTooltip(codeInnerHtml: String, isBlock: Boolean): String {
    return if (isBlock) "<pre><code>$codeInnerHtml</code></pre>"
    else "<code>$codeInnerHtml</code>"
  }

  private fun simpleLinesFallback(fullErrorText: String): String {
    // Escaping happens before splitting, and trailing empty rows are dropped, so "a<b\n" becomes
    // the single row "a&lt;b".
    val rows = XmlStringUtil.escapeString(fullErrorText)!!.split(Regex("\n")).dropLastWhile { it.isEmpty() }.toTypedArray()
    return StringUtil.join(rows, { row: String -> row }, "<br>")
  }

  private fun <T> projectReadAction(project: Project, action: () -> T): T? {
    return when {
      // Returning null for a disposed project lets each caller stop early.
      project.isDisposed -> null
      // On the dispatch thread the read action blocks; elsewhere a cancellable read action is
      // used.
      getApplication().isDispatchThread -> ReadAction.compute<T, Exception>(ThrowableComputable(action))
      else -> ReadAction.computeCancellable<T, Exception>(action)
    }
  }

  private fun buildPsiInReadActionWithErrorsChecked(
    project: Project,
    builder: () -> PsiElement?,
  ): Pair<PsiElement?, Boolean> = projectReadAction(project){
    val created = builder()
    val file = created?.containingFile
    // A missing element or file counts as having errors, and a disposed project yields (null,
    // true), so both cases are treated as failed parses.
    val hasErrors = when {
                      created != null && file != null -> PsiTreeUtil.hasErrorElements(file)
                      else -> true
                    }
    Pair(created, hasErrors)
  } ?: Pair(null, true)
}
