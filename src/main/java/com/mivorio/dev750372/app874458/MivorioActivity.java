/*
 * Shared base for both screens. onCreate applies the detail style, lets the subclass build its
 * layout and colours the status bar. It then either hides the action bar or resolves a parent
 * screen from getParentClassNamesArray. The hooks are asked once, during onCreate, and
 * isDetailActivity is asked even before super.onCreate. The resolved parentClass is kept for
 * onOptionsItemSelected, which turns the Up button into a jump back to that parent.
 * onDelayedAdLoad does nothing here, and ThemeChecker tells whether a named theme is the one
 * configured in resources.
 */
package com.mivorio.dev750372.app874458;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of both screens: the subclass supplies its layout through setContentView() and tunes the
 * toolbar, theme and Up navigation through the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * Set once in onCreate. It stays null when the toolbar is hidden, Up is not wanted or no named
     * class loads, and then Up falls to the default handling.
     */
    private Class<?> parentClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides style must reach the theme before any view is made.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Runs before getSupportActionBar, so any support action bar set up while building the
        // layout is the one configured below.
        setContentView();
        // setStatusBarColor is API 21, so older devices keep the theme's status bar.
        if (getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeColors.getThemeColor(this));
        }
        ActionBar actionBar = getSupportActionBar();
        // Null when the theme supplies no action bar; then none of the toolbar steps below apply.
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            } else if (isParentReachable()) {
                this.parentClass = findParentClass();
                // The Up arrow appears only when a parent class was actually found.
                actionBar.setDisplayHomeAsUpEnabled(this.parentClass != null);
            }
        }
    }

    protected abstract void setContentView();

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isParentReachable() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        // Empty by default, so findParentClass returns null and no Up arrow shows.
        return new String[0];
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * BaseScreenTest expects each screen to put its one ad view back into contentAdLayout when
     * this is called.
     */
    public void onDelayedAdLoad() {
    }

    /** The first class named in getParentClassNamesArray that exists and is not this screen. */
    private Class<?> findParentClass() {
        for (String name : getParentClassNamesArray()) {
            // Skipping this screen's own name keeps Up from reopening the current screen. Names
            // that do not load are passed over, and the next one is tried.
            if (!name.equals(getClass().getName())) {
                try {
                    // Looked up without initializing, so a screen never runs another one's static setup.
                    return Class.forName(name, false, getClassLoader());
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && this.parentClass != null) {
            // CLEAR_TOP returns to an existing parent instance in the task and drops the screens
            // above it. finish then closes this one, which BaseScreenTest checks.
            startActivity(new Intent(this, this.parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ThemeChecker {
        /** Whether the app's theme, the string setting app_theme, is the one named. */
        public boolean isEnabled(Context context, String theme) {
            // theme must not be null; the match is exact and case-sensitive.
            return theme.equals(context.getString(R.string.app_theme));
        }
    }
}
