/*
 * Builds the lock screen. It is inflated from ViewInfo.layoutRes, finds its children in
 * onFinishInflate and is styled by applyViewInfo. On its first layout it centres a portrait-shaped
 * background box and scales text and margins to the view's width. While attached it listens for
 * battery changes, showing the level and setting the wave height, plus an estimated time left
 * while charging. Window focus starts and stops the wave and bubble animations, and detaching
 * stops them. The layout must contain the ids looked up in onFinishInflate, since onLayout,
 * scaleLayout and the receiver use most of those views directly.
 */
package com.beldezo.afpro.lockerview.baseview;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldezo.afpro.lockerview.animation.WaveAnimator;
import com.beldezo.afpro.lockerbase.util.DisplayUtils;
import com.beldezo.afpro.lockerview.widget.BezierLayout;
import com.beldezo.afpro.lockerview.widget.DigitalClock;
import com.beldezo.afpro.lockerview.widget.WaveView;
import com.beldezo.afpro.model.ViewInfo;
import com.zendanex.resources.AppResources;

public class BaseLockView extends RelativeLayout {

	private ImageView backgroundView;
	private DigitalClock dateClock;
	private DigitalClock timeClock;

    private View clockBlock;

    private WaveView waveView;
    private WaveAnimator waveAnimator;
    private BezierLayout bubbleLayout;
    private TextView batteryLevelText;
    private TextView batteryPercentText;
    private TextView remainHintText;
    private TextView remainValueText;

	private ViewInfo viewInfo;

	private boolean initialized;
    private boolean laidOut;

    private int lastBatteryLevel = -1;

    private long lastTime = 0;
    private boolean pending = false;


	public BaseLockView(Context context) {
		super(context);
	}

	public BaseLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseLockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	public static BaseLockView inflate(Context context, ViewInfo viewInfo){
		if(viewInfo == null) return null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is cast to BaseLockView, so the layout's root element must be this class or a
        // subclass. With a null parent, the root's layout_ attributes are not turned into layout
        // params.
        return (BaseLockView) inflater.inflate(viewInfo.layoutRes, null, false);
	}

