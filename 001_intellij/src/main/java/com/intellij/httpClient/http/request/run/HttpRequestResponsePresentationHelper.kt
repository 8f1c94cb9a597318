/*
 * Builds reformatted in-memory PSI files from request or response text, and writes deferred binary
 * response bodies to files in the background. Formatting has a suspend variant, which runs on the
 * HTTP client task dispatcher inside a read action, and a synchronous variant, which runs on the
 * caller's thread. Both wrap the reformat in HttpRequestUpdateManager.runUpdateAwareAction and
 * pass it through handlePossibleFormattingErrors. So a formatting failure is logged and the file
 * is still returned.
 */
@file:JvmName("HttpRequestResponsePresentationHelper")

package com.intellij.httpClient.http.request.run

import com.intellij.codeInsight.actions.ReformatCodeProcessor
import com.intellij.httpClient.execution.common.CommonClientResponseBody
import com.intellij.httpClient.http.request.HttpClientCoroutinesService
import com.intellij.httpClient.http.request.getHttpClientTasks
import com.intellij.httpClient.http.request.run.controller.HttpClientExecutionController
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun getFormattedFile(
  project: Project,
  fileType: FileType,
  content: String,
): PsiFile {
  // Moves work to the HTTP client task dispatcher, where readAction grants read access for PSI
  // creation and formatting.
  return withContext(Dispatchers.getHttpClientTasks()) {
    readAction {
      // The name only supplies an extension matching fileType; the text comes entirely from
      // content.
      val psiFile =
        PsiFileFactory.getInstance(project)
          .createFileFromText("DUMMY__.${fileType.defaultExtension}", fileType, content)

      handlePossibleFormattingErrors {
        HttpRequestUpdateManager.runUpdateAwareAction(project) {
          // Reformats the whole range, from the file's start offset to its end offset.
          CodeStyleManager.getInstance(project).reformatText(psiFile, psiFile.startOffset, psiFile.endOffset)
        }
      }

      psiFile
    }
  }
}

internal fun getFormattedFileSync(
  project: Project,
  fileType: FileType,
  content: String,
): PsiFile {
  val psiFile =
    PsiFileFactory.getInstance(project)
      .createFileFromText("DUMMY__.${fileType.defaultExtension}", fileType, content, System.currentTimeMillis(), true)

  // Passing false reformats the whole file rather than only changed text.
  val formattingProcessor = ReformatCodeProcessor(psiFile, false)

  handlePossibleFormattingErrors {
    HttpRequestUpdateManager.runUpdateAwareAction(project) {
      formattingProcessor.runWithoutProgress()
    }
  }

  return psiFile
}

internal fun scheduleBinaryContentWriting(
  project: Project, file: VirtualFile, deferredContent: CommonClientResponseBody.Binary.ContentDescriptor, logger: Logger,
) {
  // Launches without waiting, using the default modality, so the call returns before anything is
  // written.
  HttpClientCoroutinesService.getInstance(project).scope(Dispatchers.getHttpClientTasks() + ModalityState.defaultModalityState().asContextElement()).launch {
    try {
      // Suspends until the deferred body is available, then writes it to file.
      deferredContent.content.await().writeToFile(file)
    }
    catch (e: IOException) {
      // Only IOException is caught here, and it is logged as a warning.
      logger.warn("Cannot save history file", e)
    }
  }
}

// Control-flow and cancellation exceptions are rethrown; other formatting failures are only logged.
private inline fun handlePossibleFormattingErrors(action: () -> Unit) {
  try {
    action()
  }
  catch (e: Exception) {
    // Rethrowing these keeps cancellation of the enclosing read action or coroutine working.
    if (e is ControlFlowException || e is ProcessCanceledException || e is CancellationException) {
      throw e
    }
    logger<HttpClientExecutionController>().error(e)
  }
}
