/*
 * Converts a Postman collection file into an HTTP Client request file in the same directory, as a
 * background task the user can cancel. convert launches a coroutine that first saves any unsaved
 * edits to the collection, then converts the collection and the environment data under read
 * actions. It then writes and reformats the .http file, any environment files and any response
 * files under write actions, and finally opens the new file on the EDT. A null collection
 * conversion or a missing PSI file for the new file ends the task early and skips every later
 * step.
 */
package com.intellij.httpClient.postman.converter.action

import com.intellij.codeInsight.actions.ReformatCodeProcessor
import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.http.request.environment.HttpClientSelectedEnvironments
import com.intellij.httpClient.postman.converter.HttpResponses
import com.intellij.httpClient.postman.converter.PostmanCollectionConverter
import com.intellij.httpClient.postman.converter.dto.httpClient.HttpResponseContent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.progress.reportSequentialProgress
import com.intellij.psi.PsiManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance per project; conversions launched by convert run in the injected coroutine scope.
 */
@Service(Service.Level.PROJECT)
class ConvertPostmanCollectionService(private val project: Project, private val coroutineScope: CoroutineScope) {

  fun convert(collectionFile: VirtualFile, postmanEnvFile: VirtualFile?) {
    coroutineScope.launch {
      withBackgroundProgress(project, RestClientBundle.message("http.client.postman.converter.task.name"), cancellable = true) {
        reportSequentialProgress { reporter ->
          writeAction { saveFileBeforeConversion(collectionFile) }
          reporter.indeterminateStep(RestClientBundle.message("http.client.postman.converter.collection.conversion.step.name"))
          val conversion = readAction {
            PostmanCollectionConverter(project, collectionFile).convertCollection()
          } ?: return@reportSequentialProgress

          reporter.indeterminateStep(RestClientBundle.message("http.client.postman.converter.env.conversion.step.name"))
          // The environment step takes the environment data the collection conversion produced; a
          // null result later skips saving environment files.
          val envConversionResult = readAction {
            val envFiles = findHttpEnvFiles(collectionFile)
            environmentConverter.convertEnvironment(project, conversion.httpPostmanCollectionEnv, postmanEnvFile, envFiles)
          }

          reporter.indeterminateStep(RestClientBundle.message("http.client.postman.converter.save.collection.file.step.name"))
          val collectionFileParent = collectionFile.parent
          val httpClientFileInfo = conversion.httpClientFileInfo
          val collectionHttpPsiFile = writeAction {
            // The new file is named after the converter's file name plus ".http"; checkCanceled
            // lets a cancel stop the task before the text is written.
            val httpVirtualFile = collectionFileParent.createChildData(null, httpClientFileInfo.fileName + ".http")
            ProgressManager.checkCanceled()
            VfsUtil.saveText(httpVirtualFile, httpClientFileInfo.httpClientText)
            val psiManager = PsiManager.getInstance(project)
            // If no PSI file is found, the block yields null and the task stops before
            // environments, responses and opening the editor.
            val psiFile = psiManager.findFile(httpVirtualFile)
            ReformatCodeProcessor(project, psiFile, null, false).run()
            psiFile
          } ?: return@reportSequentialProgress

          if (envConversionResult != null) {
            reporter.indeterminateStep(RestClientBundle.message("http.client.postman.converter.save.env.file.step.name"))
            writeAction {
              // select the converted environment for the new file only if a public env file was saved
              saveHttpEnvAndReformat(envConversionResult, collectionFileParent, project).public?.let {
                HttpClientSelectedEnvironments.getInstance(project).set(collectionHttpPsiFile.virtualFile, envConversionResult.environmentName)
              }
            }
          }

          reporter.indeterminateStep(RestClientBundle.message("http.client.postman.converter.save.responses.step.name"))
          val httpResponses = conversion.httpResponses
          val responses = httpResponses?.responses
          // Responses are saved only when the converter returned at least one.
          if (httpResponses != null && !responses.isNullOrEmpty()) {
            saveResponses(collectionFileParent!!, httpResponses, responses)
          }

          // Opening an editor is UI work, so it is switched to the EDT after all files are
          // written.
          withContext(Dispatchers.EDT) {
            val fileEditorManager = FileEditorManager.getInstance(project)
            fileEditorManager.openFile(collectionHttpPsiFile.virtualFile, true)
          }
        }
      }
    }
  }

  /**
   * Saves the document only when one is cached for the file; otherwise the file on disk is already
   * current.
   */
  private fun saveFileBeforeConversion(collectionFile: VirtualFile) {
    val documentManager = FileDocumentManager.getInstance()
    documentManager.getCachedDocument(collectionFile)?.let { documentManager.saveDocument(it) }
  }

  /**
   * Creates or reuses the responses folder under the collection's directory and writes each
   * response into a file named after it, reusing an existing file of that name. Each file gets its
   * own write action with a cancellation check, so a cancel can stop the loop between files.
   */
  private suspend fun saveResponses(collectionFileParent: VirtualFile, httpResponses: HttpResponses, responses: List<HttpResponseContent>) {
    val responsesFolder = writeAction { VirtualFileUtil.findOrCreateDirectory(collectionFileParent, httpResponses.folderName) }
    // The PSI directory is looked up once here and reused for the reformat after all files are
    // written.
    val psiDirectory = readAction { PsiManager.getInstance(project).findDirectory(responsesFolder) }
    responses.forEach {
      writeAction {
        ProgressManager.checkCanceled()

        val responseFile = responsesFolder.findOrCreateChildData(null, it.name)
        VfsUtil.saveText(responseFile, it.content)
      }
    }

    withContext(Dispatchers.EDT) {
      // Reformats the whole responses directory at once rather than each file as it is written.
      val reformatCodeProcessor = ReformatCodeProcessor(project, psiDirectory, true, false)
      reformatCodeProcessor.run()
    }
  }
}
