// Stand-in for xUtils' HttpHandler: the handle of a running download, which the screens only cancel.
package com.lidroid.xutils.http;

public class HttpHandler {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
