/*
 * Describes one input field of a setting form: its name, whether it is required, input type,
 * length bounds, value limit, unit, tips and current inputValue. An unannotated originalValue is
 * compared with inputValue to detect edits. Nested classes model a setting's detail, with images,
 * properties, tags and characters, and the material source text, which can be compared field by
 * field.
 */
package com.alrenor.model.community;

import android.text.TextUtils;

import base.lib.util.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设定属性
 */
public class SettingProperty {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("required")
    public int required; // 0：不必填；1：必填

    @SerializedName("inputType")
    public String inputType; // 输入类型（radio：单选框，text：文本输入）

    @SerializedName("inputMax")
    public int inputMax;

    @SerializedName("inputMin")
    public int inputMin;

    @SerializedName("valueLimits")
    public String valueLimits; // 输入限制（digital：数字）

    @SerializedName("unit")
    public String unit;

    @SerializedName("inputValue")
    public String inputValue;

    /**
     * Baseline for isValueChanged; set it to the loaded value before editing, or any non-null
     * input counts as a change.
     */
    public String originalValue;

    @SerializedName("inputTips")
    public String inputTips;

    /**
     * Only 1 means required; 0 and any other value read as optional.
     */
    public boolean isRequired() {
        return required == 1;
    }

    /**
     * Only the exact lowercase string "digital" counts; a null valueLimits is not digital.
     */
    public boolean isDigital() {
        return "digital".equals(valueLimits);
    }

    /**
     * Null against null compares equal, but null against "" counts as a change.
     */
    public boolean isValueChanged() {
        return !TextUtils.equals(originalValue, inputValue);
    }

    public enum InputType {
        RADIO,
        SINGLE_LINE,
        MULTI_LINE,
        UNKNOWN,
    }

    /**
     * "radio" gives RADIO. "text" gives MULTI_LINE only when inputMax exceeds 20, so 21 is
     * multi-line while 20 or an absent 0 stays single-line. Any other value, null included, gives
     * UNKNOWN.
     */
    public InputType getInputType() {
        if ("radio".equals(inputType)) {
            return InputType.RADIO;
        } else if ("text".equals(inputType)) {
            return inputMax > 20 ? InputType.MULTI_LINE : InputType.SINGLE_LINE;
        } else {
            return InputType.UNKNOWN;
        }
    }

    /**
     * 设定详情
     */
    public static class SettingDetail {

        @SerializedName("id")
        public int id;

        @SerializedName("info")
        public MaterialSource info;

        @SerializedName("projectType")
        public int projectType;

        @SerializedName("projectId")
        public int projectId;

        @SerializedName("images")
        public List<ProjectImage> images;

        @SerializedName("properties")
        public List<SettingProperty> properties;

        @SerializedName("settingTags")
        public List<Tag> settingTags;

        @SerializedName("materialTags")
        public List<Tag> materialTags;

        @SerializedName("characters")
        public List<CharacterInfo> characters;

        @SerializedName("feedCharacter")
        public CharacterInfo feedCharacter;
    }

    /**
     * 素材特性
     */
    public static class MaterialSource {

        @SerializedName("materialId")
        public int materialId;

        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;

        @SerializedName("sourceType")
        public String sourceType; // 类型

        @SerializedName("source")
        public String source; // 来源

        /**
         * Compares title, sourceType, source and content with null treated as empty, so null and
         * "" match. materialId is not compared, and a null other always counts as different.
         */
        public boolean isDifferentFrom(MaterialSource other) {
            return other == null ||
                    !TextUtils.equals(StringUtils.nullToEmpty(title), StringUtils.nullToEmpty(other.title)) ||
                    !TextUtils.equals(StringUtils.nullToEmpty(sourceType), StringUtils.nullToEmpty(other.sourceType)) ||
                    !TextUtils.equals(StringUtils.nullToEmpty(source), StringUtils.nullToEmpty(other.source)) ||
                    !TextUtils.equals(StringUtils.nullToEmpty(content), StringUtils.nullToEmpty(other.content));
        }
    }
}
