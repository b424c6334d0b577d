package com.cf.balalaper.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.cmcm.cfwallpaper.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    /** Every compiled binding inflates its layout: each bound id is present with the type the binding casts to. */
    @Test
    fun everyBindingInflatesItsLayout() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val files = javaClass.classLoader!!.getResources("com/cf/balalaper/binding").toList().flatMap { File(it.toURI()).list()!!.toList() }.distinct()
        val bindings = files.filter { it.endsWith("Binding.class") || it.endsWith("Binding2.class") }
        assertTrue(bindings.size > 100)
        val failures = bindings.mapNotNull { f ->
            val cls = Class.forName("com.cf.balalaper.binding." + f.removeSuffix(".class"))
            val inflate = cls.methods.find { it.name == "inflate" && it.parameterCount == 1 } ?: return@mapNotNull null
            runCatching { checkNotNull((inflate.invoke(null, inflater) as ViewBinding).root) }
                .exceptionOrNull()?.let { "${cls.simpleName}: ${it.cause ?: it}" }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
