/*
 * Groups this library's resource ids into nested classes by kind (animations, dimensions and
 * view-tag ids), so callers can reach them under one class name.
 */
package com.alrenor.base.res;

/**
 * Resource ids of the base library, grouped by kind (they alias the generated R of this package).
 */
public final class StyleableIds {

    public static final class AnimRes {
        public static final int enter_from_right = R.anim.enter_from_right;
        public static final int exit_to_left = R.anim.exit_to_left;
        public static final int enter_from_left = R.anim.enter_from_left;
        public static final int exit_to_right = R.anim.exit_to_right;
    }

    public static final class dimen {
        public static final int default_corner_radius = R.dimen.default_corner_radius;
        public static final int default_blur_radius = R.dimen.default_blur_radius;
    }

    public static final class id {
        /**
         * Each constant copies the value of the R field with the same name, so both always hold
         * the same id.
         */
        public static final int tag_glide_attach_fragment = R.id.tag_glide_attach_fragment;
        public static final int tag_glide_default_drawable_view_target = R.id.tag_glide_default_drawable_view_target;
    }
}
