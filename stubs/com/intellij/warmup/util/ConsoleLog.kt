// Stand-in for the platform's warm-up helpers (headless start): console log, progress logging,
// opening a project folder from command-line options and waiting for the indexes.
package com.intellij.warmup.util

import com.intellij.idea.Main
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.project.Project
import com.intellij.platform.util.ArgsParser
import com.intellij.openapi.module.ModuleManager
import org.w3c.dom.Element
import java.nio.file.Files
import java.nio.file.Path
import javax.xml.parsers.DocumentBuilderFactory

object ConsoleLog {
  fun info(message: String) = println(message)
  fun error(message: String, t: Throwable? = null) {
    println("ERROR: $message")
    t?.printStackTrace(System.out)
  }
}

/** Runs [action] with an indicator whose text changes are printed to the console. */
fun <T> withLoggingProgresses(action: (ProgressIndicator) -> T): T {
  val indicator = object : ProgressIndicatorBase() {
    private var restoring = false
    override fun setText(text: String?) {
      if (!restoring && text != null && text != getText()) ConsoleLog.info(text)
      super.setText(text)
    }

    override fun popState() {
      restoring = true
      try { super.popState() } finally { restoring = false }
    }
  }
  indicator.start()
  try {
    return action(indicator)
  }
  finally {
    indicator.stop()
  }
}

fun <T : Any> runAndCatchNotNull(name: String, action: () -> T?): T =
  try {
    action() ?: error("$name returned null")
  }
  catch (t: Throwable) {
    ConsoleLog.error("$name failed: ${t.message}", t)
    throw t
  }

interface OpenProjectArgs {
  val projectDir: Path
  val convertProject: Boolean
  val configureProject: Boolean
  val disabledConfigurators: Set<String>
}

class OpenProjectArgsImpl(parser: ArgsParser) : OpenProjectArgs {
  override val projectDir: Path by parser.arg("project-dir", "project or solution directory").file()
  override val convertProject: Boolean by parser.arg("convert-project", "converts the project when needed").optional().boolean { true }
  override val configureProject: Boolean by parser.arg("configure-project", "runs the project configurators").optional().boolean { true }
  override val disabledConfigurators: Set<String> by parser.arg("disabled-configurators", "configurators not to run").optional().strings().andMap { it.toSet() }
}

/**
 * Opens the folder as a project, as the launcher does, and runs its project-open activities. A Maven project
 * (pom.xml) is imported plainly: each dependency of the pom whose jar lies in the local repository
 * (-Dmaven.repo.local, default ~/.m2/repository) becomes a library `Maven: g:a:v` of the project's module.
 */
fun importOrOpenProject(args: OpenProjectArgs, indicator: ProgressIndicator): Project {
  indicator.text = "Opening project ${args.projectDir}"
  val project = Main.openProject(args.projectDir.toAbsolutePath().normalize())
  val pom = args.projectDir.resolve("pom.xml")
  if (Files.isRegularFile(pom)) {
    val repository = Path.of(System.getProperty("maven.repo.local") ?: Path.of(System.getProperty("user.home"), ".m2", "repository").toString())
    val dependencies = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom.toFile()).getElementsByTagName("dependency")
    val module = ModuleManager.getInstance(project).modules.first()
    for (i in 0 until dependencies.length) {
      val dependency = dependencies.item(i) as Element
      fun text(tag: String) = dependency.getElementsByTagName(tag).item(0)?.textContent?.trim()
      val (group, artifact, version) = Triple(text("groupId") ?: continue, text("artifactId") ?: continue, text("version") ?: continue)
      val jar = repository.resolve(group.replace('.', '/')).resolve(artifact).resolve(version).resolve("$artifact-$version.jar")
      if (Files.isRegularFile(jar)) module.libraries["Maven: $group:$artifact:$version"] = listOf(jar.toString())
    }
  }
  return project
}
