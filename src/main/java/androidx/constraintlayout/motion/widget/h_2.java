/*
 * Reads two boolean flags from XML attributes and keeps a progress value that setProgress hands to
 * x for a set of views. When the inherited field b is above zero, the views come from l applied to
 * the parent, which must then be a ConstraintLayout. Otherwise every child of the parent ViewGroup
 * that is not an h_2 gets the value. x, w and the overridden a, b and c have empty bodies here, so
 * in this class setProgress only records the value.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class h_2 extends androidx.constraintlayout.widget.b_2 implements j_2.d_2 {
    protected View[] B;
    private boolean s = false;
    private boolean t = false;
    private float v;

    public float getProgress() {
        return this.v;
    }

    @Override
    protected void m(AttributeSet attributeSet) {
        super.m(attributeSet);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, androidx.constraintlayout.widget.i_2.B6);
            int indexCount = obtainStyledAttributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = obtainStyledAttributes.getIndex(i);
                if (index == androidx.constraintlayout.widget.i_2.D6) {
                    // The current field value is the default, so a flag absent from the attributes
                    // stays false; the same holds for the other flag below.
                    this.s = obtainStyledAttributes.getBoolean(index, this.s);
                } else if (index == androidx.constraintlayout.widget.i_2.C6) {
                    this.t = obtainStyledAttributes.getBoolean(index, this.t);
                }
            }
            obtainStyledAttributes.recycle();
        }
    }

    public void setProgress(float f) {
        this.v = f;
        int i = 0;
        if (this.b > 0) {
            // The array is rebuilt from the parent on every call, and the loop reads B[0] to
            // B[b-1]; for example, b = 3 sends f to three views.
            this.B = l((ConstraintLayout) getParent());
            while (i < this.b) {
                View view = this.B[i];
                x(view, f);
                i++;
            }
            return;
        }
        ViewGroup viewGroup = (ViewGroup) getParent();
        int childCount = viewGroup.getChildCount();
        while (i < childCount) {
            View childAt = viewGroup.getChildAt(i);
            // Skips every h_2 sibling, this one included, so none of them receives the value.
            if (!(childAt instanceof h_2)) {
                x(childAt, f);
            }
            i++;
        }
    }

    public boolean t() {
        return false;
    }

    public boolean u() {
        return this.t;
    }

    public boolean v() {
        return this.s;
    }

    public void w(Canvas canvas) {
    }

    public void x(View view, float f) {
    }

    @Override
    public void a(j_2 layout, int i, int i2, float f) {
    }

    @Override
    public void b(j_2 layout, int i, int i2) {
    }

    @Override
    public void c(j_2 layout, int i) {
    }

    protected h_2() {
        super((Context) null);
    }
}
