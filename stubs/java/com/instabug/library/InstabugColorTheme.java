// Stand-in for Instabug's InstabugColorTheme.
package com.instabug.library;

public enum InstabugColorTheme {
    InstabugColorThemeLight
}
