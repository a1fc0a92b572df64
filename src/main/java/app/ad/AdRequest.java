/*
 * Request whose values live in one AdParams filled by its Builder under fixed keys for size,
 * placement id and ad type. build passes the builder's own params object to the request, so
 * further builder calls still change a request already built.
 */
package app.ad;

import androidx.annotation.NonNull;

public class AdRequest {
    private final AdParams params;

    private AdRequest(Builder builder) {
        this.params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public AdType getAdType() {
        // Falls back to CSJ_NATIVE_TEMPLATE when no type was stored.
        return this.params.get("s_params_key_ad_type", AdType.CSJ_NATIVE_TEMPLATE);
    }

    @Override
    public String toString() {
        return "AdRequest{mParams=" + this.params + "}";
    }

    public static class Builder {
        private final AdParams params;

        private Builder() {
            this.params = AdParams.empty();
        }

        public AdRequest build() {
            return new AdRequest(this);
        }

        /**
         * Width and height go in as boxed Floats under separate keys.
         */
        public Builder setSize(float width, float height) {
            this.params.put("f_params_key_ad_width", Float.valueOf(width));
            this.params.put("f_params_key_ad_height", Float.valueOf(height));
            return this;
        }

        public Builder setPlacementId(@NonNull String placementId) {
            // The id is trimmed before storing; a null id throws NullPointerException from trim.
            this.params.put("s_params_key_placement_id", placementId.trim());
            return this;
        }

        public Builder setAdType(AdType adType) {
            this.params.put("s_params_key_ad_type", adType);
            return this;
        }

        /**
         * Merges on top of earlier values, so a same-named key in adParams, such as the ad type,
         * replaces one set before; null is ignored.
         */
        public Builder setParams(AdParams adParams) {
            if (adParams != null) {
                this.params.putAll(adParams);
            }
            return this;
        }
    }
}
