// Stand-in for the platform's PSI: the tree of elements a file is parsed into (PsiElement and PsiFile are in their .java files).
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.vfs.VirtualFile

/** A file or a folder in the PSI. */
interface PsiFileSystemItem : PsiElement

/** The platform's view of a file's text and PSI; here the file it shows, and its PSI where a maker gives one. */
open class FileViewProvider(val virtualFile: VirtualFile) {
  /** Whether the file is one of the file system's, not text held in memory only. */
  open val isPhysical: Boolean get() = virtualFile !is com.intellij.testFramework.LightVirtualFile
  /**
   * This throws, where the platform returns null for a language without PSI.
   */
  open fun getPsi(language: Language): PsiFile = throw UnsupportedOperationException("No PSI of $language for $virtualFile")

  /** The file's document. */
  open fun getDocument(): com.intellij.openapi.editor.Document? =
    com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(virtualFile)
}

interface PsiComment : PsiElement
interface PsiWhiteSpace : PsiElement
interface PsiErrorElement : PsiElement {
  val errorDescription: String
}
