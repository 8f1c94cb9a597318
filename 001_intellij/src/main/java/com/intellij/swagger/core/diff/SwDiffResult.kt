package com.intellij.swagger.core.diff

/**
 * What changed between two lists of a specification's elements: the elements only the modified one has, those only
 * the original has, and the pairs (original to modified) of elements that both have under one key but that differ.
 */
class SwDiffResult<T>(val added: List<T>, val removed: List<T>, val modified: List<Pair<T, T>>)

/**
 * Matches the elements of [original] and [modified] by [keySelector]; a matched pair is modified when [comparator]
 * does not find them equal (0). The order of each list is kept.
 */
fun <T, K> calculateDiffBetween(original: Collection<T>, modified: Collection<T>, keySelector: (T) -> K, comparator: Comparator<T>): SwDiffResult<T> {
  /**
   * associateBy keeps the last element per key, so with duplicate keys each original is paired
   * with the last modified element of that key, while added and removed keep every duplicate.
   */
  val originalByKey = original.associateBy(keySelector)
  val modifiedByKey = modified.associateBy(keySelector)
  /**
   * Elements whose key is in both lists and that the comparator finds equal appear in none of the
   * three lists.
   */
  return SwDiffResult(
    added = modified.filter { keySelector(it) !in originalByKey },
    removed = original.filter { keySelector(it) !in modifiedByKey },
    modified = original.mapNotNull { before ->
      val after = modifiedByKey[keySelector(before)] ?: return@mapNotNull null
      (before to after).takeIf { comparator.compare(before, after) != 0 }
    }
  )
}
