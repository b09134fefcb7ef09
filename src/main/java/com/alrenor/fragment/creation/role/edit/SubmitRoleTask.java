/*
 * Builds the JSON body for creating or updating a role and posts it to the EDIT_ROLE endpoint,
 * with this request as the callback target. The name, gender and description are fixed when the
 * task is constructed. The avatar URL, edit mode and role id are read from the owner fragment only
 * when execute runs, so values written by earlier uploads in the same queue are the ones sent.
 */
package com.alrenor.fragment.creation.role.edit;

import base.lib.net.BaseRequest;
import base.lib.net.HttpClient;

import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.ProjectImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SubmitRoleTask extends BaseRequest<Map> {
    RoleEditFragment owner;
    String name;
    String gender;
    String property;
    /**
     * A raw list whose elements must be ProjectImage, since execute casts each one.
     */
    List images;

    SubmitRoleTask(RoleEditFragment owner, String name, String gender, String property, List images) {
        this.owner = owner;
        this.name = name;
        this.gender = gender;
        this.property = property;
        this.images = images;
    }

    @Override
    protected void execute() {
        Map<String, Object> data = new HashMap<>();
        // The id is sent only when editing; leaving it out marks a new role.
        if (!owner.isCreating) {
            data.put("id", owner.roleId);
        }
        data.put("avatarImageUrl", owner.avatarUrl);
        data.put("name", name);
        data.put("sex", gender);
        data.put("property", property);
        List<Map<String, Object>> imageList = new ArrayList<>();
        for (Object o : images) {
            ProjectImage item = (ProjectImage) o;
            Map<String, Object> image = new HashMap<>();
            image.put("imageId", item.imageId);
            // By this point originalSrc should hold the network URL that
            // MaterialImageUploadCallback wrote; images loaded from the server already carry their
            // URL there.
            image.put("imageSrc", item.originalSrc);
            imageList.add(image);
        }
        data.put("images", imageList);
        HttpClient.getInstance().postMap(ApiEndpoint.EDIT_ROLE.getUrl(), data, Map.class, this);
    }
}
