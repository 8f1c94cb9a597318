// Stand-in for the JDBC consoles' audit log of a session's requests.
package com.intellij.database.run.audit

import com.intellij.database.run.session.SessionView

class JdbcScriptingSessionLogger(view: SessionView<*>) : SessionLogger(view)
