/*
 * Paints soft shadows for rectangular shapes with gradients. drawEdge fills a rectangle with a
 * linear fade, and drawCorner fills an arc with a radial fade. Both apply the caller's matrix
 * inside save and restore. Three colors come from one base color, set to alpha 68, 20 and 0 by
 * updateColors. The color and position arrays are static and rewritten on every call, so all
 * instances share them and calls from several threads would overwrite each other. Both draw
 * methods also change the RectF they are given.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowDrawer {

    /**
     * Shared scratch arrays that each draw call fills just before creating its shader.
     */
    private static final int[] EDGE_COLORS = new int[3];
    private static final float[] EDGE_POSITIONS = new float[]{0.0F, 0.5F, 1.0F};
    private static final int[] CORNER_COLORS = new int[4];
    /**
     * Entries 1 and 2 are overwritten for each corner from its offset and radius.
     */
    private static final float[] CORNER_POSITIONS = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    private final Path path;
    private final Paint cornerPaint;
    private final Paint edgePaint;
    private int shadowColor;
    private int shadowMidColor;
    private int transparentColor;
    private Paint clearPaint;
    private final Paint shadowPaint;

    public ShadowDrawer() {
        this(Color.BLACK);
    }

    public ShadowDrawer(int shadowColor) {
        this.path = new Path();
        this.clearPaint = new Paint();
        this.shadowPaint = new Paint();
        // Must come after shadowPaint is created, because updateColors sets that paint's color.
        this.updateColors(shadowColor);
        this.clearPaint.setColor(Color.TRANSPARENT);
        // Dithering softens banding in the gradients.
        this.cornerPaint = new Paint(Paint.DITHER_FLAG);
        this.cornerPaint.setStyle(Paint.Style.FILL);
        // Copies the dither flag and fill style from cornerPaint.
        this.edgePaint = new Paint(this.cornerPaint);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF rect, int cornerOffset, float startAngle, float sweepAngle) {
        // A negative sweep selects the inverse arc: its gradient runs from transparent on the
        // inside to the full shadow color on the outside, with no clipping and no inset.
        boolean drawInverseArc = sweepAngle < 0.0F;
        Path path = this.path;

        if (drawInverseArc) {
            ShadowDrawer.CORNER_COLORS[0] = 0;
            ShadowDrawer.CORNER_COLORS[1] = this.transparentColor;
            ShadowDrawer.CORNER_COLORS[2] = this.shadowMidColor;
            ShadowDrawer.CORNER_COLORS[3] = this.shadowColor;
        } else {
            // Builds a pie path over the shape's own corner, then grows rect outward by
            // cornerOffset so that the shadow reaches past the shape.
            path.rewind();
            path.moveTo(rect.centerX(), rect.centerY());
            path.arcTo(rect, startAngle, sweepAngle);
            path.close();
            float inset = -cornerOffset;
            rect.inset(inset, inset);
            ShadowDrawer.CORNER_COLORS[0] = 0;
            ShadowDrawer.CORNER_COLORS[1] = this.shadowColor;
            ShadowDrawer.CORNER_COLORS[2] = this.shadowMidColor;
            ShadowDrawer.CORNER_COLORS[3] = this.transparentColor;
        }

        // Only a zero or negative width stops here, after rect may already have been grown.
        float radius = rect.width() / 2.0F;
        if (radius <= 0.0F) {
            return;
        }

        // The ratio of the original corner radius to the grown radius. Example: a half width of 12
        // grown by 8 gives radius 20, so the factor is 0.6 and the positions become 0, 0.6, 0.8,
        // 1.
        float shadowFactor = 1.0F - cornerOffset / radius;
        ShadowDrawer.CORNER_POSITIONS[1] = shadowFactor;
        ShadowDrawer.CORNER_POSITIONS[2] = shadowFactor + (1.0F - shadowFactor) / 2.0F;

        RadialGradient radialGradient = new RadialGradient(rect.centerX(), rect.centerY(), radius, ShadowDrawer.CORNER_COLORS, ShadowDrawer.CORNER_POSITIONS, Shader.TileMode.CLAMP);
        this.cornerPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);

        // Stretches the circular gradient to the rect's aspect ratio.
        canvas.scale(1.0F, rect.height() / rect.width());
        if (!drawInverseArc) {
            // Clips away the pie over the shape itself, so only the ring outside it gets shadow.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.clearPaint);
        }
        canvas.drawArc(rect, startAngle, sweepAngle, true, this.cornerPaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF rect, int cornerOffset) {
        // Moves the top up by cornerOffset and leaves the bottom in place; for example, top 10 and
        // bottom 20 with offset 4 become 6 and 20.
        rect.bottom += cornerOffset;
        rect.offset(0.0F, -cornerOffset);

        ShadowDrawer.EDGE_COLORS[0] = this.transparentColor;
        ShadowDrawer.EDGE_COLORS[1] = this.shadowMidColor;
        ShadowDrawer.EDGE_COLORS[2] = this.shadowColor;
        // Runs vertically from transparent at the top to the full shadow color at the bottom.
        LinearGradient linearShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, ShadowDrawer.EDGE_COLORS, ShadowDrawer.EDGE_POSITIONS, Shader.TileMode.CLAMP);
        this.edgePaint.setShader(linearShader);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, this.edgePaint);
        canvas.restore();
    }

    /**
     * Returns the same Paint every time, whose color follows the last updateColors call.
     */
    public Paint getShadowPaint() {
        return this.shadowPaint;
    }

    public void updateColors(int shadowColor) {
        // The alpha values replace the base color's own alpha, so only its RGB carries over.
        this.shadowColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        this.shadowMidColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        this.transparentColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        this.shadowPaint.setColor(this.shadowColor);
    }
}
