/*
 * Holds the values that LaunchHelper.launch reads to build an Intent. Null fields are skipped.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

data class LaunchParams(
    val pkg: String?,
    val cls: String?,
    val action: String?,
    val uri: String?,
    val category: List<String>?,
    val extra: Map<String, Any>?,
    val noNewTask: Boolean,
    val noHistory: Boolean
)
