package com.intellij.httpClient.http.request.run

import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.http.request.HttpClientSettings
import com.intellij.httpClient.http.request.environment.HttpClientEnvironmentsProvider
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironment
import com.intellij.httpClient.http.request.substitution.HttpRequestVariableSubstitutorImpl
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ws.http.request.psi.HttpVariable
import java.nio.file.Path
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date

/** Where a response was saved: the file, and its name as the history refers to it. */
sealed class HttpRequestResponseFileResult {
  /**
   * The file is the saved file; fileName is the name the history's `<> file` line uses.
   */
  data class ExactFile(val file: VirtualFile, val fileName: String) : HttpRequestResponseFileResult()
}

/** Balloons about a run; here a notification printed to the output. */
object HttpRequestNotifications {
  private const val GROUP_ID = "HTTP Client"

  @JvmStatic
  fun showErrorBalloon(project: Project, title: String, message: String) =
    Notification(GROUP_ID, title, message, NotificationType.ERROR).notify(project)

  @JvmStatic
  fun showWarningBalloon(project: Project, title: String, message: String) =
    Notification(GROUP_ID, title, message, NotificationType.WARNING).notify(project)
}

object HttpRequestSaveFileUtil {
  /** The base name of the files of a response received at [time], e.g. `2026-12-12T174219`. */
  @JvmStatic
  fun convertTimeToFileName(time: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HHmmss").format(Date(time))

  /**
   * The folder comes from the HTTP client settings; callers create it when needed.
   */
  @JvmStatic
  fun getHistoryFolder(project: Project): Path = Paths.get(HttpClientSettings.getHttpHistoryFolderPath(project))
}

object HttpClientExecutionUtil {
  /** The length of [content] once formatted as a file of [fileType]. */
  @JvmStatic
  fun guessFormattedLength(project: Project, content: String, fileType: FileType): Int =
    getFormattedFileSync(project, fileType, content).text.length
}

/** Runs PSI updates that come from the HTTP client itself (e.g. formatting a response); nothing here listens for them. */
object HttpRequestUpdateManager {
  /**
   * Runs the action at once on the calling thread.
   */
  @JvmStatic
  fun runUpdateAwareAction(project: Project, action: () -> Unit) = action()
}

/**
 * Fails with the first `{{variable}}` of the request that has no value in the run's environment, naming an environment of
 * the file that defines it, if one does (the console links its name: HttpRequestErrorFixFilter).
 */
@Throws(HttpRequestValidationException::class)
fun validateHttpRequestAllSubstitutionsExist(requestInfo: HttpRunRequestInfo) {
  // The request element is gone; there is nothing to validate.
  val request = requestInfo.requestPointer.element ?: return
  ((requestInfo.variableSubstitutor as? HttpRequestVariableSubstitutorImpl)?.environment as? HttpRequestUnreadableEnvironment)?.let { throw it.error }
  // Breadth-first: each level holds the children of the last and stops at the first empty level,
  // so the first unresolved variable is the shallowest, not necessarily the first in the text.
  val variables = generateSequence(listOf<com.intellij.psi.PsiElement>(request)) { level -> level.flatMap { it.children.toList() }.ifEmpty { null } }
    .flatten().filterIsInstance<HttpVariable>()
  for (variable in variables) {
    // Unnamed variables are skipped.
    val name = variable.name ?: continue
    // Only a null value counts as missing; an empty value passes.
    if (requestInfo.variableSubstitutor.getVariableValue(name, null, request.project, null) == null) {
      // The first environment of the file that defines the name, even if it isn't the selected
      // one.
      val definedIn = HttpClientEnvironmentsProvider.provideEnvironments(request.containingFile).firstOrNull { name in it.variables }
      throw HttpRequestValidationException(
        if (definedIn == null) RestClientBundle.message("http.client.unresolved.variable.without.dev.message", name)
        else RestClientBundle.message("http.client.unresolved.variable.defined.in.env.message", name, definedIn.name))
    }
  }
}

/** The environment of a run whose selected environment can't be read (absent, or its file malformed): its requests fail with [error]. */
class HttpRequestUnreadableEnvironment(val error: Exception) : HttpRequestEnvironment(null) {
  /**
   * Every variable is unresolved, so validation fails on the first one it meets.
   */
  override fun getVariableValue(name: String): String? = null

  /**
   * An empty context whatever is passed in.
   */
  override fun getHttpClientEnvContext(existingEnv: HttpClientEnvContext, validateVariables: Boolean) = HttpClientEnvContext()
}
