/*
 * Packs a page-view cache request into a Bundle for ShareActionTask and reads it back. pvType "0"
 * carries one PVLocalCacheModel to add to the cache, and "1" asks for a flush with no model. build
 * and parse use the same keys, "pvType" and "pvCacheModel", so the two must change together.
 */
package app.stat;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.PVLocalCacheModel;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareParams.ShareParamsType;

public class PvStatBuilder extends ShareParams {
    private String pvType;//0:pv缓存,1:pv缓存数据刷新
    private PVLocalCacheModel pvCacheModel;//pv缓存

    public PvStatBuilder() {
        super(ShareParamsType.isSendLocalCachePV);
    }

    public final String getPvType() {
        return pvType;
    }

    public final PvStatBuilder setPvType(String pvType) {
        this.pvType = pvType;
        return this;
    }

    @Override
    public void parse(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        this.pvType = bundle.getString("pvType");
        // Read back as a Parcelable. It is null for a flush request, which never sets a model.
        this.pvCacheModel = bundle.getParcelable("pvCacheModel");
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putString("pvType", this.pvType);
        // The model travels as a Parcelable, so PVLocalCacheModel has to implement Parcelable.
        bundle.putParcelable("pvCacheModel", pvCacheModel);
        return bundle;
    }

    public PVLocalCacheModel getPvCacheModel() {
        return pvCacheModel;
    }

    public final PvStatBuilder setPvCacheModel(PVLocalCacheModel pvCacheModel) {
        this.pvCacheModel = pvCacheModel;
        return this;
    }

}
