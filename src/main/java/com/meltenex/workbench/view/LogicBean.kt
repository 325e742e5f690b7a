/*
 * Pairs a pass/fail flag with an error message string.
 */
package com.meltenex.workbench.view

data class LogicBean(val isOk: Boolean, val error: String)
