/*
 * Builds the create/edit form for one material: it loads the form from the server, lets the user
 * edit it, and submits the changes as a chain of requests. On start it posts the setting id (new
 * material) or material id (existing) and fills the text fields, property rows, tags, images and
 * related roles from the reply. The reply also keeps a baseline for change detection. The
 * toolbar's right action compares the edited state with that baseline. It then links
 * SubmitPropertiesTask, one UploadImageTask per local image and SubmitMaterialTask into a list of
 * AsyncStepTask steps, and runs them one after another behind a loading dialog once the user
 * confirms. Steps share this fragment's materialId, isEditMode and the ProjectImage objects:
 * earlier steps rewrite them, and later steps and the final navigation read them. A properties
 * panel slides in from the right edge, and new materials can also pick a role to sync the post to.
 */
package com.alrenor.fragment.creation.material.input;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.HttpException;
import base.lib.net.ResponseCallback;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.DeviceUtils;
import base.lib.util.StringUtils;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.api.ErrorCode;
import com.alrenor.base.MainActivity;
import com.alrenor.data.ItemList;
import com.alrenor.data.Selection;
import com.alrenor.data.Span;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.fragment.creation.role.select.RoleTabsFragment;
import com.alrenor.fragment.role.RoleSelectFragment;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.libs.pickimages.PickImagesConfig;
import com.alrenor.libs.pickimages.model.PhotoInfo;
import com.alrenor.model.community.AuditStatus;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.ProjectImage;
import com.alrenor.model.community.SettingProperty;
import com.alrenor.model.community.Tag;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.IndicateLimitEditText;
import com.alrenor.view.LoadingView;
import com.alrenor.view.TagsView;
import com.alrenor.view.ToolBar;
import com.alrenor.view.ValueRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment is its own listener for the tag text field, the form load callback, the image and
 * role grids, the role chooser, both tag views and the toolbar. Each callback below only changes
 * this fragment's fields and views.
 */
