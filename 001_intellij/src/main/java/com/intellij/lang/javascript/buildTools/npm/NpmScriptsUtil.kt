package com.intellij.lang.javascript.buildTools.npm

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** A script of a package.json: its name and its command. */
class NpmScript(val name: String, val command: String)

/** The scripts of one package.json, in the order they are declared. */
class NpmScriptsStructure(val packageJson: VirtualFile, val scripts: List<NpmScript>)

object NpmScriptsUtil {
  @JvmStatic
  fun listTasks(project: Project, packageJson: VirtualFile): NpmScriptsStructure =
    NpmScriptsStructure(packageJson, PackageJsonData.getOrCreate(packageJson).scripts.map { (name, command) -> NpmScript(name, command) })
}
