/*
 * Asks the TypeScript server for the fixes of one reported error and turns each into an editor
 * intention. `fixes` builds a `getCodeFixes` request from the error's span, adding one to each
 * line and column because the server counts from one. It runs the request through the file command
 * cache with the document's modification stamp and parses the answer's body into `CodeFixAction`
 * objects with the shared Gson. When `fixName` is set, only fixes of that name are kept. Invoking
 * a fix applies every file's text changes in one write command, working from the end of each
 * document backwards.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.lang.javascript.service.JSLanguageServiceFileCommandCache
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceAnnotationResult
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptResponseCommon.Location
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/**
 * The fixes the TypeScript server offers for one error (`getCodeFixes` over the error's span and code); each applies the
 * server's text changes. The answer for the file's current text comes from [cache].
 */
class TypeScriptLanguageServiceFixSet(
  private val project: Project,
  private val cache: JSLanguageServiceFileCommandCache,
  private val file: VirtualFile,
  private val error: TypeScriptLanguageServiceAnnotationResult,
  private val fixName: String?,
) {
  val fixes: List<IntentionAction>
    get() {
      // Without a document there is no modification stamp to tie the answer to, so no fixes are
      // offered.
      val document = FileDocumentManager.getInstance().getDocument(file) ?: return emptyList()
      val path = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file))
      val args = CodeFixRequestArgs().apply {
        this.file = path
        startLine = error.line + 1
        startOffset = error.column + 1
        endLine = error.endLine + 1
        endOffset = error.endColumn + 1
        errorCodes = intArrayOf(error.errorCode)
      }
      // A null answer, for example a failed request, yields no fixes rather than an error.
      val answer = cache.execute(file, document.modificationStamp, TypeScriptCommandWithArguments("getCodeFixes", args)) ?: return emptyList()
      // A missing or null body parses to null and also gives an empty list.
      val actions = JSLanguageServiceQueue.SharedGson.GSON.fromJson(answer.element.get("body"), Array<CodeFixAction>::class.java) ?: return emptyList()
      // A null `fixName` keeps every fix. A set one also drops fixes whose own `fixName` is null.
      return actions.filter { fixName == null || it.fixName == fixName }.map { TypeScriptServiceCodeFix(project, it) }
    }

  /**
   * Filled field by field and serialized under these names; the defaults only hold until `fixes`
   * sets them.
   */
  class CodeFixRequestArgs {
    @JvmField var file: LocalFilePath? = null
    @JvmField var startLine: Int = 0
    @JvmField var startOffset: Int = 0
    @JvmField var endLine: Int = 0
    @JvmField var endOffset: Int = 0
    @JvmField var errorCodes: IntArray = IntArray(0)
  }

  /**
   * Replaces the text from `start` to `end`, both one-based line and offset, with `newText`; an
   * empty `newText` deletes the range.
   */
  class TextChange {
    @JvmField var start: Location = Location()
    @JvmField var end: Location = Location()
    @JvmField var newText: String = ""
  }

  class FileCodeEdits {
    @JvmField var fileName: String = ""
    @JvmField var textChanges: Array<TextChange> = emptyArray()
  }

  class CodeFixAction {
    @JvmField var fixName: String? = null
    @JvmField var description: String = ""
    @JvmField var changes: Array<FileCodeEdits> = emptyArray()
  }

  /** A fix of the server: its description, and its changes made to the documents, last change first. */
  private class TypeScriptServiceCodeFix(private val project: Project, private val action: CodeFixAction) : IntentionAction {
    override val text: String get() = action.description

    override fun getFamilyName(): String = "TypeScript"

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
      WriteCommandAction.runWriteCommandAction(project, action.description, null) {
        for (edits in action.changes) {
          // A file that cannot be found, or that has no document, is skipped while the other
          // files' edits still apply.
          val target = LocalFileSystem.getInstance().findFileByPath(edits.fileName) ?: continue
          val document = FileDocumentManager.getInstance().getDocument(target) ?: continue
          for (change in edits.textChanges.sortedByDescending { it.start.line * 100_000L + it.start.offset }) {
            fun offset(location: Location) = document.getLineStartOffset(location.line - 1) + location.offset - 1
            document.replaceString(offset(change.start), offset(change.end), change.newText)
          }
        }
      }
    }

    /**
     * Returns false because `invoke` opens its own write command action.
     */
    override fun startInWriteAction(): Boolean = false
  }
}
