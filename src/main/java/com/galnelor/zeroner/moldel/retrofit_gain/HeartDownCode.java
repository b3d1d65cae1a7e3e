/*
 * Reply carrying downloaded heart rate sessions as HeartDownData1 entries, after RetCode's status.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

import java.util.List;

public class HeartDownCode extends RetCode {
    private List<HeartDownData1> content;

    public List<HeartDownData1> getContent() {
        return content;
    }
}
