package pageimage;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressHelper;
import com.zalrito.SYLATO_Phone.view.components.SYLATOProgressBar;

/** The views and URLs of one picture page that its load listener works with. */
public class PageImageParams {

    public ImageView imageView;
    public ImageView defaultImage;
    public DisplayImageOptions displayOptions;
    public String originalUrl;
    public SYLATOProgressBar progressBar;
    public LoadingProgressHelper progressHelper;
}
