package com.zalrito.SYLATO_Phone.utils;

import android.graphics.PointF;
import android.media.FaceDetector;

/**
 * Extend the PointF , Add the face and confidence、eyesDistance, face
 */
public class FacePoint extends PointF {
    /**
     * Only face has a setter; the other fields are assigned directly.
     */
    public FaceDetector.Face face;
    public float confidence;
    public float eyesDistance;

    public void setFace(FaceDetector.Face face) {
        this.face = face;
    }
}
