/*
 * The inspection does no checks itself: each pass, on the fly or in batch, gets a new
 * HttpRequestPlaceholderVisitor bound to the problems holder.
 */
package com.intellij.httpClient.http.request.codeInsight

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor

/** Reports the placeholders (`{{$placeholder}}`) that generated requests left unreplaced. */
internal class HttpRequestPlaceholderInspection : LocalInspectionTool() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = HttpRequestPlaceholderVisitor(holder)
}
