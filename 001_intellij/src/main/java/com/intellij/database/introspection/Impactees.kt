package com.intellij.database.introspection

import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.atomic.AtomicInteger

/**
 * Helps to track that the object is the Impactee of the Script.
 *
 * @see AffectedObjectScriptedMention
 */
@ApiStatus.Experimental
@ApiStatus.Internal
class Impactees private constructor(
  @JvmField
  val mentions: Set<AffectedObjectScriptedMention>,
  @JvmField
  val id: Int,
) {

  /**
   * False only for EMPTY, since of() rejects empty sets.
   */
  fun hasObjects(): Boolean = mentions.isNotEmpty()

  override fun toString(): String = buildString {
    append("Impactees #").append(id).append(" of ").append(mentions.size).append(" mentions:")
    for (scriptedImpactee in mentions) {
      append('\n')
      append("\t+").append(scriptedImpactee)
    }
  }

  companion object {
    /**
     * Shared across all builders; ids start at 1, because 0 belongs to EMPTY.
     */
    private val counter = AtomicInteger(0)

    /**
     * There was no Impactees.
     */
    @JvmField
    val EMPTY: Impactees = Impactees(mentions = setOf(), id = 0)

    /**
     * @see EMPTY
     * @see hasObjects
     */
    @JvmStatic
    fun of(mentions: Set<AffectedObjectScriptedMention>): Impactees {
      // Empty sets must go through EMPTY instead, so id 0 stays unique to it.
      assert(mentions.isNotEmpty())
      return Impactees(mentions = mentions, id = counter.incrementAndGet())
    }
  }
}
