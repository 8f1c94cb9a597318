/*
 * Turns one inlay hint item from the TypeScript language service into a declarative inlay
 * presentation. The item's display parts, or its plain text as a single part, are split by a
 * length quota into visible and collapsed fragments. Its 1-based line and column position is
 * converted to a document offset. Type hints on function parameters may be dropped according to
 * the "ts.type.hints" options. Each fragment becomes a text node, and when its span resolves to a
 * PSI element the text carries a smart-pointer navigation action, so PSI and document lookups
 * require the read lock.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.CollapseState
import com.intellij.codeInsight.hints.declarative.DeclarativeInlayHintsSettings
import com.intellij.codeInsight.hints.declarative.HintColorKind
import com.intellij.codeInsight.hints.declarative.HintFontSize
import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.HintMarginPadding
import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder
import com.intellij.codeInsight.hints.declarative.PsiPointerInlayActionPayload
import com.intellij.lang.ecmascript6.psi.impl.getParentOfLine
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParameter
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintItem
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintItemDisplayPart
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintKind
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptResponseCommon
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.util.startOffset
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.nio.file.Path

/**
 * Parameter-name hints use the parameter color kind; every other kind uses otherHintFormat, which
 * differs only in setting no color kind.
 */
internal val parameterHintFormat: HintFormat = HintFormat.default
  .withFontSize(HintFontSize.ABitSmallerThanInEditor)
  .withHorizontalMargin(HintMarginPadding.MarginAndSmallerPadding)
  .withColorKind(HintColorKind.Parameter)

private val otherHintFormat: HintFormat = HintFormat.default
  .withFontSize(HintFontSize.ABitSmallerThanInEditor)
  .withHorizontalMargin(HintMarginPadding.MarginAndSmallerPadding)

@RequiresReadLock
internal fun buildHintFromServiceItem(hintItem: InlayHintItem, document: Document, file: PsiFile, sink: InlayTreeSink) {
  val parts = getParts(hintItem).takeIf { it.isNotEmpty() } ?: return
  val (visibleParts, collapsedParts) = splitPartsToVisibleAndCollapsed(parts)
  val position = hintItem.position ?: return
  val offset = document.getLineStartOffset(position.line - 1) + position.offset - 1
  // Only type hints are checked against the parameter options; parameter-name hints and other
  // kinds are never filtered here.
  if (hintItem.kind == InlayHintKind.Type && isFilterOutFunctionParamType(file, offset)) return
  // Non-parameter hints are placed as related to the preceding text, such as a type after a name;
  // parameter hints are not.
  val relatedToPrevious = hintItem.kind != InlayHintKind.Parameter
  val hintFormat = if (hintItem.kind == InlayHintKind.Parameter) parameterHintFormat else otherHintFormat
  sink.addPresentation(InlineInlayPosition(offset, relatedToPrevious), hintFormat = hintFormat) {
    for (part in visibleParts) {
      buildHintFromDisplayPart(part, file.project, this)
    }
    // Text beyond the quota sits in a collapsed list whose toggle shows "..." until the user
    // expands it.
    if (collapsedParts.isNotEmpty()) {
      collapsibleList(
        CollapseState.Collapsed,
        {
          for (part in collapsedParts) {
            buildHintFromDisplayPart(part, file.project, this)
          }
        },
        {
          @Suppress("HardCodedStringLiteral") toggleButton { text("...") }
        },
      )
    }
  }
}

/**
 * Prefers non-empty displayParts, falls back to non-empty text wrapped in one part without a span,
 * and an empty result makes the caller skip the hint.
 */
private fun getParts(hintItem: InlayHintItem): Array<InlayHintItemDisplayPart> {
  return hintItem.displayParts?.takeIf(Array<InlayHintItemDisplayPart>::isNotEmpty)
         ?: hintItem.text?.takeIf(String::isNotEmpty)?.let {
           val p = InlayHintItemDisplayPart(); p.text = it; arrayOf(p)
         } ?: emptyArray()
}

/**
 * Splits parts to visible and collapsed parts. Splits by length.
 * It is a bit ugly code, but it creates new [InlayHintItemDisplayPart] with
 * [InlayHintItemDisplayPart.span] from original parts.
 */
