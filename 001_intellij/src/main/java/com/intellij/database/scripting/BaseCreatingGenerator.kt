package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTableOrView
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView

/**
 * Writes CREATE statements for the elements of a task. A table is created with its columns, keys
 * and checks inside its statement; its foreign keys, indexes and triggers follow as statements of
 * their own when nested elements are included. Parts chosen without their table are added to it
 * by ALTER TABLE.
 */
open class BaseCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {

  override fun prepareScenario() {
    // A task that is not a single-model task yields no elements, so the scenario stays empty.
    val elements = (task as? ScriptingSingleModelTask)?.elements ?: emptyList()
    val chosen = elements.toSet()
    val nested = context.options[ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS]
    for (element in elements) {
      // An element is skipped when an ancestor other than a namespace is also chosen, and that
      // ancestor's statement will write it. This happens when nested elements are included, or
      // when the element is a column, key or check written inside the table. A table chosen with
      // its schema still gets its own statement.
      if (generateSequence(element.parent) { it.parent }.any { it in chosen && it !is BasicNamespace && (nested || isInlined(element)) }) continue
      // Each remaining element is registered straight under the root, in the order the task lists
      // them.
      prepareElement(element, scenario.root)
    }
  }

  override fun makeOperation(element: BasicElement): Operation? = prepareElement(element, scenario.root)

  /**
   * Registers the element; for a table with nested elements on, it also registers every child the
   * table statement does not write itself.
   */
  protected open fun prepareElement(element: BasicElement, root: Operation): Operation? {
    val operation = createProducer(element).register(root)
    if (element is BasicTable && context.options[ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS]) {
      // Foreign keys, indexes and triggers get separate operations here; columns, keys and checks
      // are skipped because CreateTable writes them.
      for (child in element.children) if (!isInlined(child)) prepareElement(child, root)
    }
    return operation
  }

  /** Columns, keys and checks are written inside the statement that creates their table. */
  open fun isInlined(element: BasicElement): Boolean = element is BasicTableColumn || element is BasicKey || element is BasicCheck

  open fun createProducer(element: BasicElement): CreateProducer<*> = when (element) {
    is BasicSchema -> CreateSchema(element)
    is BasicTable -> CreateTable<BasicTable>(element)
    is BasicView -> CreateView(element)
    is BasicTableColumn -> CreateLikeColumn(element)
    is BasicKey -> CreateKey<BasicKey>(element)
    is BasicForeignKey -> CreateForeignKey(element)
    is BasicCheck -> CreateCheck(element)
    is BasicIndex -> CreateIndex<BasicIndex>(element)
    is BasicSequence -> CreateSequence(element)
    is BasicTrigger -> CreateTrigger<BasicTrigger>(element)
    is BasicRoutine -> CreateRoutine(element)
    else -> CreateProducer(element)
  }

  /** "create", then "or replace" or "if not exists" where the option is on and the dialect has it. */
  protected fun createWords(kind: ObjectKind, word: String): String = phrase(
    "create",
    "or replace".takeIf { context.options[ScriptingOptionStatic.CREATE_OR_REPLACE] && kind in helper.supportsCreateOrReplace },
    word,
    ifNotExists(kind))

  /** "if not exists" where the option is on and the dialect has it for the kind. */
  fun ifNotExists(kind: ObjectKind): String? =
    "if not exists".takeIf { context.options[ScriptingOptionStatic.CREATE_IF_NOT_EXISTS] && kind in helper.supportsCreateIfNotExists }

  /** The words that name the element's kind after "create", e.g. "table". */
  open fun elementKindNameForCreate(element: BasicElement): String? = element.kind.presentableName

  /** What follows the column's name in a table or an add-column statement. */
  open fun makeColumnDefinition(column: BasicLikeColumn): String? = makeColumnSpecification(column)

  /** "create" or "create or replace", as the options and the dialect allow. */
  fun createOrReplace(kind: ObjectKind): String =
    phrase("create", "or replace".takeIf { context.options[ScriptingOptionStatic.CREATE_OR_REPLACE] && kind in helper.supportsCreateOrReplace })

