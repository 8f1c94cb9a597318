/*
 * Builds SQL drop statements for database model elements without relying on any particular vendor
 * dialect. createDropProducer picks a producer class by the element's runtime type, and anything
 * it does not match goes back to the base generator. Each producer's produce writes its text
 * inside a coding block through the shared builder, naming and alterTable helpers of the enclosing
 * generator. Tables and other major objects skip the dedicated text and go to the shared
 * generateUnspecifiedMajorObject routine.
 */
package com.intellij.database.scripting.generic

import com.intellij.database.model.DasRoutine
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicMajorObject
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.generic.GenericRoutine
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class GenericDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {

    /**
     * Branches are tested top to bottom and the first match wins, so an element fitting several
     * types gets the earliest one. Reordering them changes which producer is used. Only
     * GenericRoutine is matched here, so routines of other model classes fall through to the later
     * branches or to super.
     */
    override fun createDropProducer(element: BasicElement): DropProducer<*> {
        return when {
            element is BasicDatabase -> GenericDropDatabase(element)
            element is BasicSchema -> GenericDropSchema(element)
            element is BasicConstraint -> GenericDropConstraint(element)
            element is BasicIndex -> GenericDropIndex(element)
            element is BasicTableColumn -> GenericDropTableColumn(element)
            element is GenericRoutine -> GenericDropRoutine(element)
            element is BasicTable -> GenericDropTable(element)
            element is BasicMajorObject -> GenericDropMajorObject(element)
            element is BasicTrigger -> GenericDropTrigger(element)
            else -> super.createDropProducer(element)
        }
    }

    // dropping database

    inner class GenericDropDatabase(element: BasicDatabase) : DropDatabase(element) {
        override fun produce() {
            coding {
                // The database is named by its own scripted name, not by currentScopeName as the
                // schema, routine, index and trigger producers do.
                builder.phrase("drop database", naming.nameToScript(element.name))
            }
        }
    }

    // dropping schema

    inner class GenericDropSchema(element: BasicSchema) : DropSchema(element) {
        override fun produce() {
            coding {
                builder.phrase("drop schema" , currentScopeName(element))
            }
        }
    }

    // dropping routine

    inner class GenericDropRoutine(element: BasicRoutine) : DropRoutine(element) {
        override fun produce() {
            coding {
                // The keyword comes from the routine kind. For example, PROCEDURE yields "drop
                // procedure <name>", and any kind other than FUNCTION or PROCEDURE yields "drop
                // routine".
                val tp = when (element.routineKind) {
                    DasRoutine.Kind.FUNCTION -> "function"
                    DasRoutine.Kind.PROCEDURE -> "procedure"
                    else -> "routine"
                }

                builder.phrase("drop", tp, currentScopeName(element))
            }
        }
    }

    // dropping constraint

    inner class GenericDropConstraint(element: BasicConstraint) : DropProducer<BasicConstraint>(element) {
        override fun produce() {
            coding {
                // The constraint is dropped through an alteration of the table it belongs to. The
                // leading space in the following phrase separates it from what alterTable wrote.
                alterTable(element.likeTable)
                builder.phrase(" drop constraint", naming.nameToScript(element.name))
            }
        }
    }

    // dropping index

    inner class GenericDropIndex(element: BasicIndex) : DropProducer<BasicIndex>(element) {
        override fun produce() {
            coding {
                builder.phrase("drop index", currentScopeName(element))
            }
        }
    }

    // dropping column

    inner class GenericDropTableColumn(element: BasicTableColumn) : DropTableColumn(element) {
        override fun produce() {
            coding {
                // Like constraints, a column is dropped by altering its owning table, with the
                // column's bare scripted name after "drop".
                alterTable(element.likeTable)
                builder.phrase(" drop", naming.nameToScript(element.name))
            }
        }
    }

    // dropping base table

    private inner class GenericDropTable(element: BasicTable) : DropTable(element) {
        override fun produce() {
            // Tables and the generic major-object case share this one path, so a change in
            // generateUnspecifiedMajorObject affects both.
            generateUnspecifiedMajorObject(element)
        }
    }

    private inner class GenericDropMajorObject(element: BasicMajorObject) : DropProducer<BasicMajorObject>(element) {
        override fun produce() {
            generateUnspecifiedMajorObject(element)
        }
    }

    // dropping trigger

    inner class GenericDropTrigger(element: BasicTrigger) : DropTrigger(element) {
        override fun produce() {
            coding {
                builder.phrase("drop trigger", currentScopeName(element))
            }
        }
    }
}
