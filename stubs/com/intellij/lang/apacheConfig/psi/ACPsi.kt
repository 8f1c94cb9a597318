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

abstract class ACElement(private val parent: PsiElement?, private val textRange: TextRange, type: String) : UserDataHolderBase(), PsiElement {
  override fun getParent(): PsiElement? = parent
  override fun getTextRange(): TextRange = textRange
  override fun getProject(): Project = containingFile.project
  override fun getLanguage(): Language = ApacheConfigLanguage
  override fun getContainingFile(): PsiFile = parent!!.containingFile
  override fun getChildren(): Array<PsiElement> = emptyArray()
  override fun getNextSibling(): PsiElement? = parent?.children?.let { it.getOrNull(it.indexOf(this) + 1) }
  override fun getPrevSibling(): PsiElement? = parent?.children?.let { it.getOrNull(it.indexOf(this) - 1) }
  override fun getText(): String = textRange.substring(containingFile.text)
  /**
   * This node has no parent and no children (the interface's defaults). In a file that the
   * platform parses, an element's node sits in the file's tree instead, so code that walks from
   * this node by getTreeParent or getChildren stops at once here.
   */
  private val node: ASTNode = object : ASTNode {
    private val elementType = IElementType(type)
    override fun getElementType(): IElementType = elementType
    override fun getText(): String = this@ACElement.text
    override fun getStartOffset(): Int = this@ACElement.textRange.startOffset
    override fun getTextLength(): Int = this@ACElement.textRange.length
    override fun getPsi(): PsiElement = this@ACElement
  }
  override fun getNode(): ASTNode = node
}

class ACArgument(parent: ACDirective, range: TextRange) : ACElement(parent, range, "ARGUMENT")

class ACDirective(parent: PsiElement, range: TextRange, val name: String, argumentRanges: List<TextRange>) : ACElement(parent, range, "DIRECTIVE") {
  val arguments: List<ACArgument> = argumentRanges.map { ACArgument(this, it) }
  override fun getChildren(): Array<PsiElement> = arguments.toTypedArray()
  override fun accept(visitor: PsiElementVisitor) = if (visitor is ACPsiVisitor) visitor.visitACDirective(this) else visitor.visitElement(this)
}

class ACFile(private val project: Project, private val virtualFile: VirtualFile?, private val name: String, private val text: String) :
  ACElement(null, TextRange(0, text.length), "FILE"), PsiFile {
  override fun getProject(): Project = project
  override fun getVirtualFile(): VirtualFile? = virtualFile
  override fun getName(): String = name
  override fun getText(): String = text
  override fun getContainingFile(): PsiFile = this
  override fun getLanguage(): Language = ApacheConfigLanguage
  private val children: Array<PsiElement> = parse()
  override fun getChildren(): Array<PsiElement> = children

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