  /** Writes the statement of an object that is made from its source text, such as a view. */
  open fun generateSourceAwareUsingSources(element: BasicSourceAware) {
    coding {
      builder.words(createWords(element.kind, element.kind.presentableName), currentScopeName(element), "as ")
      appendSource(element)
    }
  }

  /** E.g. "integer default 0 not null", what follows the column's name; a computed column gets its expression instead. */
  open fun makeColumnSpecification(column: BasicLikeColumn): String? =
    if (column.isComputed && column is BasicTableOrViewColumn) makeComputedColumnSpecification(column) else makeNormalColumnSpecification(column)

  /** The type with what the dialect writes right after it, such as a collation. */
  open fun generalColumnSpecification(column: BasicLikeColumn): String = script(column.dataType)

  /**
   * For example: type "integer", default "0" and a not-null column give "integer default 0 not
   * null". "null" is written only when the helper asks for it explicitly.
   */
  open fun makeNormalColumnSpecification(column: BasicLikeColumn): String? = phrase(
    generalColumnSpecification(column),
    column.defaultExpression?.let { "default $it" },
    if (column.isNotNull) "not null" else if (helper.isNullExplicit(column)) "null" else null)

  /**
   * The expression of a computed column is kept in defaultExpression, e.g. "integer as (A + B)".
   */
  open fun makeComputedColumnSpecification(column: BasicTableOrViewColumn): String? =
    phrase(generalColumnSpecification(column), "as (${column.defaultExpression})")

  /** Whether the table statement writes single-column constraints into their column's line. */
  open fun shouldCollectColumnElements(): Boolean = locus == ScriptLocus.IN_TABLE

  /** The constraints that may be written into the column's line; none unless a dialect says so. */
  open fun getSingleColumnElements(column: BasicLikeColumn): Iterable<BasicElement> = emptyList()

  open fun canCreateInColumn(element: BasicElement): Boolean = element is BasicKey

  open fun canGenerateHere(locus: ScriptLocus, element: BasicElement?): Boolean = true

  open fun makeIndexWord(index: BasicIndex): String = if (index.isUnique) "unique index" else "index"

  open fun makeKeyWord(key: BasicKey): String = if (key.isPrimary) "primary key" else "unique"

  /** A foreign key that names no referenced columns refers to the primary key, where the dialect allows it. */
  open fun allowReferenceOnPrimaryKeyWithoutColumns(): Boolean = true

  /** Writes the table's items that follow its columns, each line ended by a comma, such as a distribution clause. */
  open fun generateAdditionalTableItems(table: BasicTable) {}

  /** Comments go in statements of their own after the table's. */
  open fun generateTableComment(table: BasicTableOrView) {
    val comment = table.comment ?: return
    coding { builder.phrase("comment on table", currentScopeName(table), "is", getSqlString(comment)) }
  }

  open fun generateColumnComment(column: BasicLikeColumn) {
    val comment = column.comment ?: return
    coding { builder.phrase("comment on column", column.likeTable?.let { currentScopeName(it) + "." } + naming.nameToScript(column.name), "is", getSqlString(comment)) }
  }

  protected fun columnList(names: List<String>): String = "(" + names.joinToString(", ") { naming.nameToScript(it) } + ")"

  /** "constraint <name>" unless the name was made up by the server. */
  protected fun constraintName(element: BasicNamedElement): String? =
    if (getUseName(element)) "constraint " + naming.nameToScript(element.name) else null

  /** The clause of a key, e.g. "constraint PK primary key (ID)". */
  open fun makeKeySpecification(key: BasicKey): String =
    phrase(constraintName(key), makeKeyWord(key), columnList(key.colNames))

  open fun makeCheckSpecification(check: BasicCheck): String = phrase(constraintName(check), "check (${check.predicate})")

  open fun makeForeignKeySpecification(key: BasicForeignKey): String {
    // A schema prefix is written only when useSchemaName allows it, e.g. "S.T"; otherwise just
    // "T".
    val schema = key.refSchemaName?.takeIf { useSchemaName(it) }?.let { naming.nameToScript(it) + "." } ?: ""
    // Empty referenced columns are left out when allowReferenceOnPrimaryKeyWithoutColumns is true;
    // otherwise the list is written as it stands.
    val refColumns = if (key.refColNames.isEmpty() && allowReferenceOnPrimaryKeyWithoutColumns()) null else columnList(key.refColNames)
    return phrase(constraintName(key), "foreign key", columnList(key.colNames),
                  "references", schema + naming.nameToScript(key.refTableName), refColumns)
  }

