package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.os.Bundle;

public class ArticleCopyrightComplaintParams extends ArticleComplaintParams {
    private boolean copyright;

    public ArticleCopyrightComplaintParams setCopyright(boolean copyright) {
        this.copyright = copyright;
        return this;
    }

    public boolean isCopyright() {
        return this.copyright;
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putBoolean("copyright", this.copyright);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        if(bundle == null){
            return;
        }
        // The parent fields are read first; the flag reads false when its key is absent.
        super.parse(bundle);
        this.copyright = bundle.getBoolean("copyright");
    }
}
