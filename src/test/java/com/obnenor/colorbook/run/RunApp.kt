package com.obnenor.colorbook.run

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * Starts the program: App and MainActivity under Robolectric (see AppHost). Run with
 * `mvn -q test-compile exec:java -Dexec.mainClass=com.obnenor.colorbook.run.RunAppKt -Dexec.classpathScope=test
 * -Drobolectric.usePreinstrumentedJars=false`,
 * adding `-Dconsent=granted` to start as a user who has already given consent.
 */
fun main() {
    val result = JUnitCore.runClasses(AppHost::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
