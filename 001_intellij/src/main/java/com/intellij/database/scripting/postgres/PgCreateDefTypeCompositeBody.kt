/*
 * Writes a create type statement for a composite type. It puts one indented line per attribute,
 * holding its script name and data type, between unindented parentheses.
 */
package com.intellij.database.scripting.postgres

internal class PgCreateDefTypeCompositeBody(
  private val type: PgCreateDefType,
) : () -> Unit {
  override fun invoke() {
    val name = type.generator.currentScopeName(type.element)
    type.generator.builder.append("create type $name as")
    type.generator.builder.append("(")
    type.generator.builder.indent()

    // Every attribute line gets a trailing comma, e.g. id integer, and label text, so only the
    // final comma needs stripping afterwards.
    for (a in type.element.attributes) {
      val name = type.generator.naming.nameToScript(a.name)
      val t = a.dataType
      type.generator.builder.append("$name $t,")
    }
    // the last attribute must not be followed by a comma
    type.generator.builder.removeSuffixFromTheLastLine(',')
    type.generator.builder.unindent()
    type.generator.builder.append(")")
  }
}
