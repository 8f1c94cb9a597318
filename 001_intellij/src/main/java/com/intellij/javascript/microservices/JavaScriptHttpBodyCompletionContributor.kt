/*
 * Offers JSON-schema-based completion inside JavaScript request bodies. For the element at the
 * caret, it finds the request body declarations and resolves each declaration's URL path reference
 * to its targets. Each target is turned into schema files using that declaration's extra context,
 * and those files are mapped to root schemas. JSON schema completion then runs once per root
 * schema, all into the same result set.
 */
package com.intellij.javascript.microservices

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.lang.javascript.json.JSJsonLikePsiWalker
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.util.ThreeState
import com.jetbrains.jsonSchema.impl.JsonSchemaCompletionContributor
import com.jetbrains.jsonSchema.impl.JsonSchemaObject
import kotlin.sequences.Sequence

internal class JavaScriptHttpBodyCompletionContributor : CompletionContributor() {
  override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    val position = parameters.position
    val rootSchemas = getSchemas(position)
      .mapNotNull(rootSchemaMapper(position))
    // True only when the walker is certain the position is a property name; both NO and UNSURE
    // give false, and the same flag goes to every schema.
    val stop = JSJsonLikePsiWalker.INSTANCE_ARRAY_ALLOWED.isName(position) == ThreeState.YES

    // With two matching endpoints both schemas add variants; with none, nothing is added.
    for (rootSchema in rootSchemas) {
      JsonSchemaCompletionContributor.doCompletion(parameters, result, rootSchema, stop)
    }
  }

  private fun getSchemas(psiElement: PsiElement): Sequence<VirtualFile> {
    val bodyDeclarations = findBodyDeclarations(psiElement)

    // A declaration whose reference has no POM target or no resolved targets yields an empty
    // sequence instead of failing.
    return bodyDeclarations.flatMap { (urlPathReference, prefix) ->
      urlPathReference.unifiedPomTarget?.resolvedTargets?.asSequence()?.flatMap(resolvedTargetSchemas(prefix)) ?: emptySequence()
    }
  }
}
