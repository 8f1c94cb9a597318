// Stand-in for the HTTP client's quick fixes of unresolved variables (absent from the first commit, as is the editor
// that applies them): each fix is offered under its name; applying one changes nothing here.
package com.intellij.httpClient.jsonPath

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

abstract class UnresolvedVariableFix(private val familyName: String) : LocalQuickFix {
  override fun getFamilyName(): String = familyName
  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {}
}

class AddVariableFix(isPrivate: Boolean, env: String, name: String, element: PsiElement)
  : UnresolvedVariableFix("Add '$name' to ${if (isPrivate) "private" else "public"} environment '$env'")

class CreateEnvFileFix(element: PsiElement, name: String) : UnresolvedVariableFix("Create environment file with '$name'")

class AddPreRequestHandlerInCurrentFileFix(element: PsiElement, name: String) : UnresolvedVariableFix("Set '$name' in a pre-request script")

class AddPreRequestHandlerInReferencedFile(element: PsiElement, name: String)
  : UnresolvedVariableFix("Set '$name' in a pre-request script file")

class AddFileVariableQuickFix(name: String) : UnresolvedVariableFix("Declare '$name' as a file variable")

class SelectEnvFix(name: String, envs: List<String>) : UnresolvedVariableFix("Select an environment with '$name': ${envs.joinToString()}")

/** Offers to select another environment of the file when one defines [name]. */
fun selectEnvFixIfApplicable(element: PsiElement, name: String): LocalQuickFix? =
  com.intellij.httpClient.http.request.environment.HttpClientEnvironmentsProvider.provideEnvironments(element.containingFile)
    .filter { name in it.variables }.map { it.name }.takeIf { it.isNotEmpty() }?.let { SelectEnvFix(name, it) }
