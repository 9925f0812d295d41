/*
 * An Animation that rebuilds the transform matrix on every frame with a Camera: it translates
 * along Z, rotates about Y, then shifts the matrix so the rotation pivots on the given centre. The
 * Camera is created in initialize, so the animation must be initialized before applyTransformation
 * runs.
 */
package cn.tb.gov.xf.app.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 (centerX, centerY) 的 Y 轴从 fromDegrees 转到 toDegrees，同时沿 Z 轴平移：
 * reverse 为 true 时由 0 远离到 depthZ，为 false 时由 depthZ 回到 0。
 */
public class Rotate3dAnimation extends Animation {

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        mCamera.save();
        // Example with depthZ 310 at halfway: reverse gives 310 × 0.5 = 155 moving away, and
        // otherwise 310 × 0.5 coming back; at the end reverse sits at 310 and the other direction
        // at 0.
        mCamera.translate(0.0f, 0.0f, mDepthZ * (mReverse ? interpolatedTime : 1.0f - interpolatedTime));
        mCamera.rotateY(mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime);
        mCamera.getMatrix(matrix);
        // save and restore bracket the translate and rotate so the Camera's state does not build
        // up from frame to frame.
        mCamera.restore();
        // The pre-translate moves the centre to the origin before the camera transform and the
        // post-translate moves it back, so the turn is about the centre rather than the top-left
        // corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
