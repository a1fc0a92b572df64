package imagetransform;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Crops the picture to the circle inside it: Glide's own circle crop. */
public class CircleCropTransformation extends CircleCrop {
}