  /** Writes the source text of a view, routine or trigger, or a marked error when there is none. */
  protected fun appendSource(element: BasicSourceAware) {
    val source = element.sourceText
    // Without source text the statement gets "???" marked with an error, so the gap shows in the
    // script.
    if (source == null) builder.append("???", eoln = false, error = "no source of ${element.kind.presentableName} ${element.name}")
    else for (f in source.fragments) builder.append(f.text, f.kind, eoln = false, error = f.error)
  }

  /**
   * Creates one element; by default it writes an error comment, as the kind has no statement here.
   */
  open inner class CreateProducer<T : BasicElement>(element: T) : ElementProducer<T>(CREATE, element) {
    /** The name the element is created under instead of its own, e.g. while a table is rebuilt. */
    private var tmpName: String? = null

    fun getTmpName(): String? = tmpName

    fun setTmpName(name: String?) {
      tmpName = name
    }

    /** The name the element is created under. */
    fun name(): String? = tmpName ?: element.realName

    /** Whether the element can be created by a statement of its own, outside its parent's. */
    open fun canCreateAlone(): ScriptingCapabilities.VersionedCapability<Boolean> = SUPPORTED

    open fun register(root: Operation): Operation? = registerThis(root)

    /**
     * Registering declares that this operation makes the element exist, so operations that require
     * it can be ordered after it.
     */
    fun registerThis(root: Operation): Operation = Operation(this).apply {
      parent = root
      ScenarioOperations.provides(this, ScenarioOperations(EffectType.Existent, element))
    }

    override fun produce() {
      coding {
        builder.append("-- cannot create ${element.kind.presentableName} ${element.name}", eoln = false,
                       error = "unsupported object kind")
      }
    }
  }

  open inner class CreateSchema(element: BasicSchema) : CreateProducer<BasicSchema>(element) {
    override fun produce() {
      coding { builder.phrase(createWords(element.kind, "schema"), naming.nameToScript(element.name)) }
    }
  }

  open inner class CreateTable<T : BasicTable>(element: T) : CreateProducer<T>(element) {
    /** Whether the column gets a line in the table's statement. */
    open fun includeColumn(column: BasicTableColumn): Boolean = true

    /**
     * The table is named by its temporary name when one is set; the base footer is null, so only
     * ")" closes the statement.
     */
    open fun makeTableHeaderFooter(): HeaderFooter = HeaderFooter(phrase(createWords(element.kind, "table"), currentScopeName(element, getTmpName()), "("), null)

    override fun produce() {
      val inColumns = HashSet<BasicElement>()
      val lines = ArrayList<String>()
      // Inside this block the locus is IN_TABLE, which is what makes shouldCollectColumnElements
      // return true.
      coding(ScriptLocus.IN_TABLE) {
        for (column in element.children.filter(BasicTableColumn::class.java).filter { includeColumn(it) }) {
          val inline = if (shouldCollectColumnElements()) getSingleColumnElements(column).filter { canGenerateHere(ScriptLocus.IN_COLUMN, it) } else emptyList()
          // Constraints written into a column's line are remembered so the key lines below do not
          // repeat them.
          inColumns.addAll(inline)
          // A column without a definition gets no line; its collected constraints are still in
          // inColumns.
          val spec = makeColumnDefinition(column) ?: continue
          // Only keys add words to the column line; other elements add "", which phrase leaves
          // out.
          lines.add(phrase(naming.nameToScript(column.name), spec, *inline.map { if (it is BasicKey) makeKeyWord(it) else "" }.toTypedArray()))
        }
        // The number of column lines marks where the table's additional items go: after the
        // columns, before the first constraint.
        val columnCount = lines.size
        // The primary key comes first; sortedBy is stable, so the other keys keep their order.
        element.children.filter(BasicKey::class.java).filter { it !in inColumns }.sortedBy { !it.isPrimary }.mapTo(lines) { makeKeySpecification(it) }
        element.children.filter(BasicCheck::class.java).mapTo(lines) { makeCheckSpecification(it) }
        // In the base generator foreign keys are not inlined, so this adds nothing unless a
        // dialect's isInlined includes them.
        element.children.filter(BasicForeignKey::class.java).filter { isInlined(it) }.mapTo(lines) { makeForeignKeySpecification(it) }
        val headerFooter = makeTableHeaderFooter()
        builder.append(headerFooter.header)
        builder.indent()
        // Every line gets a trailing comma; only the last one is taken back below.
        lines.forEachIndexed { i, line ->
          if (i == columnCount) generateAdditionalTableItems(element)
          builder.append("$line,")
        }
        // With no constraint lines the loop never reached columnCount, so the additional items go
        // after all the columns.
        if (columnCount == lines.size) generateAdditionalTableItems(element)
        // This also removes the comma that ends a line written by generateAdditionalTableItems.
        // For example, "ID integer," and "constraint PK primary key (ID)," end as "... (ID)".
        builder.removeSuffixFromTheLastLine(',')
        builder.unindent()
        // The closing line is left open, so what follows the statement continues on it.
        builder.append(phrase(")", headerFooter.footer), eoln = false)
      }
      generateTableComment(element)
      // Comments are written for all columns, including those that includeColumn left out of the
      // statement.
      for (column in element.children.filter(BasicTableColumn::class.java)) generateColumnComment(column)
    }
  }

