// Stand-in for Google Fit's DataUpdateRequest: a data set to write over a time interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public final class DataUpdateRequest {

    private final DataSet dataSet;
    private final long startMillis, endMillis;

    private DataUpdateRequest(Builder b) {
        dataSet = b.dataSet;
        startMillis = b.startMillis;
        endMillis = b.endMillis;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    @Override
    public String toString() {
        return "DataUpdateRequest{" + dataSet.getDataPoints() + " [" + startMillis + "," + endMillis + "]}";
    }

    public static final class Builder {
        private DataSet dataSet;
        private long startMillis, endMillis;

        public Builder setDataSet(DataSet dataSet) {
            this.dataSet = dataSet;
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            startMillis = unit.toMillis(startTime);
            endMillis = unit.toMillis(endTime);
            return this;
        }

        public DataUpdateRequest build() {
            // Builds without checks. Google Fit's build rejects a request that lacks a data set or
            // a valid time interval.
            return new DataUpdateRequest(this);
        }
    }
}
