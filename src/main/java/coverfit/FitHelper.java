package coverfit;

import android.content.Context;
import android.content.res.Resources;

import com.zalrito.SYLATO_Phone.view.cover.fit.FitParams;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitResult;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverLog;

/**
 * Reports how a cover picture was fitted into the cover view (sizes, cut and result flag) to the
 * cover's debug log.
 */
public final class FitHelper {

    private FitHelper() {
    }

    public static void applyFit(FitParams params, FitResult result, Resources resources, Context context) {
        if (params == null || result == null) {
            return;
        }
        CoverLog.log(new StringBuilder().append("cover fit: drawable ").append(params.drawableWidth).append('x')
                .append(params.drawableHeight).append(" view ").append(params.viewWidth).append('x')
                .append(params.totalViewHeight).append(" logo ").append(params.minLogoAreaHeight)
                .append(" cutY ").append(result.cutY).append(" flag ").append(result.flag)
                .append(" density ").append(resources.getDisplayMetrics().density).toString());
    }
}
