/*
 * Screen for creating a role, or for editing an existing role, with an avatar, name, gender,
 * description text and up to 36 material images. In edit mode loadData fetches the role, and
 * onSuccess fills the form and keeps the loaded CharacterInfo for comparison. The publish button
 * in onRightClick checks the input and builds one RequestQueue: an avatar upload if needed, one
 * upload per local image, and a SubmitRoleTask if anything changed. The queue runs only after the
 * user confirms through SubmitConfirmListener. The helper callbacks share the package-private
 * fields avatarUrl, roleId, isCreating and progressDialog.
 */
package com.alrenor.fragment.creation.role.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.RequestQueue;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.api.ImageUploadRequest;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.material.input.MaterialImageAdapter;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.libs.pickimages.PickImagesConfig;
import com.alrenor.libs.pickimages.model.PhotoInfo;
import com.alrenor.model.RoleDetailRequest2;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.ProjectImage;
import com.alrenor.view.IndicateLimitEditText;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RoleEditFragment extends LoadingFragment implements RequestQueue.QueueListener, MaterialImageAdapter.ImageActionListener,
        RoleDetailRequest2.RoleDetailListener, ToolBar.ActionListener {
    public static final String BUNDLE_KEY_ROLE_EDIT_ID = "BUNDLE_KEY_ROLE_EDIT_ID";
    /**
     * The image limit used both by the adapter and, in onAddImageClick, by the picker.
     */
    private static final int MAX_IMAGE_COUNT = 36;

    private View rootView;
    private ToolBar toolBar16;
    private IndicateLimitEditText nameEdit;
    private IndicateLimitEditText genderEdit;
    private IndicateLimitEditText contentEdit;
    private GridView imageGrid;
    private MaterialImageAdapter imageAdapter;
    private ImageView iconView;
    /**
     * Negative means create mode. After a create succeeds, SubmitRoleCallback overwrites it with
     * the server's id so that onFinish can open the new role.
     */
    int roleId;
    boolean isCreating;
    LoadingView progressDialog;
    /**
     * Set by onItemRemoved, because a removal leaves no pending upload and no changed item behind
     * to detect.
     */
    private boolean imagesChanged = false;
    /**
     * Stays null in create mode and until a load succeeds; onRightClick then compares against an
     * empty CharacterInfo.
     */
    private CharacterInfo roleInfo;
    /**
     * Holds either a local file path starting with "/" or a network URL. The upload callback swaps
     * the path for a URL before submission.
     */
    String avatarUrl;

    @Override
    public void loadData() {
        fetchRole();
    }

    /**
     * Create mode has nothing to load, so the request is skipped.
     */
    private void fetchRole() {
        if (!isCreating) {
            showLoading();
            RoleDetailRequest2 request = new RoleDetailRequest2(this);
            request.loadRoleDetail(roleId);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Views are inflated and wired only once and reused when the view is recreated; the mode
        // and title below are recomputed on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_role_edit, container, false);
            toolBar16 = (ToolBar) rootView.findViewById(R.id.header_bar);
            toolBar16.setRightVisible(false).setRightTextVisible(true).setActionListener(this);
            iconView = (ImageView) rootView.findViewById(R.id.role_edit_icon);
            rootView.findViewById(R.id.role_edit_select_icon).setOnClickListener(this);
            nameEdit = (IndicateLimitEditText) rootView.findViewById(R.id.role_edit_name);
            nameEdit.setLimit(10);
            genderEdit = (IndicateLimitEditText) rootView.findViewById(R.id.role_edit_gender);
            genderEdit.setLimit(20);
            contentEdit = (IndicateLimitEditText) rootView.findViewById(R.id.role_edit_content);
            contentEdit.setLimit(10000);
            imageGrid = (GridView) rootView.findViewById(R.id.image_list);
            imageAdapter = new MaterialImageAdapter(context, MAX_IMAGE_COUNT);
            imageAdapter.setListener(this);
            imageGrid.setAdapter(imageAdapter);
            progressDialog = new LoadingView(context);
        }
        Bundle argumentsBundle = getArgumentsBundle();
        if (null != argumentsBundle) {
            // Without arguments roleId keeps its previous value, which defaults to 0, and 0 means
            // edit mode.
            roleId = argumentsBundle.getInt(BUNDLE_KEY_ROLE_EDIT_ID, -1);
        }
        isCreating = roleId < 0;
        toolBar16.setTitle((isCreating ? context.getString(R.string.action_create) : context.getString(R.string.action_update)) + context
            .getString(R.string.role));
        toolBar16.setRightTextVisible(true).setRightText(R.string.action_publish);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imageGrid.requestFocus();
        if (resultCode == Activity.RESULT_OK) {
            // Request codes 0 (material images) and 100 (avatar) must match the ones passed to
            // PhotoPicker in onAddImageClick and openIconPicker.
            if (requestCode == 0) {
                List<PhotoInfo> photos = PhotoPicker.getPickedPhotos(data);
                List<ProjectImage> pickedImages = new ArrayList<>();
                for (PhotoInfo photo : photos) {
                    ProjectImage image = new ProjectImage();
                    image.originalSrc = photo.path;
                    pickedImages.add(image);
                }
                imageAdapter.addItems(pickedImages);
            } else if (requestCode == 100) {
                List<PhotoInfo> photos = PhotoPicker.getPickedPhotos(data);
                // The avatar picker is set to pick exactly one photo, so only the first entry is
                // used.
                PhotoInfo photo = photos.get(0);
                if (photo != null) {
                    avatarUrl = photo.path;
                    // Only the preview and the local path change here; the upload happens later,
                    // at publish time.
                    ImageLoader.loadAdaptiveRounded(photo.path, iconView);
                }
            }
        }
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onClick(View v) {
        DeviceUtils.hideKeyboardForActivity(getActivity());
        if (v.getId() == R.id.role_edit_select_icon) {
            openIconPicker();
        }
    }

    @Override
    public boolean onBackPressedIntercepted() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dialog_message_submit_cancel).setCancelable(true).setPositiveButton(R.string.action_ok, new ExitConfirmListener(this)).setNegativeButton(R.string.action_cancel,
            null);
        builder.show();
        // Returning true makes every back press go through the confirmation dialog; a negative
        // answer just closes it.
        return true;
    }

    private void openIconPicker() {
        PickImagesConfig.Builder builder = new PickImagesConfig.Builder();
        // A single square crop of 500, matching the single-photo handling of request code 100.
        builder.setMaxCount(1).setCrop(true).setSquareCrop(true).setCropSize(500);
        PhotoPicker.startPickerFromFragment(this, 100, builder.build());
    }

    @Override
    public void onSuccess(CharacterInfo info) {
        roleInfo = info;
        List<ProjectImage> images = info.images;
        if (images != null) {
            for (ProjectImage image : images) {
                if (image != null) {
                    // Server images are mirrored into originalSrc because the preview, the upload
                    // check and the submission all read that field; server URLs do not start with
                    // "/", so they are not uploaded again.
                    image.originalSrc = image.imageSrc;
                }
            }
        }
        imageAdapter.addItems(images);
        avatarUrl = info.avatarUrl;
        ImageLoader.loadAdaptiveRounded(avatarUrl, iconView);
        nameEdit.setText(info.name);
        genderEdit.setText(info.sex);
        contentEdit.setText(info.property);
        showContent();
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        showError();
    }

    @Override
    public void onAddImageClick() {
        DeviceUtils.hideKeyboardForActivity(getActivity());
        if (imageAdapter != null) {
            // Remaining capacity, e.g. 30 images already present lets the picker pick 6 more; at
            // 36 or more, tapping does nothing.
            int maxCount = MAX_IMAGE_COUNT - imageAdapter.getSize();
            if (maxCount > 0) {
                PickImagesConfig.Builder builder = new PickImagesConfig.Builder();
                // The size limit is 10 * 1024 * 1024 = 10,485,760.
                builder.setMaxCount(maxCount).setMaxSize(10 * 1024 * 1024);
                PhotoPicker.startPickerFromFragment(this, 0, builder.build());
            }
        }
    }

    @Override
    public void onImagePreview(int position, List<ProjectImage> items) {
        DeviceUtils.hideKeyboardForActivity(getActivity());
        if (!items.isEmpty()) {
            // The preview list may mix local paths and network URLs, depending on whether each
            // image has been uploaded yet.
            ArrayList<String> urls = new ArrayList<>();
            for (ProjectImage image : items) {
                urls.add(image.originalSrc);
            }
            Context context = getContext();
            PhotoPicker.previewImages(context, position, urls);
        }
    }

    @Override
    public void onItemRemoved(int position, ProjectImage item) {
        imagesChanged = true;
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
        toolBar16.requestFocus();
        DeviceUtils.hideKeyboardForActivity(getActivity());
        // While the progress dialog is showing a queue is already running, so a second press
        // builds nothing.
        if (!progressDialog.isShowing()) {
            Context context = getContext();
            RequestQueue task = new RequestQueue();
            CharacterInfo roleInfoNotNull = roleInfo != null ? roleInfo : new CharacterInfo();
            // Checks run in this order: avatar, then name, then images. Each failure returns
            // before any dialog, and the local queue, possibly already holding an avatar upload,
            // is dropped without starting.
            if (!prepareHeaderIcon(task, roleInfoNotNull)) {
                return;
            }

            String name = nameEdit.getText().toString().trim();
            String gender = genderEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast(context.getString(R.string.toast_required_name));
                nameEdit.requestFocus();
                DeviceUtils.showKeyboard(nameEdit);
                return;
            }
            if (!uploadImages(task)) {
                return;
            }

            // The role itself is only submitted when something differs from the loaded data
            boolean changed = imagesChanged;
            if (!changed && !TextUtils.equals(avatarUrl, roleInfoNotNull.avatarUrl)) {
                changed = true;
            }
            if (!changed && !TextUtils.equals(name, roleInfoNotNull.name)) {
                changed = true;
            }
            if (!changed && !TextUtils.equals(gender, roleInfoNotNull.sex)) {
                changed = true;
            }
            if (!changed && !TextUtils.equals(content, roleInfoNotNull.property)) {
                changed = true;
            }
            // Any pending upload means a new local avatar or image, which counts as a change even
            // if the text fields match.
            if (!changed && !task.isEmpty()) {
                changed = true;
            }
            List<ProjectImage> images = imageAdapter.getItems();
            if (!changed) {
                for (ProjectImage image : images) {
                    if (image.isChanged()) {
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) {
                // SubmitRoleTask reads owner.avatarUrl and each image's originalSrc when it
                // executes, not here. Added last, after the uploads, so it can send the URLs the
                // upload callbacks write.
                SubmitRoleTask request = new SubmitRoleTask(this, name, gender, content, images);
                request.setListener(new SubmitRoleCallback(this, context));
                task.add(request);
            }

            // Example: opening an existing role and pressing publish without edits gives equal
            // fields, no removals, no local paths and no changed items, so the queue stays empty
            // and only a toast appears.
            if (task.isEmpty()) {
                showToast(R.string.toast_no_change);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.dialog_message_submit_confirm).setCancelable(true).setPositiveButton(R.string.action_ok, new SubmitConfirmListener(this, task)).setNegativeButton(R.string.action_cancel,
                    null);
                builder.show();
            }
        }
    }

    void runTasks(RequestQueue task) {
        // Setting this fragment as listener lets onStart, onCancel and onFinish below drive the
        // progress dialog.
        task.setListener(this);
        task.start();
    }

    private boolean prepareHeaderIcon(RequestQueue tasks, CharacterInfo role) {
        Context context = getContext();
        String localUrl = avatarUrl;
        // Fails only when neither the loaded role nor the current state has an avatar. In create
        // mode the loaded role is the empty placeholder, so an avatar must be picked.
        if (TextUtils.isEmpty(role.avatarUrl) && TextUtils.isEmpty(localUrl)) {
            showToast(R.string.toast_no_header_icon);
            return false;
        }
        // Paths starting with "/" are local files that still have to be uploaded
        if (!TextUtils.isEmpty(localUrl) && localUrl.startsWith("/")) {
            ImageUploadRequest request = new ImageUploadRequest(localUrl);
            request.setListener(new HeaderIconUploadCallback(this, context));
            tasks.add(request);
        }
        return true;
    }

    /**
     * Queues an upload for every image whose originalSrc is a local path and passes its list index
     * for the progress message. An empty or null list stops publishing with a toast.
     */
    private boolean uploadImages(RequestQueue tasks) {
        Context context = getContext();
        List<ProjectImage> images = imageAdapter.getItems();
        if (images != null && !images.isEmpty()) {
            for (int i = 0; i < images.size(); i++) {
                ProjectImage image = images.get(i);
                String localUrl = image.originalSrc;
                if (!TextUtils.isEmpty(localUrl) && localUrl.startsWith("/")) {
                    ImageUploadRequest request = new ImageUploadRequest(image.originalSrc);
                    request.setListener(new MaterialImageUploadCallback(this, context, i, image));
                    tasks.add(request);
                }
            }
        } else {
            showToast(R.string.toast_required_image);
            return false;
        }
        return true;
    }

    @Override
    public void onStart(RequestQueue task) {
        progressDialog.show();
    }

    @Override
    public void onCancel(RequestQueue task) {
        progressDialog.hide();
    }

    @Override
    public void onFinish(RequestQueue task) {
        progressDialog.hide();
        // In create mode roleId now holds the id stored by SubmitRoleCallback, so the detail page
        // of the new role opens and the editor is removed; editing simply returns to the host.
        if (isCreating) {
            RoleDetailFragment2.start(roleId);
            getNavigator().removeFragment(RoleEditFragment.class);
        } else {
            showHost();
        }
    }

    public static void openCreatePage() {
        // Passing -1 makes createContentView set isCreating, since any negative id selects create
        // mode.
        openRoleEdit(-1);
    }

    public static void openRoleEdit(int id) {
        Bundle argument = new Bundle();
        argument.putInt(BUNDLE_KEY_ROLE_EDIT_ID, id);
        NavigationHelper.getInstance().getNavigator().open(RoleEditFragment.class.getName(), argument);
    }
}