private fun splitPartsToVisibleAndCollapsed(
  parts: Array<InlayHintItemDisplayPart>
): Pair<List<InlayHintItemDisplayPart>, List<InlayHintItemDisplayPart>> {
  // The registry string is parsed with toInt, so a non-integer value throws NumberFormatException.
  var quota = Registry.stringValue("typescript.service.provideInlayHints.maxLength").toInt()
  val visibleParts = mutableListOf<InlayHintItemDisplayPart>()
  val collapsedParts = mutableListOf<InlayHintItemDisplayPart>()
  for (part in parts) {
    val currentText = part.text ?: ""
    // compute current maximum to square it with total maximum in the end. Will be min of 30 and quota
    val currentMax = currentText.length.coerceAtMost(quota).coerceAtMost(30)
    addFragmentIfNotEmpty(part, currentText.substring(0, currentMax), visibleParts)
    addFragmentIfNotEmpty(part, currentText.substring(currentMax), collapsedParts)
    // when quota is out of bounds, all future fragments should be added to collapsed parts and not to visible
    quota = if (currentMax == currentText.length) quota - currentMax else 0
  }
  return Pair(visibleParts, collapsedParts)
}

private fun addFragmentIfNotEmpty(part: InlayHintItemDisplayPart, fragmentText: String, dest: MutableList<InlayHintItemDisplayPart>) {
  if (fragmentText.isNotEmpty()) {
    // Each fragment keeps the original part's span, so both halves of a split part navigate to the
    // same target.
    dest.add(InlayHintItemDisplayPart().let { it.text = fragmentText; it.span = part.span; it })
  }
}

private fun isFilterOutFunctionParamType(file: PsiFile, offset: Int): Boolean {
  // Looks at the leaf holding the character just before the hint offset, which is where a
  // parameter name ends.
  val element = file.findElementAt(offset - 1) ?: return false
  val hintsSettings = DeclarativeInlayHintsSettings.instance
  // The comparison with != true treats a null option state as disabled.
  if (hintsSettings.isOptionEnabled("non.paren.single.param", "ts.type.hints") != true
      && isSingleNonParenthesizedParam(element)) return true
  if (hintsSettings.isOptionEnabled("parameters.in.parens", "ts.type.hints") != true
      && isParenthesizedParameter(element)) return true
  return false
}

internal fun isSingleNonParenthesizedParam(element: PsiElement): Boolean {
  val parameter = getSimpleTypeScriptParameter(element) ?: return false
  val list = parameter.parent as? JSParameterList ?: return false
  // True only when the list holds exactly one parameter that is also its first child, so no "("
  // precedes it, as in x => x.
  return list.parameters.size == 1 && list.firstChild == parameter
}

/** Checks if the given parameter is wrapped in parentheses. */
private fun isParenthesizedParameter(element: PsiElement): Boolean {
  val parameter = getSimpleTypeScriptParameter(element) ?: return false
  val list = parameter.parent as? JSParameterList ?: return false
  return list.parameters.firstOrNull()?.let {
    // A parameter counts as parenthesized when the list has a "(" token starting before the first
    // parameter; no "(" or no parameters gives false.
    list.node.findChildByType(JSTokenTypes.LPAR)?.startOffset?.let { lParenOffset ->
      lParenOffset < it.startOffset
    }
  } ?: false
}

internal fun getSimpleTypeScriptParameter(element: PsiElement): TypeScriptParameter? {
  // Accepts the parameter itself or a direct child such as its name leaf; anything nested deeper
  // yields null.
  return element as? TypeScriptParameter ?: (element.parent as? TypeScriptParameter)
}

private fun buildHintFromDisplayPart(part: InlayHintItemDisplayPart, project: Project, builder: PresentationTreeBuilder) {
  val text = part.text ?: return
  val targetElement = getTargetElement(project, part)
  if (targetElement != null) {
    // A smart pointer lets the click handler still find the element after PSI is reparsed.
    val pointer = SmartPointerManager.createPointer(targetElement)
    builder.text(text, InlayActionData(PsiPointerInlayActionPayload(pointer), "psi.pointer.navigation.handler"))
  }
  else builder.text(text)
}

private fun getTargetElement(project: Project, part: InlayHintItemDisplayPart): PsiElement? {
  // A null result at any step of resolving the span's file, document or range yields plain text
  // without navigation.
  val path: Path = part.span?.file.let { LocalFilePath.getNioPath(it) } ?: return null
  val file = VirtualFileManager.getInstance().findFileByNioPath(path) ?: return null
  val psiFile = PsiManager.getInstance(project).findFile(file) ?: return null
  val document = PsiDocumentManager.getInstance(project).getDocument(psiFile) ?: return null
  val start: TypeScriptResponseCommon.Location = part.span?.start ?: return null
  val end: TypeScriptResponseCommon.Location = part.span?.end ?: return null

  // Uses the same 1-based line and column conversion as the hint position.
  val startOffset = document.getLineStartOffset(start.line - 1) + start.offset - 1
  val endOffset = document.getLineStartOffset(end.line - 1) + end.offset - 1
  return psiFile.getParentOfLine(TextRange(startOffset, endOffset))
}
