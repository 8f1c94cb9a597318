// Stand-in for the platform's run manager: a project's run configurations, in memory, and running one with an executor (through
// the first registered program runner that can, else by starting the configuration's state).
package com.intellij.execution

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

@Service(Service.Level.PROJECT)
class RunManager(private val project: Project) {
  private val settings = CopyOnWriteArrayList<RunnerAndConfigurationSettings>()

  val allSettings: List<RunnerAndConfigurationSettings> get() = settings.toList()

  var selectedConfiguration: RunnerAndConfigurationSettings? = null

  /**
   * Nothing here ever fills this map, so every template lookup gives null; the platform's
   * RunManager makes a template when asked.
   */
  private val templates = java.util.concurrent.ConcurrentHashMap<String, RunnerAndConfigurationSettings>()

  /** The configuration new ones of a kind (named by its id) start from; none unless one was set. */
  fun getConfigurationTemplate(typeId: String): RunnerAndConfigurationSettings? = templates[typeId]

  fun createConfiguration(configuration: RunConfiguration): RunnerAndConfigurationSettings = object : RunnerAndConfigurationSettings {
    override fun getName(): String = configuration.getName()
    override fun getConfiguration(): RunConfiguration = configuration
    override fun toString(): String = getName()
  }

  fun addConfiguration(settings: RunnerAndConfigurationSettings) {
    this.settings += settings
  }

  /** The project's configurations of the type. */
  fun getConfigurations(type: com.intellij.execution.configurations.ConfigurationType): Array<RunConfiguration> =
    settings.map { it.configuration }.filter { it.getType() == type }.toTypedArray()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RunManager = project.getService(RunManager::class.java)
  }
}

object ProgramRunnerUtil {
  private val defaultRunner = object : ProgramRunner<RunnerSettings> {
    override fun getRunnerId(): String = "Default"
    override fun canRun(executorId: String, profile: com.intellij.execution.configurations.RunProfile): Boolean = true
    override fun execute(environment: ExecutionEnvironment) {
      environment.state?.execute(environment.executor, this)
    }
  }

  @JvmStatic
  fun executeConfiguration(settings: RunnerAndConfigurationSettings, executor: Executor) {
    val configuration = settings.configuration
    val runner = ProgramRunner.PROGRAM_RUNNER_EP.extensionList.firstOrNull { it.canRun(executor.id, configuration) } ?: defaultRunner
    runner.execute(ExecutionEnvironment(executor, configuration, configuration.project))
  }
}
