/*
 * Runs a full cloud playback download against CloudServer. A recording with two channel files is
 * registered, and CloudVideoIndex is queried for its day. The single record returned is turned
 * into a data source for CloudStorageDownloader. The download writes channel 0 to the target path
 * and channel 1 beside it. Every call answers through a callback on another thread, so results are
 * collected into lists and awaited.
 */
package com.brirolin.core.media.source.impl.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.core.data.structure.Resp;
import com.brirolin.core.data.structure.Ret;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudstoreApiHandlers;
import stub.cloud.StandInApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudStorageDownloaderTest {

    /**
     * Blocks through StandInApp.waitFor until the callback has added an entry, then returns the
     * first entry. If the wait ends with the list still empty, get(0) throws and the test fails.
     */
    private static <T> T await(List<T> outcome) throws InterruptedException {
        StandInApp.waitFor(() -> !outcome.isEmpty());
        return outcome.get(0);
    }

    @Test
    public void recordingIsIndexedThenItsChannelsAreDownloaded() throws Exception {
        CloudServer.start();
        // The recording starts a minute ago and lasts 30 s, so it lies wholly in the past.
        long start = System.currentTimeMillis() - 60_000L;
        byte[] first = "channel-0".getBytes(StandardCharsets.UTF_8);
        byte[] second = "channel-1".getBytes(StandardCharsets.UTF_8);
        CloudstoreApiHandlers.addRecording("cam-1", start, start + 30_000L, "oss-7", Arrays.asList(first, second));

        List<Resp<List<CloudVideoIndex.Record>>> index = new ArrayList<>();
        // The query day is the recording's start date in the default zone, formatted as yyyy-MM-dd
        // so it names the day that holds the recording.
        new CloudVideoIndex("cam-1").query(new SimpleDateFormat("yyyy-MM-dd").format(new Date(start)), index::add);
        Resp<List<CloudVideoIndex.Record>> resp = await(index);
        assertTrue(resp.getSuccess());
        assertEquals(1, resp.getData().size());
        assertEquals("oss-7", resp.getData().get(0).getOssId());

        CloudStorageDownloader downloader = new CloudStorageDownloader(ApplicationProvider.getApplicationContext(), "cam-1");
        // The index record is converted into the downloader's input; it must be set before
        // download is called.
        downloader.setDataSource(resp.getData().get(0).toDataSource());
        File target = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "record.mp4");
        List<Ret> done = new ArrayList<>();
        downloader.download(target.getAbsolutePath(), done::add);
        assertTrue(await(done).getSuccess());
        assertArrayEquals(first, Files.readAllBytes(target.toPath()));
        // The second channel's file name comes from the target's: "record.mp4" becomes
        // "record_1.mp4" in the same directory.
        assertArrayEquals(second, Files.readAllBytes(new File(target.getParentFile(), "record_1.mp4").toPath()));

        // A day without recordings answers the empty-day code.
        List<Resp<List<CloudVideoIndex.Record>>> empty = new ArrayList<>();
        // Nothing was registered for this day.
        new CloudVideoIndex("cam-1").query("2000-01-01", empty::add);
        // CODE_EMPTY is boxed so that assertEquals compares it with getCode's value as objects.
        assertEquals(Integer.valueOf(CloudVideoIndex.CODE_EMPTY), await(empty).getCode());
    }
}
