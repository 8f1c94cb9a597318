/*
 * Emits a create foreign data wrapper statement with the wrapper's scripted name. Handler and
 * validator lines are indented and written only when present, and the wrapper's options follow
 * through appendOptions.
 */
package com.intellij.database.scripting.postgres

internal class PgCreateForeignDataWrapperBody(
  private val wrapper: PgCreateForeignDataWrapper,
) : () -> Unit {
  override fun invoke() {
    wrapper.generator.run {
      builder.phrase("create foreign data wrapper", naming.nameToScript(wrapper.element.name))
      builder.indented {
        if (wrapper.element.handler != null) {
          // The schema is passed along with the name to maybeQualified. The !! relies on the null
          // check on the line above.
          builder.phrase("handler", maybeQualified(wrapper.element.handlerSchema, wrapper.element.handler!!))
        }
        if (wrapper.element.validator != null) {
          builder.phrase("validator", maybeQualified(wrapper.element.validatorSchema, wrapper.element.validator!!))
        }
      }
      appendOptions(wrapper.element.options)
    }
  }
}
