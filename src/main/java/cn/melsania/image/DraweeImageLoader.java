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
import com.facebook.imagepipeline.common.d;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class DraweeImageLoader implements View.OnAttachStateChangeListener {

	private DraweeHolder<com.facebook.drawee.d.b> draweeHolder;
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

	private com.facebook.imagepipeline.common.c resizeOptions;
	private d requestPriority;

	private float aspectRatio;

	private Drawable background;
	private RoundingParams roundingParams;

	private int fadeDurationMs;

	private boolean autoPlay;
	private boolean localThumbnailEnabled;

	DraweeImageLoader(Context context) {
		this.context = context.getApplicationContext();

		placeholder = null;
		placeholderScaleType = GenericDraweeHierarchyBuilder.a;

		failure = null;
		failureScaleType = GenericDraweeHierarchyBuilder.a;

		retry = null;
		retryScaleType = GenericDraweeHierarchyBuilder.a;

		progressScaleType = GenericDraweeHierarchyBuilder.b_3;
		focusPoint = null;

		resizeOptions = null;
		requestPriority = d.a();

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
		this.resizeOptions = new com.facebook.imagepipeline.common.c(width, height);
		return this;
	}

	public DraweeImageLoader setCornerRadius(int radius) {
		if (roundingParams == null) {
			roundingParams = new RoundingParams();
		}
		roundingParams.a((float) radius);
		return this;
	}

	public DraweeImageLoader setLocalThumbnailEnabled(boolean isEnabled) {
		this.localThumbnailEnabled = isEnabled;
		return this;
	}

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
				draweeHolder = (DraweeHolder<com.facebook.drawee.d.b>) tag;
			}
		}

		if (draweeHolder == null) {
			draweeHolder = DraweeHolder.a(null, target.getContext());

			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(target.getResources())
					.a(fadeDurationMs)
					.a(placeholder, placeholderScaleType)
					.b(failure, failureScaleType)
					.c(retry, retryScaleType)
					.e(progressScaleType)
					.a(focusPoint)
					.e(background)
					.a(aspectRatio)
					.a(roundingParams)
					.t();

			draweeHolder.a(hierarchy);

			ImageRequest imageRequest = ImageRequestBuilder
					.a(uri)
					.a(resizeOptions)
					.a(true)
					.b(localThumbnailEnabled)
					.a(Priority.HIGH)
					.a(requestPriority)
					.n();

			com.facebook.drawee.controller.a_2 draweeController = com.facebook.drawee.a.a.c.a()
					.a(draweeHolder.d())
					.b(imageRequest)
					.b(autoPlay)
					.a(false)
					.k();

			draweeHolder.a(draweeController);

			if (isViewAttached(target)) {
				draweeHolder.b();
			}

			target.addOnAttachStateChangeListener(this);

			target.setTag(draweeHolder);
		} else {
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(target.getResources())
					.a(fadeDurationMs)
					.a(placeholder, placeholderScaleType)
					.b(failure, failureScaleType)
					.c(retry, retryScaleType)
					.e(progressScaleType)
					.a(focusPoint)
					.e(background)
					.a(aspectRatio)
					.a(roundingParams)
					.t();

			draweeHolder.a(hierarchy);

			ImageRequest imageRequest = ImageRequestBuilder
					.a(uri)
					.a(resizeOptions)
					.b(localThumbnailEnabled)
					.a(Priority.HIGH)
					.a(requestPriority)
					.n();

			com.facebook.drawee.controller.a_2 draweeController = com.facebook.drawee.a.a.c.a()
					.a(draweeHolder.d())
					.b(imageRequest)
					.b(autoPlay)
					.a(false)
					.k();

			draweeHolder.a(draweeController);
		}

		target.setImageDrawable(draweeHolder.f());
	}

	private static boolean isViewAttached(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return view.isAttachedToWindow();
		} else {
			return view.getWindowToken() != null;
		}
	}

	@Override
	public void onViewAttachedToWindow(View view) {
		draweeHolder.b();
	}

	@Override
	public void onViewDetachedFromWindow(View view) {
		draweeHolder.c();
	}

}