	/**
	 * Must run after inflation, since it uses backgroundView and waveView from onFinishInflate. A
	 * missing font leaves the affected views' typefaces unchanged.
	 */
	public void applyViewInfo(ViewInfo viewInfo){
		if(viewInfo == null) return;

		initialized = true;
		this.viewInfo = viewInfo;

        Typeface remainTypeface = loadTypeface(getContext(), "fonts/Helvetica_LT_33_Thin_Extended.ttf");
        Typeface timeTypeface = loadTypeface(getContext(), "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf");

        if(remainTypeface != null) {
            applyTypeface(remainValueText, remainTypeface);
        }

        if(timeTypeface != null) {
            applyTypeface(timeClock, timeTypeface);
            applyTypeface(dateClock, timeTypeface);
            applyTypeface(batteryLevelText, timeTypeface);
            applyTypeface(batteryPercentText, timeTypeface);
            applyTypeface(remainHintText, timeTypeface);
        }

        backgroundView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.lock_background));
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setBorder(0, 0);
        waveView.setWaveColors(getResources().getColor(AppResources.ColorRes.lock_wave_view_front_top), getResources().getColor(AppResources.ColorRes.lock_wave_view_behind_top));

    }



	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

        clockBlock = findViewById(AppResources.IdRes.clock_block);
		dateClock = findViewById(AppResources.IdRes.clock_date);
		timeClock = findViewById(AppResources.IdRes.clock_time);
		backgroundView = findViewById(AppResources.IdRes.background);

        waveView = findViewById(AppResources.IdRes.wave_view);
        // Created here because it needs waveView. It stays idle until the window gains focus.
        waveAnimator = new WaveAnimator(waveView);

        bubbleLayout = findViewById(AppResources.IdRes.bezier_bubble);

        batteryLevelText = findViewById(AppResources.IdRes.lock_battery_level);
        batteryPercentText = findViewById(AppResources.IdRes.lock_battery_percent);
        remainHintText = findViewById(AppResources.IdRes.lock_battery_remain_hint);
        remainValueText = findViewById(AppResources.IdRes.lock_battery_remain_value);

	}

	public static void applyTypeface(TextView textView, Typeface typeface){
		if( null != textView && null != typeface){
			textView.setTypeface(typeface);
		}
	}

	/**
	 * Returns null for a null context, an empty name, or any exception from createFromAsset, which
	 * is printed. applyViewInfo skips null results.
	 */
	public static Typeface loadTypeface(Context context,String rawFontName) {
		Typeface ret = null;
		try {
			if( context != null && (!TextUtils.isEmpty(rawFontName))){
                ret = Typeface.createFromAsset(context.getAssets(), rawFontName);

			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return ret;
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
         // The laidOut flag limits this to the first layout pass. Running scaleLayout again would
         // multiply text sizes and margins a second time.
         if(!laidOut){
             int width = DisplayUtils.getMinWidth(getContext());
             int height = DisplayUtils.getFullHeight(getContext());
             int w = right - left;
             int h = bottom - top;

             // Centres a getMinWidth by getFullHeight box on the view. For a 1080×1800 view on a
             // 1080×1920 screen, the box spans 0 to 1080 across and -60 to 1860 down, overflowing
             // both edges equally.
             backgroundView.layout((w - width)/2, (h - height)/2, (w - width)/2 + width, (h - height)/2 + height);

             scaleLayout(w, h, width, height);
             laidOut = true;
         }
    }

    /**
     * Scales six text sizes by w/baseWidth, and scales the clock views' margins and the optional
     * battery layout's margins through scaleMargins. When w equals baseWidth the ratio is exactly
     * 1 and nothing changes, margins included, even if the heights differ. A 1920-wide landscape
     * view over a 1080 base multiplies sizes by about 1.78.
     */
    public void scaleLayout(int w, int h, int baseWidth, int baseHeight) {
        float ratioWidth = (float) w / baseWidth;
        if ( ratioWidth != 1.0f ) {
            float dateSize = dateClock.getTextSize();
            float timeSize = timeClock.getTextSize();
            float batteryLevelSize = batteryLevelText.getTextSize();
            float batteryPercentSize = batteryPercentText.getTextSize();
            float remainHintSize = remainHintText.getTextSize();
            float remainValueSize = remainValueText.getTextSize();

            dateClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize * ratioWidth);
            timeClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize * ratioWidth);
            batteryLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, batteryLevelSize * ratioWidth);
            batteryPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, batteryPercentSize * ratioWidth);
            remainHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, remainHintSize * ratioWidth);
            remainValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, remainValueSize * ratioWidth);

            scaleMargins(w, h, baseWidth, baseHeight, (ViewGroup.MarginLayoutParams) dateClock.getLayoutParams());
            scaleMargins(w, h, baseWidth, baseHeight, (ViewGroup.MarginLayoutParams) timeClock.getLayoutParams());
            scaleMargins(w, h, baseWidth, baseHeight, (ViewGroup.MarginLayoutParams) clockBlock.getLayoutParams());

            LinearLayout batteryClockLayout = findViewById(AppResources.IdRes.lock_battery_level_layout);
            if( null != batteryClockLayout ){
                scaleMargins(w, h, baseWidth, baseHeight, (ViewGroup.MarginLayoutParams) batteryClockLayout.getLayoutParams());
            }
        }
    }

    /**
     * Edits the params object in place: top and bottom by the height ratio, sides by the width
     * ratio, truncating each result. A top margin of 64 with h of 1800 over a base of 1920 becomes
     * 60.
     */
    public void scaleMargins(int w, int h, int baseWidth, int baseHeight, ViewGroup.MarginLayoutParams params) {
        float ratioWidth = (float) w / baseWidth;
        float ratioHeight = (float) h / baseHeight;
        params.topMargin = (int) (params.topMargin * ratioHeight);
        params.bottomMargin = (int) (params.bottomMargin * ratioHeight);
        params.leftMargin = (int) (params.leftMargin * ratioWidth);
        params.rightMargin = (int) (params.rightMargin * ratioWidth);
    }

	// ------------------------------------------------ Getters/Setters
	protected ImageView getBackgroundWallpaper() {
		return backgroundView;
	}

	/**
	 * Returns whatever applyViewInfo or setViewInfo stored last. setViewInfo does not restyle any
	 * views.
	 */
	protected ViewInfo getViewInfo() {
		return viewInfo;
	}

	public void setViewInfo(ViewInfo viewInfo){
		this.viewInfo = viewInfo;
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction( Intent.ACTION_BATTERY_CHANGED );
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered.
        getContext().registerReceiver( batteryReceiver, filter );
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        getContext().unregisterReceiver( batteryReceiver );
        if (null != waveAnimator) {
            waveAnimator.stop();
        }
        if (null != bubbleLayout) {
            bubbleLayout.stop();
        }

    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive( Context context, Intent intent ) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Only USB counts as plugged here. Any other charging source takes the 90-minute base
            // further down.
            boolean isPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
            if(level >= 0) {
                // Levels below 10 get a leading zero, so 7 shows as 07. A missing level (-1)
                // leaves the text as it was.
                String level_str = (level < 10) ? "0" + level : ""+level;
                batteryLevelText.setText(level_str);
            }
            // Maps the level onto wave progress with truncation: 50 gives 18 + 40 = 58, 93 gives
            // 18 + 74 = 92, and 100 gives 18 + 75 + 1 = 94. A missing level (-1) gives 18.
            if (level <= 93) {
                waveAnimator.setProgress(18 + (int) (0.8f * level));
            } else { // above 93%
                waveAnimator.setProgress(18 + 75 + (int) (0.2f * (level - 93)));
            }
            // A full status counts as charging, but level 100 still hides the hint. Below 100, the
            // time left is the uncharged share of a 3-hour (USB) or 90-minute base.
            if (!isCharging(intent)){
                //not charging
                hideRemainHint();
            } else {
                if (level == 100) {
                    hideRemainHint();
                } else {
                    if (isPlugged) {
                        long ms = calcDrainMillis(3 * 60 * 60 * 1000, level);
                        setRemainedDrainTime(formatRemainTime(ms));
                    } else {
                        long ms = calcDrainMillis(90 * 60 * 1000, level);
                        setRemainedDrainTime(formatRemainTime(ms));
                    }
                }
            }
        }
    };

    /**
     * The remaining percent of the base, the time of a full charge. Level 40 on USB gives
     * 60 × 10,800,000 / 100 = 6,480,000.
     */
    private long calcDrainMillis(long millis, int level) {
        return (100 - level) * millis / 100;
    }

    private String formatRemainTime(long ms) {
        // ms is cast to int before dividing; the largest value here, 101 × 108,000 at level -1,
        // still fits. Continuing the example, s is 6,480 and m is 108, passed on as 1 and 48. The
        // 90-minute base at level 40 gives m 54, passed on as 0 and 54.
        int s = (int)ms/1000;
        int m = s/60;
        int hours = m/60;
        int minutes = m%60;
        return getContext().getString(AppResources.StringRes.lock_battery_remain_value_format, hours, minutes);
    }

    /**
     * INVISIBLE keeps the hint's space in the layout, so showing it again does not shift other
     * views.
     */
    private void hideRemainHint() {
        if (null != remainHintText && null != remainValueText) {
            remainHintText.setVisibility(View.INVISIBLE);
            remainValueText.setVisibility(View.INVISIBLE);
        }
    }

    private void showRemainHint() {
        if (null != remainHintText && null != remainValueText) {
            remainHintText.setVisibility(View.VISIBLE);
            remainValueText.setVisibility(View.VISIBLE);
        }
    }

    private void setRemainedDrainTime(String time) {
        if (null != remainValueText) {
            remainValueText.setText(time);
        }
        showRemainHint();
    }

    /**
     * Any status other than charging or full counts as not charging, including a missing one (-1).
     */
    private boolean isCharging(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL){
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Gaining focus starts the wave animation, which also turns the wave on in WaveView, and
        // the bubble animation. Losing focus stops both, so they run only while the window has
        // focus.
        if (hasWindowFocus) {
            if (null != waveAnimator ) {
                waveAnimator.start();
            }
            if (null != bubbleLayout) {
                bubbleLayout.start();
            }
        } else {
            if (null != waveAnimator) {
                waveAnimator.stop();
            }
            if (null != bubbleLayout) {
                bubbleLayout.stop();
            }
        }
    }

}
