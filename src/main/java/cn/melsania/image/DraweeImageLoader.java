/*
 * Shows an image in a plain ImageView through a Fresco DraweeHolder, configured by chained
 * setters. Setters only record options; into() builds a hierarchy, an image request and a
 * controller from them and puts the holder's top-level drawable into the view. The holder is
 * stored as the view's tag so that later loaders for the same view reuse it. The loader registers
 * itself as the view's attach listener so that the holder follows the view's window attach and
 * detach.
 */
package cn.melsania.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class DraweeImageLoader implements View.OnAttachStateChangeListener {

	/**
	 * Owns the hierarchy and controller; it is taken from the target's tag or created in into(),
	 * and it is the object that attach events are forwarded to.
	 */
	private DraweeHolder<com.facebook.drawee.interfaces.DraweeHierarchy> draweeHolder;
	private Context context;

	private Uri uri;

	private Drawable placeholder;
	private ScalingUtils.ScaleType placeholderScaleType;

	private Drawable failure;
	private ScalingUtils.ScaleType failureScaleType;

	private Drawable retry;
	private ScalingUtils.ScaleType retryScaleType;

	private ScalingUtils.ScaleType progressScaleType;
	private PointF focusPoint;

	private com.facebook.imagepipeline.common.ResizeOptions resizeOptions;
	private RotationOptions rotationOptions;

	private float aspectRatio;

	private Drawable background;
	private RoundingParams roundingParams;

	private int fadeDurationMs;

	private boolean autoPlay;
	private boolean localThumbnailEnabled;

	/**
	 * Callers outside the package go through of(). Defaults: no drawables, Fresco's default scale
	 * types, automatic rotation, aspect ratio 0, a 300 ms fade and local thumbnail previews on.
	 */
	DraweeImageLoader(Context context) {
		// Keeps only the application context, so the loader holds no reference to an activity
		// passed in.
		this.context = context.getApplicationContext();

		placeholder = null;
		placeholderScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;

		failure = null;
		failureScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;

		retry = null;
		retryScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;

		progressScaleType = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;
		focusPoint = null;

		resizeOptions = null;
		rotationOptions = RotationOptions.autoRotate();

		aspectRatio = 0F;

		background = null;
		roundingParams = null;

		fadeDurationMs = 300;

		autoPlay = false;
		localThumbnailEnabled = true;

		draweeHolder = null;
	}

	public static DraweeImageLoader of(Context context) {
		return new DraweeImageLoader(context);
	}

	public DraweeImageLoader setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	public DraweeImageLoader setPlaceholder(Drawable placeholder) {
		this.placeholder = placeholder;
		return this;
	}

	public DraweeImageLoader setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		return this;
	}

	public DraweeImageLoader setResize(int width, int height) {
		this.resizeOptions = new com.facebook.imagepipeline.common.ResizeOptions(width, height);
		return this;
	}

	/**
	 * Creates the rounding parameters on first use; later calls overwrite the radius on the same
	 * object.
	 */
	public DraweeImageLoader setCornerRadius(int radius) {
		if (roundingParams == null) {
			roundingParams = new RoundingParams();
		}
		roundingParams.setCornersRadius((float) radius);
		return this;
	}

	public DraweeImageLoader setLocalThumbnailEnabled(boolean isEnabled) {
		this.localThumbnailEnabled = isEnabled;
		return this;
	}

	/**
	 * Does nothing when the target or URI is null; otherwise it reuses the view's stored holder or
	 * makes a new one, then gives it a hierarchy and controller built from the current options.
	 */
	public void into(ImageView target) {
		if (target == null) {
			return;
		}

		if (uri == null) {
			return;
		}

		// Reuse a holder previously stored on the view
		if (draweeHolder == null) {
			Object tag = target.getTag();
			if (tag instanceof DraweeHolder) {
				//noinspection unchecked
				draweeHolder = (DraweeHolder<com.facebook.drawee.interfaces.DraweeHierarchy>) tag;
			}
		}

		if (draweeHolder == null) {
			draweeHolder = DraweeHolder.create(null, target.getContext());

			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(target.getResources())
					.setFadeDuration(fadeDurationMs)
					.setPlaceholderImage(placeholder, placeholderScaleType)
					.setFailureImage(failure, failureScaleType)
					.setRetryImage(retry, retryScaleType)
					.setProgressBarImageScaleType(progressScaleType)
					.setActualImageFocusPoint(focusPoint)
					.setBackground(background)
					.setDesiredAspectRatio(aspectRatio)
					.setRoundingParams(roundingParams)
					.build();

			draweeHolder.setHierarchy(hierarchy);

			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(uri)
					.setResizeOptions(resizeOptions)
					.setProgressiveRenderingEnabled(true)
					.setLocalThumbnailPreviewsEnabled(localThumbnailEnabled)
					.setRequestPriority(Priority.HIGH)
					.setRotationOptions(rotationOptions)
					.build();

			// Passing the holder's current controller lets Fresco reuse it instead of building a
			// fresh one.
			com.facebook.drawee.controller.AbstractDraweeController draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
					.setOldController(draweeHolder.getController())
					.setImageRequest(imageRequest)
					.setAutoPlayAnimations(autoPlay)
					.setTapToRetryEnabled(false)
					.build();

			draweeHolder.setController(draweeController);

			// The listener only reports later changes, so a view that is already in a window must
			// be attached here, or the holder would stay detached until the view's next attach.
			if (isViewAttached(target)) {
				draweeHolder.onAttach();
			}

			target.addOnAttachStateChangeListener(this);

			target.setTag(draweeHolder);
		} else {
			// A reused holder was already tagged and registered by the loader that created it, and
			// that loader forwards attach events to this same holder object, so no listener is
			// added here. This request does not set the progressive rendering flag used in the
			// other branch.
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(target.getResources())
					.setFadeDuration(fadeDurationMs)
					.setPlaceholderImage(placeholder, placeholderScaleType)
					.setFailureImage(failure, failureScaleType)
					.setRetryImage(retry, retryScaleType)
					.setProgressBarImageScaleType(progressScaleType)
					.setActualImageFocusPoint(focusPoint)
					.setBackground(background)
					.setDesiredAspectRatio(aspectRatio)
					.setRoundingParams(roundingParams)
					.build();

			draweeHolder.setHierarchy(hierarchy);

			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(uri)
					.setResizeOptions(resizeOptions)
					.setLocalThumbnailPreviewsEnabled(localThumbnailEnabled)
					.setRequestPriority(Priority.HIGH)
					.setRotationOptions(rotationOptions)
					.build();

			com.facebook.drawee.controller.AbstractDraweeController draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
					.setOldController(draweeHolder.getController())
					.setImageRequest(imageRequest)
					.setAutoPlayAnimations(autoPlay)
					.setTapToRetryEnabled(false)
					.build();

			draweeHolder.setController(draweeController);
		}

		// Runs on both branches so that the view shows the holder's top-level drawable, which
		// carries the placeholder, the fade and the final image.
		target.setImageDrawable(draweeHolder.getTopLevelDrawable());
	}

	/**
	 * Uses isAttachedToWindow from KitKat on; earlier releases treat a non-null window token as
	 * attached.
	 */
	private static boolean isViewAttached(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return view.isAttachedToWindow();
		} else {
			return view.getWindowToken() != null;
		}
	}

	/**
	 * draweeHolder is non-null here because the listener is only registered after into() has
	 * created the holder.
	 */
	@Override
	public void onViewAttachedToWindow(View view) {
		draweeHolder.onAttach();
	}

	@Override
	public void onViewDetachedFromWindow(View view) {
		draweeHolder.onDetach();
	}

}
