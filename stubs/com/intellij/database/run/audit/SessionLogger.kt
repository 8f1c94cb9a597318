// Stand-in for the console's audit log of a session's requests.
package com.intellij.database.run.audit

import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.run.session.SessionView

open class SessionLogger(val view: SessionView<*>) : DataAuditor
