package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Wrap
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings
import com.intellij.sql.psi.SqlCompositeElementType
import com.intellij.sql.psi.SqlTokens
import com.intellij.sql.psi.impl.SqlPsiElementFactory

/** What the blocks of one formatting read: the SQL code style. */
class SqlFormattingContext(val sql: SqlCodeStyleSettings)

/** The part a block plays in its parent: a name, a type, an amendment (default, nullability...), a body. */
enum class BlockRole { ALIAS1, TYPE, AMENDMENT, BODY }

/**
 * A block over one composite node whose child nodes become its blocks by its flow patterns: from state 0, the first pattern
 * that applies in the current state and matches at the next node takes its nodes into one block and moves the state; a node
 * that no pattern takes is a block of its own.
 */
abstract class SqlRangeBlock : SqlBlock() {
  private val subBlocks = ArrayList<SqlBlock>()
  private val roleCounts = HashMap<BlockRole, Int>()

  abstract fun flowPatterns(): List<FlowPattern>

  /** Told of each block made by a pattern. */
  open fun considerBlock(block: SqlBlock) {}

  open fun countRole(role: BlockRole) {
    roleCounts.merge(role, 1, Int::plus)
  }

  fun getRoleCount(role: BlockRole): Int = roleCounts[role] ?: 0

  /** Sets the alignments, wraps and indents of the blocks once they are made. */
  open fun configureFormattingAttributes() {}

  /** Whether the block asks to be laid out over several lines. */
  open fun userRequiresExpand(): Boolean = false

  override fun getSubBlocks(): List<SqlBlock> = subBlocks

  override fun buildSubBlocks() {
    // Only a block over exactly one node is split. With no nodes or several nodes, there are no
    // sub-blocks. Whitespace and comments never become blocks.
    val nodes = myNodes.singleOrNull()?.getChildren()?.filter(::isSignificant) ?: return
    var state = 0
    var i = 0
    while (i < nodes.size) {
      // Patterns are tried in list order, so the earliest match wins. When none matches, the node
      // alone becomes a plain SqlBlock with no role.
      val (pattern, count) = flowPatterns().asSequence().filter { it.appliesIn(state) }
                               .firstNotNullOfOrNull { pattern -> pattern.match(nodes, i)?.let { pattern to it } } ?: (null to 1)
      if (pattern != null && count == 0) {
        // A zero-length match takes no node. If it left the state unchanged, the same pattern
        // would match at the same node forever, hence the error.
        if (pattern.toState == null || pattern.toState == state) error("Pattern $pattern takes nothing in state $state")
        state = pattern.toState
        continue
      }
      // A node no pattern took is neither passed to considerBlock nor counted.
      val block = pattern?.createBlock() ?: SqlBlock()
      block.setup(nodes.subList(i, i + count), context, pattern?.role)
      subBlocks += block
      if (pattern != null) {
        // A null toState keeps the current state.
        pattern.toState?.let { state = it }
        considerBlock(block)
        pattern.role?.let(::countRole)
      }
      i += count
    }
    // Runs only once every block exists, so it can read them and their role counts.
    configureFormattingAttributes()
  }

  private fun isSignificant(node: ASTNode): Boolean =
    node.getElementType() != TokenType.WHITE_SPACE && node.getElementType() != SqlTokens.SQL_LINE_COMMENT && node.getElementType() != SqlTokens.SQL_BLOCK_COMMENT
}

/** Decides whether a node belongs to a pattern. */
class NodeMatcher(val description: String, private val test: (ASTNode) -> Boolean) {
  fun matches(node: ASTNode): Boolean = test(node)

  /** A pattern of a node this matcher takes and the nodes [continuation] takes after it, in one block. */
  fun followedBy(continuation: EndExcElementContinuePattern): FlowPattern = object : FlowPattern(null, null, continuation.role) {
    // Takes the matched node plus the continuation's extent, which may be 0 and may run to the
    // last node.
    override fun match(nodes: List<ASTNode>, index: Int): Int? = if (matches(nodes[index])) 1 + continuation.extent(nodes, index + 1) else null
    override fun createBlock(): SqlBlock = continuation.createBlock()
    override fun toString() = "$description followed by $continuation"
  }

  override fun toString(): String = description
}

