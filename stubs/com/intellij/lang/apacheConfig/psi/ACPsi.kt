// Stand-in for the Apache config plug-in's PSI: a config file (.htaccess) as its directives, each with its name and
// arguments, one directive a line (comments and section tags skipped; a section's directives are the file's too).
package com.intellij.lang.apacheConfig.psi

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType

object ApacheConfigLanguage : Language("ApacheConfig")

/** Visits each directive of what it is handed, at any depth. */
open class ACPsiVisitor : PsiElementVisitor() {
  override fun visitElement(element: PsiElement) = element.children.forEach { it.accept(this) }

  open fun visitACDirective(directive: ACDirective) = visitElement(directive)
}

abstract class ACElement(override val parent: PsiElement?, override val textRange: TextRange, type: String) : UserDataHolderBase(), PsiElement {
  override val project: Project get() = containingFile.project
  override val language: Language get() = ApacheConfigLanguage
  override val containingFile: PsiFile get() = parent!!.containingFile
  override val children: Array<PsiElement> get() = emptyArray()
  override val nextSibling: PsiElement? get() = parent?.children?.let { it.getOrNull(it.indexOf(this) + 1) }
  override val prevSibling: PsiElement? get() = parent?.children?.let { it.getOrNull(it.indexOf(this) - 1) }
  override val text: String get() = textRange.substring(containingFile.text)
  override val node: ASTNode = object : ASTNode {
    private val elementType = IElementType(type)
    override fun getElementType(): IElementType = elementType
    override fun getText(): String = this@ACElement.text
    override fun getStartOffset(): Int = this@ACElement.textRange.startOffset
    override fun getTextLength(): Int = this@ACElement.textRange.length
    override fun getPsi(): PsiElement = this@ACElement
  }
}

class ACArgument(parent: ACDirective, range: TextRange) : ACElement(parent, range, "ARGUMENT")

class ACDirective(parent: PsiElement, range: TextRange, val name: String, argumentRanges: List<TextRange>) : ACElement(parent, range, "DIRECTIVE") {
  val arguments: List<ACArgument> = argumentRanges.map { ACArgument(this, it) }
  override val children: Array<PsiElement> get() = arguments.toTypedArray()
  override fun accept(visitor: PsiElementVisitor) = if (visitor is ACPsiVisitor) visitor.visitACDirective(this) else visitor.visitElement(this)
}

class ACFile(override val project: Project, override val virtualFile: VirtualFile?, override val name: String, override val text: String) :
  ACElement(null, TextRange(0, text.length), "FILE"), PsiFile {
  override val containingFile: PsiFile get() = this
  override val language: Language get() = ApacheConfigLanguage
  override val children: Array<PsiElement> = parse()

  private fun parse(): Array<PsiElement> {
    val directives = mutableListOf<PsiElement>()
    var lineStart = 0
    for (line in text.split('\n')) {
      val words = Regex("\"[^\"]*\"|\\S+").findAll(line).map { TextRange(lineStart + it.range.first, lineStart + it.range.last + 1) }.toList()
      val first = words.firstOrNull()?.substring(text)
      if (first != null && !first.startsWith("#") && !first.startsWith("<")) {
        directives += ACDirective(this, TextRange(words.first().startOffset, words.last().endOffset), first, words.drop(1))
      }
      lineStart += line.length + 1
    }
    return directives.toTypedArray()
  }
}
