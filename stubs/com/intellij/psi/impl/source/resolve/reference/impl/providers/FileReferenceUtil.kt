// Stand-in for the platform's FileReferenceUtil: an element's text as a path, relative to its file's folder.
package com.intellij.psi.impl.source.resolve.reference.impl.providers

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PlainPsiFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import java.nio.file.Path

object FileReferenceUtil {
  @JvmStatic
  fun findFile(element: PsiElement): PsiFile? {
    val path = element.text.trim()
    val base = element.containingFile?.virtualFile?.parent?.toNioPath()
    val file = LocalFileSystem.getInstance().findFileByNioFile(base?.resolve(path)?.normalize() ?: Path.of(path))
                 ?.takeIf { !it.isDirectory } ?: return null
    return PlainPsiFile(element.project, file.name, element.language, String(file.contentsToByteArray(), file.charset), file)
  }
}
