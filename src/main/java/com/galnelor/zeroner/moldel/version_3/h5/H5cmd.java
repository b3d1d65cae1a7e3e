package com.galnelor.zeroner.moldel.version_3.h5;

import com.galnelor.zeroner.moldel.version_3.H5Model;
import com.galnelor.zeroner.moldel.version_3.Result;

import java.util.List;

/**
 * Answer to a command of the web page: its name and data.
 */
public class H5cmd extends Result {
    private String cmdname;
    private List<H5Model> data;

    public void setCmdname(String cmdname) {
        this.cmdname = cmdname;
    }

    public void setData(List<H5Model> data) {
        this.data = data;
    }
}
