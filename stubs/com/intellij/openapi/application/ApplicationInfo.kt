// Stand-in for the platform's product information, paths and the application-thread helpers.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable
import java.nio.file.Path

/**
 * Product data here is fixed in code, unlike the platform, which loads it from the product's
 * descriptor.
 */
abstract class ApplicationInfo {
  abstract val build: String
  abstract val fullVersion: String

  open val fullApplicationName: String get() = ApplicationNamesInfo.getInstance().productName + " " + fullVersion

  open val versionName: String get() = ApplicationNamesInfo.getInstance().productName

  companion object {
    private val instance = object : ApplicationInfo() {
      // Here the build is a String from idea.build.number with a fixed fallback; the platform's is
      // a BuildNumber.
      override val build: String get() = System.getProperty("idea.build.number", "DT-1.0-SNAPSHOT")
      override val fullVersion: String get() = "1.0-SNAPSHOT"
    }

    @JvmStatic
    fun getInstance(): ApplicationInfo = instance
  }
}

abstract class ApplicationNamesInfo {
  abstract val scriptName: String
  abstract val productName: String

  companion object {
    private val instance = object : ApplicationNamesInfo() {
      override val scriptName: String get() = "devtools"
      override val productName: String get() = "Developer tools"
    }

    @JvmStatic
    fun getInstance(): ApplicationNamesInfo = instance
  }
}

/** The program's folders: -Didea.home.path, -Didea.system.path (default ~/.devtools/system), -Didea.config.path (default
 * ~/.devtools/config), temp under the system folder. */
object PathManager {
  @JvmStatic
  fun getConfigPath(): String = System.getProperty("idea.config.path") ?: Path.of(System.getProperty("user.home"), ".devtools", "config").toString()

  @JvmStatic
  fun getHomePath(): String = System.getProperty("idea.home.path") ?: Path.of("").toAbsolutePath().toString()

  @JvmStatic
  fun getSystemPath(): String = System.getProperty("idea.system.path") ?: Path.of(System.getProperty("user.home"), ".devtools", "system").toString()

  @JvmStatic
  fun getTempPath(): String = Path.of(getSystemPath(), "tmp").toString()


  @JvmStatic
  fun getLogPath(): String = System.getProperty("idea.log.path") ?: Path.of(getSystemPath(), "log").toString()

  @JvmStatic
  fun getIndexRoot(): Path = Path.of(System.getProperty("index_root_path") ?: Path.of(getSystemPath(), "index").toString())

  /** The class-path root (jar or folder) that holds the resource, as seen by the context class's loader; null if none. */
  @JvmStatic
  fun getResourceRoot(context: Class<*>, path: String): String? {
    val url = context.getResource(path) ?: return null
    return when (url.protocol) {
      "jar" -> java.io.File(java.net.URI(url.toString().removePrefix("jar:").substringBefore("!/"))).path
      "file" -> java.io.File(url.toURI()).path.removeSuffix(path.replace('/', java.io.File.separatorChar))
      else -> null
    }
  }
}

fun <T> invokeAndWaitIfNeeded(modalityState: ModalityState? = null, runnable: () -> T): T {
  val app = ApplicationManager.getApplication()
  if (app.isDispatchThread) return runnable()
  var result: kotlin.Result<T>? = null
  app.invokeAndWait { result = runCatching(runnable) }
  return result!!.getOrThrow()
}

fun invokeLater(runnable: () -> Unit) = ApplicationManager.getApplication().invokeLater(runnable)

fun <T> runReadAction(runnable: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable(runnable))

/**
 * The executor has no members here, unlike the platform's, which schedules UI work.
 */
abstract class AppUIExecutor {
  companion object {
    @JvmStatic
    fun onUiThread(): AppUIExecutor = object : AppUIExecutor() {}
  }
}
