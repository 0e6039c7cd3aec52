/*
 * Covers three helpers. LocalThumbnailUtils must save a device thumbnail to disk with its time and
 * drop it again on delete. DateUtils must read event time pairs and yyyyMMdd page dates, returning
 * 0 or null for input it refuses. CropVideoCapability must split a two-lens frame into two halves
 * across its longer side. setUp initialises TGApplicationBase with the test application before
 * each test.
 */
package com.tg.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tg.app.bean.LocalThumbnail;
import com.tg.appcommon.android.TGApplicationBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

/** Device thumbnails, event dates and the two-picture crop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalThumbnailUtilsTest {

    @Before
    public void setUp() {
        TGApplicationBase.init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void savedThumbnailIsKeptOnDiskWithItsTimeUntilTheDeviceIsDeleted() {
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Taken in whole seconds before the save, so any save time at or after that second passes
        // the later check.
        long before = System.currentTimeMillis() / 1000;
        LocalThumbnailUtils.getInstance().saveLocalThumbnailWithCopy(bitmap, "uuid-1");
        // The original is recycled right after the save, so the width read back below has to come
        // from the stored copy.
        bitmap.recycle();

        LocalThumbnail thumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail("uuid-1");
        assertNotNull(thumbnail);
        assertEquals(32, thumbnail.bitmap.getWidth());
        assertTrue(thumbnail.updatedAt >= before);
        // The saved file is expected at thumbnails/<uuid>.jpg under the app's files folder, and it
        // must not be empty.
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "thumbnails/uuid-1.jpg");
        assertTrue(file.length() > 0);

        // Deleting must clear both the lookup result and the file on disk.
        LocalThumbnailUtils.getInstance().deleteBitmap("uuid-1");
        assertNull(LocalThumbnailUtils.getInstance().getLocalThumbnail("uuid-1"));
        assertTrue(!file.exists());
    }

    @Test
    public void eventSecondsAndPageDatesReadTheirFormatsAndRefuseOthers() {
        // From 23:59:00 to 00:00:35 on the next day is 60 + 35 = 95 seconds, across a change of
        // date.
        assertEquals(95, DateUtils.getSecondsDifference("2026-12-14 23:59:00", "2026-12-15 00:00:35"));
        // A first value without a time part is refused with 0 rather than an exception.
        assertEquals(0, DateUtils.getSecondsDifference("2026-12-14", "2026-12-15 00:00:35"));
        // The int is read as yyyyMMdd: 20250131 gives 31 January 2025, while 31 February and 0 are
        // not dates and give null.
        assertEquals(LocalDate.of(2025, 1, 31), DateUtils.castToLocalDate(20250131));
        assertNull(DateUtils.castToLocalDate(20250231));
        assertNull(DateUtils.castToLocalDate(0));
    }

    @Test
    public void twoPictureFrameIsCutAcrossItsLongerSide() {
        Bitmap wide = Bitmap.createBitmap(64, 18, Bitmap.Config.ARGB_8888);
        // A 64x18 frame is wider than tall, so it is cut into two 32x18 halves side by side.
        List<Bitmap> halves = CropVideoCapability.getCropBitmaps(wide);
        assertEquals(2, halves.size());
        assertEquals(32, halves.get(1).getWidth());
        assertEquals(18, halves.get(1).getHeight());
        // A 32x37 frame is cut across its height: the first half gets 37 / 2 = 18 rows and the
        // second gets the remaining 19.
        Bitmap tall = Bitmap.createBitmap(32, 37, Bitmap.Config.ARGB_8888);
        halves = CropVideoCapability.getCropBitmaps(tall);
        assertEquals(18, halves.get(0).getHeight());
        assertEquals(19, halves.get(1).getHeight());
    }
}