  /** A column of a table that is not created in the same script. */
  open inner class CreateLikeColumn(element: BasicLikeColumn) : CreateProducer<BasicLikeColumn>(element) {
    /** Whether the dialect writes "add column" rather than "add". */
    open fun appendColumnWord(): Boolean = false

    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(if (appendColumnWord()) " add column" else " add", naming.nameToScript(element.name), makeColumnDefinition(element))
      }
    }
  }

  open inner class CreateKey<T : BasicKey>(element: T) : CreateProducer<T>(element) {
    /** What the dialect writes after the key's columns. */
    open fun appendProperties() {}

    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" add", makeKeySpecification(element))
        appendProperties()
      }
    }
  }

  open inner class CreateCheck(element: BasicCheck) : CreateProducer<BasicCheck>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" add", makeCheckSpecification(element))
      }
    }
  }

  open inner class CreateForeignKey(element: BasicForeignKey) : CreateProducer<BasicForeignKey>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" add", makeForeignKeySpecification(element))
      }
    }
  }

  open inner class CreateIndex<T : BasicIndex>(element: T) : CreateProducer<T>(element) {
    /** What the dialect writes after the index's columns. */
    open fun appendProperties() {}

    /** Whether the index name is written with its schema. */
    open fun qualifyName(): Boolean = true

    override fun produce() {
      coding {
        // An index whose table is unknown is written "on ???".
        builder.phrase(createWords(element.kind, makeIndexWord(element)), if (qualifyName()) currentScopeName(element) else naming.nameToScript(element.name),
                       "on", element.likeTable?.let { currentScopeName(it) } ?: "???", columnList(element.colNames))
        appendProperties()
      }
    }
  }

  open inner class CreateView(element: BasicView) : CreateProducer<BasicView>(element) {
    override fun produce() = generateSourceAwareUsingSources(element)
  }

  open inner class CreateSequence(element: BasicSequence) : CreateProducer<BasicSequence>(element) {
    override fun produce() {
      coding { builder.phrase(createWords(element.kind, "sequence"), currentScopeName(element)) }
    }
  }

  /** Routines and triggers are written from the source text the server keeps for them. */
  open inner class CreateRoutine(element: BasicRoutine) : CreateProducer<BasicRoutine>(element) {
    override fun produce() {
      coding { appendSource(element) }
    }
  }

  open inner class CreateTrigger<T : BasicTrigger>(element: T) : CreateProducer<T>(element) {
    override fun produce() {
      coding { appendSource(element) }
    }
  }

  companion object {
    val CREATE = OperationType("create")
  }
}
