/*
 * Builds a learning page and shows it as a web preview inside the IDE. openPage launches a
 * coroutine that finds a bundled zip and unpacks it into a fresh temp directory. It then refreshes
 * the virtual file system and fills the HTML template with the user's current shortcuts and theme
 * darkness. The browser URL for the filled file is computed under a read action, and the preview
 * editor is opened on the EDT. If any step finds nothing, the run logs a warning or returns
 * quietly and shows nothing.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.ide.browsers.WebBrowserManager
import com.intellij.ide.browsers.WebBrowserService
import com.intellij.ide.browsers.actions.CUSTOM_ORIGINAL_FILE
import com.intellij.ide.browsers.actions.WebPreviewFileEditor
import com.intellij.ide.browsers.actions.WebPreviewVirtualFile
import com.intellij.ide.browsers.createOpenInBrowserRequest
import com.intellij.ide.fileTemplates.FileTemplateUtil
import com.intellij.ide.ui.LafManager
import com.intellij.ide.util.PropertiesComponent
import com.intellij.idea.AppMode
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.util.JSPluginPathManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.keymap.KeymapUtil.getShortcutText
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.findDocument
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.util.io.ZipUtil
import com.intellij.util.io.delete
import java.util.Properties
import kotlin.io.path.Path
import kotlin.io.path.createTempDirectory
import kotlin.io.path.listDirectoryEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val WEB_PREVIEW_TOOLTIP_ON_SAVE_PROPERTY_ID: String = "got.it.tooltip.web.preview.reload.on.save"
private const val LEARN_PROJECT_NAME: String = "webstorm-learn"
private const val LEARN_MARKUP_NAME: String = "learn-webstorm.html"

internal val log = Logger.getInstance(LearnWebstormInitializer::class.java)

/**
 * Each id becomes a template property whose value is the action's first shortcut text; for
 * example, FindInPath maps to its keystroke or to "no shortcut".
 */
internal val actionIds = listOf(
  "QuickChangeScheme",
  "FindInPath",
  "ReplaceInPath",
  "GotoDeclaration",
  "Back",
  "Forward",
  "ShowUsages",
  "ShowIntentionActions",
  "ReformatCode",
  "SurroundWith",
  "EditorSelectWord",
  "EditorUnSelectWord",
  "EditorAddOrRemoveCaret",
  "CommentByLineComment",
  "CommentByBlockComment",
  "MoveStatementUp",
  "MoveStatementDown",
  "CheckinProject",
  "ActivateCommitToolWindow",
  "ShowSettings",
)

/**
 * Coroutine scope taken from the project-level ScopeProvider service and used to launch the
 * page-opening work.
 */
internal val Project.scope: CoroutineScope
  get() = service<ScopeProvider>().scope

/** The same scope, asked by a call (callers ask it in both forms). */
@JvmName("scopeOf")
internal fun Project.getScope(): CoroutineScope = scope

internal object LearnWebstormInitializer {
  /**
   * Returns at once; the work runs in a coroutine launched on the project's scope.
   */
  fun openPage(project: Project) {
    project.getScope().launch {
      doOpenPage(project)
    }
  }

