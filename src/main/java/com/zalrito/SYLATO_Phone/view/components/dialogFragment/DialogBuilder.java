/*
 * Base description of a menu dialog: its type, the resource id or names for the item titles, and
 * the item gravity. toBundle writes these under fixed keys and fromBundle reads them back;
 * subclasses call both super methods and add their own keys. The type is stored as the enum
 * constant's name, so DefaultMenuDialogFragment can choose which subclass to rebuild.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.os.Bundle;
import android.view.Gravity;

/**
 * 弹出框描述构造，抽成各个弹出框对应的初始化元素配置构造。
 */
public class DialogBuilder {

    public static final String DIALOG_TAG = "vertical_menu_tag";
    private static final String PRIMARY_KEY = "intent_extras_primary_key";//主key
    public static final String DIALOG_BUILDER_KEY = "builder_key";//构造key
    protected static final String ARRAY_ID_KEY = "title_array_id_key";//id resouce key
    protected static final String ARRAY_NAME_KEY = "title_array_name_key";//array name key
    protected static final String GRAVITY_KEY = "title_layout_gravity_key";//item gravity方位 ,默认居中

    protected String builderType;
    protected int titleArrayId;
    /**
     * The same value as Gravity.CENTER.
     */
    protected int titleGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    protected String[] titleArrayNames;

    /**
     * 构造弹出框
     */
    public enum DialogType {
        /**
         * Constant names are what bundles store, so a renamed constant makes getType throw for
         * bundles written with the old name.
         */
        isBase, isGroupPostComment, isArticleComment, isSnsComment
    }

    public DialogBuilder() {
        this(DialogType.isBase);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(PRIMARY_KEY, builderType);
        bundle.putInt(ARRAY_ID_KEY, titleArrayId);
        bundle.putStringArray(ARRAY_NAME_KEY, titleArrayNames);
        bundle.putInt(GRAVITY_KEY, titleGravity);
        return bundle;
    }

    public void fromBundle(Bundle bundle) {
        builderType = bundle.getString(PRIMARY_KEY);
        titleArrayId = bundle.getInt(ARRAY_ID_KEY);
        titleArrayNames = bundle.getStringArray(ARRAY_NAME_KEY);
        // Missing keys read as 0 or null, so a bundle without the gravity key gives 0 rather than
        // the centered default.
        titleGravity = bundle.getInt(GRAVITY_KEY);
    }

    public final DialogType getType() {
        // Throws if builderType is null or not the name of a DialogType constant.
        return DialogType.valueOf(builderType);
    }

    public DialogBuilder(DialogType type) {
        builderType = type.name();
    }

    public int getTitleArrayId() {
        return titleArrayId;
    }

    public int getTitleGravity() {
        return titleGravity;
    }

    public String[] getTitleArrayNames() {
        return titleArrayNames;
    }

    public DialogBuilder setTitleArrayId(int titleArrayId) {
        this.titleArrayId = titleArrayId;
        return this;
    }

    public DialogBuilder setTitleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
        return this;
    }

    public DialogBuilder setTitleArrayNames(String[] titleArrayNames) {
        this.titleArrayNames = titleArrayNames;
        return this;
    }

}
