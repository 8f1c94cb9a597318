package com.intellij.database.model.basic

import com.intellij.database.model.properties.CascadeRule

import com.intellij.database.Dbms
import com.intellij.database.model.CasingProvider
import com.intellij.database.model.DasModel
import com.intellij.database.model.DasObject
import com.intellij.database.model.MetaModel
import com.intellij.database.model.NameValueConsumer
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.scripting.CompositeText
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ListFamily
import com.intellij.database.types.DasType
import com.intellij.database.types.DasUnresolvedTypeReference
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.metaObjectOf
import com.intellij.database.model.properties.SequenceIdentity
import com.intellij.database.util.Casing
import com.intellij.util.containers.JBIterable
import com.intellij.util.containers.JBTreeTraverser

/** A node of a model's tree as the explorer shows it. */
interface BasicNode {
  /** The model the node is of; none for the nodes above the models. */
  val model: BasicModel? get() = null
}

/**
 * An object of a loaded model, with its parent and children.
 */
interface BasicElement : DasObject, BasicNode, BasicTreeElement {
  /**
   * Null for an element with nothing above it, such as the root of a built model.
   */
  val parent: BasicElement?

  /** The name as the server knows it; null when the object has none of its own. */
  val realName: String? get() = name

  override fun getDasParent(): DasObject? = parent

  /** What the meta-model says of the element's kind. */
  val metaObject: BasicMetaObject<*> get() = metaObjectOf(kind)

  /** Whether the server made the element along with another one (the index of a key, say), not on its own. */
  val isAutoCreated: Boolean get() = false

  /**
   * Starts at the parent, so a schema's own getSchema() is the nearest schema above it, not
   * itself; null when none is above.
   */
  override fun getSchema(): BasicSchema? = generateSequence(parent) { it.parent }.filterIsInstance<BasicSchema>().firstOrNull()

  /** The children of the kind, or null when the element has none of that kind. */
  fun <T : BasicElement> familyOf(kind: ObjectKind): Family<T>? {
    // Unchecked: T must match the class of the kind's elements, or a ClassCastException comes
    // later, where a member is used.
    @Suppress("UNCHECKED_CAST")
    val members = children.filter { it.kind == kind }.toList() as List<T>
    // Null, not an empty family, when no child has the kind.
    return if (members.isEmpty()) null else ListFamily(members)
  }

  /**
   * A null kind gives every child.
   */
  override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> =
    if (kind == null) children else children.filter { it.kind == kind }

  /** The family of the parent the element is one of, where the model keeps one. */
  val parentFamily: Family<out BasicElement>? get() = null

  /** Gives the element's stored properties, each under its name. */
  fun exportProperties(consumer: NameValueConsumer<String>) {}

  /** The names of the properties the element stores. */
  val propertyNames: List<String> get() = emptyList()
}

/** An element with no children: it has no families. */
interface BasicLeaf : BasicElement {
  val familyKinds: List<ObjectKind> get() = emptyList()

  val families: List<@JvmWildcard Family<out BasicElement>> get() = emptyList()
}

/** An element with a place among its siblings, such as an argument. */
interface BasicArrangedElement : BasicElement {
  /**
   * A short caps the place at 32767.
   */
  val position: Short
}

/** The model: one root and everything under it. */
interface BasicModel : DasModel {
  val root: BasicRoot

  /**
   * Walks from the root through getDasChildren(null), so children of every kind are visited.
   */
  override fun traverser(): JBTreeTraverser<DasObject> = JBTreeTraverser.from<DasObject> { it.getDasChildren(null) }.withRoot(root)

  /** Which kinds may sit under which. */
  val metaModel: MetaModel

  /** The DBMS the model is of, where it is known. */
  val dbms: Dbms? get() = null

  /** Finds the objects of the model by name. */
  val nameIndex: BasicNameIndex get() = BasicNameIndex(root)
}

interface BasicNamedElement : BasicElement {
  /** True when the name was made up by the server, not given by the user. */
  val isNameSurrogate: Boolean get() = false

  /** True when the name is written in scripts as given; quoted when it must be. */
  val isNameScripted: Boolean get() = false
  val isNameQuoted: Boolean get() = false
}

/**
 * A root may itself be the database, in a model with one; allDatabases then gives just the root.
 */
interface BasicRoot : BasicElement, CasingProvider {
  val defaultCasing: Casing

  /**
   * The same casing for every kind and context; a root that cases some kinds differently overrides
   * this.
   */
  override fun getCasing(kind: ObjectKind, context: DasObject): Casing = defaultCasing

  /** The databases of the model: the root itself where the model has one database. */
  val allDatabases: List<BasicDatabase>
    get() = if (this is BasicDatabase) listOf(this) else children.filterIsInstance<BasicDatabase>().toList()
}

/**
 * Database and schema both extend it. Its getCasing needs a BasicRoot at or above it, since
 * first() throws otherwise.
 */
