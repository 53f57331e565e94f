/*
 * Takes debug, warning and error messages and discards each one.
 */
package com.lorrezo.slow_motion.utils

object CLog {
	private const val TAG = "app-log"

	fun d(log: String) {
	}

	fun w(log: String) {
	}

	fun e(log: String) {
	}
}
