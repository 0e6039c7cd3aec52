/*
 * Streams a registered cloud recording through CloudStorageMediaSource and records two things: the
 * video timestamps that reach the listener and the status callbacks in order. Five frame records
 * are packed into one file and registered with CloudServer. The source is then enabled, given the
 * data source and sought partway in. Pointing it afterwards at an oss id the server lacks must add
 * an error status after the first two.
 */
package com.brirolin.core.media.source.impl.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.feature.media.source.api.MediaSourceDataListener;
import com.tg.data.http.entity.AVFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudstoreApiHandlers;
import stub.cloud.StandInApp;

/** A cloud recording played from the time sought; one the cloud does not hold is an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudStorageMediaSourceTest {

    @Test
    public void framesFlowFromTheTimeSoughtAndAMissingRecordingIsAnError() throws Exception {
        CloudServer.start();
        long start = System.currentTimeMillis() - 60_000L;
        // Each record is 2 + 1 + 1 + 4 + 8 + 4 + 1 = 21 bytes, so five records fill 105 bytes.
        // Little-endian order applies to every multi-byte field. The long is start + i*100, and
        // those are the timestamps the listener later reports.
        ByteBuffer file = ByteBuffer.allocate(5 * 21).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 5; i++) {
            file.putShort((short) 0x4F).put((byte) 1).put((byte) 0).putInt(i).putLong(start + i * 100L).putInt(1).put((byte) i);
        }
        // The recording spans start to start+500, which covers all five timestamps from start to
        // start+400.
        CloudstoreApiHandlers.addRecording("cam-play", start, start + 500L, "oss-p", Collections.singletonList(file.array()));

        CloudStorageMediaSource source = new CloudStorageMediaSource(ApplicationProvider.getApplicationContext(), "cam-play");
        // The list is synchronized because frames may be added from the source's own thread while
        // the test thread reads it.
        List<Long> played = Collections.synchronizedList(new ArrayList<>());
        source.addMediaSourceDataListener(new MediaSourceDataListener() {
            @Override
            public void onReceiveVideoFrames(AVFrames avFrames) {
                played.add(avFrames.getTimestamp());
            }

            @Override
            public void onReceiveAudioFrames(AVFrames avFrames) {
            }
        });
        List<String> status = new ArrayList<>();
        source.setObtainStatusObserver(new CloudStorageMediaSource.ObtainStatusObserver() {
            @Override
            public void onStart(long time) {
            }

            @Override
            public void onSuccess(long time) {
                status.add("success");
            }

            @Override
            public void onComplete() {
                status.add("complete");
            }

            @Override
            public void onError(long time, int code, String message) {
                status.add("error " + code);
            }

            @Override
            public void onDataSourceChanged(CloudStorageMediaSource.DataSource dataSource) {
            }
        });
        // Both switches are turned on before setDataSource and seek, and the assertion on played
        // expects frames to be delivered.
        source.enableVideoProduce(true);
        source.enableProduce(true);
        source.setDataSource(new CloudStorageMediaSource.DataSource(start, start + 500L, "oss-p"));
        // Seeking to start+200 skips the frames at start and start+100, leaving three frames: 200,
        // 300 and 400.
        source.seek(start + 200L);
        // The wait ends once two statuses have arrived, which must be success and then complete.
        awaitStatus(status, 2);
        assertEquals(List.of("success", "complete"), status);
        assertEquals(List.of(start + 200L, start + 300L, start + 400L), played);

        // No recording was registered under "oss-none", so the server has nothing for this source.
        source.setDataSource(new CloudStorageMediaSource.DataSource(start + 90_000L, start + 95_000L, "oss-none"));
        // The earlier two entries stay in the list, so the error is the third entry, at index 2.
        awaitStatus(status, 3);
        assertTrue(status.get(2).startsWith("error 404"));
    }

    /**
     * Waits until at least count status entries have been collected.
     */
    private static void awaitStatus(List<String> status, int count) throws InterruptedException {
        StandInApp.waitFor(() -> status.size() >= count);
    }
}
