/*
 * Sets up a newly created web project from a bundled template. A zip chosen by language and sample
 * flag is unpacked into the base directory. Then package.json is found, run through the
 * file-template engine with the project's default properties, and committed. After that the main
 * or index file is located, Git is optionally initialised, and on the EDT dependencies may be
 * installed, usage is logged and the main file is opened. All steps run in order in one coroutine,
 * and a missing package.json or main file stops the chain after a logged warning.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.fileTemplates.FileTemplateUtil
import com.intellij.ide.util.PropertiesComponent
import com.intellij.idea.AppMode
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterUtil
import com.intellij.javascript.nodejs.npm.InstallNodeLocalDependenciesAction
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.psi.util.JSPluginPathManager
import com.intellij.openapi.GitRepositoryInitializer
import com.intellij.openapi.GitSilentFileAdderProvider
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.readAndWriteAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer
import com.intellij.util.PsiNavigateUtil
import com.intellij.util.io.ZipUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only the companion's initialize creates instances, and each instance caches the PSI managers of
 * the project it was built for.
 */
internal class WebProjectTemplateInitializer private constructor(project: Project) {
  private val documentManager: PsiDocumentManager = PsiDocumentManager.getInstance(project)
  private val psiManager: PsiManager = PsiManager.getInstance(project)

  private fun doInitializeProject(project: Project, baseDir: VirtualFile, settings: NewWebProjectTemplate.Settings) {
    // The playground flag is stored on the project before the coroutine is launched.
    project.putUserData(IS_PLAYGROUND_PROJECT, settings.generateSampleCode)

    // The caller returns at once, while the setup runs in the coroutine scope obtained for this
    // project.
    CreateWebProjectCoroutineContext.get(project).launch {
      extractTemplate(settings, baseDir)

      // This search starts only after extractTemplate has awaited the extraction and its
      // synchronous VFS refresh, so the unpacked files are visible.
      val pointer = readAction {
        findFileByNames(baseDir, arrayOf("package.json"))
      }
      val packageJson = writeCommandAction(project, JavaScriptBundle.message("generating.template.processing")) {
        updatePackageJson(pointer, project)
      }
      if (packageJson == null) {
        log.warn("Cannot find package json in ${baseDir.path}, language: ${settings.language.id}, has samples: ${settings.generateSampleCode}")
        return@launch
      }

      val ext = settings.language.associatedFileType?.defaultExtension
      val fileForDisplay = readAction {
        // With an extension such as ts this looks for main.ts or index.ts, and because matching is
        // by prefix, index.tsx would also match.
        findFileByNames(baseDir, arrayOf("main.${ext}", "index.${ext}"))
      }
      if (fileForDisplay == null) {
        log.warn("Cannot find main file in ${baseDir.path}, language: ${settings.language.id}, has samples: ${settings.generateSampleCode}")
        return@launch
      }

      if (settings.initGit) {
        initGit(project, baseDir)
      }

      withContext(Dispatchers.EDT) {
        if (settings.generateSampleCode) {
          // Dependency installation is started only when at least one local Node interpreter is
          // detected.
          val interpreters = NodeJsLocalInterpreterUtil.detectAllLocalInterpreters()
          if (interpreters.isNotEmpty()) {
            InstallNodeLocalDependenciesAction.runAndShowConsole(project, packageJson.virtualFile)
          }

          val props = PropertiesComponent.getInstance(project)
          props.setValue("onboarding.tips.debug.path", fileForDisplay.virtualFile?.path)
        }

        NewWebProjectUsagesCollector.logNewWebProjectCreated(project, settings)

        // The second argument asks for focus, so the main file ends up active in the editor.
        PsiNavigateUtil.navigate(fileForDisplay.element, true)
      }
    }
  }

  /**
   * Each failure (no pointer, stale pointer, no document) logs a warning and returns null, which
   * makes the caller stop.
   */
  private fun updatePackageJson(packageJsonPointer: SmartPsiElementPointer<PsiFile>?, project: Project): SmartPsiElementPointer<PsiFile>? {
    if (packageJsonPointer == null) {
      log.warn("package.json not found")
      return null
    }

    val packageJson = packageJsonPointer.element
    if (packageJson == null) {
      log.warn("Invalid package.json psi pointer: ${packageJsonPointer.virtualFile?.path}")
      return null
    }

    val packageJsonDocument = documentManager.getDocument(packageJson)
    if (packageJsonDocument == null) {
      log.warn("Cannot find package.json document: ${packageJsonPointer.virtualFile?.path}")
      return null
    }

    val defaultProperties = FileTemplateManager.getInstance(project).defaultProperties
    // The package.json text is treated as a template, and its placeholders are filled from the
    // project's default template properties.
    val content = FileTemplateUtil.mergeTemplate(defaultProperties, packageJsonDocument.text, false)
    packageJsonDocument.setText(content)
    // The document is committed so that the PSI file read back below reflects the merged text.
    documentManager.commitDocument(packageJsonDocument)

    // Take the PSI file of the committed document
    val packageJsonFile = documentManager.getPsiFile(packageJsonDocument)
    return packageJsonFile?.createSmartPointer()
  }

  /**
   * The walk never stops early because the callback always returns true, so the last matching file
   * in traversal order is returned.
   */
  private fun findFileByNames(baseDir: VirtualFile, names: Array<String>): SmartPsiElementPointer<PsiFile>? {
    var result: SmartPsiElementPointer<PsiFile>? = null

    VfsUtilCore.processFilesRecursively(baseDir) {
      if (names.any { name -> it.name.startsWith(name) }) {
        result = psiManager.findFile(it)?.createSmartPointer()
      }
      true
    }

    return result
  }

  private suspend fun extractTemplate(settings: NewWebProjectTemplate.Settings, baseDir: VirtualFile) {
    // The deferred is completed inside the write action, so awaiting it suspends until extraction
    // and refresh are done.
    val future = CompletableDeferred<Unit>()

    readAndWriteAction {
      val path = JSPluginPathManager.getPluginResourceOrSource(
        TypeScriptUtil::class.java,
        "projectTemplates/${settings.language.id}/${if (settings.generateSampleCode) "with_samples" else "no_samples"}.zip",
        if (AppMode.isDevServer()) "javascript-plugin" else "JavaScriptLanguage/src"
      )
      writeAction {
        // The entry filter accepts every entry in the zip.
        ZipUtil.extract(path.toPath(), baseDir.toNioPath()) { _, _ -> true }
        // The refresh is synchronous and recursive and reloads children, so newly extracted files
        // exist in the VFS before the deferred completes.
        VfsUtil.markDirtyAndRefresh(false, true, true, baseDir)

        future.complete(Unit)
      }
    }

    future.await()
  }

  private suspend fun initGit(project: Project, baseDir: VirtualFile) {
    // The Git calls are blocking, so they run inside blockingContext.
    blockingContext {
      // If no Git initializer is available, repository creation is skipped, but the file adder
      // below still runs.
      GitRepositoryInitializer.getInstance()?.initRepository(project, baseDir)

      val adder = GitSilentFileAdderProvider.create(project)
      adder.markFileForAdding(baseDir)
      adder.finish()
    }
  }

  companion object {
    fun initialize(project: Project, baseDir: VirtualFile, settings: NewWebProjectTemplate.Settings) {
      WebProjectTemplateInitializer(project)
        .doInitializeProject(project, baseDir, settings)
    }
  }
}
