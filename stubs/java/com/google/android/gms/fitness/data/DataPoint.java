// Stand-in for Google Fit's DataPoint: values of a data source over a time interval.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    /** One field's value, an int or a float. */
    public static final class Value {
        private Number value;

        public void setInt(int value) {
            this.value = value;
        }

        public void setFloat(float value) {
            this.value = value;
        }

        public int asInt() {
            return value == null ? 0 : value.intValue();
        }

        public float asFloat() {
            return value == null ? 0 : value.floatValue();
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    private final DataSource dataSource;
    private final Map<Field, Value> values = new HashMap<>();
    private long startMillis, endMillis;

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        startMillis = unit.toMillis(startTime);
        endMillis = unit.toMillis(endTime);
        return this;
    }

    public Value getValue(Field field) {
        Value v = values.get(field);
        // Any field gets a new Value here. Google Fit throws IllegalArgumentException for a field
        // that is not in the point's data type.
        if (v == null) {
            v = new Value();
            values.put(field, v);
        }
        return v;
    }

    @Override
    public String toString() {
        return "DataPoint{" + dataSource.getDataType() + " " + values + " [" + startMillis + "," + endMillis + "]}";
    }
}
