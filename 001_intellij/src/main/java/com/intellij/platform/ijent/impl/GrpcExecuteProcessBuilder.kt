/*
 * Collects the executable, arguments, environment, PTY and working directory for a process launch
 * through chained setters, then hands itself to the owning GrpcIjentExecApi, which performs the
 * launch. Each setter replaces the earlier value instead of merging with it.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentExecApi

internal class GrpcExecuteProcessBuilder(
  private val owner: GrpcIjentExecApi,
  val exe: String,
) : IjentExecApi.ExecuteProcessBuilder {
  /**
   * An empty executable fails here with IllegalArgumentException, so a builder never exists
   * without a program to run.
   */
  init {
    require(exe.isNotEmpty()) { "Executable must be specified" }
  }

  var args: List<String> = emptyList()
  var env: Map<String, String> = emptyMap()
  var pty: IjentExecApi.Pty? = null
  var workingDirectory: String? = null

  override fun toString(): String {
    return "GrpcExecuteProcessBuilder(exe='$exe', args=$args, env=$env, pty=$pty, workingDirectory=$workingDirectory)"
  }

  override fun args(args: List<String>): GrpcExecuteProcessBuilder {
    this.args = args
    return this
  }

  override fun env(env: Map<String, String>): GrpcExecuteProcessBuilder {
    this.env = env
    return this
  }

  override fun pty(pty: IjentExecApi.Pty?): GrpcExecuteProcessBuilder {
    this.pty = pty
    return this
  }

  override fun workingDirectory(workingDirectory: String?): GrpcExecuteProcessBuilder {
    this.workingDirectory = workingDirectory
    return this
  }

  /**
   * The builder itself is passed, so the owner sees the field values as they stand when execute is
   * called.
   */
  override suspend fun execute(): IjentExecApi.ExecuteProcessResult {
    return owner.doExecuteProcess(this)
  }
}
