package com.intellij.swagger.codegen.autoImport.java

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.ModifiableRootModel
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ModuleRootModel
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.swagger.core.SwaggerBundle
import com.intellij.swagger.codegen.autoImport.GeneratedCodeProcessor
import org.jetbrains.jps.model.java.JavaSourceRootProperties
import org.jetbrains.jps.model.java.JavaSourceRootType
import org.jetbrains.jps.model.java.JpsJavaExtensionService

/**
 * Marks the directory with generated code as 'generated-sources' in the content entry of its module.
 */
class SwMarkAsGeneratedSourcesProcessor : GeneratedCodeProcessor {
  /**
   * Accepts every root, so this processor is never filtered out.
   */
  override fun canImport(generatedSourcesRoot: VirtualFile, project: Project): Boolean =
    true

  override fun shouldInvokeImplicitly(): Boolean =
    true

  override fun importToProject(generatedSourcesRoot: VirtualFile, project: Project) {
    // A root that belongs to no module is left unchanged.
    val module = ModuleUtilCore.findModuleForFile(generatedSourcesRoot, project) ?: return
    commitModel(module) { rootModel ->
      // If no content entry of the module covers the root, no source folder is added and nothing is
      // committed.
      val contentEntry = rootModel.findContentEntry(generatedSourcesRoot) ?: return@commitModel false
      // An empty package prefix is used, and the true flag marks the folder as generated sources.
      val sourceFolderProperties = JpsJavaExtensionService.getInstance().createSourceRootProperties(/* packagePrefix = */ "", /* forGeneratedSources = */ true)
      contentEntry.addSourceFolder(generatedSourcesRoot, JavaSourceRootType.SOURCE, sourceFolderProperties)
      true
    }
  }

  private fun ModuleRootModel.findContentEntry(virtualFile: VirtualFile): ContentEntry? {
    // The check is non-strict, so a content root equal to the generated root matches too. Entries
    // whose directory does not resolve are skipped.
    return contentEntries.firstOrNull {
      it.file?.let { file -> VfsUtilCore.isAncestor(file, virtualFile, /* strict = */ false) } ?: false
    }
  }

  private fun commitModel(module: Module, change: (ModifiableRootModel) -> Boolean) {
    val application = ApplicationManager.getApplication()
    // The commit runs later on the UI thread, so the new folder is not yet in the module model
    // when importToProject returns. The modifiable model is taken there too, so that each of several
    // imports in a row changes the model the one before committed.
    application.invokeLater (
      {
        // Committing root changes needs write access. Saving the project afterwards writes the new
        // source folder to disk.
        application.runWriteAction (Computable {
          val model = ModuleRootManager.getInstance(module).modifiableModel
          if (change(model)) {
            model.commit()
            module.project.save()
          }
        })
      },
      ModalityState.defaultModalityState()
    )
  }

  override val presentableName: String
    get() = SwaggerBundle.message("actions.mark.as.generated.sources")
}
