package com.intellij.database.model.properties.references

/** A reference to another object of the model by its name, such as the collation of a schema. */
data class BasicNameReference(val name: String) {
  /**
   * A reference prints as the bare name, which is also what PropertyConverter.export writes for
   * it.
   */
  override fun toString(): String = name

  companion object {
    @JvmStatic
    fun create(name: String): BasicNameReference = BasicNameReference(name)
  }
}