  private suspend fun doOpenPage(project: Project) {
    // The zip is looked up under a different module directory when running on the dev server.
    val javascriptPluginModuleDir = if (AppMode.isDevServer()) "javascript-plugin" else "JavaScriptLanguage/src"
    val webstormLearnZipPath = JSPluginPathManager.getPluginResourceOrSource(this.javaClass,
                                                                             "projectTemplates/learnProject/webstorm-learn.zip",
                                                                             javascriptPluginModuleDir)
    val tempDir = FileUtil.getTempDirectory().let { Path(it) }
    // Removes directories left by earlier runs, so repeated openings do not pile up copies in the
    // temp folder.
    tempDir.listDirectoryEntries("webstorm-learn*").forEach { it.delete(true) }
    // Resolves the new directory to a VirtualFile inside a write action, refreshing the VFS so the
    // fresh path is found.
    val tempDirectoryVirtualFile = writeAction {
      VfsUtil.findFile(createTempDirectory("webstorm-learn"), true)
    }
    if (tempDirectoryVirtualFile == null) {
      log.warn("Cannot create temp directory")
      return
    }
    // The filter accepts every entry, so the whole archive is unpacked.
    ZipUtil.extract(webstormLearnZipPath.toPath(), tempDirectoryVirtualFile.toNioPath(), { _, _ -> true })

    // Refreshes synchronously and recursively, so findChild below sees the extracted files.
    @Suppress("DEPRECATION")
    VfsUtil.markDirtyAndRefresh(false, true, true, tempDirectoryVirtualFile)

    val markupFile = findLearnMarkupFile(project, tempDirectoryVirtualFile)
    if (markupFile == null) {
      log.warn("Error while templating markup file")
      return
    }

    // If either the request or the URL result is null, the run ends without opening anything.
    val urlsToOpen = readAction {
      createOpenInBrowserRequest(markupFile, false)?.apply {
        reloadMode = WebBrowserManager.getInstance().webPreviewReloadMode
      }?.let {
        WebBrowserService.getInstance().getUrlsToOpen(it, false)
      }
    } ?: return

    withContext(Dispatchers.EDT) {
      blockingContext {
        @Suppress("DialogTitleCapitalization")
        val file = object : WebPreviewVirtualFile(markupFile.virtualFile, urlsToOpen.first()) {
          override fun getName(): String = JavaScriptBundle.message("action.LearnWebstormAction.text")
        }

        file.putUserData(CUSTOM_ORIGINAL_FILE, file)
        openWebPreviewEditorWithoutTooltip(project, file)
      }
    }
  }

  private suspend fun findLearnMarkupFile(project: Project, projectDir: VirtualFile): PsiFile? {
    val psiDocumentManager = PsiDocumentManager.getInstance(project)
    val document = readAction {
      projectDir.findChild("learn-webstorm.html")?.findDocument()
    }
    if (document == null) {
      log.warn("Cannot find learn markup document")
      return null
    }

    val properties = initTemplateProperties()
    return writeCommandAction(project, JavaScriptBundle.message("generating.template.processing")) {
      // Placeholders are replaced with the shortcut and IS_DARK properties in place; committing
      // afterwards lets getPsiFile return PSI built from the merged text.
      document.text = FileTemplateUtil.mergeTemplate(properties, document.text, false)
      psiDocumentManager.commitDocument(document)
      psiDocumentManager.getPsiFile(document)
    }
  }

  private suspend fun initTemplateProperties(): Properties {
    return blockingContext {
      Properties().apply {
        // An action with no shortcut and a shortcut with null text both fall back to "no
        // shortcut"; only the first shortcut of each action is used.
        actionIds.associateWith {
          KeymapUtil.getActiveKeymapShortcuts(it).shortcuts.firstOrNull()
            ?.let { shortcut -> getShortcutText(shortcut) ?: "no shortcut" } ?: "no shortcut"
        }.forEach { setProperty(it.key, it.value) }
        // Stored as the string "true" or "false".
        setProperty("IS_DARK", LafManager.getInstance().currentUIThemeLookAndFeel.isDark.toString())
      }
    }
  }

  internal fun openWebPreviewEditorWithoutTooltip(project: Project, file: WebPreviewVirtualFile) {
    // Marking the reload-on-save tooltip as already seen before opening keeps that hint from
    // appearing over the learning page.
    PropertiesComponent.getInstance().setValue("got.it.tooltip.web.preview.reload.on.save", "1")

    val editors = FileEditorManager.getInstance(project).openFile(file)

    editors.filterIsInstance<WebPreviewFileEditor>().firstOrNull()
  }
}
