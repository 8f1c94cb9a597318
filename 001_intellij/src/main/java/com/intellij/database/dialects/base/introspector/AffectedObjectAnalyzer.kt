package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.introspection.AffectedObjectScriptedMention

/** Maps what a script mentions onto the objects of the model it affects. */
interface AffectedObjectAnalyzer {
  /**
   * Several mentions at once; the result is not tied to the input by position or key.
   */
  fun analyze(scriptedMentions: Collection<AffectedObjectScriptedMention>): Collection<AffectedObjectMention>

  /** Null when the mention affects nothing the model holds or may hold. */
  fun analyze(scriptedMention: AffectedObjectScriptedMention): AffectedObjectMention?
}