fun matchType(vararg types: IElementType): NodeMatcher = matchType(types.toSet())

/**
 * An empty set matches no node.
 */
fun matchType(types: Set<IElementType>): NodeMatcher = NodeMatcher(types.joinToString(" or ")) { node -> types.any { isOfType(node.getElementType(), it) } }

/** Nodes whose element is of [aClass]. */
fun matchNodeClass(aClass: Class<*>): NodeMatcher = NodeMatcher(aClass.simpleName) { aClass.isInstance(SqlPsiElementFactory.createElement(it, null)) }

fun matchWhen(description: String, test: (ASTNode) -> Boolean): NodeMatcher = NodeMatcher(description, test)

fun matchTypeWhen(type: IElementType, description: String, test: (ASTNode) -> Boolean): NodeMatcher =
  NodeMatcher("$type ($description)") { isOfType(it.getElementType(), type) && test(it) }

/** A dialect's type is of a generic SQL type of the same name (PG_TYPE_ELEMENT of SQL_TYPE_ELEMENT); a keyword by its text. */
private fun isOfType(actual: IElementType, expected: IElementType): Boolean =
  actual === expected || if (expected is SqlCompositeElementType) expected.contains(actual) else expected.toString().equals(actual.toString(), ignoreCase = true)

/** A rule of a range block: where it applies (any state when [fromState] is null), what it takes, the state after it. */
abstract class FlowPattern(val fromState: Int?, val toState: Int?, val role: BlockRole?) {
  // A null fromState applies in every state.
  fun appliesIn(state: Int): Boolean = fromState == null || fromState == state

  /** How many nodes from [index] the pattern takes (0: it only moves the state); null when it does not match there. */
  abstract fun match(nodes: List<ASTNode>, index: Int): Int?

  abstract fun createBlock(): SqlBlock
}

/** One node that [matcher] takes, as a block that [factory] makes. */
open class SingletonPattern(fromState: Int?, toState: Int?, private val matcher: NodeMatcher, role: BlockRole? = null,
                            private val factory: () -> SqlBlock) : FlowPattern(fromState, toState, role) {
  constructor(matcher: NodeMatcher, role: BlockRole?, factory: () -> SqlBlock) : this(null, null, matcher, role, factory)

  override fun match(nodes: List<ASTNode>, index: Int): Int? = if (matcher.matches(nodes[index])) 1 else null
  override fun createBlock(): SqlBlock = factory()
  override fun toString() = "SingletonPattern($fromState->$toState, $matcher)"
}

/** Moves the state when the next node matches, taking nothing. */
class EpsilonPattern(fromState: Int, toState: Int, private val matcher: NodeMatcher) : FlowPattern(fromState, toState, null) {
  /**
   * Matches with length 0, so the state must move: toState equal to fromState makes buildSubBlocks
   * fail.
   */
  override fun match(nodes: List<ASTNode>, index: Int): Int? = if (matcher.matches(nodes[index])) 0 else null
  /**
   * Never reached, because a zero-length match only changes the state.
   */
  override fun createBlock(): SqlBlock = throw UnsupportedOperationException("An epsilon pattern makes no block")
  override fun toString() = "EpsilonPattern($fromState->$toState, $matcher)"
}

/** Two nodes in a row ([second] may be missing when [secondOptional]) in one block. */
class SimplePattern(fromState: Int, toState: Int, private val first: NodeMatcher, private val second: NodeMatcher,
                    private val secondOptional: Boolean, role: BlockRole?, private val factory: () -> SqlBlock) : FlowPattern(fromState, toState, role) {
  override fun match(nodes: List<ASTNode>, index: Int): Int? = when {
    !first.matches(nodes[index]) -> null
    // The bounds check comes first: at the last node there is no second one.
    index + 1 < nodes.size && second.matches(nodes[index + 1]) -> 2
    secondOptional -> 1
    else -> null
  }

  override fun createBlock(): SqlBlock = factory()
}

