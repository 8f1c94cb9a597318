/*
 * Acts as the IDE view for a script layout panel, so a lookup of LangDataKeys.IDE_VIEW returns
 * this object. Its directory is the scripts directory from SchemaLayoutScripts, mapped through the
 * local virtual file system to a PSI directory of the panel's project.
 */
package com.intellij.database.script.generator.ui

import com.intellij.database.extensions.SchemaLayoutScripts
import com.intellij.ide.IdeView
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

class ScriptFileDataProvider(private val layoutPanel: ScriptFileLayoutPanel
): DataProvider, IdeView {
  override fun getData(dataId: String): Any? {
    if (LangDataKeys.IDE_VIEW.`is`(dataId)) {
      return this
    }
    return null
  }

  override fun getDirectories(): Array<PsiDirectory> {
    val orChooseDirectory = orChooseDirectory
    // The array is empty when no scripts directory is set or it cannot be found in the file system
    // or the project.
    return if (orChooseDirectory != null) arrayOf(orChooseDirectory) else emptyArray()
  }

  override fun getOrChooseDirectory(): PsiDirectory? {
    val dir = SchemaLayoutScripts.getScriptsDirectory()
    val vDir: VirtualFile? = dir?.let { LocalFileSystem.getInstance().findFileByIoFile(it) }
    return vDir?.let { PsiManager.getInstance(layoutPanel.project).findDirectory(it)}
  }

  override fun selectElement(element: PsiElement) {
    // Only PSI files are opened, in an editor that takes focus; other elements are ignored.
    val vfile = (element as? PsiFile)?.getVirtualFile() ?: return
    OpenFileDescriptor(layoutPanel.project, vfile).navigate(true)
  }
}
