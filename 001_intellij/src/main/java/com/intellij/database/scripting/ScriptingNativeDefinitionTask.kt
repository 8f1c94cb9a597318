package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel

/**
 * A script of the elements' definitions as the server gives them: [nativeDefinitionsRetriever] gets them for the elements,
 * the texts of each (as an introspector's `introspectNativeDefinitions` does); null when none is attached.
 */
class ScriptingNativeDefinitionTask(
  model: BasicModel,
  val elements: List<BasicElement>,
  options: ScriptingOptions = ScriptingOptions(),
  val nativeDefinitionsRetriever: ((List<BasicElement>) -> Map<BasicElement, Array<String>>)? = null,
) : ScriptingTask(ScriptCategory.CREATE, options) {
  /**
   * The task's category is always CREATE, whatever the retriever returns.
   */
  override val anyModel: BasicModel = model
}