/** The nodes that follow up to (not including) the first of [endTypes] or [excludedTypes], or to the end: the rest of a clause. */
class EndExcElementContinuePattern(private val endTypes: Set<IElementType>, private val excludedTypes: Set<IElementType>, role: BlockRole?,
                                   private val factory: () -> SqlBlock) : FlowPattern(null, null, role) {
  fun extent(nodes: List<ASTNode>, from: Int): Int {
    var i = from
    // Stops at the first end or excluded type. For nodes [A, B, END] from 0, the extent is 2. With
    // neither type present, it runs to the end.
    while (i < nodes.size && (endTypes + excludedTypes).none { isOfType(nodes[i].getElementType(), it) }) i++
    return i - from
  }

  /**
   * An empty extent is no match, so this pattern never takes zero nodes.
   */
  override fun match(nodes: List<ASTNode>, index: Int): Int? = extent(nodes, index).takeIf { it > 0 }
  override fun createBlock(): SqlBlock = factory()
}

class SqlIdentifierBlock : SqlBlock()
class SqlAS : SqlBlock()
class SqlSimpleTypeBlock : SqlBlock()
class SqlGeneratedColumnDefinitionClauseBlock : SqlBlock()
class SqlConstraintDetailBlock : SqlBlock()

/**
 * Level 2, so CONSTRAINT_WRAP_2 decides its wrap.
 */
class SqlColumnDefaultBlock : SqlConstraintElementBlock(2) {
  override fun flowPatterns(): List<FlowPattern> = emptyList()
}

/**
 * Level 3, so CONSTRAINT_WRAP_3 decides its wrap.
 */
class SqlColumnNullabilityBlock : SqlConstraintElementBlock(3) {
  override fun flowPatterns(): List<FlowPattern> = emptyList()
}

/** Wraps the constraints of a block whose level the code style wraps (CONSTRAINT_WRAP_1..3). */
fun configureConstraintsWraps(block: SqlRangeBlock) {
  val sql = block.context.sql
  for (child in block.getSubBlocks()) {
    // Only constraint blocks are wrapped. Levels outside 1 to 3, including 0 for none, are never
    // wrapped here.
    val level = (child as? SqlConstraintElementBlock)?.constraintLevel ?: continue
    val wrap = when (level) {
      1 -> sql.CONSTRAINT_WRAP_1
      2 -> sql.CONSTRAINT_WRAP_2
      3 -> sql.CONSTRAINT_WRAP_3
      else -> false
    }
    // An ALWAYS wrap that also wraps a first element, so each such constraint starts its own line.
    if (wrap) child.myWrap = Wrap.createWrap(WrapType.ALWAYS, true)
  }
}

/**
 * Left-anchored and allows backward shift. Each call makes a new alignment, and blocks line up
 * only when they share one instance.
 */
fun makeLeftAlignmentBS(): Alignment = Alignment.createAlignment(true, Alignment.Anchor.LEFT)

val NORMAL_INDENT: Indent = Indent.getNormalIndent()

/** A parenthesized list: its parentheses and the blocks of its items. */
class SqlParenthesizedBlock(val openingBlock: SqlBlock?, val fields: List<SqlBlock>, val closingBlock: SqlBlock?) : SqlBlock() {
  val countOfFields: Int get() = fields.size
}

/** A query or DML statement and its sections. */
open class SqlQueryBlock : SqlRangeBlock() {
  override fun flowPatterns(): List<FlowPattern> = emptyList()

  /** The column list of an INSERT: the parenthesized list and its columns. */
  class InsertSection(val fieldsBlock: SqlParenthesizedBlock?) {
    // Without a parenthesized list, there are no fields.
    val fields: List<SqlBlock> get() = fieldsBlock?.fields.orEmpty()
    val countOfFields: Int get() = fields.size
  }

  /** The rows of VALUES, each a parenthesized list of its values. */
  class ValuesSection(val rows: List<SqlParenthesizedBlock>) {
    val countOfRows: Int get() = rows.size

    /**
     * Returns a new wrap on each call. Blocks wrap together only when they share one.
     */
    fun makeWrap(type: WrapType): Wrap = Wrap.createWrap(type, true)
  }
}

/** A column of the values of an INSERT laid out as a matrix: its least width, short and long cells, and the width it gets. */
class MatrixColumn(val index: Int, val infimum: Int, val shortCnt: Int, val longs: IntArray) {
  /**
   * Starts at the least width a column can take.
   */
  var width: Int = infimum
  var alignment: Alignment? = null
}
