/*
 * Every binding class in databinding/ inflates its layout under the app theme: each id it looks
 * up is there with the view class it casts to, and the root has the class bind() expects.
 */
package com.pelnevex.community

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    @Test
    fun everyBindingInflatesItsLayout() {
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(ctx)
        val parent = FrameLayout(ctx)
        val pkg = "com.pelnevex.community.databinding"
        val dir = File(javaClass.classLoader!!.getResource(pkg.replace('.', '/'))!!.toURI())
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }.sorted()
        assertTrue("binding classes found: ${names.size}", names.size >= 84)
        for (name in names) {
            val inflate = Class.forName("$pkg.$name").getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
            )
            val binding = try {
                inflate.invoke(null, inflater, parent, false) as ViewBinding
            } catch (e: InvocationTargetException) {
                throw AssertionError("$name: ${e.cause}", e.cause)
            }
            assertNotNull(name, binding.root)
        }
    }
}
