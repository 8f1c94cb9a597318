/*
 * Builds three hand-made PSI elements for the first `class="..."` attribute in a file's text: the
 * attribute, its quoted value and the token inside the quotes. They are linked as parent and
 * child, and their text ranges are offsets into the whole file. The token supplies one CSS class
 * reference per whitespace-separated word, which is what the Tailwind tests hand to completion and
 * documentation.
 */
package com.intellij.tailwind

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.intellij.psi.css.resolve.HtmlCssClassOrIdReference
import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTokenType

/**
 * The PSI an HTML parser would make of a class attribute in [file] (no HTML parser is here): the attribute, its value and
 * the value's token, with the class names' references.
 */
class HtmlClassAttributePsi(file: PsiFile) {
  /**
   * The file must contain `class="`; otherwise `indexOf` gives -1 and every offset below is wrong.
   * For `<div class="p-"></div>`, start is 5, valueStart 11 (the opening quote), tokenStart 12 and
   * tokenEnd 14 (the closing quote).
   */
  private val start = file.text.indexOf("class=\"")
  private val valueStart = start + "class=".length
  private val tokenStart = valueStart + 1
  private val tokenEnd = file.text.indexOf('"', tokenStart)

  /**
   * The attribute spans from `class` through the closing quote; in the example that is range
   * 5..15. The elements are declared parent first. Each child reads its parent when it is built,
   * and a property read before its initializer runs would still be null.
   */
  val attribute: XmlAttribute = object : Node(file, null, IElementType("XML_ATTRIBUTE"), TextRange(start, tokenEnd + 1)), XmlAttribute {
    override val name: String get() = "class"
    override val value: String get() = file.text.substring(tokenStart, tokenEnd)
    override fun getChildren(): Array<PsiElement> = arrayOf(valueElement)
  }
  /**
   * The value covers both quotes, range 11..15 in the example.
   */
  val valueElement: PsiElement = object : Node(file, attribute, IElementType("XML_ATTRIBUTE_VALUE"), TextRange(valueStart, tokenEnd + 1)) {
    override fun getChildren(): Array<PsiElement> = arrayOf(token)
  }
  /**
   * The token covers only the text between the quotes, range 12..14 (`p-`) in the example.
   */
  val token: PsiElement = object : Node(file, valueElement, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, TextRange(tokenStart, tokenEnd)) {
    // The reference ranges are relative to the token. For `bg-red-500 p-4` they are 0..10 and
    // 11..14, one per class name.
    override fun getReferences(): Array<PsiReference> =
      Regex("\\S+").findAll(text).map { HtmlCssClassOrIdReference(this, TextRange(it.range.first, it.range.last + 1)) }.toList().toTypedArray()
  }

  /**
   * A common base for the three elements. It has no siblings and, unless overridden, no children.
   * Its text is cut from the containing file by `textRange`, so it follows the file's current
   * text.
   */
  private abstract class Node(private val containingFile: PsiFile, private val parent: PsiElement?, type: IElementType,
                              private val textRange: TextRange) : UserDataHolderBase(), PsiElement {
    override fun getContainingFile(): PsiFile = containingFile
    override fun getParent(): PsiElement? = parent
    override fun getTextRange(): TextRange = textRange
    override fun getProject(): Project = containingFile.project
    override fun getLanguage(): Language = Language.ANY
    override fun getChildren(): Array<PsiElement> = emptyArray()
    override fun getNextSibling(): PsiElement? = null
    override fun getPrevSibling(): PsiElement? = null
    override fun getText(): String = textRange.substring(containingFile.text)
    /**
     * The AST node only mirrors this element: its type, its file offsets and a link back to the
     * element.
     */
    private val node: ASTNode = object : ASTNode {
      override fun getElementType(): IElementType = type
      override fun getText(): String = this@Node.text
      override fun getStartOffset(): Int = this@Node.textRange.startOffset
      override fun getTextLength(): Int = this@Node.textRange.length
      override fun getPsi(): PsiElement = this@Node
    }
    override fun getNode(): ASTNode = node
  }
}
