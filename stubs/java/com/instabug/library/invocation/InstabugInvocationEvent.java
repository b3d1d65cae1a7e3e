// Stand-in for Instabug's InstabugInvocationEvent: the gesture that opens the bug report (none or shake).
package com.instabug.library.invocation;

public enum InstabugInvocationEvent {
    NONE, SHAKE
}
