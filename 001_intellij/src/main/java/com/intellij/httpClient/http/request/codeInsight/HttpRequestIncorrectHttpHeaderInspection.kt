/*
 * Reports HTTP header names in HTTP request files that the shared header check rejects, and lets
 * the user list their own header names as accepted. The visitor passes the text of each header
 * field name to checkHeader. isCustomHeader answers from customHeaders, the one set that the
 * options panel, addCustomHeader and the test setter all change in place.
 */
package com.intellij.httpClient.http.request.codeInsight

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.options.OptPane
import com.intellij.codeInspection.options.OptPane.checkbox
import com.intellij.codeInspection.options.OptPane.pane
import com.intellij.codeInspection.options.OptPane.stringList
import com.intellij.codeInspection.options.OptionController
import com.intellij.ws.http.request.psi.HttpHeaderFieldName
import com.intellij.microservices.MicroservicesBundle
import com.intellij.microservices.inspection.HttpHeaderInspection
import com.intellij.microservices.inspection.HttpHeaderInspectionBase
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.util.xmlb.annotations.OptionTag
import com.intellij.util.xmlb.annotations.Transient
import org.jetbrains.annotations.TestOnly

internal class HttpRequestIncorrectHttpHeaderInspection : HttpHeaderInspectionBase(), HttpHeaderInspection {
  /**
   * When false, isCustomHeader returns false for every header, even one that is in customHeaders.
   */
  override var customHeadersEnabled : Boolean = true

  /**
   * Saved with the inspection's settings; being a val, it is only ever cleared and refilled, never
   * replaced.
   */
  @OptionTag
  override val customHeaders : MutableSet<String> = mutableSetOf()

  @Transient
  @TestOnly
  fun setCustomHeaders(headers: Set<String>) {
    customHeaders.clear()
    customHeaders.addAll(headers)
  }

  override fun addCustomHeader(header: String) {
    customHeaders.add(header)
  }

  /**
   * The lookup is exact and case-sensitive: with {"X-Trace"} stored and the flag on, "X-Trace"
   * gives true and "x-trace" gives false.
   */
  override fun isCustomHeader(header: String, psiElement: PsiElement): Boolean {
    return customHeadersEnabled && customHeaders.contains(header)
  }

  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
    return object : PsiElementVisitor() {
      override fun visitElement(element: PsiElement) {
        super.visitElement(element)
        // Only header name elements are checked, and the element's whole text is taken as the
        // name; header values and every other element are skipped.
        if (element is HttpHeaderFieldName) {
          val header = element.text
          checkHeader(holder, header = header, anchor = element)
        }
      }
    }
  }

  /**
   * The string list is nested under the checkbox, so the list is tied to customHeadersEnabled.
   */
  override fun getOptionsPane(): OptPane {
    val checkboxText = MicroservicesBundle.message("inspection.incorrect.http.header.panel.checkbox.text")
    return pane(
      checkbox(
        "customHeadersEnabled", checkboxText,
        stringList("customHeaders", "")
      )
    )
  }

  /**
   * Reads hand out a list copy of the set, and writes clear and refill the same set, so duplicate
   * entries in the edited list collapse into one.
   */
  override fun getOptionController(): OptionController {
    return super.getOptionController()
      .onValue(
        "customHeaders",
        { return@onValue ArrayList(customHeaders) },
        { newHeaders ->
          customHeaders.clear()
          customHeaders.addAll(newHeaders)
        }
      )
  }
}
