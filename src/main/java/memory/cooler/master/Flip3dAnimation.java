/*
 * Rotates a view in 3D about a vertical line through a given point, building each frame's matrix
 * from one reused Camera.
 */
package memory.cooler.master;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Turns its view about the vertical axis through (centerX, centerY) between two angles. */
public class Flip3dAnimation extends Animation {
  private final float fromDegrees;
  private final float toDegrees;
  private final float centerX;
  private final float centerY;
  private final Camera camera = new Camera();

  public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
    this.fromDegrees = fromDegrees;
    this.toDegrees = toDegrees;
    this.centerX = centerX;
    this.centerY = centerY;
  }

  @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
    final Matrix matrix = t.getMatrix();
    // The Camera is a field shared by every frame, so save and restore stop one frame's rotation
    // from adding to the next.
    camera.save();
    // The angle is linear in the interpolated time: going from -90 to 0, a time of 0.5 gives -45
    // degrees.
    camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
    camera.getMatrix(matrix);
    camera.restore();
    // Moving the centre to the origin, rotating, then moving it back makes the turn pivot on
    // (centerX, centerY) instead of the top-left corner.
    matrix.preTranslate(-centerX, -centerY);
    matrix.postTranslate(centerX, centerY);
  }
}
