/*
 * Exercises the photo picker end to end against a fake MediaStore. Before each test, small files
 * are written to the cache dir and Program.MediaStoreProvider is registered over the rows in
 * Program.PHOTOS. openPicker then starts the picker the way a caller would and waits until its
 * albums are loaded. One test picks several photos and reads them back with
 * PhotoPicker.getPickedPhotos. The other picks a single photo with crop on and feeds a crop result
 * back to the picker.
 */
package com.alrenor.libs.pickimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.alrenor.Program;
import com.alrenor.libs.pickimages.adapter.PhotoGridAdapter;
import com.alrenor.libs.pickimages.model.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private String camera1, camera2, screenshot;

    @Before
    public void fillMediaStore() throws IOException {
        // PHOTOS is static and outlives a test, so it is emptied before each fill; otherwise the
        // second test would see every row twice.
        Program.PHOTOS.clear();
        camera1 = image("camera1.jpg");
        camera2 = image("camera2.jpg");
        screenshot = image("screenshot.png");
        // The last value orders the grid newest first: screenshot (3000), camera2 (2000), camera1
        // (1000); the 4000 row points at no file and is left out.
        Program.PHOTOS.add(new Object[]{1L, 10, "Camera", camera1, 1000L});
        Program.PHOTOS.add(new Object[]{2L, 20, "Screenshots", screenshot, 3000L});
        Program.PHOTOS.add(new Object[]{3L, 10, "Camera", camera2, 2000L});
        Program.PHOTOS.add(new Object[]{4L, 10, "Camera", "/no/such/file.jpg", 4000L});
        // Registering the provider under MediaStore's authority makes the picker's media queries
        // read these rows.
        Robolectric.setupContentProvider(Program.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file is four bytes long, so a picked photo's size reads 4.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file.getAbsolutePath();
    }

    private static PhotoSelectActivity openPicker(PickImagesConfig config) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker.startPicker(caller, 7, config);
        // startPicker only records the intent on the caller's shadow, so the test builds
        // PhotoSelectActivity from that same intent and the config arrives as the app would pass
        // it.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, started).setup().get();
        // the albums load on a background thread and are applied on the main thread
        for (int i = 0; i < 500 && picker.loadingFolders; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picker;
    }

    @Test
    public void pickerReturnsTheChosenPhotosInSelectionOrder() throws Exception {
        PhotoSelectActivity picker = openPicker(new PickImagesConfig.Builder().setMaxCount(2).build());

        // all photos (newest first, the missing file left out), then one album per bucket
        assertEquals(3, picker.folders.size());
        assertEquals(Arrays.asList("Screenshots", "Camera"),
                Arrays.asList(picker.folders.get(1).name, picker.folders.get(2).name));
        GridView grid = (GridView) picker.findViewById(R.id.photo_list);
        PhotoGridAdapter adapter = (PhotoGridAdapter) grid.getAdapter();
        assertEquals(4, adapter.getCount()); // camera cell + 3 photos
        assertEquals(screenshot, adapter.getPhoto(1).path);

        // Grid positions follow the newest-first order: 1 is screenshot, 2 is camera2 and 3 is
        // camera1.
        adapter.getView(3, null, grid).performClick(); // camera1
        adapter.getView(1, null, grid).performClick(); // screenshot
        adapter.getView(2, null, grid).performClick(); // camera2: over the maximum of 2, refused
        picker.findViewById(R.id.finish).performClick();

        // The result keeps click order, camera1 before screenshot, even though the grid lists
        // screenshot first.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<PhotoInfo> photos = PhotoPicker.getPickedPhotos(shadowOf(picker).getResultIntent());
        assertEquals(2, photos.size());
        assertEquals(camera1, photos.get(0).path);
        assertEquals(screenshot, photos.get(1).path);
        assertEquals(4, photos.get(0).size);
    }

    @Test
    public void singlePickWithCropReturnsTheCroppedImage() throws Exception {
        PhotoSelectActivity picker = openPicker(new PickImagesConfig.Builder()
                .setMaxCount(1).setCrop(true).setSquareCrop(true).setCropSize(300).build());
        GridView grid = (GridView) picker.findViewById(R.id.photo_list);
        ((PhotoGridAdapter) grid.getAdapter()).getView(2, null, grid).performClick(); // camera2

        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(camera2)), crop.getData());
        // The test plays the crop screen: it writes two bytes to the output Uri the picker chose,
        // then returns that Uri as the result.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[]{9, 9});
        }
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        // A successful crop finishes the picker with the cropped file as its single photo instead
        // of camera2, and size 2 matches the bytes written above.
        assertTrue(picker.isFinishing());
        List<PhotoInfo> photos = PhotoPicker.getPickedPhotos(shadowOf(picker).getResultIntent());
        assertEquals(1, photos.size());
        assertEquals(output.getPath(), photos.get(0).path);
        assertEquals(2, photos.get(0).size);
    }
}
