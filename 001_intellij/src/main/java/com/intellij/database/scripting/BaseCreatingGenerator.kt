package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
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
    val elements = (task as? ScriptingSingleModelTask)?.elements ?: emptyList()
    val chosen = elements.toSet()
    val nested = context.options[ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS]
    for (element in elements) {
      if (generateSequence(element.parent) { it.parent }.any { it in chosen && (nested || isInlined(element)) }) continue
      prepareElement(element, scenario.root)
    }
  }

  override fun makeOperation(element: BasicElement): Operation? = prepareElement(element, scenario.root)

  protected open fun prepareElement(element: BasicElement, root: Operation): Operation? {
    val operation = createProducer(element).register(root)
    if (element is BasicTable && context.options[ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS]) {
      for (child in element.children) if (!isInlined(child)) prepareElement(child, root)
    }
    return operation
  }

  /** Columns, keys and checks are written inside the statement that creates their table. */
  protected open fun isInlined(element: BasicElement): Boolean = element is BasicTableColumn || element is BasicKey || element is BasicCheck

  open fun createProducer(element: BasicElement): CreateProducer<*> = when (element) {
    is BasicSchema -> CreateSchema(element)
    is BasicTable -> CreateTable(element)
    is BasicView -> CreateView(element)
    is BasicTableColumn -> CreateTableColumn(element)
    is BasicKey -> CreateKey(element)
    is BasicForeignKey -> CreateForeignKey(element)
    is BasicCheck -> CreateCheck(element)
    is BasicIndex -> CreateIndex(element)
    is BasicSequence -> CreateSequence(element)
    is BasicTrigger -> CreateTrigger(element)
    is BasicRoutine -> CreateRoutine(element)
    else -> CreateProducer(element)
  }

  /** "create", then "or replace" or "if not exists" where the option is on and the dialect has it. */
  protected fun createWords(kind: ObjectKind, word: String): String = phrase(
    "create",
    "or replace".takeIf { context.options[ScriptingOptionStatic.CREATE_OR_REPLACE] && kind in helper.supportsCreateOrReplace },
    word,
    "if not exists".takeIf { context.options[ScriptingOptionStatic.CREATE_IF_NOT_EXISTS] && kind in helper.supportsCreateIfNotExists })

  /** E.g. "ID integer default 0 not null". */
  open fun makeColumnSpecification(column: BasicLikeColumn): String? = phrase(
    naming.nameToScript(column.name),
    script(column.dataType),
    column.defaultExpression?.let { "default $it" },
    if (column.isNotNull) "not null" else if (helper.isNullExplicit(column)) "null" else null)

  protected fun columnList(names: List<String>): String = "(" + names.joinToString(", ") { naming.nameToScript(it) } + ")"

  /** "constraint <name>" unless the name was made up by the server. */
  protected fun constraintName(element: BasicNamedElement): String? =
    if (getUseName(element)) "constraint " + naming.nameToScript(element.name) else null

  /** The clause of a key, e.g. "constraint PK primary key (ID)". */
  open fun makeKeySpecification(key: BasicKey): String =
    phrase(constraintName(key), if (key.isPrimary) "primary key" else "unique", columnList(key.colNames))

  open fun makeCheckSpecification(check: BasicCheck): String = phrase(constraintName(check), "check (${check.predicate})")

  open fun makeForeignKeySpecification(key: BasicForeignKey): String {
    val schema = key.refSchemaName?.takeIf { useSchemaName(it) }?.let { naming.nameToScript(it) + "." } ?: ""
    return phrase(constraintName(key), "foreign key", columnList(key.colNames),
                  "references", schema + naming.nameToScript(key.refTableName), columnList(key.refColNames))
  }

  /** Writes the source text of a view, routine or trigger, or a marked error when there is none. */
  protected fun appendSource(element: BasicSourceAware) {
    val source = element.sourceText
    if (source == null) builder.append("???", eoln = false, error = "no source of ${element.kind.presentableName} ${element.name}")
    else for (f in source.fragments) builder.append(f.text, f.kind, eoln = false, error = f.error)
  }

  /**
   * Creates one element; by default it writes an error comment, as the kind has no statement here.
   */
  open inner class CreateProducer<T : BasicElement>(element: T) : ElementProducer<T>(CREATE, element) {
    open fun register(root: Operation): Operation? = registerThis(root)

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

  open inner class CreateTable(element: BasicTable) : CreateProducer<BasicTable>(element) {
    override fun produce() {
      val lines = element.children.filterIsInstance<BasicTableColumn>().mapNotNull { makeColumnSpecification(it) } +
                  element.children.filterIsInstance<BasicKey>().sortedBy { !it.isPrimary }.map { makeKeySpecification(it) } +
                  element.children.filterIsInstance<BasicCheck>().map { makeCheckSpecification(it) }
      coding {
        builder.append(phrase(createWords(element.kind, "table"), currentScopeName(element), "("))
        builder.indent()
        lines.forEachIndexed { i, line -> builder.append(if (i < lines.size - 1) "$line," else line) }
        builder.unindent()
        builder.append(")", eoln = false)
      }
    }
  }

  /** A column of a table that is not created in the same script. */
  open inner class CreateTableColumn(element: BasicTableColumn) : CreateProducer<BasicTableColumn>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" add column", makeColumnSpecification(element))
      }
    }
  }

  open inner class CreateKey(element: BasicKey) : CreateProducer<BasicKey>(element) {
    override fun produce() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" add", makeKeySpecification(element))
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

  open inner class CreateIndex(element: BasicIndex) : CreateProducer<BasicIndex>(element) {
    override fun produce() {
      coding {
        builder.phrase(createWords(element.kind, if (element.isUnique) "unique index" else "index"), naming.nameToScript(element.name),
                       "on", element.likeTable?.let { currentScopeName(it) } ?: "???", columnList(element.colNames))
      }
    }
  }

  open inner class CreateView(element: BasicView) : CreateProducer<BasicView>(element) {
    override fun produce() {
      coding {
        builder.phrase(createWords(element.kind, "view"), currentScopeName(element), "as ")
        appendSource(element)
      }
    }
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

  open inner class CreateTrigger(element: BasicTrigger) : CreateProducer<BasicTrigger>(element) {
    override fun produce() {
      coding { appendSource(element) }
    }
  }

  companion object {
    val CREATE = OperationType("create")
  }
}
