package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.Case
import com.intellij.database.util.Casing
import java.util.SortedSet
import java.util.TreeSet

/**
 * Names of objects of one kind that a script touched, as the server stores them.
 */
class FamilyFragment(val kind: ObjectKind, val names: SortedSet<String>) {
  val size: Int get() = names.size

  override fun toString(): String = "${kind.code()}: ${names.joinToString()}"
}

/**
 * Collects names for one fragment: a quoted name is kept as written, a plain one is folded the
 * way the server folds plain names.
 */
class FamilyFragmentBuilder(val kind: ObjectKind, val casing: Casing) {
  /**
   * A TreeSet keeps the names sorted and without duplicates. After folding, plain Foo and FOO
   * count as one name.
   */
  private val names = TreeSet<String>()

  fun addScriptedName(name: String, quoted: Boolean) {
    // With upper-case folding, plain foo gives FOO and quoted foo stays foo. Any other plain
    // casing keeps the name as written.
    names.add(if (quoted) name else when (casing.plain) {
      Case.UPPER -> name.uppercase()
      Case.LOWER -> name.lowercase()
      else -> name
    })
  }

  /**
   * The fragment holds this same set, so a name added after build() shows in it too.
   */
  fun build(): FamilyFragment = FamilyFragment(kind, names)
}
