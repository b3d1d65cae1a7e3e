// Stand-in for Google Fit's DataSource: which app gives which type of data.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {

    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;
    private final int type;

    private DataSource(Builder b) {
        appPackageName = b.appPackageName;
        dataType = b.dataType;
        type = b.type;
    }

    public DataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "DataSource{" + dataType + ", " + appPackageName + ", type " + type + "}";
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private int type;

        public Builder setAppPackageName(Context context) {
            appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public DataSource build() {
            // Builds without checking that a data type was set. Google Fit's build throws
            // IllegalStateException when it is missing.
            return new DataSource(this);
        }
    }
}