interface BasicNamespace : BasicNamedElement, CasingProvider {
  /** Names in a namespace follow the casing of the model. */
  override fun getCasing(kind: ObjectKind, context: DasObject): Casing =
    generateSequence<BasicElement>(this) { it.parent }.filterIsInstance<BasicRoot>().first().defaultCasing

  /** True for the database or schema the connection works in. */
  val isCurrent: Boolean get() = false

  /**
   * The name, unless a namespace shows another.
   */
  val displayName: String get() = name
}
interface BasicSchema : BasicNamespace
interface BasicSchemaObject : BasicNamedElement
interface BasicMajorObject : BasicSchemaObject
interface BasicLikeTable : BasicMajorObject
interface BasicTableOrView : BasicLikeTable
interface BasicTable : BasicTableOrView {
  fun isTemporary(): Boolean = false
}
interface BasicView : BasicTableOrView, BasicSourceAware
interface BasicMatView : BasicTableOrView
interface BasicSequence : BasicMajorObject
/** Another name of an object; its schema's name tells a public synonym. */
interface BasicSynonym : BasicSchemaObject {
  /**
   * Null when no schema sits above the synonym.
   */
  val schemaName: String? get() = schema?.name
}
/** A type the user declared, such as an object type. */
interface BasicUserDefinedType : BasicSchemaObject

/** An object outside the schemas, such as a role or a user. */
interface BasicAuxiliaryObject : BasicNamedElement

/** A part of an auxiliary object, such as a grant of a role. */
interface BasicAuxiliaryDetail : BasicElement
interface BasicRoutine : BasicMajorObject, DasRoutine, BasicSourceAware

/** An object that belongs to a table, such as a column, a key or an index. */
interface BasicMinorObject : BasicNamedElement {
  /**
   * Null, with no cast error, when the parent is of another kind.
   */
  val likeTable: BasicLikeTable? get() = parent as? BasicLikeTable

  /**
   * Likewise null when the parent is not a major object.
   */
  val majorObject: BasicMajorObject? get() = parent as? BasicMajorObject
}

interface BasicLikeColumn : BasicMinorObject {
  val dataType: DataType
  /** A column whose value the server computes from an expression (kept as its default). */
  val isComputed: Boolean get() = false
  val defaultExpression: String? get() = null
  val isNotNull: Boolean get() = false
}
interface BasicTableOrViewColumn : BasicLikeColumn
interface BasicTableColumn : BasicTableOrViewColumn {
  /**
   * Null when the parent is not a BasicTable.
   */
  val table: BasicTable? get() = parent as? BasicTable
  /** The identity the column takes its values from, where it has one. */
  val sequenceIdentity: SequenceIdentity? get() = null
}
interface BasicConstraint : BasicMinorObject {
  /** The table the constraint is of. */
  val table: BasicTable? get() = parent as? BasicTable
  val isDeferrable: Boolean get() = false
  val isInitiallyDeferred: Boolean get() = false
}
interface BasicArgument : BasicNamedElement, DasArgument {
  val dataType: DataType

  /**
   * Null when the parent is not a routine.
   */
  val routine: BasicRoutine? get() = parent as? BasicRoutine

  val defaultExpression: String? get() = null

  /**
   * Built anew from dataType on each read.
   */
  val dasType: DasType get() = DasUnresolvedTypeReference.of(dataType)
}

/** An object of a table over some of its columns. */
interface BasicColumnsOwner : BasicMinorObject {
  val colNames: List<String>
}
interface BasicKey : BasicConstraint, BasicColumnsOwner {
  val isPrimary: Boolean
  /** The index that backs the key, where the server keeps one. */
  val underlyingIndex: BasicIndex? get() = null
}
interface BasicForeignKey : BasicConstraint, BasicColumnsOwner {
  val refSchemaName: String?
  val refTableName: String
  val refColNames: List<String>
  /** The key of the referenced table the foreign key points at, where the server names it. */
  val refKeyName: String? get() = null
  /**
   * Both default to no action when the model keeps no rule.
   */
  val onDelete: CascadeRule get() = CascadeRule.no_action
  val onUpdate: CascadeRule get() = CascadeRule.no_action
}


interface BasicCheck : BasicConstraint {
  val predicate: String
  /** The columns the predicate reads, where the server tells them. */
  val colNames: List<String> get() = emptyList()
}
interface BasicIndex : BasicColumnsOwner {
  /** The table the index is of. */
  val table: BasicTable? get() = parent as? BasicTable
  val isUnique: Boolean
  /** The columns kept in descending order. */
  val reverseColNames: Set<String> get() = emptySet()
  /** The predicate of a partial index. */
  val condition: String? get() = null
}
interface BasicTrigger : BasicMinorObject, BasicSourceAware

/** An object whose definition is source text, such as a view, a routine or a trigger. */
interface BasicSourceAware : BasicElement {
  /**
   * Null when no source text is known.
   */
  val sourceText: CompositeText? get() = null
}
