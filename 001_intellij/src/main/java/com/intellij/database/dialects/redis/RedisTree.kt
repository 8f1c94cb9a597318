/*
 * Arranges nodes that each carry a delimited path into a flat pre-order array that works as a
 * tree. The constructor sorts the input with a comparator that treats the delimiter as the lowest
 * character. It adds parents built by makeErsatz for paths whose ancestors are absent. One pass
 * then records each index's level, child count and next-sibling index. Lookups go through a
 * path-to-index hash map, and children and top nodes are listed by following sibling indices,
 * where 0 ends the chain. All state is built in init and not changed afterwards.
 */
package com.intellij.database.dialects.redis

import com.intellij.database.util.common.StringFun
import com.intellij.database.util.common.TextTable
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly
import kotlin.math.max

/**
 * Utility class for arranging paths into tree.
 *
 * Nodes are sorted by path in pre-order; missing parents are added as ersatz nodes.
 * For every node its level, its children count (bush) and the index of its next sibling are kept.
 *
 * So, the data structure provides an ability to calculate:
 *  - get node by path
 *  - get node child count
 *  - get list of node children (by jumping sibling to sibling)
 *  - get node parent
 */
class RedisTree<N : Any>(
  inputNodes: Iterable<N>,
  val delimiter: String,
  val getPath: (N) -> String,
  makeErsatz: (N?, String) -> N,
  makeEmptyArray: () -> Array<N>,
) {
  /**
   * A missing path yields Int.MIN_VALUE, so every lookup treats any negative index as not found.
   */
  private val paths = Object2IntOpenHashMap<CharSequence>().also { it.defaultReturnValue(Int.MIN_VALUE) }
  private val nodes: Array<N>
  private val nodeLevels: IntArray
  private val nodeBushes: IntArray
  /**
   * Holds the index of the next node with the same parent, or 0 when there is none. 0 can mark the
   * end because index 0 is the first top node, and no node links to it.
   */
  private val nodeSiblings: IntArray
  val depth: Int
  val ersatzNodesCount: Int
  val topCount: Int
  val delimiterLen: Int

  init {
    val destLen = delimiter.length
    delimiterLen = destLen
    require(destLen != 0) { "Delimiter cannot be empty" }
    val readyNodes = ArrayList<N>()
    var lastPath = PDStr
    var lastNode: N? = null
    var counter = 0
    var ersatzCounter = 0
    var depth = 0
    var topCount = 0

    fun storeNode(node: N, path: String) {
      // The index is the node's position in readyNodes, so the map and the list must always be
      // updated together and in order.
      val index = counter++
      lastPath = path
      lastNode = node
      readyNodes.add(node)
      paths.put(path, index)
      assert(readyNodes[index] === node)
    }

    fun peekNodeByPath(path: CharSequence): N? {
      val index = paths.getInt(path)
      return if (index >= 0) readyNodes[index] else null
    }

    // Ensure that the parent and the grannies exist, so to be able to
    // iterate children of any node
    fun ensureParent(path: CharSequence): N? {
      val parentPath = extractParentPath(path, delimiter)
      if (parentPath.isEmpty()) return null
      // Input is sorted, so an existing parent is either the last stored node or a prefix of its
      // path, which is reached through the map without a new ersatz.
      if (lastPath == parentPath) return lastNode
      if (lastPath.startsWith(parentPath)) return peekNodeByPath(parentPath)

      val parentPathStr = parentPath.toString()
      // Recursing first stores missing grandparents before the parent, which keeps ersatz nodes in
      // pre-order ahead of their descendants.
      val grannyNode = ensureParent(parentPathStr)
      val parentNode = makeErsatz(grannyNode, parentPathStr)
      ersatzCounter++
      storeNode(parentNode, parentPathStr)
      return parentNode
    }

    val sortedRealNodes = ArrayList<N>()
    sortedRealNodes.addAll(inputNodes)
    val comparator = PathComparator(delimiter, getPath)
    sortedRealNodes.sortWith(comparator)
    val inputCount = sortedRealNodes.size
    // Reserves half again the input size for ersatz nodes; for example, 10 inputs reserve 15
    // slots.
    val expectedCount = inputCount + (inputCount shr 1) // make some room for ersatz nodes
    paths.ensureCapacity(expectedCount)
    readyNodes.ensureCapacity(expectedCount)

    for (node in sortedRealNodes) {
      val nodePath = getPath(node)

      ensureParent(nodePath)

      storeNode(node, nodePath)
    }

    val count = readyNodes.size
    assert(count == counter)
    nodes = readyNodes.toArray(makeEmptyArray())
    nodeLevels = IntArray(count)
    nodeBushes = IntArray(count)
    nodeSiblings = IntArray(count)

    // Maps each level to the latest index seen at that level since the current top node. It is
    // cleared at each new top node.
    val pastLevels = Int2IntOpenHashMap() // reusable dictionary
    var handledLevel = 0
    var lastTop = 0
    for (i in nodes.indices) {
      val node = nodes[i]
      val path = getPath(node)
      val level = countLevel(path, delimiter)
      nodeLevels[i] = level
      if (depth < level) depth = level

      if (i == 0) {
        topCount = 1
      }
      else {
        // A level-1 node links from the previous top node rather than through pastLevels.
        if (level == 1) {
          nodeSiblings[lastTop] = i
          topCount++
          pastLevels.clear()
          lastTop = i
        }
        else if (handledLevel < level) {
          nodeBushes[i -1]++
        }
        else {
          val parentIndex = pastLevels.get(level -1)
          nodeBushes[parentIndex]++

          val priorSiblingIndex = pastLevels.get(level)
          nodeSiblings[priorSiblingIndex] = i
        }
      }

      pastLevels.put(level, i)
      handledLevel = level
    }

    ersatzNodesCount = ersatzCounter
    this.depth = depth
    this.topCount = topCount
  }

  val size: Int get() = nodes.size

  /**
   * Walks from index 0 along sibling links until a link is 0.
   */
  fun getTopNodes(): List<N> {
    when (size) {
      0 -> return emptyList()
    }
    val a = ArrayList<N>(topCount)
    var i = 0
    while (true) {
      if (i < size) {
        val n = nodes[i]
        a.add(n)
        i = nodeSiblings[i]
        if (i != 0) continue else break
      } else {
        break
      }
    }
    return a
  }

  fun getNodeParent(node: N): N? {
    val path = getPath(node)
    return getNodeParent(path)
  }

  /**
   * Looks up the exact string that extractParentPath returns, which keeps the trailing delimiter;
   * for example, "a:b:c" looks up "a:b:".
   */
  fun getNodeParent(path: String): N? {
    val parentPath = extractParentPath(path, delimiter)
    return getNode(parentPath)
  }

  fun getNode(path: CharSequence): N? {
    // A top-level path has an empty parent path, so this returns null for it.
    if (path.isEmpty()) return null
    val index = paths.getInt(path)

    return if (index >= 0) nodes[index] else null
  }

  fun getNodeChildrenCount(node: N): Int {
    val path = getPath(node)
    return getNodeChildrenCount(path)
  }

  fun getNodeChildrenCount(path: String): Int {
    val index = paths.getInt(path)
    if (index < 0) return 0

    return nodeBushes[index]
  }

  fun getNodeChildren(node: N): List<N> {
    val path = getPath(node)
    val index = paths.getInt(path)
    if (index < 0) return emptyList()

    val childrenCount = nodeBushes[index]
    if (childrenCount <= 0) return emptyList()

    val children = ArrayList<N>(childrenCount)
    val n = nodes.size
    // The first child always sits right after its parent. The loop then hops sibling links and
    // stops on a 0 link or an index past the end.
    var k = index + 1
    while (k.let { 1 <= it } && k.let { it < n }) {
      children.add(nodes[k])
      k = nodeSiblings[k]
    }
    return children
  }

  private class PathComparator<N>(
    val delimiter: String,
    val doGetPath: (N) -> CharSequence,
  ) : Comparator<N> {
    private val dl = delimiter.length
    private val d1: Char = delimiter.let { require(it.isNotEmpty()) { "Delimiter must be non-empty" }; it[0] }

    /**
     * Non-null nodes sort before nulls.
     */
    override fun compare(o1: N, o2: N): Int {
      return when {
        o1 === o2 -> 0
        o1 != null && o2 != null -> comparePaths(doGetPath(o1), doGetPath(o2))
        o1 != null -> -1
        o2 != null -> 1
        else -> 0
      }
    }

    private fun comparePaths(path1: CharSequence, path2: CharSequence): Int {
      val n = minOf(path1.length, path2.length)
      for (i in 0 until n) {
        val c1 = getComparableChar(path1, i)
        val c2 = getComparableChar(path2, i)
        val z = c1.compareTo(c2)
        if (z != 0) return z
      }
      return path1.length.compareTo(path2.length)
    }

    /**
     * Where a whole delimiter starts, its first char becomes PD, and later delimiter chars compare
     * as usual. With ":", "a:b" sorts before "a-b", so children stay right after their parent.
     */
    private fun getComparableChar(s: CharSequence, index: Int): Char {
      var c = s[index]
      if (c == d1 && index + dl <= s.length) {
        if (s.subSequence(index, index + dl).contentEquals(delimiter)) {
          c = PD
        }
      }
      return c
    }

  }

  @ApiStatus.Internal
  @TestOnly
  fun getNodes() = nodes.clone()

  @ApiStatus.Internal
  @TestOnly
  fun getPaths() = Array(nodes.size) { getPath(nodes[it]) }

  @ApiStatus.Internal
  @ApiStatus.Experimental
  fun dump(): String {
    val columns = arrayOf<TextTable.Column<Int>>(
      TextTable.Column("Index", TextTable.Align.RIGHT) { it.toString() },
      TextTable.Column("Level", TextTable.Align.RIGHT) { nodeLevels[it].toString() },
      TextTable.Column("Bush", TextTable.Align.RIGHT) { nodeBushes[it].toString() },
      TextTable.Column("Sibl", TextTable.Align.RIGHT) { nodeSiblings[it].toString() },
      TextTable.Column("Path", TextTable.Align.LEFT) { StringFun.replicate("   ", max(nodeLevels[it]-1, 0)) + getPath(nodes[it]) },
      TextTable.Column("Class", TextTable.Align.LEFT) { nodes[it].javaClass.simpleName },
    )

    // Renders one row per index, with the path indented three spaces per level below 1.
    return TextTable(columns).processContent(0 until size).toString()
  }

  override fun toString() = dump()

  companion object {
    const val PD = '\u0000' // pure dummy: stands for the delimiter when comparing paths
    const val PDStr = "\u0000"
    // Drops one trailing delimiter, then keeps everything up to and including the last delimiter.
    // For example, "a:b:" gives "a:", and "a" gives an empty result.
    fun extractParentPath(path: CharSequence, delimiter: String): CharSequence {
      val destLen = delimiter.length
      var thePath = path
      if (path.endsWith(delimiter)) thePath = path.subSequence(0, path.length - destLen)

      val d = thePath.lastIndexOf(delimiter)
      return if (d >= 0) thePath.subSequence(0, d + destLen) else ""
    }

    // Also drops one trailing delimiter first, so "a:b:" gives "b".
    fun extractName(path: CharSequence, delimiter: String): CharSequence {
      val destLen = delimiter.length
      var thePath = path
      if (path.endsWith(delimiter)) thePath = path.subSequence(0, path.length - destLen)

      val d = thePath.lastIndexOf(delimiter)
      return if (d < 0) thePath else thePath.subSequence(d + destLen, thePath.length)
    }

    // A trailing delimiter does not add a level, so "a:b:" and "a:b" both count 2.
    fun countLevel(path: String, delimiter: String): Int {
      when {
        path.isEmpty() -> return 0
      }
      val s = if (path.endsWith(delimiter)) path.subSequence(0, path.length - delimiter.length) else path
      return s.countOf(delimiter) + 1
    }

    // Counts non-overlapping matches, because each search resumes after the previous match; for
    // example, "::::" holds "::" twice.
    fun CharSequence.countOf(substring: String): Int {
      val m = substring.length
      require(m != 0) { "substring must not be empty" }
      when {
        length < m -> return 0
      }

      var k = 0
      var i = indexOf(substring)
      while (i >= 0) {
        k++

        i = indexOf(substring, i + m)
      }
      return k
    }
  }
}
