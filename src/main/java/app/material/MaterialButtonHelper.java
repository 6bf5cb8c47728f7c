/*
 * Builds and updates a MaterialButton background as a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable, with the surface layer at index 0 and the tinted
 * background at index 1, and an opaque mask for the ripple. updateBackground creates that stack
 * from the current fields and sets it on the button. getShapeDrawable and getStrokeDrawable reach
 * back into it by layer index, so setShapeAppearance, updateTint and updateInsets act on the
 * layout updateBackground produced. The styling fields must be set before updateBackground runs
 * for it to use them.
 */
package app.material;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.au.aeonch.R;
import com.google.android.material.button.MaterialButton;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MaterialButtonHelper {

    public final MaterialButton button;
    /**
     * Shape given to every MaterialShapeDrawable that updateBackground builds; setShapeAppearance
     * pushes a new one into the existing layers.
     */
    @NonNull
    public ShapeAppearanceModel shapeAppearanceModel;
    @Nullable
    public ColorStateList backgroundTint;
    @Nullable
    public PorterDuff.Mode tintMode;
    @Nullable
    public ColorStateList strokeColor;
    public int strokeWidth;
    @Nullable
    public ColorStateList rippleColor;
    @Nullable
    public MaterialShapeDrawable maskDrawable;
    /**
     * Insets passed to the InsetDrawable at each rebuild; updateInsets changes only top and
     * bottom.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    /**
     * When true, the surface layer's stroke takes the theme's colorSurface; otherwise it is
     * transparent (0).
     */
    public boolean useSurfaceColor = false;

    public RippleDrawable rippleDrawable;

    /**
     * While false, updateInsets rebuilds the background so the new insets reach the InsetDrawable;
     * this class never sets it.
     */
    public boolean paddingUpdated = false;

    public boolean checkable = false;
    public boolean pressed;
    public boolean toggleable = true;

    /**
     * Applied to the background layer after each rebuild.
     */
    public int elevation;

    public MaterialButtonHelper(MaterialButton materialButton, @NonNull ShapeAppearanceModel shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    @Nullable
    public final Shapeable getStrokeDrawable() {
        // With three or more ripple layers the drawable at index 2 is returned, with exactly two
        // the one at index 1, which in the stack built here is the mask; with fewer, or before any
        // rebuild, null.
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        return this.rippleDrawable.getNumberOfLayers() > 2 ? (Shapeable) this.rippleDrawable.getDrawable(2) : (Shapeable) this.rippleDrawable.getDrawable(1);
    }

    @Nullable
    public final MaterialShapeDrawable getShapeDrawable(boolean forceUseMaskable) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        // Unwraps ripple layer 0, the InsetDrawable, to the inner LayerDrawable: false picks index
        // 1, the tinted background, and true picks index 0, the surface layer. The casts rely on
        // the layout built in updateBackground.
        return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!forceUseMaskable ? 1 : 0);
    }

    public final void setShapeAppearance(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        // Each lookup repeats the layer walk; a null result means no background exists yet, and
        // the model is only stored for the next rebuild.
        if (this.getShapeDrawable(false) != null) {
            this.getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (this.getShapeDrawable(true) != null) {
            this.getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (this.getStrokeDrawable() != null) {
            this.getStrokeDrawable().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final void updateInsets(@Dimension int height, @Dimension int width) {
        MaterialButton materialButton = this.button;
        int paddingStart = ViewCompat.getPaddingStart(materialButton);
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(materialButton);
        int paddingBottom = materialButton.getPaddingBottom();
        // Old insets are saved so padding can shift by the difference: insetTop 4, height 10 and
        // paddingTop 12 give paddingTop 18, keeping content the same distance inside the inset
        // background.
        int oTop = this.insetTop;
        int oBot = this.insetBottom;
        // height becomes the top inset and width the bottom inset.
        this.insetBottom = width;
        this.insetTop = height;
        // The rebuild lets the InsetDrawable pick up the new insets; the padding shift below
        // applies either way.
        if (!this.paddingUpdated) {
            this.updateBackground();
        }
        ViewCompat.setPaddingRelative(materialButton, paddingStart, paddingTop + height - oTop, paddingEnd, paddingBottom + width - oBot);
    }

    public final void updateBackground() {
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
        MaterialButton materialButton = this.button;
        // Lets the fill be adjusted by elevation according to the theme's elevation overlay
        // setting.
        backgroundDrawable.initializeElevationOverlay(materialButton.getContext());
        DrawableCompat.setTintList(backgroundDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        // A null tintMode keeps the drawable's default mode.
        if (mode != null) {
            DrawableCompat.setTintMode(backgroundDrawable, mode);
        }
        // strokeWidth is set as the stroke width, and invalidateSelf then redraws with it.
        backgroundDrawable.setStrokeWidth(this.strokeWidth);
        backgroundDrawable.invalidateSelf();
        backgroundDrawable.setStrokeColor(this.strokeColor);
        // Surface layer: transparent fill (tint 0) and a stroke of the same width in colorSurface
        // or transparent, drawn beneath the background layer.
        MaterialShapeDrawable surfaceDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel);
        surfaceDrawable.setTint(0);
        int surfaceColor = this.useSurfaceColor ? MaterialColors.getColor(materialButton, R.attr.colorSurface) : 0;
        surfaceDrawable.setStrokeWidth(this.strokeWidth);
        surfaceDrawable.invalidateSelf();
        surfaceDrawable.setStrokeColor(ColorStateList.valueOf(surfaceColor));
        // The mask is an opaque white (-1) copy of the shape, so the ripple is clipped to the
        // button outline.
        DrawableCompat.setTint(this.maskDrawable = new MaterialShapeDrawable(this.shapeAppearanceModel), -1);
        ColorStateList colorStateList = this.rippleColor;
        // RippleDrawable rejects a null color list, so a missing rippleColor becomes transparent.
        if (colorStateList == null) {
            colorStateList = ColorStateList.valueOf(0);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{surfaceDrawable, backgroundDrawable});
        // Insets are read from the fields now, so later changes need another rebuild.
        this.rippleDrawable = new RippleDrawable(colorStateList, new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.maskDrawable);
        materialButton.setBackground(this.rippleDrawable);
        // Through the layer walk this is backgroundDrawable; it gets the elevation and the
        // button's current drawable state so state-dependent colors match at once.
        MaterialShapeDrawable shapeDrawable = this.getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.setElevation(this.elevation);
            shapeDrawable.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Refreshes stroke width and colors on the existing layers without rebuilding. It does nothing
     * before updateBackground, and the surface layer is touched only when the background layer was
     * found.
     */
    public final void updateTint() {
        MaterialShapeDrawable shapeDrawable = this.getShapeDrawable(false);
        MaterialShapeDrawable surfaceDrawable = this.getShapeDrawable(true);
        if (shapeDrawable != null) {
            shapeDrawable.setStrokeWidth(this.strokeWidth);
            shapeDrawable.invalidateSelf();
            shapeDrawable.setStrokeColor(this.strokeColor);
            if (surfaceDrawable != null) {
                int surfaceColor = this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : 0;
                surfaceDrawable.setStrokeWidth(this.strokeWidth);
                surfaceDrawable.invalidateSelf();
                surfaceDrawable.setStrokeColor(ColorStateList.valueOf(surfaceColor));
            }
        }
    }
}
