// Stand-in for Google Fit's Fitness entry point: the History API keeps the data points written to it in memory; the Config API's disableFit ends the client's connection.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.request.DataUpdateRequest;

import java.util.ArrayList;
import java.util.List;

public class Fitness {

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api CONFIG_API = new Api("Fitness.CONFIG_API");

    public static final History HistoryApi = new History();
    public static final Config ConfigApi = new Config();

    /** Status code of a call made without a connected client. */
    private static final int SIGN_IN_REQUIRED = 4;

    public static final class History {
        private final List<DataPoint> points = new ArrayList<>();

        /** Writes the request's data points, when the client is connected. */
        public PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
            if (!client.isConnected()) {
                return new PendingResult<>(new Status(SIGN_IN_REQUIRED));
            }
            synchronized (points) {
                points.addAll(request.getDataSet().getDataPoints());
            }
            return new PendingResult<>(new Status(0));
        }

        /** The data points written so far, oldest first. */
        public List<DataPoint> getDataPoints() {
            synchronized (points) {
                return new ArrayList<>(points);
            }
        }
    }

    public static final class Config {
        public PendingResult<Status> disableFit(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult<>(new Status(0));
        }
    }
}
