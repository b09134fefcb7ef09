/*
 * Static entry points that build intents for the selection and preview activities and decode the
 * selection result. Options travel under EXTRA_CONFIG, and preview paths and the start index
 * travel under the two preview keys. The selection activity returns its photos as a Parcelable
 * array under EXTRA_PICK_RESULT, which getPickedPhotos reads back.
 */
package com.alrenor.libs.pickimages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alrenor.libs.pickimages.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoPicker {
    public static final String EXTRA_PICK_RESULT = "com.alrenor.libs.pickimages.PICK_RESULT";
    public static final String EXTRA_CONFIG = "com.alrenor.libs.pickimages.CONFIG";
    public static final String EXTRA_PREVIEW_LIST = "com.alrenor.libs.pickimages.PREVIEW_LIST";
    public static final String EXTRA_PREVIEW_INDEX = "com.alrenor.libs.pickimages.PREVIEW_INDEX";

    public static void previewImage(Context context, String image) {
        // Wraps the single path in a one-element list and opens the preview at index 0.
        previewImages(context, 0, Arrays.asList(image));
    }

    public static void previewImages(Context context, int index, List<String> images) {
        // Any exception from building or starting the intent is caught, so the call returns
        // without starting anything.
        try {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putExtra(EXTRA_PREVIEW_INDEX, index);
            intent.putStringArrayListExtra(EXTRA_PREVIEW_LIST, new ArrayList<>(images));
            // Starting an activity from a non-Activity context, such as the application context,
            // needs the new-task flag; an Activity can start it in its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void startPicker(Activity activity, int requestCode, PickImagesConfig config) {
        try {
            Intent intent = new Intent(activity, PhotoSelectActivity.class);
            intent.putExtra(EXTRA_CONFIG, config);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    public static void startPickerFromFragment(Fragment fragment, int requestCode, PickImagesConfig config) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            try {
                Intent intent = new Intent(activity, PhotoSelectActivity.class);
                intent.putExtra(EXTRA_CONFIG, config);
                // Starting through the fragment delivers the result to the fragment's
                // onActivityResult with this request code.
                fragment.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
            }
        }
    }

    @NonNull
    public static List<PhotoInfo> getPickedPhotos(Intent intent) {
        // The result is never null: a null intent, a missing extra or entries that are not
        // PhotoInfo just leave the list shorter, so an array of three with one other Parcelable
        // gives two photos.
        List<PhotoInfo> photos = new ArrayList<>();
        if (intent != null) {
            Parcelable[] array = intent.getParcelableArrayExtra(EXTRA_PICK_RESULT);
            if (array != null) {
                for (Parcelable parcelable : array) {
                    if (parcelable instanceof PhotoInfo) {
                        photos.add((PhotoInfo) parcelable);
                    }
                }
            }
        }
        return photos;
    }
}
