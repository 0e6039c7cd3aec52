package com.brirolin.core.media.source.impl.cloud;

import androidx.core.util.Consumer;

import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.brirolin.core.data.structure.Resp;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The index of a device's cloud recordings: the recordings of one day, fetched from the cloud.
 */
public class CloudVideoIndex {

    /** Code of an answer for a day without recordings. */
    public static final int CODE_EMPTY = -100;

    /** One recording of the index. */
    public static class Record {
        private Long startTime;
        private Long endTime;
        private String ossId;

        public Long getStartTime() {
            return startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public String getOssId() {
            return ossId;
        }

        public CloudStorageMediaSource.DataSource toDataSource() {
            return new CloudStorageMediaSource.DataSource(startTime, endTime, ossId);
        }
    }

    private final String deviceId;

    public CloudVideoIndex(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Fetches the recordings of a day (yyyy-MM-dd); the answer arrives on the main thread. */
    public void query(String day, Consumer<Resp<List<Record>>> callback) {
        Http.create().path("app/cloud/record/index").param("uuid", deviceId).param("day", day)
                .post((HttpResponse response) -> {
                    if (!response.isSuccess()) {
                        callback.accept(Resp.error(response.getCode() == null ? -1 : response.getCode(),
                                String.valueOf(response.getMessage())));
                        return;
                    }
                    List<Record> records = response.parse(new TypeToken<List<Record>>() {
                    }.getType());
                    if (records == null || records.isEmpty()) {
                        callback.accept(Resp.error(CODE_EMPTY, "no record on " + day));
                    } else {
                        callback.accept(Resp.success(records));
                    }
                });
    }
}
