// Stand-in for the platform's new-file-from-template action: on a folder (the event's virtual file, or its folder) it asks
// for a name and a kind, then writes the template's text into the new file (the template's extension added when the name
// has none) and opens nothing (no editor is here).
package com.intellij.ide.actions

import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

abstract class CreateFileFromTemplateAction : AnAction() {
  protected abstract fun buildDialog(project: Project, directory: PsiDirectory, builder: CreateFileFromTemplateDialog.Builder)

  protected abstract fun getActionName(directory: PsiDirectory?, newName: String, templateName: String?): String

  protected open fun createFile(name: String, templateName: String, dir: PsiDirectory): PsiFile? {
    val template = FileTemplateManager.getInstance(dir.project).getInternalTemplate(templateName)
    val fileName = if (name.contains('.')) name else "$name.${template.extension}"
    val file = dir.virtualFile.createChildData(this, fileName)
    VfsUtil.saveText(file, template.getText(mapOf("NAME" to fileName.substringBeforeLast('.'))))
    println("Created $fileName from $templateName")
    return PsiManager.getInstance(dir.project).findFile(file)
  }

  override fun update(e: AnActionEvent) {
    // A selected virtual file enables this here; the platform's action needs the view's folders
    // instead.
    e.presentation.isEnabledAndVisible = e.project != null && e.getData(CommonDataKeys.VIRTUAL_FILE) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val selected = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    val folder = if (selected.isDirectory) selected else selected.parent ?: return
    val dir = PsiManager.getInstance(project).findDirectory(folder) ?: return
    val builder = CreateFileFromTemplateDialog.Builder()
    buildDialog(project, dir, builder)
    val (name, templateName) = builder.show() ?: return
    println(getActionName(dir, name, templateName))
    createFile(name, templateName, dir)
  }
}
