package com.intellij.database.scripting.postgres

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.model.postgresbase.PostgresBaseView
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.CompositeText.Kind.FIXED_TEXT
import com.intellij.database.scripting.CompositeText.Kind.ORIGINAL_TEXT
import com.intellij.database.scripting.CompositeText.Kind.SPECIFICATION_TEXT
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.removeHeadingEmptyLines
import com.intellij.openapi.util.text.StringUtil

abstract class PostgresBaseCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task) {
  protected abstract fun getVolatilityKind(f: PostgresBaseRoutine): String?

  // picks a dollar-quote delimiter, trying longer tags when the body already contains the shorter ones
  fun thinkOutFunDelimiter(text: CharSequence): String {
    var d = "$" + "$"
    if (text.contains(d)) {
      d = "$" + "fun" + "$"
    }
    if (text.contains(d)) {
      d = "$" + "function" + "$"
    }
    return d
  }

  override fun createProducer(element: BasicElement): CreateProducer<*> {
    return if (element is PostgresBaseRoutine) PgBaseCreateFunction(element) else super.createProducer(element)
  }

  override fun generateSourceAwareUsingSources(element: BasicSourceAware) {
    if (element is PostgresBaseView) {
      generateView(element)
    }
    else {
      super.generateSourceAwareUsingSources(element)
    }
  }

  private inner class PgBaseCreateFunction(element: PostgresBaseRoutine) : CreateProducer<PostgresBaseRoutine>(element) {
    override fun produce() {
      val name = currentScopeName(element)
      val ad = argumentsDefinitionSafe(element)
      val rd = element.resultsDefinition
      val language = element.languageName
      val text = element.originalSourceText
      coding {
        var prefix = createOrReplace(element.kind) + " function " + name + '('
        var suffix = ")"
        if (rd != null) {
          suffix += " returns "
        }
        builder.append(prefix, newLine = false)
        builder.append(ad, SPECIFICATION_TEXT, false)
        builder.append(suffix, newLine = rd == null)
        if (rd != null) {
          builder.append(rd, FIXED_TEXT)
        }

        appendRoutineAttributes(element)

        if (language != null) {
          builder.indented {
            builder.append("language $language")
          }
        }
        builder.append("as", newLine = false)
        if (text != null) {
          val d = thinkOutFunDelimiter(text)
          builder.append(" $d")
          builder.append(StringUtil.trimTrailing(text.removeHeadingEmptyLines().toString(), ' '), ORIGINAL_TEXT)
          builder.append(d)
        }
        else {
          builder.append("")
          builder.appendErrorComment("missing source code for $name")
        }
      }
    }
  }

  protected open fun appendRoutineAttributes(f: PostgresBaseRoutine) {
    val vKind = getVolatilityKind(f)
    if (vKind != null) {
      builder.indented {
        builder.append(vKind)
      }
    }
  }

  private fun generateView(view: PostgresBaseView) {
    val name = currentScopeName(view)
    val sourceText = view.sourceText
    val sourceText_ = sourceText?.first(ORIGINAL_TEXT)
    coding {
      builder.phrase(createOrReplace(view.kind), "view", name, "as")
      if (sourceText_ != null) {
        builder.append(sourceText_)
      }
      else {
        builder.appendErrorComment("missing source code for $name")
      }
      appendViewOptions(view)
    }
  }

  protected open fun appendViewOptions(view: PostgresBaseView) {

  }
}
