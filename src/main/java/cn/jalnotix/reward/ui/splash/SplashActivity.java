/*
 * Launch screen. It shows a fixed splash image, and about a second later it uses the stored
 * SplashInfo to decide whether an ad is live, shows a skip countdown and schedules a timeout that
 * opens the main screen. The timeout and the countdown ticks go through a static handler that
 * holds the activity only weakly, so messages are dropped once the activity is collected. Skip, ad
 * tap, timeout and any returning activity result all end in goToMain, whose isFinishing check lets
 * only the first call act. Alongside this, a background request reports a device fingerprint once
 * and stores any returned invitation code.
 */
package cn.jalnotix.reward.ui.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jalnotix.base.utils.HashUtils;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.api.invitation.InvitationClient;
import cn.jalnotix.reward.api.invitation.InvitationJson;
import cn.jalnotix.reward.common.RewardLocationManager;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.common.manager.UnreadCounter;
import cn.jalnotix.reward.data.SplashInfo;
import cn.jalnotix.reward.data.navtag.NavigationManager;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.util.DeviceUtils;

import com.android.a.b.c;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class SplashActivity extends AppCompatActivity {
	/**
	 * Handler message codes: the splash timeout, the once-per-second skip label tick, and window
	 * focus gain.
	 */
	private static final int MSG_SPLASH_COUNTDOWN = 27;
	private static final int MSG_GLOBAL_COUNTDOWN = 28;
	private static final int MSG_FOCUS_CHANGED = 26;

	private Handler handler = new ActivityHandler(this);

	private TextView skipButton;
	private SimpleDraweeView splashImage;
	private Bitmap splashBitmap;
	/**
	 * Stays true until startCountdown runs, so onAdClick ignores taps on the image before then.
	 */
	private boolean adLoading = true;
	/**
	 * Seconds still shown on the skip button; updateCountdown never lets it drop below 0.
	 */
	private int skipCountdown;
	private SplashInfo splashInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		com.android.a.a.a_2.a(getWindow(), true);
		c.a(getWindow(), true);
		super.onCreate(savedInstanceState);

		initSdk();
		NavigationManager.getInstance().loadNavigation();

		Intent intent = getIntent();
		// If this launch only brought an existing task to the front with ACTION_MAIN, this
		// instance closes at once and the screen already on top stays; initSdk and the navigation
		// load above have still run by then.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
				&& intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
			finish();
			return;
		}

		setContentView(R.layout.activity_splash);
		splashImage = (SimpleDraweeView) findViewById(R.id.ivSplashAd);
		splashImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAdClick();
			}
		});
		skipButton = (TextView) findViewById(R.id.btn_skip);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMain();
			}
		});

		// On failure, a plain splash with no ad is shown.
		try {
			splashInfo = AppProvider.getSplashManager().getSplashInfo();
		} catch (Exception e) {
			e.printStackTrace();
			splashInfo = new SplashInfo();
		}

		// splashInfo must be set before this call, because the delayed runnable it posts reads et
		// and dur in startCountdown.
		showSplashImage();
		UnreadCounter.getInstance().setSource(1);

		checkInvitation();
	}

	/**
	 * The done flag in common preferences is written only in onNext, so an error, or a stream that
	 * ends without a result, leaves it false and the request runs again on the next launch. The
	 * device string is built and hashed on the io scheduler, and the result is handled on the main
	 * thread.
	 */
	private void checkInvitation() {
		SharedPreferences prefs = AppProvider.getCommonPreferences();
		boolean reported = prefs.getBoolean("isInvitaionReported", false);
		if (!reported) {
			Observable.just(true)
			.map(new Func1<Boolean, String>() {
				@Override
				public String call(Boolean ok) {
					return buildDeviceInfo(ok);
				}

				public String buildDeviceInfo(Boolean ok) {
					return DeviceUtils.getDeviceInfo();
				}
			})
			.flatMap(new Func1<String, Observable<InvitationJson>>() {
				@Override
				public Observable<InvitationJson> call(String deviceInfo) {
					return requestInvitation(deviceInfo);
				}

				public Observable<InvitationJson> requestInvitation(String deviceInfo) {
					// A release string equal to 8.0.0 in any case becomes 8, and other releases
					// are appended unchanged. The model name follows, and the MD5 of the whole
					// string is what gets sent.
					String version = Build.VERSION.RELEASE;
					if (version.equalsIgnoreCase("8.0.0"))
						version = "8";
					deviceInfo += "AndroidOS" + version;
					String brand = Build.MODEL;
					deviceInfo += brand;

					Log.i("SplashActivity", deviceInfo);
					String md5 = HashUtils.md5(deviceInfo);
					Log.i("SplashActivity", "md5 " + md5);

					return new InvitationClient().getInvitation(md5);
				}
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<InvitationJson>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					ToastUtil.showError(e);
				}

				@Override
				public void onNext(InvitationJson invitationJson) {
					saveInvitation(invitationJson);
				}

				public void saveInvitation(InvitationJson invitationJson) {
					// Any response marks the report as done; an invitation code is stored only
					// when it is non-empty.
					if (invitationJson != null && !TextUtils.isEmpty(invitationJson.code))
						AccountManager.getInstance().setInvitationCode(invitationJson.code);
					AppProvider.getCommonPreferences().edit().putBoolean("isInvitaionReported", true).apply();
				}
			});
		}
	}

	private void initSdk() {
		RewardLocationManager.getInstance().checkLocationOnResume(this);
	}

	/**
	 * Runs on each MSG_GLOBAL_COUNTDOWN, every second, and subtracts one per tick, so a start of 3
	 * reaches 0 after 3 s. At 0 the label keeps its last text, and the tick reschedules itself
	 * until the weak reference clears.
	 */
	private void updateCountdown() {
		if (skipCountdown > 0) {
			// The first call comes straight from startCountdown, so the full count shows before
			// any delay; after that the text changes only while the count is positive.
			skipButton.setText("跳过" + skipCountdown + "s");
		}
		skipCountdown = Math.max(0, skipCountdown - 1);
		handler.sendEmptyMessageDelayed(MSG_GLOBAL_COUNTDOWN, 1000);
	}

	private void onAdClick() {
		if (adLoading) {
			return;
		}

		// Cancels the pending timeout; every type goes to main from here.
		handler.removeMessages(MSG_SPLASH_COUNTDOWN);
		HashMap<String, Object> params = new HashMap<>();
		// The type only chooses which field of data goes into params, tid for 2 and url for 3, so
		// data must be non-null for those types. Every branch then calls goToMain.
		switch (splashInfo.type) {
			case 2:
				params.put("tid", splashInfo.data.tid);
				goToMain();
				break;
			case 3:
				params.put("url", splashInfo.data.url);
				goToMain();
				break;
			default:
				goToMain();
				break;
		}
	}

	private void goToMain() {
		if (!isFinishing()) {
			Intent intent = getIntent();
			Uri uri = intent.getData();
			// With a launch URI of this scheme, the activity finishes without starting
			// MainActivity; with any other URI or no URI it starts MainActivity first.
			if (uri != null && uri.getScheme().equals("zuiyou")) {
			} else {
				MainActivity.start(this);
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		goToMain();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (splashBitmap != null) {
			splashBitmap.recycle();
			splashBitmap = null;
		}
	}

	/**
	 * Being static, it reaches the activity only through activityRef and holds no implicit outer
	 * reference.
	 */
	static class ActivityHandler extends Handler {
		WeakReference<SplashActivity> activityRef;

		ActivityHandler(SplashActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
				case MSG_SPLASH_COUNTDOWN:
					activity.onSplashTimeout();
					break;
				case MSG_FOCUS_CHANGED:
					break;
				case MSG_GLOBAL_COUNTDOWN:
					activity.updateCountdown();
					break;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			handler.sendEmptyMessage(MSG_FOCUS_CHANGED);
		}
	}

	private void onSplashTimeout() {
		goToMain();
	}

	private void showSplashImage() {
		long start = System.currentTimeMillis();
		try {
			splashImage.setImageResource(R.drawable.splash);
		} catch (Exception e) {
			// 图片加载失败时忽略
		}

		long end = System.currentTimeMillis();
		// The delay tops the time spent setting the image up to about one second. A 200 ms load
		// gives an 800 ms delay, and a load over 1000 ms gives 0.
		long time = 1000 - (end - start);
		if (time < 0)
			time = 0;

		splashImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				splashImage.setVisibility(View.VISIBLE);
				startCountdown();
			}
		}, time);
	}

	private void startCountdown() {
		boolean hasAd = false;
		long now = System.currentTimeMillis() / 1000;
		// et is compared with the current time in seconds. The ad counts as live while now has not
		// passed et, and only then is the skip button shown.
		if (splashInfo.et >= now) {
			skipButton.setVisibility(View.VISIBLE);
			hasAd = true;
		}
		adLoading = false;

		// dur is in seconds with a floor of 1 s: dur 5 gives 5000 ms and dur 0 gives 1000 ms.
		// Anything over 10 s is replaced, so dur 15 gives 3000 ms with a live ad or 1000 ms
		// without one.
		int duration = Math.max(1000, splashInfo.dur * 1000);
		if (duration > 10 * 1000) {
			duration = hasAd ? 3 * 1000 : 1000;
		}

		handler.sendEmptyMessageDelayed(MSG_SPLASH_COUNTDOWN, duration);

		if (hasAd) {
			// The label starts at the timeout in whole seconds, so 3000 ms shows 3.
			skipCountdown = duration / 1000;
			updateCountdown();
		}
	}
}
