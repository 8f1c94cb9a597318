@file:JvmName("LspServerPackageRefs")

package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName

/**
 * A reference to a language server's package as a setting keeps it: [refText] is `Default` (the downloaded copy) or the
 * folder of a package; either stands for the server package, by its name and at its version.
 */
fun createPackageRef(refText: String, serverPackage: TypeScriptPackageName): NodePackageRef =
  NodePackageRef.create(NodePackage(refText, serverPackage.name, serverPackage.version))

/** The text a package reference keeps: `Default` or the package's folder. */
fun extractRefText(packageRef: NodePackageRef): String =
  packageRef.constantPackage?.systemDependentPath ?: packageRef.toString()
