/*
 * Grid screen for choosing photos from device albums, optionally taking one with the camera and
 * cropping it. onCreate reads the config and asks for storage permission. The grant starts
 * LoadFoldersTask off the main thread, and its FoldersUpdateTask fills the shared folders list and
 * shows the first album. The grid adapter reports selection changes, single picks and preview
 * requests through its callback, and a single pick is cropped first when crop is on. Each
 * successful path ends in returnPhotos, which sets RESULT_OK with a PhotoInfo array and finishes.
 */
package com.alrenor.libs.pickimages;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.lib.permission.PermissionFail;
import base.lib.permission.PermissionGen;
import base.lib.permission.PermissionSuccess;
import base.lib.util.ThreadUtils;

import com.bumptech.glide.Glide;
import com.alrenor.libs.pickimages.adapter.PhotoGridAdapter;
import com.alrenor.libs.pickimages.model.Album;
import com.alrenor.libs.pickimages.model.PhotoInfo;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoGridAdapter.Callback {
    /**
     * Request code for the capture started by openCamera, matched in onActivityResult.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 0;
    /**
     * Permission request codes: PermissionGen passes each outcome to the method annotated with the
     * same code.
     */
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 1001;

    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private TextView finishButton;

    /**
     * Package-private, like contentLayout, folderAdapter, folders, titleArea and loadingFolders,
     * so FoldersUpdateTask can update them on the main thread.
     */
    View loadingView;

    FrameLayout contentLayout;
    private ListView folderList;
    FolderAdapter folderAdapter;
    /**
     * Shared with FolderAdapter and onItemClick; FoldersUpdateTask replaces its contents after
     * each load and then notifies the adapter.
     */
    final List<Album> folders = new ArrayList<>();

    View titleArea;
    private TextView titleButton;
    private View titleIndicator;

    private PickImagesConfig config;
    /**
     * Output file of a pending capture: set by openCamera, cleared in onActivityResult and kept
     * across recreation through the saved state.
     */
    private Uri cameraImageUri;

    /**
     * Holds the running folder-list animation so the next toggle can cancel it and start from the
     * current position.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Set by loadFolders and cleared by FoldersUpdateTask, so a second grant during a load starts
     * no second load.
     */
    boolean loadingFolders = false;
    /**
     * Flipped when a slide starts, not when it ends, so it gives the target state of the folder
     * list.
     */
    private boolean folderListShown = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the capture uri so a camera result that arrives after recreation can still
            // be read.
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The config class belongs to this library, and setting its class loader lets the
            // extras unmarshal it.
            intent.setExtrasClassLoader(PickImagesConfig.class.getClassLoader());
            config = intent.getParcelableExtra(PhotoPicker.EXTRA_CONFIG);
        }
        // Without a config nothing can be shown, so the screen ends as cancelled whether the
        // intent or only the extra is missing.
        if (config == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.layout_photo_select);

        photoGrid = (GridView) findViewById(R.id.photo_list);
        finishButton = (TextView) findViewById(R.id.finish);
        finishButton.setOnClickListener(this);

        titleArea = findViewById(R.id.title_area);
        titleArea.setOnClickListener(this);
        // Hidden until folders load; FoldersUpdateTask makes it visible.
        titleArea.setVisibility(View.GONE);
        titleButton = (TextView) findViewById(R.id.title_btn);
        titleIndicator = findViewById(R.id.title_indicator);
        findViewById(R.id.preview).setOnClickListener(this);
        View bottomBar = findViewById(R.id.bottom);

        findViewById(R.id.iv_back).setOnClickListener(this);

        loadingView = findViewById(R.id.loading);
        contentLayout = (FrameLayout) findViewById(R.id.content);

        photoAdapter = new PhotoGridAdapter(this, config);
        photoAdapter.setCallback(this);
        photoGrid.setAdapter(photoAdapter);

        // Built in code and attached to contentLayout only on the first showFolderList.
        folderList = new ListView(this);
        folderList.setBackgroundColor(Color.WHITE);
        folderAdapter = new FolderAdapter();
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(this);

		// Multiple selection forces crop off and shows the bar holding finish and preview. With
		// maxCount 1 the bar is hidden and crop keeps its configured value.
		if (config.maxCount > 1) {
			config.crop = false;
			bottomBar.setVisibility(View.VISIBLE);
		} else {
            bottomBar.setVisibility(View.GONE);
        }

        // Folders load only from onStoragePermissionGranted; a denial only shows a toast, so
        // nothing is loaded.
        PermissionGen.needPermission(this, REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs for the first album after a load and for each folder-list tap; the finish label goes
     * back to its text without a count.
     */
    void showFolder(Album folder) {
        titleButton.setText(folder.name);
        finishButton.setText(R.string.select_finish);

        photoAdapter.setPhotos(folder.photos);
    }

    private void loadFolders() {
        // Hides the content behind the loading view until FoldersUpdateTask swaps them back.
        if (!loadingFolders) {
            loadingFolders = true;
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            ThreadUtils.execute(new LoadFoldersTask(this));
        }
    }

    private void showFolderList() {
        if (!folderListShown) {
            // The first showing places the list above the content, at minus its height, so it
            // slides down into place. With content 1200 px tall, the list starts at y -1200 and
            // animates to 0 while the arrow turns to 180 degrees.
            if (folderList.getParent() == null) {
                folderList.setY(-contentLayout.getHeight());
                contentLayout.addView(folderList);
            }
            // Cancelling keeps two slides from fighting. The new one starts from the current y and
            // rotation, so reversing mid-slide continues from where it stopped.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(folderList, "y", folderList.getY(), 0),
                    ObjectAnimator.ofFloat(titleIndicator, "rotation", titleIndicator.getRotation(), 180));
            animatorSet.setDuration(300);
            animatorSet.start();
            folderListShown = true;
        }
    }

    private void hideFolderList() {
        if (folderListShown) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            animatorSet = new AnimatorSet();
            // Slides back to minus the content height and turns the arrow back to 0 over the same
            // 300 ms.
            animatorSet.playTogether(ObjectAnimator.ofFloat(folderList, "y", folderList.getY(), -contentLayout.getHeight()),
                    ObjectAnimator.ofFloat(titleIndicator, "rotation", titleIndicator.getRotation(), 0));
            animatorSet.setDuration(300);
            animatorSet.start();
            folderListShown = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because this activity can be destroyed while the camera app is in front, before
        // the capture result arrives.
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @PermissionSuccess(requestCode = REQUEST_CAMERA_PERMISSION)
    public void onCameraPermissionGranted() {
        openCamera();
    }

    @PermissionFail(requestCode = REQUEST_CAMERA_PERMISSION)
    public void onCameraPermissionDenied() {
        Toast.makeText(this, R.string.take_photo_fail, Toast.LENGTH_SHORT).show();
    }

    @PermissionSuccess(requestCode = REQUEST_STORAGE)
    public void onStoragePermissionGranted() {
        loadFolders();
    }

    @PermissionFail(requestCode = REQUEST_STORAGE)
    public void onStoragePermissionDenied() {
        Toast.makeText(this, R.string.no_storage_permission, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void openCamera() {
        // Names the file by the current time in milliseconds inside the external cache dir.
        // EXTRA_OUTPUT asks the camera app to write the image there, and the kept uri is read back
        // in onActivityResult.
        String fileName = System.currentTimeMillis() + ".jpg";
        cameraImageUri = Uri.fromFile(new File(getCameraCacheDir(), fileName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    @Override
    public void onCameraClick() {
        // A non-null uri means a capture is pending, so taps are ignored until onActivityResult
        // clears it.
        if (cameraImageUri == null) {
            PermissionGen.needPermission(this, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
        }
    }

    @NonNull
    private File getPickImagesCacheDir() {
        File dir = new File(getCacheDir(), "pick_images");
        // Created on demand; mkdirs leaves an existing directory as it is.
        dir.mkdirs();
        return dir;
    }

    private File getCameraCacheDir() {
        return getExternalCacheDir();
    }

    @Override
    public void onSelectionChanged(int count) {
        String title = getString(R.string.select_finish);
        String message = title;
        // Appends the count: with 3 selected the label becomes the finish text followed by (3),
        // and with 0 it is the plain text.
        if (count > 0) {
			message += "(" + count + ")";
        }
        finishButton.setText(message);
    }

    @Override
    public void onSingleSelected(PhotoInfo photoInfo) {
        // Crop is still on only when maxCount is 1; the crop result comes back through
        // onActivityResult and then returnPhotos.
        if (config.crop) {
            startCrop(photoInfo);
        } else {
            returnPhotos(new PhotoInfo[]{photoInfo});
        }
    }

    @Override
    public void onPreview(int position, List<PhotoInfo> list) {
        if (list != null && !list.isEmpty()) {
            // Maps photos to paths in the same order, so position still points at the same photo
            // in the preview.
            ArrayList<String> images = new ArrayList<>(list.size());
            for (PhotoInfo photo : list) {
                images.add(photo.path);
            }

            PhotoPicker.previewImages(this, position, images);
        }
    }

    private void startCrop(PhotoInfo photoInfo) {
        if (photoInfo != null) {
            Uri source = Uri.fromFile(new File(photoInfo.path));
            String fileName = System.currentTimeMillis() + ".jpg";
            // The crop output goes to a new file in the internal pick_images cache dir, named by
            // the current time in milliseconds.
            Uri dest = Uri.fromFile(new File(getPickImagesCacheDir(), fileName));
            Crop crop = Crop.of(source, dest);
            if (config.squareCrop) {
                crop = crop.asSquare();
            }
            // Bounds the output to a cropSize square, so 800 gives at most 800 by 800; the default
            // of 0 sets no bound.
            if (config.cropSize > 0) {
                crop = crop.withMaxSize(config.cropSize, config.cropSize);
            }
            crop.start(this);
        }
    }

    private void returnPhotos(PhotoInfo[] photos) {
        Intent data = new Intent();
        // Read back by PhotoPicker.getPickedPhotos, which keeps only the PhotoInfo entries.
        data.putExtra(PhotoPicker.EXTRA_PICK_RESULT, photos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list; only a press with the list closed cancels the
        // screen.
        if (folderListShown) {
            hideFolderList();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();

		if (viewId == R.id.iv_back) {
			onBackPressed();
		} else if (viewId == R.id.finish) {
			List<PhotoInfo> photos = photoAdapter.getSelectedPhotos();
			if (photos.isEmpty()) {
				Toast.makeText(this, R.string.image_no_one, Toast.LENGTH_SHORT).show();
			} else {
				returnPhotos(photos.toArray(new PhotoInfo[photos.size()]));
			}
		} else if (viewId == R.id.preview) {
			List<PhotoInfo> photos = photoAdapter.getSelectedPhotos();
			if (photos.isEmpty()) {
				Toast.makeText(this, R.string.image_no_one, Toast.LENGTH_SHORT).show();
			} else {
				// The preview opens at the first selected photo, in a copy of the selection list.
				onPreview(0, new ArrayList<>(photos));
			}
		} else if (viewId == R.id.title_area) {
			if (folderListShown) {
				hideFolderList();
			} else {
				showFolderList();
			}
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            Uri uri = cameraImageUri;
            // Cleared before the result code is checked, so a cancelled capture also lets the
            // camera be tapped again.
            cameraImageUri = null;

            if (resultCode == RESULT_OK) {
                PhotoInfo photoInfo = createPhotoInfo(uri);
                if (photoInfo == null) {
                    Toast.makeText(this, R.string.take_photo_fail, Toast.LENGTH_SHORT).show();
                } else {
                    // A captured photo is handled like a single pick from the grid: it is either
                    // cropped or returned.
                    onSingleSelected(photoInfo);
                }
            }
        } else if (requestCode == 6709) { // result of the crop screen
            if (resultCode == RESULT_OK && data != null) {
                // The cropped file's uri is read from EXTRA_OUTPUT. A cancel, missing data or a
                // failed file check all fall through to the crop-failure toast.
                Uri croppedImage = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                PhotoInfo photoInfo = createPhotoInfo(croppedImage);
                if (photoInfo != null) {
                    returnPhotos(new PhotoInfo[]{photoInfo});
                    return;
                }
            }
            Toast.makeText(this, R.string.crop_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private PhotoInfo createPhotoInfo(Uri uri) {
        // Returns null for a null uri, a missing or empty file, or a file over maxSize, and only
        // the last case shows a toast. With the default maxSize of Long.MAX_VALUE, any non-empty
        // file passes.
        if (uri != null) {
            String path = uri.getPath();
            File file = new File(path);
            long size = 0;
            if (file.exists() && file.isFile()) {
                size = file.length();
            }

            if (size > 0) {
                if (size <= config.maxSize) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.path = path;
                    photoInfo.size = size;
                    return photoInfo;
                } else {
                    Toast.makeText(this, R.string.image_size_too_large, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The index is checked against the live list, and the folder list hides after a tap in
        // every case.
        if (i >= 0 && i < folders.size()) {
            showFolder(folders.get(i));
        }

        hideFolderList();
    }

    /**
     * Reads the activity's folders list directly, so it shows only what was there at the last
     * notifyDataSetChanged.
     */
    class FolderAdapter extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public Object getItem(int i) {
            return getFolder(i);
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        public Album getFolder(int i) {
            // Returns null outside the list, and bind shows an empty row for it.
            return i >= 0 && i < folders.size() ? folders.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Album folder = getFolder(i);
            FolderViewHolder holder;
            // A new row is inflated once and its holder stored in the tag; recycled rows reuse the
            // holder.
            if (view == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(PhotoSelectActivity.this);
                }
                view = inflater.inflate(R.layout.layout_folder_list_item, viewGroup, false);
                holder = new FolderViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (FolderViewHolder) view.getTag();
            }
            holder.bind(folder);
            return view;
        }

        class FolderViewHolder {
            final ImageView imageView;
            final TextView nameView;
            final TextView countView;

            FolderViewHolder(View itemView) {
                imageView = (ImageView) itemView.findViewById(R.id.folder_image);
                nameView = (TextView) itemView.findViewById(R.id.folder_name);
                countView = (TextView) itemView.findViewById(R.id.folder_item_count);
            }

            void bind(Album folder) {
                // The thumbnail is the album's first photo. For a null folder or an empty album
                // the path stays null, and Glide is still called so a recycled row gets a new
                // request.
                String imagePath = null;
                if (folder == null) {
                    nameView.setText(null);
                    countView.setText(null);
                } else {
                    nameView.setText(folder.name);
                    int count = folder.photos.size();
                    countView.setText(String.valueOf(count));

                    if (count > 0) {
                        imagePath = folder.photos.get(0).path;
                    }
                }
                Glide.with(PhotoSelectActivity.this)
                        .load(imagePath)
                        .centerCrop()
                        .placeholder(R.drawable.pickimages_default_image)
                        .into(imageView);
            }
        }
    }
}
