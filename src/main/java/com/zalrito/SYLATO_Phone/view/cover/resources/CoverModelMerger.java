/*
 * Copies each non-null instance field declared on the update object's runtime class onto the
 * same-named field of the origin object through reflection, so a partial update overrides only the
 * values it actually carries. If any step throws, the merge stops and the update object is
 * returned instead of the origin.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class CoverModelMerger {

    // 合并更新数据，会修改originObj数据
    // originObj在updateObj字段不为空的情况下为更新后的最终数据
    static CoverAdPlayModel mergeAdPlayModel(@NonNull CoverAdPlayModel originObj, @NonNull CoverAdPlayModel updateObj) {
        try {
            Class<? extends CoverAdPlayModel> updateCls = updateObj.getClass();
            java.lang.reflect.Field[] updateFields = updateCls.getDeclaredFields();
            for (Field updateField : updateFields){
                // Static fields belong to the class, not to either instance, so copying them would
                // mean nothing.
                if(Modifier.isStatic(updateField.getModifiers())) continue;

                boolean isAccessible = updateField.isAccessible();
                updateField.setAccessible(true);
                Object updateFieldObj = updateField.get(updateObj);
                // A null value means the update has nothing for this field, and the origin keeps
                // its current value.
                if(updateFieldObj == null) {
                    continue;
                }
                Class<? extends CoverAdPlayModel> originCls = originObj.getClass();
                // The lookup uses the origin's runtime class; when no field has this name,
                // NoSuchFieldException is thrown and handled by the catch below.
                Field originField = originCls.getDeclaredField(updateField.getName());
                if(originField == null) continue;
                boolean originIsAccessible = updateField.isAccessible();
                originField.setAccessible(true);
                originField.set(originObj,updateFieldObj);
                originField.setAccessible(originIsAccessible);
                updateField.setAccessible(isAccessible);
                AppLogger.log("incrementalUpdate originField set: "+updateField.getName()+" updateFieldObj: "+updateFieldObj);
            }
        } catch (Exception| Error e) {
            AppLogger.log("incrementalUpdate error: "+e.getMessage());
            // Fields handled before the failure have already been written into originObj, but the
            // caller receives updateObj instead.
            return updateObj;
        }
        return originObj;
    }

}
