// Stand-in for Google Fit's DataSet: the data points of one source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {

    private final DataSource dataSource;
    private final List<DataPoint> points = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return new DataPoint(dataSource);
    }

    public void add(DataPoint point) {
        // Adds the point without the data source check that Google Fit's DataSet makes.
        points.add(point);
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }
}
