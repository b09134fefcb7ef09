package com.alrenor.fragment.follow2;

import com.google.a.a.c;

public class TagItem {
    @c(a = "projectId")
    public int projectId;

    @c(a = "type")
    public int type;
    //封面图地址
    @c(a = "coverImageUrl")
    public String coverImageUrl;
    @c(a = "name")
    public String name;
    //是否需要红点
    @c(a = "needRed")
    public Boolean needRed;
    /**
     * Starts at 0; unlike the boxed needRed, this field can never be null.
     */
    @c(a = "needRedCount")
    public int needRedCount = 0;
}
