package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.nodejs.util.NodePackageField
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.javascript.nodejs.util.NodePackageResolver
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.bindSetting
import kotlin.reflect.KMutableProperty0

/** A language server's npm package, as a package field offers it: the copies installed for the project. */
class JSExternalDefinitionsNodeDescriptor(packageName: String) : NodePackageDescriptor(packageName) {
  /** The descriptor of a downloadable package, by its name. */
  constructor(serverPackage: TypeScriptPackageName) : this(serverPackage.name)
}

/** A typed package: the descriptor's name stands for its copy found for the project, anything else for a folder. */
class JSExternalDefinitionsPackageResolver(private val project: Project, private val descriptor: NodePackageDescriptor) : NodePackageResolver {
  /**
   * Text equal to the package name, with spaces trimmed (e.g. ` typescript `), picks the first
   * copy found from the project folder, or is a folder path when there is none. Any other text is
   * a folder path.
   */
  override fun resolve(text: String): NodePackage? =
    if (text.trim() == descriptor.name) descriptor.listAvailable(project, null, project.baseDir).firstOrNull() ?: NodePackage(text.trim())
    else NodePackage(text.trim())
}

/** The field shows the reference of [property] and writes the one it shows back on apply. */
fun Cell<NodePackageField>.bind(property: KMutableProperty0<NodePackageRef>): Cell<NodePackageField> = apply {
  // Reads [property] into the field on reset, and writes the field's selected reference back to it
  // on apply.
  owner.bindSetting(property::get, property::set, { component.getSelectedRef() }, { component.setSelectedRef(it) })
}
