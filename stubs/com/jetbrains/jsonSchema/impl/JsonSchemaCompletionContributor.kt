// Stand-in for the JSON Schema plug-in's completion: at a position in JSON-like PSI, the properties of the schema of the
// object the position is in (not those written already), or, at a value, the schema's enum or boolean values.
package com.jetbrains.jsonSchema.impl

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.util.ThreeState
import com.jetbrains.jsonSchema.extension.JsonLikePsiWalker

object JsonSchemaCompletionContributor {
  /** Completes [parameters]' position by [rootSchema]; with [stop], a property's name is inserted alone, else with `: ` and a value. */
  @JvmStatic
  fun doCompletion(parameters: CompletionParameters, result: CompletionResultSet, rootSchema: JsonSchemaObject, stop: Boolean) {
    val position = parameters.position
    val walker = JsonLikePsiWalker.getWalker(position, rootSchema) ?: return
    val path = walker.findPosition(position, true) ?: return
    val schema = rootSchema.findRelativeDefinition(path) ?: return
    if (walker.isName(position) != ThreeState.NO) {
      for ((name, property) in schema.properties) {
        val item = LookupElementBuilder.create(name).withTypeText(property.type).withBoldness(name in schema.required)
        result.addElement(if (stop) item else item.withInsertHandler(InsertHandler<LookupElement> { context, _ ->
          val value = when (property.type) { "object" -> "{}"; "array" -> "[]"; "string" -> "\"\""; "boolean" -> "false"; else -> "" }
          context.document.insertString(context.tailOffset, ": $value")
          context.tailOffset += 2 + value.length
        }))
      }
    }
    else {
      (schema.enum ?: if (schema.type == "boolean") listOf("true", "false") else emptyList()).forEach { result.addElement(LookupElementBuilder.create(it)) }
    }
  }
}
