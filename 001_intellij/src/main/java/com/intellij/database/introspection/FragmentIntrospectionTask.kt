package com.intellij.database.introspection

import com.intellij.database.util.common.NumberFun
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@ApiStatus.Internal
internal class FragmentIntrospectionTask(
  databaseName: String,
  val schemaName: String,
  val belongingAreaKind: BelongingAreaKind,
  val fragments: Collection<FamilyFragment>,
  /**
   * If `true` then some objects which have ([dependencies][ObjectInfo.depsOut], [dependents][ObjectInfo.depsIn]) may disappear,
   * because the introspector didn't know about them and they were dropped by user.
   *
   * Because of that previously existing connections (dependencies, dependents) between objects may be broken.
   *
   * If `false`, then we are almost sure that we know about all deletions of objects.
   */
  val checkForDroppedObjects: Boolean,
) : DefiniteIntrospectionTask(databaseName) {

  /**
   * Position of fragment tasks in the ordering of task types; general introspection uses 2.
   */
  override val taskTypeOrder: Byte get() = 12

  // fragments must not be empty
  val namesCount: Int = fragments.maxOf { it.size }

  /**
   * Produces a multi-line summary: a header with counts and area, then one tab-indented line per
   * fragment listing its names.
   */
  override fun toString(): String = buildString {
    val fragmentCount: Int = fragments.size

    append("Introspect ").append(NumberFun.toStringWithUnits(fragmentCount, "fragment"))
      .append(" with ").append(NumberFun.toStringWithUnits(namesCount, "name"))
    when (belongingAreaKind) {
      BelongingAreaKind.A_ROOT -> append(" in the ROOT (using database $databaseName)")
      BelongingAreaKind.A_DATABASE -> append(" in the DATABASE $databaseName")
      // Shows the schema qualified by its database, for example "db1/public".
      BelongingAreaKind.A_SCHEMA -> append(" in the SCHEMA name $databaseName/$schemaName")
      else -> {}
    }
    append(": ")

    for (fragment in fragments) {
      append('\n')
      append("\t- fragment of ")
        .append(NumberFun.toStringWithUnits(fragment.names.size, fragment.kind.code()))
        .append(": ")
      // Uses the default ", " separator, so names print as "a, b, c".
      fragment.names.joinTo(this)
    }

    // This flag line follows the last fragment line, after its tab.
    append('\t').append("with checking for dropped objects: ").append(if (checkForDroppedObjects) "yes" else "no").append('\n')
  }
}
