package com.intellij.httpClient.http.request.completion.provider

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableDescription.Position
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariables
import com.intellij.ui.IconManager
import com.intellij.ui.PlatformIcons

/** Offers the registered dynamic variables (`$uuid`, `$projectRoot`, ...). */
class HttpDynamicVariableCompletionProvider {
  /**
   * Adds the variables allowed at [position]: [Position.ALL] those allowed everywhere, [Position.IN_FILE_PATH] those
   * allowed only in file paths. With [withSuffix], accepting one closes the variable with `}}`.
   */
  fun fillDynamicVariables(result: CompletionResultSet, position: Position, withSuffix: Boolean) {
    HttpClientDynamicVariables.getInstance().variablesCollection.allVariables()
      .filter { position in it.description.positions && (position == Position.ALL || Position.ALL !in it.description.positions) }
      .forEach {
        val item = LookupElementBuilder.create("$" + it.name)
          .withIcon(IconManager.getInstance().getPlatformIcon(PlatformIcons.Variable))
          .withInsertHandler(if (withSuffix) VARIABLE_SUFFIX_HANDLER else null)
        result.addElement(PrioritizedLookupElement.withPriority(item, 10.0))
      }
  }
}
