/*
 * Turns a scenario of operations into script text. Subclasses fill the scenario in
 * prepareScenario. resolve then links each operation to the operations that provide the effects it
 * requires, and transform breaks preceder cycles and moves the top-level operations under a text
 * sink. Producing the root walks nested operations in topological order, and each producer writes
 * through the coding helpers into the shared builder. The coding call that opens a statement from
 * the OUTSIDE locus posts the builder text to the context script as one statement. The incidence
 * counter on operations is shared: processOperations counts remaining preceders in it, and
 * findCycle counts path depth.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.ModelConsts
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.util.BasicPaths
import com.intellij.openapi.util.Comparing
import com.intellij.util.containers.FactoryMap
import com.intellij.util.containers.JBIterable
import com.intellij.util.containers.MultiMap
import com.intellij.util.containers.TreeTraversal
import java.util.Comparator
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.TreeSet

abstract class AbstractCodeGenerator(protected val context: ScriptingContext, val task: ScriptingTask) {
  protected val category: ScriptCategory
    get() = task.category
  /**
   * Every getScr, nameToScript and quote call quotes identifiers through this service, chosen for
   * the task's model and current database.
   */
  val naming: NamingService = NamingServices.getNamingService(task.anyModel, task.anyCurrentDatabase)
  protected val helper = ScriptingHelper.get(context.rdbms)
  protected val scenario = Scenario(createRootProducer())
  /**
   * Collects the text of the statement being written until the outermost coding call posts and
   * clears it.
   */
  val builder = CodeTextBuilder()
  protected val adapter = NewCodingAdapter()
  /**
   * OUTSIDE means no statement is open; coding compares against it to decide when a finished block
   * must be posted.
   */
  var locus: ScriptLocus = ScriptLocus.OUTSIDE

  val internalScenario: Scenario
    get() = scenario

  /**
   * The default ignores the given operations; it orders ready operations in processOperations and
   * picks the cycle start in findCycleMin.
   */
  protected open fun createPreOrderComparator(operations: Collection<Operation>): Comparator<Operation> {
    return PreOrderComparator()
  }

  abstract fun prepareScenario()

  /**
   * The root emits its nested operations in topological order through produce(op), so an override
   * of produce applies at every level.
   */
  private fun createRootProducer(): Producer {
    return SimpleProducer(ROOT) {
      processOperations(nestedOperations, this@AbstractCodeGenerator::produce)
    }
  }

  open fun makeOperation(element: BasicElement): Operation? {
    return null
  }


  /**
   * The first pass maps each effect to its provider, and the assertion requires a single provider
   * per effect. The second pass clears old links first, so a repeated call, as after an edge fix,
   * replaces links instead of adding to them.
   */
  open fun resolve() {
    val effects: MutableMap<Effect, Operation> = LinkedHashMap<Effect, Operation>()

    val operations: JBIterable<Operation> = scenario.traverse().bfsTraversal()
    for (op in operations) {
      for (e in op.effects) {
        val prev: Operation? = effects.put(e, op)
        assert(prev == null) { "Effect " + e + " provided by " + op + " and " + prev }
      }
    }

    for (op in operations) { // resolve effects via rules
      op.unlinkAll()
      // Requirements are expanded against the known effects; a requirement that no operation
      // provides adds no link.
      val iterable: JBIterable<Operation?> = JBIterable.from(op.requires).flatten { r ->
        ScenarioOperations.expand(r, effects.keys).mapNotNull { t-> effects[t] }
      }
      op.link(iterable)
    }
  }

  open fun transform() {
    // Cycles must go before output, or the assertion in processOperations fails when the sink
    // produces its operations.
    breakCycles()
    prepareOutput()
  }

  private fun breakCycles() {
    // Stops at the first cycle no fixer can break; that cycle is left for processOperations to
    // report.
    while (true) {
      val cycle = findCycle() ?: return
      if (!breakCycle(cycle)) return
    }
  }

  protected open fun breakCycle(cycle: List<Operation>): Boolean {
    return breakByEdge(cycle)
  }

  protected open fun preferForward() = false

  /**
   * Tries each edge of the cycle, as a preceder link from an operation under cur to one under
   * next, and applies the first fixer that succeeds. The cycle's first operation must have a
   * parent, which is passed to the fixer as root.
   */
  private fun breakByEdge(cycle: List<Operation>): Boolean {
    val s = findCycleMin(cycle)
    val size = cycle.size
    val root = cycle.first().parent!! as Operation
    val fixers = getEdgeFixers()
    if (fixers.isEmpty()) return false
    // Example with size 3 and s 1: i=3 gives p=7, edge cycle[1]→cycle[2], backward fixers only;
    // i=2 edge cycle[0]→cycle[1]; i=1 edge cycle[2]→cycle[0]; i=0 edge cycle[1]→cycle[2] again,
    // forward fixers only.
    for (i in size downTo 0) {
      val p = s + i + size
      val cur = cycle[p % size]
      val next = cycle[(p + 1) % size]
      val fwOnly = (i == 0)
      val bkOnly = (i == size)
      // Holds every operation the traversal of cur reaches; a preceder of something under next
      // that lies in this set is a link along the cycle edge.
      val targets = ScenarioOperations.traverse(cur).traverse().addAllTo(HashSet())
      for (so2 in ScenarioOperations.traverse(next)) {
        for (so1 in so2.getPreceders()) {
          if (targets.contains(so1)) {
            for (fixer in fixers) {
              if (fwOnly && fixer.isBackward() || bkOnly && !fixer.isBackward()) continue
              // A fixer that returns false lets the next fixer or link be tried; the first success
              // ends the search.
              if (!fixer.fix(root, so1, so2)) continue
              if (fixer.requiresResolve()) resolve()
              return true
            }
          }
        }
      }
    }

    return false
  }

  /**
   * Only a strictly smaller operation replaces the current minimum, so among equals the earliest
   * index wins.
   */
  private fun findCycleMin(cycle: List<Operation>): Int {
    val cmp = createPreOrderComparator(cycle)
    var mini = 0
    for (i in 1..<cycle.size) {
      if (cmp.compare(cycle[mini], cycle[i]) > 0) mini = i
    }
    return mini
  }

  /**
   * Finds the same links as breakByEdge, every preceder of an operation under op2 that lies under
   * op1, and passes each one to action.
   */
  private fun forEachEdge(
    op1: Operation,
    op2: Operation,
    action: (Operation, Operation) -> Unit,
  ) {
    val targets = ScenarioOperations.traverse(op1).traverse().addAllTo(HashSet())
    for (so2 in ScenarioOperations.traverse(op2)) {
      for (so1 in so2.getPreceders()) {
        if (targets.contains(so1)) action(so1, so2)
      }
    }
  }

  /**
   * No fixers by default, so breakByEdge returns false and breakCycles stops at the first cycle
   * found.
   */
  open fun getEdgeFixers(): List<EdgeFixer> {
    return emptyList()
  }

  /*
   * Searches for a cycle among preceders:
   * - dfs from every operation not visited yet; operations left on ascent are remembered and not entered again
   * - the incidence counter grows on descent, so reaching an operation twice on the current path closes a cycle
   * - the cycle is collected by backtracing the path until that operation is met again
   */
  private fun findCycle(): List<Operation>? {
    val visited: MutableSet<Operation> = HashSet<Operation>()
    // Only unvisited operations are expanded; operations finished on ascent are not walked again
    // from later roots.
    val traverser = ScenarioOperations.traversePreceders().expandAndFilter { op -> !visited.contains(op) }
    for (root in scenario.traverse().bfsTraversal().filter { op -> !visited.contains(op) }) {
      val tracer: TreeTraversal.TracingIt<Operation> =
        traverser.withRoot(root).biOrderDfsTraversal().typedIterator()
      while (tracer.advance()) {
        val op = tracer.current()
        // Rises on descent and falls on ascent, so the counter shows how often an operation is on
        // the current path. A value of 2 means it was reached again, which assumes every counter
        // is 0 when the search starts.
        op.setIncidence(op.getIncidence() + (if (tracer.isDescending()) +1 else -1))
        if (!tracer.isDescending()) visited.add(op)
        if (op.getIncidence() < 2) continue
        val res: LinkedList<Operation> = LinkedList<Operation>()
        var add = true
        // Resets every counter on the path to 0 for the next search. It collects only from the
        // current position back to op's earlier occurrence: for path R,A,B,C with A reached again,
        // the cycle is A, B and C in backtrace order, and R is left out.
        for (it in tracer.backtrace()) {
          it.setIncidence(0)
          if (add) add = (res.isEmpty() || it != op)
          if (add)  res.add(it)
        }

        return res
      }
    }
    return null
  }


  private fun prepareOutput() {
    // The sink takes over the root's children and is then placed under the root, so producing the
    // root produces the sink, which produces them.
    val sink = makeTextSink()

    sink.stealChildrenFrom(scenario.root)
    sink.parent = scenario.root
  }

  /**
   * A topological sort with the ready queue ordered by the comparator. Example: C preceded by A
   * and B gives incidences 0, 0 and 2; taking A lowers C to 1, taking B lowers it to 0 and queues
   * it, then C is taken.
   */
  fun processOperations(operations: Set<Operation>, processor: (Operation) -> Unit) {
    val cmp = createPreOrderComparator(operations)
    val successors: MultiMap<Operation, Operation> = generateSuccessors(operations)

    val queue = TreeSet<Operation>(cmp)
    for (op in operations) if (op.getIncidence() == 0) queue.add(op)

    while (!queue.isEmpty()) {
      val op = queue.pollFirst()
      val rev = successors.remove(op)
      // An operation already taken has no key left, so it is skipped rather than processed twice.
      if (rev == null) continue  // removed
      processor(op)

      for (succ in rev) {
        succ.setIncidence(succ.getIncidence() - 1)
        if (succ.getIncidence() == 0) queue.add(succ)
      }
    }

    // Holds only when every key, including every preceder, was taken; an operation whose incidence
    // stayed positive leaves its key behind.
    assert(successors.isEmpty()) { "Found cycle" }
  }

  private fun generateSuccessors(operations: Set<Operation>): MultiMap<Operation, Operation> {
    val successors: MultiMap<Operation, Operation> = MultiMap.createSet<Operation, Operation>()

    for (op in operations) {
      val flatPreceders = op.getFlatPreceders()
      successors.getModifiable(op) // register every operation as a key
      for (p in flatPreceders) successors.putValue(p, op)
      // The incidence starts as the number of flat preceders and reaches 0 once all of them are
      // processed.
      op.setIncidence(flatPreceders.size)
    }
    return successors
  }

  open fun produce(op: Operation) {
    op.producer.produce()
  }

  fun produce() {
    produce(scenario.root)
  }

  private fun makeTextSink(): Operation {
    return Operation(SimpleProducer(TEXT_SINK) {
      processOperations(nestedOperations, this@AbstractCodeGenerator::produce)
    })
  }

  private fun makeFileSink(file: String): Operation {
    return Operation(SimpleProducer(FILE_SINK) {
      processOperations(nestedOperations, this@AbstractCodeGenerator::produce)
    })
  }

  protected open fun isNewCodeGen() = true

  /** Runs the block in the locus; canBeEmpty tells that the block may write nothing. */
  fun coding(locus: ScriptLocus? = null, indent: Boolean = false, canBeEmpty: Boolean = false, block: () -> Unit) {
    val oldContext = this.locus
    // Without an explicit locus, a call from OUTSIDE opens IN_STATEMENT and a nested call keeps
    // the enclosing locus, so nested blocks add to one statement.
    val newContext = locus ?: (if (this.locus == ScriptLocus.OUTSIDE) ScriptLocus.IN_STATEMENT else this.locus)
    val s = builder.currentIndentationState
    try {
      this.locus = newContext
      if (indent) builder.indent()
      block()
    }
    finally {
      // Runs even when the block throws, so indentation and locus are always restored.
      builder.returnToIndentation(s)
      this.locus = oldContext
      // Only the call that left OUTSIDE posts, and only if text was written.
      if (oldContext == ScriptLocus.OUTSIDE && newContext != ScriptLocus.OUTSIDE && builder.isNotEmpty) {
        postStatement()
      }
    }
  }

  protected fun newCoding(block: NewCodingAdapter.() -> Unit) {
    // Every new-style block ends with a line end before the outermost coding call posts it.
    coding { block.invoke(adapter); builder.ensureEoln() }
  }

  /**
   * Writes into the current statement without changing the locus or posting.
   */
  protected fun sqlClause(block: NewCodingAdapter.() -> Unit) {
    block.invoke(adapter)
  }

  private fun postStatement() {
    if (builder.isNotEmpty) postStatement(SimpleCompositeText(builder))
    builder.clearAll()
  }

  private fun postStatement(statement: CompositeText) {
    context.getScript().add(statement)
  }

  fun getScr(name: String): String {
    return naming.nameToScript(name)
  }

  fun getScr(names: Iterable<String>): String {
    return names.joinToString { naming.nameToScript(it) }
  }

  /**
   * A missing name never counts, and a surrogate name counts only when the
   * CONSIDER_SURROGATE_NAMES option is set.
   */
  protected fun getUseName(element: BasicNamedElement): Boolean {
    return element.getName() != ModelConsts.NO_NAME
           && (!element.isNameSurrogate
               || context.options.get(ScriptingOptionStatic.CONSIDER_SURROGATE_NAMES))
  }

  open fun currentScopeName(element: BasicElement, rename: String? = null): String {
    // A missing name is written as "???" rather than failing.
    var name = (rename ?: element.realName)?.let { getScr(it) } ?: "???"

    val qualifier = helper.qualifier(element)
    if (qualifier != null) {
      // A schema qualifier is written only if useSchemaName allows it; any other qualifier is
      // qualified recursively. For example, if helper qualifies a column c by table t in schema s,
      // the result is s.t.c, with each part quoted.
      name = ((if (qualifier is BasicSchema) {
        val schemaName = qualifier.realName
        (if (schemaName != null && useSchemaName(schemaName)) {
          getScr(schemaName) + "."
        }
        else "")
      }
      else currentScopeName(qualifier) + ".") + name)
    }
    return name
  }


  /** The same as currentScopeName(element), in the form the dialect generators call it. */
  @JvmName("currentScopeNameOf")
  fun BasicElement.currentScopeName(rename: String? = null): String = currentScopeName(this, rename)

  fun words(target: CodeTextBuilder, vararg words: String?) {
    target.append(phrase(*words), eoln = false)
  }

  protected fun appendOrErr(
    target: CodeTextBuilder, text: String?, eoln: Boolean = true, error: () -> String?,
  ) {
    if (text == null) {
      target.append("???", eoln = eoln, error = error())
    }
    else {
      target.append(text, eoln = eoln)
    }
  }

  /**
   * With AUTO and current schema "public", "sales" returns true and "public" returns false; a null
   * name always returns false.
   */
  open fun useSchemaName(schemaName: String?): Boolean {
    if (schemaName != null) {
      when (context.options.get(ScriptingOptionStatic.CONSIDER_SCHEMA_NAME)) {
        AutoNeverAlways.NEVER -> {}
        AutoNeverAlways.AUTO -> {
          if (schemaName != context.getCurrentSchemaName()) {
            return true
          }
        }
        AutoNeverAlways.ALWAYS -> {
          return true
        }
      }
    }
    return false
  }

  open fun script(d: DataType): String {
    return helper.script(d, context.options)
  }

  @JvmName("scriptOf")
  fun DataType.script(): String = script(this)

  fun String.nameToScript(): String = naming.nameToScript(this)

  @JvmName("nameToScriptOf")
  fun nameToScript(name: String): String = naming.nameToScript(name)

  /** The text as an SQL string literal. */
  val String.sqlString: String @JvmName("sqlStringOf") get() = getSqlString(this)

  @JvmName("getSqlStringOf")
  fun String.getSqlString(): String = getSqlString(this)

  fun getSqlString(value: String): String {
    // Single quotes are doubled: it's becomes 'it''s'.
    return "'" + value.replace("'", "''") + "'"
  }

  /**
   * breakByEdge skips backward fixers on the last try of an edge and forward ones on the first;
   * requiresResolve makes it relink all operations after a successful fix.
   */
  abstract class EdgeFixer {
    open fun isBackward(): Boolean {
      return false
    }

    open fun requiresResolve(): Boolean {
      return false
    }

    abstract fun fix(root: Operation, op1: Operation, op2: Operation): Boolean
  }

  protected open class PreOrderComparator : Comparator<Operation> {
    /**
     * Each operation's order string is computed once, on first lookup.
     */
    val cache: Map<Operation, String> = FactoryMap.create<Operation, String> { op ->
      this.getPreliminaryOrder(
        op)
    }

    override fun compare(o1: Operation?, o2: Operation?): Int {
      val res = Comparing.compare(cache[o1], cache[o2])
      if (res != 0) return res
      // Operations with equal order strings are ordered by hash code.
      return Comparing.compare(Comparing.hashcode(o1), Comparing.hashcode(o2))
    }

    open fun getPreliminaryOrder(op: Operation): String {
      return op.producer.getPreliminaryOrder()
    }
  }

  /**
   * Produces nothing without a delegate; the delegate runs with the producer as receiver, so it
   * can reach element.
   */
  open inner class ElementProducer<T: BasicElement/*&BasicGenElement*/>(
    type: OperationType,
    val element: T,
    val delegate: (ElementProducer<T>.() -> Unit)? = null
  ) : Producer(type) {

    private fun <U : BasicElement/*&BasicGenElement*/> cast(element: U): ElementProducer<U> {
      // The unchecked cast is only asserted against the same element.
      assert(element == this.element)
      return this as ElementProducer<U>
    }

    override fun produce() {
      delegate?.invoke(this)
    }

    override fun getPreliminaryOrder(): String {
      return helper.getObjectPreliminaryOrder(element)
    }

    override fun shortText(): String {
      return "" + getType().debugName + ' ' + element.kind.code()
    }

    override fun toString(): String {
      return "" + shortText() + ' ' + BasicPaths.of(element).displayName
    }


  }

  /**
   * The + operators write text after a separating space; the - operators glue the next non-empty
   * text to what came before.
   */
  inner class NewCodingAdapter {
    val EOLN: () -> Unit = { newLine() }
    var noSpace = false
    var startWithNewLine = false

    fun withNewLines(nl: Boolean = true, block: () -> Unit) {
      val res = startWithNewLine
      // Sets the flag only for the block; the earlier value comes back afterwards.
      startWithNewLine = nl
      block()
      startWithNewLine = res
    }


    operator fun NewCodingAdapter.plus(t: CompositeText.Fragment?) = this + {
      if (t != null) appendSimple(
        t.text, t.kind, t.error)
    }

    operator fun NewCodingAdapter.minus(t: CompositeText.Fragment?): NewCodingAdapter = this - {
      if (t != null) appendSimple(
        t.text, t.kind, t.error)
    }

    operator fun NewCodingAdapter.plus(s: String?) = this + { if (s != null) appendSimple(s) }
    operator fun NewCodingAdapter.minus(s: String?): NewCodingAdapter = this - { if (s != null) appendSimple(s) }

    operator fun NewCodingAdapter.plus(op: () -> Unit): NewCodingAdapter {
      op.invoke()
      return this
    }

    operator fun NewCodingAdapter.minus(op: () -> Unit): NewCodingAdapter {
      // The flag is consumed by the next non-empty appendSimple.
      noSpace = true
      op.invoke()
      return this
    }

    /**
     * The unary forms begin a phrase, so onStart can first break the line when startWithNewLine is
     * set.
     */
    operator fun String?.unaryPlus(): NewCodingAdapter = this@NewCodingAdapter.also { onStart() } + this

    operator fun String?.unaryMinus(): NewCodingAdapter = this@NewCodingAdapter.also { onStart() } - this

    operator fun CompositeText.Fragment?.unaryPlus(): NewCodingAdapter =
      this@NewCodingAdapter.also { onStart() } + this

    operator fun CompositeText.Fragment?.unaryMinus(): NewCodingAdapter =
      this@NewCodingAdapter.also { onStart() } - this

    operator fun (() -> Unit).unaryPlus(): NewCodingAdapter = this@NewCodingAdapter.also { onStart() } + this
    operator fun (() -> Unit).unaryMinus(): NewCodingAdapter = this@NewCodingAdapter.also { onStart() } - this

    /**
     * Writes each item by the block, the separator as it is between them; a block that yields text
     * instead of writing it has the text written.
     */
    fun <T> Iterable<T>.joined(sep: String = ", ", t: (T) -> Any?): () -> Unit = {
      val iterator = iterator()
      while (iterator.hasNext()) {
        // For ["a", "b"] with a block returning each item, this writes "a, b": the separator goes
        // in raw, and "b" needs no space because the text already ends with one.
        val text = t.invoke(iterator.next())
        if (text is CharSequence) appendSimple(text)
        if (iterator.hasNext()) builder.appendSimple(sep)
      }
    }


    fun appendSimple(
      text: CharSequence,
      kind: CompositeText.Kind = CompositeText.Kind.PLAIN_TEXT,
      error: String? = null,
    ) {
      // Empty text neither adds a space nor consumes noSpace.
      if (text.isNotEmpty()) {
        if (!noSpace) space()
        else noSpace = false
      }

      builder.appendSimple(text, kind, error)
    }

    fun space() {
      // An empty builder counts as the start of a line, so the indent is written first, and no
      // extra space follows it.
      val last = builder.text.lastOrNull() ?: '\n'
      if (last == '\n') builder.appendIndent()
      if (!last.isWhitespace()) builder.appendSimple(" ")
    }

    fun onStart() {
      if (startWithNewLine) builder.ensureEoln()
    }

    fun newLine() {
      builder.ensureEoln()
    }

    /**
     * Writes the message as an SQL line comment with the error attached, then ends the line.
     */
    fun error(msg: String) {appendSimple("-- $msg", error = msg); newLine()}

    fun indenting(block: () -> Unit) {
      newLine()
      indent()
      block.invoke()
      unindent()
    }

    fun indent() { builder.indent() }
    fun unindent() { builder.unindent() }

    /**
     * The returned block writes only when run, and err is called only when text is null.
     */
    fun orError(text: String?, err: () -> String?): () -> Unit =
      { if (text != null) appendSimple(text) else appendSimple("???", error = err()) }

    fun scr(text: String?) = orError(quote(text)) { "unknown name" }

    /** The text as a fragment, or "???" marked with the error when there is no text. */
    fun String?.orError(error: String): CompositeText.Fragment =
      if (this == null) CompositeText.Fragment("???", CompositeText.Kind.PLAIN_TEXT, error) else CompositeText.Fragment(this)
    /**
     * A null name stays null, so scr writes "???" with "unknown name".
     */
    fun quote(text: String?) = text?.let { naming.nameToScript(it) }
    @JvmName("quoteOf")
    fun String?.quote() = quote(this)
  }

  protected open fun getTableTerm(table: BasicLikeTable?) = "table"
  /** "alter table <name>"; a table that an alter script renames goes by its new name, as its own statements come first. */
  fun alterTable(table: BasicLikeTable?, rename: String? = null) {
    words(builder, "alter " + getTableTerm(table) + ' ')
    appendOrErr(builder,
                text = table?.let { currentScopeName(renamedTable(table), rename) },
                eoln = false, error = { "table is unknown" })
  }

  /**
   * In an alter task, a table that has an alteration entry with exactly this source object is
   * named by its target; otherwise the table itself is used.
   */
  private fun renamedTable(table: BasicLikeTable): BasicLikeTable =
    (task as? ScriptingAlterTask)?.correspondence?.firstOrNull { it is ElementAlteration<*> && it.sourceElement === table }?.targetElement as? BasicLikeTable
    ?: table

  @JvmName("alterTableOf")
  fun BasicLikeTable?.alterTable() = alterTable(this)

  /**
   * These return null when their option is off, and the + operators then write nothing.
   */
  fun ifExists() = "if exists".takeIf { context.options.get(ScriptingOptionStatic.IF_EXISTS) }
  fun cascade() = "cascade".takeIf { context.options.get(ScriptingOptionStatic.DROP_CASCADE) }
  fun restrictCascade() = cascade()
  /**
   * Gives "cascade constraints" only when the DROP_CASCADE option is set.
   */
  fun cascadeConstraints() = cascade()?.let { "cascade constraints" }

  companion object {
    /**
     * Operation types for the scenario root and the sinks that take over its children.
     */
    protected val ROOT = OperationType("root")
    protected val TEXT_SINK = OperationType("text sink")
    protected val FILE_SINK = OperationType("file sink")


  }
}