public class MaterialInputFragment extends LoadingFragment implements
        TextWatcher, ResponseCallback<SettingProperty.SettingDetail>,
        MaterialImageAdapter.ImageActionListener,
        MaterialRoleAdapter.RoleActionListener, RoleSelectFragment.RoleChosenListener,
        TagsView.OnTagClickListener, ToolBar.ActionListener
{
    /**
     * Bundle keys read in createContentView. KEY_INPUT_ID carries a setting id when KEY_INPUT_NEW
     * is true and a material id otherwise, as loadMaterialInput shows.
     */
    public static final String KEY_INPUT_ID = "BUNDLE_KEY_CREATION_MATERIAL_INPUT_ID";
    public static final String KEY_INPUT_TITLE = "BUNDLE_KEY_CREATION_MATERIAL_INPUT_TITLE";
    public static final String KEY_INPUT_NEW = "BUNDLE_KEY_CREATION_MATERIAL_INPUT_NEW";
    public static final String KEY_INPUT_SYNC_ROLE_ID = "BUNDLE_KEY_CREATION_MATERIAL_INPUT_SYNC_ROLE_ID";

    /**
     * afterTextChanged cuts a typed tag to this many characters, so a 20-character entry keeps its
     * first 18.
     */
    private static final int MAX_TAG_LENGTH = 18;
    /**
     * Passed to the image adapter and used in onAddImageClick to limit how many photos the picker
     * may return.
     */
    private static final int MAX_IMAGE_COUNT = 36;

    /**
     * Read from the bundle with -1 as default; only a value above 0 counts as a fixed sync role,
     * see isSyncRoleSet.
     */
    private int syncRoleId;

    /**
     * Starts as the id from the bundle and is replaced by the server's material id once
     * SubmitPropertiesTask succeeds, so later steps and navigation use the real material id.
     */
    private int materialId;
    private boolean isNewMaterial;
    /**
     * Starts as the opposite of isNewMaterial and becomes true after a successful
     * SubmitPropertiesTask. It chooses the id key sent and makes collectProperties keep only
     * changed properties.
     */
    private boolean isEditMode;

    private View rootView;
    private ToolBar toolBar;
    private IndicateLimitEditText titleInput;
    private IndicateLimitEditText sourceInput;
    private IndicateLimitEditText contentInput;
    private IndicateLimitEditText tagInput;
    private TagsView selectedTags;
    private TagsView choiceTags;
    private View tagsChoiceArea;
    private TextView propertiesText;
    private LinearLayout propertyList;
    private View fromArea;
    private View relatedRoleArea;
    private View titleArea;
    private View typeArea;
    private ValueRadioGroup typeRadioGroup;
    private GridView imageGrid;
    private GridView roleGrid;

    private MaterialRoleAdapter roleAdapter;
    private MaterialImageAdapter imageAdapter;
    private LoadingView loadingDialog;

    private View propertiesPanel;
    /**
     * True while the properties panel is slid in; showProperties and hideProperties check it so
     * each acts only once per state.
     */
    private boolean propertiesShown;
    /**
     * The last slide animation, kept so a new slide can cancel one still running.
     */
    private Animator slideAnimator;

    private View syncEnableView;
    private View selectRoleArea;
    private ImageView addSyncRoleButton;
    private View removeSyncRoleButton;
    private ImageView syncRoleImage;
    /**
     * Role chosen for syncing a new material; null means none. getFeedCharacterId reads it when no
     * fixed syncRoleId is set.
     */
    private CharacterInfo syncRole;

    /**
     * Material fields as loaded, used by isDifferentFrom in onRightClick; null when the reply had
     * no info.
     */
    private SettingProperty.MaterialSource originalMaterial;
    /**
     * Set when an image is removed and cleared after SubmitMaterialTask succeeds, so removals
     * alone still trigger a submit.
     */
    private boolean imagesChanged = false;
    /**
     * Appended to the toolbar title, added as a tag on submit and inserted into the step messages.
     */
    private String materialTitle;
    /**
     * Loaded tag names. As a set, duplicates from the server collapse and the submit-time
     * comparison ignores order.
     */
    private final Set<String> originalTagNames = new HashSet<>();
    private final List<String> choiceTagNames = new ArrayList<>();
    /**
     * Loaded related roles; onRightClick compares their profile ids with the grid's ids position
     * by position.
     */
    private final List<CharacterInfo> originalRoles = new ArrayList<>();

    /**
     * Holds the projectId from the form reply and is passed to RoleTabsFragment when adding
     * related roles.
     */
    private int resultState;

    @Override
    public void loadData() {
        // Each load replaces the whole form through onResponse, or shows the error state through
        // onFailure.
        loadMaterialInput();
    }

    private void loadMaterialInput() {
        // The loading state stays until onResponse calls showContent or onFailure calls showError.
        showLoading();
        final Map<String, Object> params = new HashMap<>();
        // The same materialId field is sent as a setting id for a new material and as a material
        // id for an existing one.
        params.put(isNewMaterial ? "settingId" : "materialId", materialId);
        HttpClient.getInstance().postMap(ApiEndpoint.MATERIAL_INPUT_PROPERTIES.getUrl(), params,
                SettingProperty.SettingDetail.class, this);
    }
    private boolean isSyncRoleSet() {
        // Both the -1 default and 0 count as unset.
        return syncRoleId > 0;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        // With no arguments the fields keep their defaults (ids 0, not new, not edit mode) and
        // materialTitle stays null.
        final Bundle args = getArgumentsBundle();
        if (args != null) {
            materialId = args.getInt(KEY_INPUT_ID, -1);
            syncRoleId = args.getInt(KEY_INPUT_SYNC_ROLE_ID, -1);
            isNewMaterial = args.getBoolean(KEY_INPUT_NEW);
            isEditMode = !isNewMaterial;
            if (isSyncRoleSet()) {
                // In sync-role mode the title comes from a string resource and any KEY_INPUT_TITLE
                // is ignored.
                materialTitle = context.getString(R.string.material_input_title_moments);
            } else {
                materialTitle = args.getString(KEY_INPUT_TITLE, "");
            }
        }

        // Views are inflated and wired only once and reused on later calls, while the arguments
        // above are read again each time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_creation_material_input, container, false);
            toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
            toolBar.setRightVisible(false)
                    .setRightTextVisible(true)
                    .setActionListener(this);
            // Title is the publish or update word followed by materialTitle, for example the
            // update word plus the material name.
            toolBar.setTitle((isNewMaterial
                    ? context.getString(R.string.action_publish)
                    : context.getString(R.string.action_update)) + materialTitle);
            toolBar.setRightTextVisible(true).setRightText(isNewMaterial
                    ? R.string.action_publish : R.string.action_update);

            titleInput = (IndicateLimitEditText) rootView.findViewById(R.id.material_title);
            titleInput.setLimit(20);
            titleArea = rootView.findViewById(R.id.title_area);

            sourceInput = (IndicateLimitEditText) rootView.findViewById(R.id.material_from);
            sourceInput.setLimit(20);
            fromArea = rootView.findViewById(R.id.from_area);

            contentInput = (IndicateLimitEditText) rootView.findViewById(R.id.material_content);
            contentInput.setLimit(10000);

            propertiesText = (TextView) rootView.findViewById(R.id.text_to_material_properties);

            tagsChoiceArea = rootView.findViewById(R.id.material_tags_choice_area);
            tagInput = (IndicateLimitEditText) rootView.findViewById(R.id.material_tags_input);
            tagInput.setHorizontallyScrolling(true);
            tagInput.addTextChangedListener(this);

            selectedTags = (TagsView) rootView.findViewById(R.id.material_tags_selected);
            selectedTags.setRemoveVisible(true);
            selectedTags.setRemoveBtnLineColor(context.getResources().getColor(R.color.background_primary));
            selectedTags.setContainMode(TagsView.ContainMode.Click);
            selectedTags.setListener(this);

            choiceTags = (TagsView) rootView.findViewById(R.id.material_tags_choice);
            choiceTags.setContainMode(TagsView.ContainMode.Click);
            choiceTags.setListener(this);

            typeRadioGroup = (ValueRadioGroup) rootView.findViewById(R.id.material_type_radio);
            typeArea = rootView.findViewById(R.id.type_area);

            rootView.findViewById(R.id.btn_to_material_properties).setOnClickListener(this);

            final View syncRoleRoot = rootView.findViewById(R.id.container_sync_role_moments);
            syncEnableView = syncRoleRoot.findViewById(R.id.btn_enable_sync);
            selectRoleArea = syncRoleRoot.findViewById(R.id.container_select_role);
            addSyncRoleButton = (ImageView) syncRoleRoot.findViewById(R.id.btn_add_sync_role);
            syncRoleImage = (ImageView) syncRoleRoot.findViewById(R.id.image_sync_role);
            removeSyncRoleButton = syncRoleRoot.findViewById(R.id.btn_remove_sync_role);
            // The sync switch appears only for a new material not opened for a fixed role, and it
            // starts switched on with the role picker visible.
            if (isNewMaterial && !isSyncRoleSet()) {
                syncRoleRoot.setVisibility(View.VISIBLE);
                syncRoleRoot.setOnClickListener(this);
                removeSyncRoleButton.setOnClickListener(this);
                addSyncRoleButton.setOnClickListener(this);
                setSyncRoleEnabled(true);
            } else {
                syncRoleRoot.setVisibility(View.GONE);
            }

            // the properties panel starts off-screen to the right
            propertiesPanel = rootView.findViewById(R.id.material_properties);
            // Placing the panel at screen width hides it past the right edge; showProperties
            // animates x from here down to 0.
            propertiesPanel.setX(DeviceUtils.getScreenWidth(context));
            propertyList = (LinearLayout) rootView.findViewById(R.id.field_list);

            imageGrid = (GridView) rootView.findViewById(R.id.image_list);
            // The adapter is capped at MAX_IMAGE_COUNT items.
            imageAdapter = new MaterialImageAdapter(context, MAX_IMAGE_COUNT);
            imageAdapter.setListener(this);
            imageGrid.setAdapter(imageAdapter);

            relatedRoleArea = rootView.findViewById(R.id.material_related_role_area);
            roleGrid = (GridView) rootView.findViewById(R.id.role_list);
            roleAdapter = new MaterialRoleAdapter(context);
            roleAdapter.setListener(this);
            roleGrid.setAdapter(roleAdapter);

            loadingDialog = new LoadingView(context);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked here. The picker is started with code 0 in
        // onAddImageClick, and any OK result is read as picked photos.
        imageGrid.requestFocus();
        if (resultCode == Activity.RESULT_OK) {
            final List<PhotoInfo> pickedPhotos = PhotoPicker.getPickedPhotos(data);
            final List<ProjectImage> images = new ArrayList<>();
            for (PhotoInfo photo : pickedPhotos) {
                final ProjectImage image = new ProjectImage();
                // A picked photo carries only its local path in originalSrc. getLocalImages later
                // finds it by the leading slash and queues an upload.
                image.originalSrc = photo.path;
                images.add(image);
            }
            imageAdapter.addItems(images);
        }
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // onAddClick registers on the bus. Unregistering here and in onDestroy covers the case
        // where no role selection ever arrives.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    // ############ OkHttp Callback ############
    @Override
    public void onFailure(Call call, Exception e) {
        // Only the initial form load ends here; AsyncStepTask has its own failure handling for
        // submits.
        Logger.error(e);
        showError();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The whole sync container toggles the switch, and its add and remove buttons open the
        // chooser or clear the chosen role.
        if (id == R.id.btn_to_material_properties) {
            showProperties();
        } else if (id == R.id.container_sync_role_moments) {
            setSyncRoleEnabled(!syncEnableView.isSelected());
        } else if (id == R.id.btn_add_sync_role) {
            // The role list calls back onRoleChosen on this fragment.
            RoleSelectFragment.launch(this);
        } else if (id == R.id.btn_remove_sync_role) {
            setSyncRole((CharacterInfo) null);
        }
    }

    private void setSyncRoleEnabled(boolean enabled) {
        // The selected state of syncEnableView is the switch value that onRightClick checks before
        // submitting.
        syncEnableView.setSelected(enabled);
        selectRoleArea.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRoleChosen(CharacterInfo character) {
        // Only roles whose audit succeeded are kept; any other state shows a toast and clears the
        // current choice.
        if (character.getAuditState() == AuditStatus.Success) {
            setSyncRole(character);
        } else {
            showToast(R.string.toast_role_not_audit_sync);
            setSyncRole((CharacterInfo) null);
        }
    }

    private void setSyncRole(CharacterInfo character) {
        // Null resets the slot to the add button with its placeholder image; a role shows its
        // avatar and the remove button.
        syncRole = character;
        if (character == null) {
            addSyncRoleButton.setVisibility(View.VISIBLE);
            syncRoleImage.setVisibility(View.GONE);
            removeSyncRoleButton.setVisibility(View.GONE);
            ImageLoader.loadResRounded(R.drawable.material_input_button_add, addSyncRoleButton);
        } else {
            removeSyncRoleButton.setVisibility(View.VISIBLE);
            syncRoleImage.setVisibility(View.VISIBLE);
            addSyncRoleButton.setVisibility(View.GONE);
            ImageLoader.loadAdaptiveRounded(character.avatarUrl, syncRoleImage);
        }
    }

    /**
     * Gives an id only for a new material. A fixed syncRoleId wins over a chosen role, and null
     * means no feed character is sent or posted.
     */
    private Integer getFeedCharacterId() {
        if (isNewMaterial) {
            if (syncRoleId > 0) {
                return syncRoleId;
            } else if (syncRole != null) {
                return syncRole.profileId;
            }
        }
        return null;
    }

    private void showProperties() {
        DeviceUtils.hideKeyboardForActivity(getActivity());
        // Duration scales with the distance left so that a full-width slide takes 300 ms. With
        // width 1080 and the panel at x 540 it takes (int)(300*540/1080) = 150 ms. A width of 0,
        // before layout, skips the slide.
        final int duration, totalWidth = rootView.getWidth();
        if (!propertiesShown && totalWidth > 0) {
            // The publish or update text is hidden while the panel covers the form and shown again
            // by hideProperties.
            toolBar.setRightTextVisible(false);
            float currentX = propertiesPanel.getX();
            duration = (int) (300 * (currentX) / totalWidth);
            // Cancelling first stops two animators from driving x at once; the new one starts from
            // wherever the old one left the panel.
            if (null != slideAnimator) {
                slideAnimator.cancel();
            }
            slideAnimator = ObjectAnimator.ofFloat(propertiesPanel, "x", currentX, 0);
            slideAnimator.setDuration(duration);
            slideAnimator.start();
            propertiesPanel.setVisibility(View.VISIBLE);
            propertiesShown = true;
        }
    }

    private void hideProperties() {
        DeviceUtils.hideKeyboardForActivity(getActivity());
        final int duration, totalWidth = rootView.getWidth();
        if (propertiesShown && totalWidth > 0) {
            toolBar.setRightTextVisible(true);
            float currentX = propertiesPanel.getX();
            // The reverse of showProperties: a panel at x 0 in a 1080 wide root takes 300 ms to
            // reach 1080.
            duration = (int) (300 * (totalWidth - currentX) / totalWidth);
            if (null != slideAnimator) {
                slideAnimator.cancel();
            }
            slideAnimator = ObjectAnimator.ofFloat(propertiesPanel, "x", currentX, totalWidth);
            slideAnimator.setDuration(duration);
            slideAnimator.start();
            propertiesShown = false;
        }
    }

    @Override
    public boolean onBackPressedIntercepted() {
        // Always returns true, so back never leaves directly. It closes the panel first, or
        // otherwise asks for confirmation, and ConfirmClickListener handles the OK button.
        if (propertiesShown) {
            hideProperties();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setMessage(R.string.dialog_message_submit_cancel)
                    .setCancelable(true)
                    .setPositiveButton(R.string.action_ok, new ConfirmClickListener(this))
                    .setNegativeButton(R.string.action_cancel, null);
            alertDialogBuilder.show();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enter commits a tag: only the text before the first newline becomes a tag, trimmed and cut
     * to MAX_TAG_LENGTH. With "abc\ndef" only "abc" is added and the field is cleared.
     */
    @Override
    public void afterTextChanged(Editable s) {
        final String input = s.toString();
        if (input.contains("\n")) {
            // A lone newline splits into an empty array, which the length check skips; the field
            // is still cleared below.
            final String[] split = input.split("\\n");
            if (split != null && split.length > 0) {
                final String newTag = split[0].trim();
                addTag(newTag.length() > MAX_TAG_LENGTH ? newTag.substring(0, MAX_TAG_LENGTH) : newTag);
            }
            // Clearing calls afterTextChanged again with an empty string, which has no newline, so
            // it does not loop.
            tagInput.setText("");
        }
    }

    /**
     * Empty names and exact duplicates of a selected tag are ignored; a new tag makes the selected
     * view visible and is marked selected.
     */
    private void addTag(String tag) {
        final List<String> tags = selectedTags.getDataStringArray();
        if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
            selectedTags.setVisibility(View.VISIBLE);
            selectedTags.addTag(tag);
            selectedTags.setTagSelected(tag, true);
        }
    }

    /**
     * The selected tags view hides again when its last tag is removed.
     */
    private void removeTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            selectedTags.removeTag(tag);
            if (selectedTags.isEmpty()) {
                selectedTags.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response, SettingProperty.SettingDetail dataModel) {
        final Context context = getContext();
        resultState = dataModel.projectId;
        // Three layouts. Sync-role mode shows content only at 383 dp. projectType 0 shows title
        // and related roles at 268 dp. Any other type shows title, source and type at 168 dp.
        if (isSyncRoleSet()) {
            titleArea.setVisibility(View.GONE);
            fromArea.setVisibility(View.GONE); /*设定来源*/
            typeArea.setVisibility(View.GONE);
            relatedRoleArea.setVisibility(View.GONE); /*关联角色*/
            contentInput.setMinHeight(DeviceUtils.dpToPx(context, 383));
            propertiesText.setText(R.string.material_input_name_properties_action);
        } else {
            if (dataModel.projectType == 0) {
                titleArea.setVisibility(View.VISIBLE);
                fromArea.setVisibility(View.GONE); /*设定来源*/
                typeArea.setVisibility(View.GONE);
                relatedRoleArea.setVisibility(View.VISIBLE); /*关联角色*/
                contentInput.setMinHeight(DeviceUtils.dpToPx(context, 268));
                propertiesText.setText(context.getString(R.string.material_input_name_properties_action)
                        + context.getString(R.string.material_input_name_properties_action_roles));
            } else {
                titleArea.setVisibility(View.VISIBLE);
                fromArea.setVisibility(View.VISIBLE); /*设定来源*/
                typeArea.setVisibility(View.VISIBLE);
                relatedRoleArea.setVisibility(View.GONE); /*关联角色*/
                contentInput.setMinHeight(DeviceUtils.dpToPx(context, 168));
                propertiesText.setText(R.string.material_input_name_properties_action);
            }
        }
        // Forces a new layout pass so the changed minimum height takes effect.
        contentInput.requestLayout();

        originalMaterial = dataModel.info;
        if (null != originalMaterial) {
            /* 标题 */
            titleInput.setText(originalMaterial.title);
            /* 来源 */
            sourceInput.setText(originalMaterial.source);
            /* 内容 */
            contentInput.setText(originalMaterial.content);
            typeRadioGroup.setValue(originalMaterial.sourceType);
        } else {
            titleInput.setText(null);
            sourceInput.setText(null);
            contentInput.setText(null);
            titleInput.setText(null);
            typeRadioGroup.setValue(null);
        }
        // A new material takes its initial sync role from the reply; a null feedCharacter resets
        // the slot to the add button.
        if (isNewMaterial) {
            setSyncRole(dataModel.feedCharacter);
        }

        final List<SettingProperty> properties = dataModel.properties;
        propertyList.removeAllViews();
        if (properties != null && properties.size() > 0) {
            // 素材属性
            for (int i = 0; i < properties.size(); i++) {
                final SettingProperty property = properties.get(i);
                if (property != null) {
                    // Snapshots the loaded value as the property's original, which is what
                    // collectProperties' change check compares against in edit mode.
                    property.originalValue = property.inputValue;
                    // The last flag is false only for the final property row.
                    final MaterialInputView inputView = new MaterialInputView(context, property, i < properties.size() - 1);
                    propertyList.addView(inputView);
                }
            }
            propertyList.setVisibility(View.VISIBLE);
        } else {
            propertyList.setVisibility(View.GONE);
        }

        // 标签
        originalTagNames.clear();
        choiceTagNames.clear();
        if (dataModel.materialTags != null && !dataModel.materialTags.isEmpty()) {
            for (Tag tag : dataModel.materialTags) {
                if (tag != null && !TextUtils.isEmpty(tag.name)) {
                    originalTagNames.add(tag.name);
                }
            }
        }
        // The selected view shows the loaded tags in the set's order, all marked selected, and is
        // hidden when there are none.
        selectedTags.setTags(new ArrayList<>(originalTagNames));
        selectedTags.setAllSelected(true);
        selectedTags.setVisibility(originalTagNames.isEmpty() ? View.GONE : View.VISIBLE);
        // 标签 poll
        if (dataModel.settingTags != null && !dataModel.settingTags.isEmpty()) {
            for (Tag tag : dataModel.settingTags) {
                if (tag != null && !TextUtils.isEmpty(tag.name)) {
                    choiceTagNames.add(tag.name);
                }
            }
        }
        choiceTags.setTags(new ArrayList<>(choiceTagNames));
        tagsChoiceArea.setVisibility(choiceTagNames.isEmpty() ? View.GONE : View.VISIBLE);

        // 图片
        if (dataModel.images != null) {
            for (ProjectImage image : dataModel.images) {
                if (image != null) {
                    image.originalSrc = image.imageSrc;
                }
            }
        }
        imageAdapter.addItems(dataModel.images);

        // 角色
        originalRoles.clear();
        if (dataModel.characters != null) {
            originalRoles.addAll(dataModel.characters);
        }
        roleAdapter.addItems(originalRoles);

        showContent();
    }

    @Override
    public void onAddImageClick() {
        StatTracker.getInstance().track("btn_pictureadd", "lmlyscxqy_bj_zptj", "" + materialId);
        DeviceUtils.hideKeyboardForActivity(getActivity());
        // add image
        if (imageAdapter != null) {
            // Only the free slots may be picked: with 30 images the picker allows 6, and at 36 it
            // does not open.
            int remainCount = MAX_IMAGE_COUNT - imageAdapter.getSize();
            if (remainCount > 0) {
                PickImagesConfig.Builder builder = new PickImagesConfig.Builder();
                builder.setMaxCount(remainCount)
                        .setMaxSize(10485760);
                PhotoPicker.startPickerFromFragment(this, 0, builder.build());
            }
        }
    }

    @Override
    public void onImagePreview(int position, List<ProjectImage> images) {
        DeviceUtils.hideKeyboardForActivity(getActivity());
        if (!images.isEmpty()) {
            ArrayList<String> paths = new ArrayList<>();
            for (ProjectImage image : images) {
                paths.add(image.originalSrc);
            }
            PhotoPicker.previewImages(getContext(), position, paths);
        }
    }

    @Override
    public void onItemRemoved(int index, ProjectImage item) {
        // Removals only set the flag; additions are found at submit time through getLocalImages.
        imagesChanged = true;
    }

    // ############ Related Role ############
    @Override
    public void onAddClick() {
        DeviceUtils.hideKeyboardForActivity(getActivity());

        // Registers just before opening the role tabs so that the selection event reaches
        // onRoleSelected, which unregisters after the first event.
        EventBus.getInstance().register(this);
        ArrayList<Integer> selIds = roleAdapter.getItemIds();
        RoleTabsFragment.launchWithSelection(resultState,
                getContext().getString(R.string.material_input_add_related_role), selIds);
    }

    @Override
    public void onItemRemoved(int index, CharacterInfo item) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleSelected(ItemList itemList) {
        EventBus.getInstance().unregister(this);
        roleAdapter.addItems(itemList.getItems());
    }

    @Override
    public void onMiddleClick() {
    }

    @Override
    public void onRightClick() {
        // Checks and compares the whole form, links the needed steps into one chain and asks for
        // confirmation before running it. Validation problems stop it with a toast, and an
        // unchanged form only shows the no-change toast.
        StatTracker.getInstance().track("btn_contributionpublish", "lmlyscxqy_bj_fb", "" + materialId);
        // Moving focus and hiding the keyboard ends any open text entry before the fields are
        // read.
        toolBar.requestFocus();
        DeviceUtils.hideKeyboardForActivity(getActivity());
        // While a chain is running its loading dialog is showing, so a second press does nothing.
        if (!loadingDialog.isShowing()) {
            final List<ProjectImage> images = imageAdapter.getItems();
            final SettingProperty.MaterialSource material = collectMaterial(images);
            // Null means collectMaterial already showed why the form is incomplete.
            if (null == material) {
                return;
            }
            boolean materialModified = material.isDifferentFrom(originalMaterial);

            // With sync switched on, a new material without a fixed role must have a chosen role.
            if (isNewMaterial && !isSyncRoleSet() &&
                    syncEnableView.isSelected() && syncRole == null) {
                showToast(R.string.material_input_toast_select_role_to_sync);
                return;
            }

            // Tags
            final List<String> newTags = new ArrayList<>(selectedTags.getDataStringArray());
            if (!TextUtils.isEmpty(materialTitle) && !newTags.contains(materialTitle)) {
                newTags.add(materialTitle);
            }
            if (!new HashSet<>(newTags).equals(originalTagNames)) {
                materialModified = true;
            }

            // Roles
            final List<Integer> newRoleIds = roleAdapter.getItemIds();
            // Roles are compared in order, so the same ids in a different order still count as a
            // change; a different count always does.
            if (!materialModified) {
                if (newRoleIds.size() == originalRoles.size()) {
                    for (int index = 0; index < newRoleIds.size(); index++) {
                        if (newRoleIds.get(index) != originalRoles.get(index).profileId) {
                            materialModified = true;
                            break;
                        }
                    }
                } else {
                    materialModified = true;
                }
            }

            // Properties
            final List<SettingProperty> properties = collectProperties();
            // Null means a required property is empty; collectProperties has already opened the
            // panel on it.
            if (null == properties) {
                return;
            }
            // For a new material every property row is returned, so any property forces this step.
            // In edit mode only changed rows do.
            boolean propertyModified = !properties.isEmpty();

            AsyncStepTask first = null, last = null;
            // SubmitPropertiesTask also sends title, content, tags and roles. Resetting
            // materialModified keeps SubmitMaterialTask out of the chain unless images changed.
            if (propertyModified || materialModified) {
                last = new SubmitPropertiesTask(properties, material, newTags, newRoleIds);
                first = last;
                materialModified = false;
            }

            // Images
            boolean imageChanged = imagesChanged;
            final List<ProjectImage> newLocals = getLocalImages(images);
            if (newLocals != null && !newLocals.isEmpty()) {
                for (int index = 0; index < newLocals.size(); index++) {
                    final ProjectImage localImage = newLocals.get(index);
                    final UploadImageTask uploadTask = new UploadImageTask(index, localImage);
                    if (last != null) {
                        last.setNext(uploadTask);
                    }
                    last = uploadTask;
                    // The first step created stays the head of the chain whatever is linked after
                    // it.
                    first = first != null ? first : last;
                }
                imageChanged = true;
            }

            // Without removals or new files, an image whose isChanged reports true still counts as
            // changed.
            if (!imageChanged && images != null) {
                for (ProjectImage image : images) {
                    if (image.isChanged()) {
                        imageChanged = true;
                        break;
                    }
                }
            }
            if (imageChanged) {
                materialModified = true;
            }

            // SubmitMaterialTask always comes last. By then the upload steps have replaced each
            // local originalSrc in these same objects with the uploaded path.
            if (materialModified) {
                final SubmitMaterialTask submitTask = new SubmitMaterialTask(images, material, newTags, newRoleIds);
                if (last != null) {
                    last.setNext(submitTask);
                }
                last = submitTask;
                first = first != null ? first : last;
            }

            if (null != first) {
                // Copied to a final local so the dialog's listener can start it.
                final AsyncStepTask taskToStart = first;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setMessage(R.string.dialog_message_submit_confirm)
                        .setCancelable(true)
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startTask(taskToStart);
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, null);
                alertDialogBuilder.show();
            } else {
                showToast(R.string.toast_no_change);
            }
        }
    }

    /**
     * Only the head step is started here; each later step is started by the previous step's
     * onResponse.
     */
    void startTask(final AsyncStepTask task) {
        loadingDialog.show();
        task.execute();
    }

    /**
     * Reads and trims the form fields. It requires content or at least one image, and a title
     * unless in sync-role mode. Otherwise it shows a toast and returns null; a null type value
     * becomes an empty string.
     */
    private SettingProperty.MaterialSource collectMaterial(List<ProjectImage> images) {
        SettingProperty.MaterialSource material = null;
        Context context = getContext();
        final SettingProperty.MaterialSource newMaterial = new SettingProperty.MaterialSource();
        newMaterial.title = titleInput.getText().toString().trim();
        newMaterial.content = contentInput.getText().toString().trim();
        newMaterial.sourceType = StringUtils.nullToEmpty(typeRadioGroup.getValue());
        newMaterial.source = sourceInput.getText().toString().trim();

        if (TextUtils.isEmpty(newMaterial.content) && images.isEmpty()) {
            showToast(R.string.material_input_toast_no_content_or_image);
            return null;
        }

        if (!isSyncRoleSet() && TextUtils.isEmpty(newMaterial.title)) {
            showToast(context.getString(R.string.toast_required_title));
            titleInput.requestFocus();
            // Focuses the title and opens the keyboard on it so the missing title can be typed
            // straight away.
            DeviceUtils.showKeyboard(titleInput);
            return null;
        }
        material = newMaterial;
        return material;
    }

    /**
     * Picks the images whose originalSrc starts with a slash as local files still to upload. A
     * null or empty list gives null, which onRightClick checks.
     */
    private List<ProjectImage> getLocalImages(List<ProjectImage> images) {
        List<ProjectImage> rets = null;
        if (images != null && !images.isEmpty()) {
            rets = new ArrayList<>();
            for (ProjectImage image : images) {
                String localPath = image.originalSrc;
                if (!TextUtils.isEmpty(localPath) && localPath.startsWith("/")) {
                    rets.add(image);
                }
            }
        }
        return rets;
    }

    /**
     * Reads the property rows back from the panel. The first required row left empty shows a
     * toast, opens the panel, focuses that row and returns null. Otherwise every row is kept for a
     * new material, and only changed rows in edit mode.
     */
    private List<SettingProperty> collectProperties() {
        List<SettingProperty> properties = new ArrayList<>();
        for (int i = 0; i < propertyList.getChildCount(); i++) {
            final View view = propertyList.getChildAt(i);
            if (view instanceof MaterialInputView) {
                final MaterialInputView inputView = (MaterialInputView) view;
                final SettingProperty property = inputView.getMaterialProperty();
                if (property.isRequired() && TextUtils.isEmpty(property.inputValue)) {
                    showToast(inputView.getResources().getString(R.string.toast_required,
                            property.name != null ? property.name : ""));
                    showProperties();
                    inputView.requestFocus();
                    // Calls the row's focus handler directly as if it had just gained focus.
                    inputView.onFocusChange(inputView, true);
                    return null;
                }

                if (!isEditMode || property.isValueChanged()) {
                    properties.add(property);
                }
            }
        }
        return properties;
    }

    // ##########  异步上传图片  ########################
    private class UploadImageTask extends AsyncStepTask {
        private final int index;
        private final ProjectImage image;

        UploadImageTask(int index, ProjectImage image) {
            // Stored one-based so messages count images from 1.
            this.index = index + 1;
            this.image = image;
        }

        @Override
        void doRequest() {
            final HashMap<String, String> params = new HashMap<>();
            // The extension parameter is always sent as jpg, whatever the picked file is.
            params.put("imgExd", "jpg");
            HttpClient.getInstance().postObject(ApiEndpoint.UPLOAD_IMAGE.getUrl(), params, image.originalSrc,
                    Map.class, this);
        }

        @Override
        boolean handleResponse(@NonNull Map map) {
            final Object imageSrc = map.get("imageSrc");
            // A reply without imageSrc returns false, and AsyncStepTask then treats it as a
            // failure that stops the chain.
            if (imageSrc != null) {
                image.originalSrc = imageSrc.toString();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            // super logs the error, hides the dialog and shows the toast; this override only adds
            // the stat event.
            super.onFailure(call, e);
            StatTracker.getInstance().track("pictureaddfail", "lmlyscxqy_bj_tpscsb", "" + materialId);
        }

        @Override
        String getStartMessage() {
            return resources.getString(R.string.toast_material_upload_image_start, index);
        }

        @Override
        String getErrorMessage() {
            return resources.getString(R.string.toast_material_upload_image_error, index);
        }

        @Override
        String getSuccessMessage() {
            return resources.getString(R.string.toast_material_upload_image_success, index);
        }
    }

    // ##########  异步提交资料属性  ########################
    private class SubmitPropertiesTask extends AsyncStepTask {
        private final List<SettingProperty> properties;
        private final SettingProperty.MaterialSource material;
        private final List<String> tagNames;
        private final List<Integer> characterIds;

        SubmitPropertiesTask(List<SettingProperty> properties,
                             SettingProperty.MaterialSource material,
                             List<String> tagNames,
                             List<Integer> characterIds) {
            this.properties = properties;
            this.material = material;
            this.tagNames = tagNames;
            this.characterIds = characterIds;
        }

        @Override
        void doRequest() {
            final Map<String, Object> params = new HashMap<>();
            // Before the first successful save the id goes under settingId, after it under
            // materialId.
            params.put(isEditMode ? "materialId" : "settingId", materialId);
            params.put("title", material.title);
            params.put("sourceType", material.sourceType);
            params.put("source", material.source);
            params.put("content", material.content);
            params.put("mtagNameList", tagNames);
            params.put("characterIds", characterIds);
            Integer feedCharacterId = getFeedCharacterId();
            if (null != feedCharacterId) {
                // Left out entirely when getFeedCharacterId returns null.
                params.put("feedCharacterId", feedCharacterId);
            }
            final List<Map> propertyMaps = new ArrayList<>();
            for (SettingProperty property : properties) {
                Map<String, Object> propertyMap = new HashMap<>();
                propertyMap.put("propertyId", property.id);
                // Each property is sent as its id and its value, with null values sent as empty
                // strings.
                propertyMap.put("inputValue", StringUtils.nullToEmpty(property.inputValue));
                propertyMaps.add(propertyMap);
            }
            params.put("properties", propertyMaps);
            HttpClient.getInstance().postMap(ApiEndpoint.MATERIAL_INPUT_EDIT.getUrl(), params,
                    Map.class, this);
        }

        @Override
        boolean handleResponse(@NonNull Map map) {
            final Object materialId = map.get("materialId");
            if (materialId instanceof Number) {
                // Storing the returned id and switching to edit mode means a retry after a later
                // failed step updates this material. That retry sends only properties changed
                // since this save.
                MaterialInputFragment.this.materialId = ((Number) materialId).intValue();
                isEditMode = true;

                // clear modified flags
                for (SettingProperty property : properties) {
                    // Resets the baseline so that the saved values no longer count as changed.
                    property.originalValue = property.inputValue;
                }
                return true;
            }
            return false;
        }

        @Override
        public void onFailure(Call call, Exception e) {
            super.onFailure(call, e);
            StatTracker.getInstance().track("publishfail", "lmlyscxqy_bj_fbsb", "" + materialId);
        }

        @Override
        String getStartMessage() {
            return resources.getString(R.string.toast_material_update_start, materialTitle);
        }

        @Override
        String getErrorMessage() {
            return resources.getString(R.string.toast_material_update_error, materialTitle);
        }

        @Override
        String getSuccessMessage() {
            return resources.getString(R.string.toast_material_update_success, materialTitle);
        }
    }

    // ##########  异步提交基础信息  ########################
    private class SubmitMaterialTask extends AsyncStepTask {
        private final List<ProjectImage> images;
        private final SettingProperty.MaterialSource material;
        private final List<String> tagNames;
        private final List<Integer> characterIds;

        SubmitMaterialTask(List<ProjectImage> images,
                           SettingProperty.MaterialSource material,
                           List<String> tagNames,
                           List<Integer> characterIds) {
            this.images = images;
            this.material = material;
            this.tagNames = tagNames;
            this.characterIds = characterIds;
        }

        @Override
        void doRequest() {
            final Map<String, Object> params = new HashMap<>();
            // Always sent as materialId, so it relies on materialId already holding a material id,
            // either from the bundle or from SubmitPropertiesTask earlier in the chain.
            params.put("materialId", materialId);
            params.put("title", material.title);
            params.put("sourceType", material.sourceType);
            params.put("source", material.source);
            params.put("content", material.content);
            params.put("mtagNameList", tagNames);
            params.put("characterIds", characterIds);

            final List<Map> imageMaps = new ArrayList<>();
            for (ProjectImage image : images) {
                Map<String, Object> imageMap = new HashMap<>();
                imageMap.put("imageId", image.imageId);
                imageMap.put("imageSrc", image.originalSrc);
                imageMaps.add(imageMap);
            }
            params.put("images", imageMaps);

            HttpClient.getInstance().postMap(ApiEndpoint.MATERIAL_INPUT_EDIT.getUrl(), params,
                    Map.class, this);
        }

        @Override
        boolean handleResponse(@NonNull Map map) {
            if (map.get("materialId") != null) {
                // After saving, the removal flag is cleared and each imageSrc is set to the
                // submitted path, so the saved images become the new baseline.
                imagesChanged = false;
                for (ProjectImage image : images) {
                    image.imageSrc = image.originalSrc;
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            super.onFailure(call, e);
            StatTracker.getInstance().track("publishfail", "lmlyscxqy_bj_fbsb", "" + materialId);
        }

        @Override
        String getStartMessage() {
            return resources.getString(R.string.toast_material_update_image_url_start, materialTitle);
        }

        @Override
        String getErrorMessage() {
            return resources.getString(R.string.toast_material_update_image_url_error, materialTitle);
        }

        @Override
        String getSuccessMessage() {
            return resources.getString(R.string.toast_material_update_image_url_success, materialTitle);
        }
    }

    /**
     * One request in a chain of steps. execute sets the loading message and sends the request. A
     * valid reply starts the next step. After the last step the dialog is hidden, an event is
     * posted and the screen navigates. An invalid reply or an error stops the chain and hides the
     * dialog.
     */
    abstract class AsyncStepTask implements ResponseCallback<Map> {
        private AsyncStepTask next;
        /**
         * Resources are taken when the step is built, so steps must be created while the fragment
         * is attached.
         */
        protected final Resources resources = getResources();

        final void setNext(AsyncStepTask task) {
            next = task;
        }

        final void execute() {
            loadingDialog.setMessage(getStartMessage());
            doRequest();
        }

        @Override
        public final void onResponse(Call call, Response response, @NonNull Map map) {
            if (handleResponse(map)) {
                if (null != next) {
                    next.execute();
                    // The link is cleared once followed, so this step never starts its successor a
                    // second time.
                    next = null;
                } else {
                    loadingDialog.hide();
                    toolBar.requestFocus();
                    showToast(getSuccessMessage());

                    final Integer feedCharacterId = getFeedCharacterId();
                    // New materials post a Span and existing ones a Selection, both with the
                    // material id and the feed character id or -1.
                    if (isNewMaterial) {
                        EventBus.getInstance().post(new Span(materialId, null != feedCharacterId ? feedCharacterId : -1));
                    } else {
                        EventBus.getInstance().post(new Selection(materialId, null != feedCharacterId ? feedCharacterId : -1));
                    }

                    // A new material not tied to a fixed role opens its detail page and removes
                    // this form; every other case returns to the host.
                    if (isNewMaterial && !isSyncRoleSet()) {
                        MaterialDetailFragment.open(materialId);
                        getNavigator().removeFragment(MaterialInputFragment.class);
                    } else {
                        showHost();
                    }

                    StatTracker.getInstance().track("publishsuccess", "lmlyscxqy_bj_fbcg", "" + materialId);
                }
            } else {
                // A reply that handleResponse rejects follows the same path as a network error,
                // with a generic exception.
                onFailure(call, new Exception("invalid result"));
            }
        }

        @Override
        public void onFailure(Call call, final Exception e) {
            Logger.error(e);
            loadingDialog.hide();
            toolBar.requestFocus();
            // A role-not-audited error code gets its own toast; any other error shows the step's
            // own error message.
            if (HttpException.isCode(e, ErrorCode.RoleNotAudit.code)) {
                showToast(R.string.toast_role_not_audit_sync);
            } else {
                showToast(getErrorMessage());
            }
        }

        abstract boolean handleResponse(@NonNull Map map);

        abstract void doRequest();

        abstract String getStartMessage();

        abstract String getErrorMessage();

        abstract String getSuccessMessage();
    }

    @Override
    public void onTagClick(TagsView tagsView, TagsView.Tag item) {
        if (null != item && !TextUtils.isEmpty(item.text) && tagsView == choiceTags) {
            addTag(item.text);
        }
    }

    @Override
    public void onTagRemove(TagsView tagsView, TagsView.Tag item) {
        // Remove buttons are enabled only on selectedTags, so removal always targets the selected
        // list.
        if (null != item && !TextUtils.isEmpty(item.text)) {
            removeTag(item.text);
        }
    }

    /**
     * Opens a new material for a fixed role with id 0, so the form is loaded with settingId 0 and
     * the title comes from a string resource.
     */
    public static void openForSyncRole(int characterId) {
        final Bundle args = new Bundle();
        args.putInt(KEY_INPUT_ID, 0);
        args.putBoolean(KEY_INPUT_NEW, true);
        args.putInt(KEY_INPUT_SYNC_ROLE_ID, characterId);
        NavigationHelper.getInstance().getRouter().open(MaterialInputFragment.class.getName(), args);
    }

    /**
     * Starts a new material with id 0 and the given title.
     */
    public static void openWithTitle(String title) {
        open(0, title, true);
    }

    /**
     * The title is only used when no sync role id is present in the bundle.
     */
    public static void open(int materialId, String projectTitle, boolean isNew) {
        final Bundle args = new Bundle();
        args.putInt(KEY_INPUT_ID, materialId);
        args.putBoolean(KEY_INPUT_NEW, isNew);
        args.putString(KEY_INPUT_TITLE, projectTitle);
        NavigationHelper.getInstance().getRouter().open(MaterialInputFragment.class.getName(), args);
    }
}
