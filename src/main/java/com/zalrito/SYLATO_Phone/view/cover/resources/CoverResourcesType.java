package com.zalrito.SYLATO_Phone.view.cover.resources;

/**
 * Values of a cover bundle's i_resources_type_key that CoverResourcesHelper compares against.
 */
final class CoverResourcesType {
    static final int RESOURCES_OF_VIDEO = 3;
    static final int RESOURCES_OF_GDT = 4;

    private CoverResourcesType() {
    }
}
