package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.TypeScriptFileType
import com.intellij.lang.javascript.TypeScriptJSXFileType
import com.intellij.openapi.components.Service
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project

/**
 * The project's TypeScript service settings: whether the service runs, what it is used for, the Node.js interpreter
 * and service options, and the deprecated compile settings.
 */
@Service(Service.Level.PROJECT)
class TypeScriptCompilerSettings(private val project: Project) {
  private var useService = true
  private var useServiceQuickNavigate = true
  var isRecompileOnChanges: Boolean = false
  var isUseServiceCompletion: Boolean = true
  var isUseServiceParameterInfo: Boolean = true
  var isShowSuggestions: Boolean = true
  var isShowAllProjectErrors: Boolean = false
  /**
   * Takes the value the obsolete settings converter gives, and false when it gives null.
   */
  var isUseTypesFromServer: Boolean = TypeScriptCompilerObsoleteSettingsConverter.loadObsoleteUseTypesFromServerOptionOnce() ?: false
  var isGenerateSourceMap: Boolean = false
  var isHasOutDirectory: Boolean = false
  var outDirectory: String? = null
  var mainFilePath: String? = null
  var defaultServiceOptions: String? = null
  var nodeInterpreterRefName: String = "project"
  private var useMainFile = false
  private var useDeprecatedSettings = false
  private var useServiceForProjectsWithoutConfig = true

  fun useService(): Boolean = useService
  fun setUseService(value: Boolean) {
    useService = value
  }

  fun isUseServiceQuickNavigate(): Boolean = useServiceQuickNavigate
  fun setUseServiceQuickNavigate(value: Boolean) {
    useServiceQuickNavigate = value
  }

  fun useMainFile(): Boolean = useMainFile
  fun setUseMainFile(value: Boolean) {
    useMainFile = value
  }

  fun useDeprecatedSettings(): Boolean = useDeprecatedSettings
  /**
   * Nothing in this class assigns these two, so one stays false and the other true.
   */
  fun useServiceForProjectsWithoutConfig(): Boolean = useServiceForProjectsWithoutConfig

  companion object {
    /** The files a folder must hold to be a TypeScript package the service can run. */
    @JvmField
    val TYPESCRIPT_SERVICE_FILES: Array<String> = arrayOf("tsserver.js", "typescript.js")

    /**
     * A project-level service: one instance per project.
     */
    @JvmStatic
    fun getSettings(project: Project): TypeScriptCompilerSettings = project.getService(TypeScriptCompilerSettings::class.java)

    /**
     * Only the TypeScript and TypeScript JSX file types; JavaScript file types are not accepted
     * here.
     */
    @JvmStatic
    fun acceptFileType(fileType: FileType): Boolean = fileType == TypeScriptFileType.INSTANCE || fileType == TypeScriptJSXFileType.INSTANCE

    /** The TypeScript tool window's errors view is not shown here. */
    @JvmStatic
    fun isTypeScriptToolWindowEnable(): Boolean = false
  }
}
