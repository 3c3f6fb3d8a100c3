/*
 * Gives each screen a base activity that forces night mode, shows the shared activity_empty frame
 * and inflates the subclass's data-binding layout into its content area. It then sets up or
 * removes the toolbar and finally calls initViews. The order in onCreate matters: the night mode
 * is set before super, setContentView runs before any view lookup, and the binding and toolbar
 * exist before initViews runs.
 */
package com.pribevia.nft.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.pribevia.nft.R

/**
 * Hosts the subclass layout inside R.layout.activity_empty's R.id.content frame. With layoutId 0
 * nothing is inflated, so bindingView stays uninitialized and reading it throws.
 */
abstract class BaseActivity<T : ViewDataBinding> @JvmOverloads constructor(
    private val layoutId: Int = 0,
    private val title: String? = null
) : AppCompatActivity() {

    lateinit var bindingView: T
    lateinit var toolbar: Toolbar

    private fun handleBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Targets the same R.id.content frame that holds the inflated layout; commit() is scheduled,
     * so the fragment is not attached when this returns.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }

    /**
     * R.id.tool_bar must exist in activity_empty, or the !! throws. A null title removes the
     * toolbar from its parent instead of hiding it, but the toolbar field still holds the detached
     * view.
     */
    protected fun initToolbar(title: String?) {
        toolbar = findViewById(R.id.tool_bar)!!
        if (title != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            val textView = toolbar.findViewById<TextView>(R.id.customTitle)!!
            textView.text = title
            toolbar.setNavigationOnClickListener { handleBackClick(it) }
        } else {
            (toolbar.parent as ViewGroup).removeView(toolbar)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the forced night mode already applies while this activity
        // is being created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        if (layoutId != 0) {
            val layout: FrameLayout = findViewById(R.id.content)!!
            // attachToRoot is true, so the inflated root becomes a child of the content frame.
            bindingView = DataBindingUtil.inflate(LayoutInflater.from(this), layoutId, layout, true)
        }
        initToolbar(title)
        // Any exception from a subclass's initViews is printed and swallowed, so the screen still
        // opens, possibly half set up.
        try {
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setStatusBarInsets(view: View) {
        // Looks up the platform dimen by name; setPadding replaces all four sides, so left, right
        // and bottom padding become 0.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        view.setPadding(0, resources.getDimensionPixelSize(resourceId), 0, 0)
    }

    abstract fun initViews()

}
