/*
 * Static helpers on top of ViewUtils for Android views. Several variants fill a shared empty-state
 * layout, built from a prompt TextView with id tv_empty_prompt and an optional reload button, with
 * a network-error or no-data text and icon. Each of them returns early on a null view or context,
 * and hides the container when show is false before touching any child. Factory methods build
 * short slide and fade animations. The line-limit helpers lay text out off-screen with
 * StaticLayout and use the wrapped line count to set a TextView's max lines.
 */
package com.dw.baseconfig.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.view.MotionEventCompat;

import com.dw.baseconfig.R;
import com.dw.core.utils.ScreenUtils;
import com.dw.core.utils.ViewUtils;

public class BTViewUtils extends ViewUtils {

	/**
	 * 判断VIEW是否可见
	 */
	public static boolean isViewVisible(View view) {
		// view.VISIBLE is the static View constant read through the instance; the null check makes
		// a null view count as not visible.
		return view != null && view.VISIBLE == view.getVisibility();
	}

	/**
	 * 显示空白页
	 * 
	 * @param isNetDisavaliabla 网络是否不可用
	 */
	public static void setClickableEmptyViewVisible(View view, Context context, boolean show, boolean isNetDisavaliabla, String msg, View.OnClickListener listener) {
		if (view == null || context == null)
			return;
		if (!show) {
			view.setVisibility(view.GONE);
			return;
		}

		// If the layout has no prompt text view, the container is still shown, with whatever
		// content it already holds.
		TextView tvEmptyPrompt = (TextView) view.findViewById(R.id.tv_empty_prompt);
		if (tvEmptyPrompt == null) {
			view.setVisibility(view.VISIBLE);
			return;
		}
		View btnEmptyReload = view.findViewById(R.id.btn_empty_reload);

		// The reload button is shown only when the network is unavailable and a listener was
		// passed; in every other case it is set GONE, so a no-data page never offers a reload.
		if (btnEmptyReload != null) {
			if (isNetDisavaliabla) {
				if (listener == null) {
					btnEmptyReload.setVisibility(view.GONE);
				} else {
					btnEmptyReload.setVisibility(view.VISIBLE);
					btnEmptyReload.setOnClickListener(listener);
				}
			} else {
				btnEmptyReload.setVisibility(view.GONE);
			}
		}

		int drawableResID;
		String str;
		if (isNetDisavaliabla) {
			str = context.getString(R.string.str_net_not_avaliable);
			drawableResID = R.drawable.ic_empty_net_error;
		} else {
			str = context.getString(R.string.empty_prompt_no_data);
			drawableResID = R.drawable.ic_empty_normal;
		}

		// A caller message replaces only the no-data text. With msg "No orders" and
		// isNetDisavaliabla true, the fixed network string is still shown.
		if (!TextUtils.isEmpty(msg) && !isNetDisavaliabla) {
			str = msg;
		}

		tvEmptyPrompt.setText(str);
		// The icon goes in the top compound slot, sized from the drawable's intrinsic bounds.
		tvEmptyPrompt.setCompoundDrawablesWithIntrinsicBounds(0, drawableResID, 0, 0);

		view.setVisibility(view.VISIBLE);
	}

	/**
	 * 显示空白页
	 * 
	 * @param isNetDisavaliabla 网络是否不可用
	 */
	public static void setEmptyViewVisible(View view, Context context, boolean show, boolean isNetDisavaliabla) {
		if (context == null)
			return;
		// Passes the default string for the current state as msg. Network errors ignore msg, and
		// otherwise it equals the default, so the result matches passing no message.
		setEmptyViewVisible(view, context, show, isNetDisavaliabla, isNetDisavaliabla ? context.getString(R.string.str_net_not_avaliable) : context.getString(R.string.empty_prompt_no_data));
	}

	/**
	 * 显示空白页
	 * 
	 * @param isNetDisavaliabla 网络是否不可用
	 */
	public static void setEmptyViewVisible(View view, Context context, boolean show, boolean isNetDisavaliabla, String msg) {
		// Works like the clickable variant but never looks up the reload button, so a button made
		// visible by an earlier call keeps that state.
		if (view == null || context == null)
			return;
		if (!show) {
			view.setVisibility(view.GONE);
			return;
		}

		TextView tvEmptyPrompt = (TextView) view.findViewById(R.id.tv_empty_prompt);
		if (tvEmptyPrompt == null) {
			view.setVisibility(view.VISIBLE);
			return;
		}

		int drawableResID;
		String str;
		if (isNetDisavaliabla) {
			str = context.getString(R.string.str_net_not_avaliable);
			drawableResID = R.drawable.ic_empty_net_error;
		} else {
			str = context.getString(R.string.empty_prompt_no_data);
			drawableResID = R.drawable.ic_empty_normal;
		}

		if (!TextUtils.isEmpty(msg) && !isNetDisavaliabla) {
			str = msg;
		}

		tvEmptyPrompt.setText(str);
		tvEmptyPrompt.setCompoundDrawablesWithIntrinsicBounds(0, drawableResID, 0, 0);

		view.setVisibility(view.VISIBLE);
	}

	/**
	 * A caller icon applies only in the no-data state, and a non-positive iconResId falls back to
	 * the default icon. When the network is unavailable, the network-error icon replaces the
	 * argument.
	 */
	public static void setEmptyViewVisibleV2(View view, Context context, boolean show, boolean isNetDisavaliabla, String msg, int iconResId) {
		if (view == null || context == null) {
			return;
		}
		if (!show) {
			view.setVisibility(View.GONE);
			return;
		}
		TextView tvEmptyPrompt = (TextView) view.findViewById(R.id.tv_empty_prompt);
		if (tvEmptyPrompt == null) {
			view.setVisibility(View.VISIBLE);
			return;
		}

		String str;
		if (isNetDisavaliabla) {
			str = context.getString(R.string.str_net_not_avaliable);
			iconResId = R.drawable.ic_empty_net_error;
		} else {
			str = context.getString(R.string.empty_prompt_no_data);
			if (iconResId <= 0) {
				iconResId = R.drawable.ic_empty_normal;
			}
		}

		if (!TextUtils.isEmpty(msg) && !isNetDisavaliabla) {
			str = msg;
		}

		tvEmptyPrompt.setText(str);
		tvEmptyPrompt.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);

		view.setVisibility(view.VISIBLE);
	}

	/**
	 * The left compound slot gets the network-error icon only when the network is unavailable; in
	 * the no-data state all four slots are cleared, so the text shows without an icon.
	 */
	public static void setEmptyViewVisibleWithoutIcon(View view, Context context, boolean show, boolean isNetDisavaliabla, String msg) {
		if (view == null || context == null)
			return;
		if (!show) {
			view.setVisibility(view.GONE);
			return;
		}

		TextView tvEmptyPrompt = (TextView) view.findViewById(R.id.tv_empty_prompt);
		if (tvEmptyPrompt == null) {
			view.setVisibility(view.VISIBLE);
			return;
		}

		String str;
		Drawable drawable;
		if (isNetDisavaliabla) {
			str = context.getString(R.string.str_net_not_avaliable);
			drawable = context.getResources().getDrawable(R.drawable.ic_empty_net_error);
		} else {
			str = context.getString(R.string.empty_prompt_no_data);
			drawable = context.getResources().getDrawable(R.drawable.ic_empty_normal);
		}
		if (drawable != null) {
			// setCompoundDrawables, unlike the WithIntrinsicBounds form, draws with the drawable's
			// existing bounds, so they are set here from the minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}

		if (!TextUtils.isEmpty(msg) && !isNetDisavaliabla) {
			str = msg;
		}

		tvEmptyPrompt.setText(str);
		tvEmptyPrompt.setCompoundDrawables(isNetDisavaliabla ? drawable : null, null, null, null);

		view.setVisibility(view.VISIBLE);
	}

	/**
	 * The caller's iconResId is used in both states and placed on top. It must name a real
	 * drawable, because Resources.getDrawable throws NotFoundException for an unknown id.
	 */
	public static void setEmptyViewVisibleWithIcon(View view, Context context, boolean show, boolean isNetDisavaliabla, int iconResId, String msg) {
		if (view == null || context == null)
			return;
		if (!show) {
			view.setVisibility(view.GONE);
			return;
		}

		TextView tvEmptyPrompt = (TextView) view.findViewById(R.id.tv_empty_prompt);
		if (tvEmptyPrompt == null) {
			view.setVisibility(view.VISIBLE);
			return;
		}

		String str;
		Drawable drawable;
		if (isNetDisavaliabla) {
			str = context.getString(R.string.str_net_not_avaliable);
		} else {
			str = context.getString(R.string.empty_prompt_no_data);

		}
		drawable = context.getResources().getDrawable(iconResId);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}

		if (!TextUtils.isEmpty(msg) && !isNetDisavaliabla) {
			str = msg;
		}

		tvEmptyPrompt.setText(str);
		tvEmptyPrompt.setCompoundDrawables(null, drawable, null, null);

		view.setVisibility(view.VISIBLE);
	}

	/**
	 * listview 滚动到最顶部
	 */
	public static void moveListViewToTop(ListView listView) {
		if (listView != null) {
			try {
				// A synthetic ACTION_CANCEL at (0,0) is dispatched first to end any touch or fling
				// in progress, so the jump to position 0 is not undone by ongoing scrolling. Any
				// exception is printed and ignored.
				listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
				listView.setSelection(0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * TextView测量高度
	 */
	public static int measureTextViewHeight(TextView textView, int width) {
		// Width is an AT_MOST bound and height is UNSPECIFIED, so the result is the full height of
		// the text wrapped within width. textView must not be null.
		textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredHeight();
	}

	public static float getX(MotionEvent ev, int pointerIndex) {
		float result = 0;
		try {
			// Any exception, such as one from a pointer index that is out of range, is printed,
			// and 0 is returned in its place.
			result = MotionEventCompat.getX(ev, pointerIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public static float getY(MotionEvent ev, int pointerIndex) {
		float result = 0;
		try {
			result = MotionEventCompat.getY(ev, pointerIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * With AnimationSet(false) each child keeps its own interpolator. The view slides down by its
	 * own height over 200 ms while alpha drops from 1.0 to 0.1. No fill mode is set, so the view
	 * returns to its start state afterwards unless the caller sets fillAfter or hides it.
	 */
	public static AnimationSet alphaTransOutAnimSetBottom() {
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimationlater = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		translateAnimationlater.setDuration(200);
		animationSet.addAnimation(translateAnimationlater);

		// 透明度  
		AlphaAnimation alphanimation = new AlphaAnimation(1.0f, 0.1f);
		alphanimation.setDuration(200);
		animationSet.addAnimation(alphanimation);

		return animationSet;
	}

	/**
	 * Mirror of the out animation: the view starts one own-height below and at alpha 0.1, and ends
	 * in place and opaque over 200 ms.
	 */
	public static AnimationSet alphaTransInAnimSetBottom() {
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimationlater = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimationlater.setDuration(200);
		animationSet.addAnimation(translateAnimationlater);

		// 透明度  
		AlphaAnimation alphanimation = new AlphaAnimation(0.1f, 1.0f);
		alphanimation.setDuration(200);
		animationSet.addAnimation(alphanimation);

		return animationSet;
	}

	/**
	 * Same downward 200 ms slide as alphaTransOutAnimSetBottom, without the fade.
	 */
	public static AnimationSet transOutAnimSetBottom() {
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimationlater = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		translateAnimationlater.setDuration(200);
		animationSet.addAnimation(translateAnimationlater);

		return animationSet;
	}

	/**
	 * Slides up from one own-height below into place over 200 ms, without a fade.
	 */
	public static AnimationSet transInAnimSetBottom() {
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimationlater = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimationlater.setDuration(200);
		animationSet.addAnimation(translateAnimationlater);

		return animationSet;
	}

	/**
	 * Fades to 0.1, not 0, so with fillAfter the view stays faintly visible.
	 */
	public static AlphaAnimation alphaOut(long durationMillis) {
		AlphaAnimation alphanimation = new AlphaAnimation(1.0f, 0.1f);
		alphanimation.setDuration(durationMillis);
		return alphanimation;
	}

	public static AlphaAnimation alphaOut() {
		AlphaAnimation alphanimation = new AlphaAnimation(1.0f, 0.1f);
		alphanimation.setDuration(200);
		return alphanimation;
	}

	/**
	 * Starts at 0.1 alpha, not 0, matching the end value of alphaOut.
	 */
	public static AlphaAnimation alphaIn() {
		AlphaAnimation alphanimation = new AlphaAnimation(0.1f, 1.0f);
		alphanimation.setDuration(200);
		return alphanimation;
	}

	public static AlphaAnimation alphaIn(long durationMillis) {
		AlphaAnimation alphanimation = new AlphaAnimation(0.1f, 1.0f);
		alphanimation.setDuration(durationMillis);
		return alphanimation;
	}

	/**
	 * TextView 自动调整最大显示行数：达到5行时设置为3行
	 */
	@UiThread
	public static void adjustTextViewLines(TextView textView) {
		if (textView == null)
			return;
		// The measured width is 0 before the first layout pass. The fallback assumes the view
		// spans the screen width minus 12dp on each side: a 1080 px screen at density 3 gives 1080
		// - 36 * 2 = 1008 px.
		int width = textView.getMeasuredWidth();
		if (width == 0) {
			width = ScreenUtils.getScreenWidth(textView.getContext()) - ScreenUtils.dp2px(textView.getContext(), 12) * 2;
		}
		// Only the line count is read, so the zero spacing arguments do not matter; the count is
		// the number of lines the text wraps to at this width.
		StaticLayout staticLayout = new StaticLayout(textView.getText(), textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
		int lines = staticLayout.getLineCount();
		// Text of 5 or more lines is capped at 3. Shorter text gets an unlimited line count, so a
		// view capped earlier, such as a reused list row, expands again.
		if (lines >= 5) {
			textView.setMaxLines(3);
		} else {
			textView.setMaxLines(Integer.MAX_VALUE);
		}
	}

	/**
	 * TextView 自动调整最大显示行数
	 * 
	 * @param threshold 达到该行数时限制行数
	 * @param defaultMaxLines 限制后的最大行数
	 */
	@UiThread
	public static void adjustTextViewLines(TextView textView, int threshold, int defaultMaxLines) {
		if (textView == null)
			return;
		int width = textView.getMeasuredWidth();
		if (width == 0) {
			width = ScreenUtils.getScreenWidth(textView.getContext()) - ScreenUtils.dp2px(textView.getContext(), 12) * 2;
		}
		StaticLayout staticLayout = new StaticLayout(textView.getText(), textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
		int lines = staticLayout.getLineCount();
		// With threshold 4 and defaultMaxLines 2, a 4-line text shows 2 lines, while a 3-line text
		// is unlimited.
		if (lines >= threshold) {
			textView.setMaxLines(defaultMaxLines);
		} else {
			textView.setMaxLines(Integer.MAX_VALUE);
		}
	}

	/**
	 * The caller supplies the width, so no fallback is applied. A negative width makes the
	 * StaticLayout constructor throw IllegalArgumentException.
	 */
	@UiThread
	public static void adjustTextViewLines(TextView textView, int width, int threshold, int defaultMaxLines) {
		if (textView == null)
			return;
		StaticLayout staticLayout = new StaticLayout(textView.getText(), textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
		int lines = staticLayout.getLineCount();
		if (lines >= threshold) {
			textView.setMaxLines(defaultMaxLines);
		} else {
			textView.setMaxLines(Integer.MAX_VALUE);
		}
	}

	/**
	 * Null-safe wrappers: a null view is skipped silently instead of throwing.
	 */
	public static void setViewEnable(View view, boolean enable) {
		if (view != null) {
			view.setEnabled(enable);
		}
	}

	public static void setTextView(TextView view, CharSequence text) {
		if (view != null) {
			view.setText(text);
		}
	}

	public static void setViewClickListener(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Delegates to the inherited ViewUtils helpers: true makes the view visible, and false sets it
	 * GONE so it also gives up its layout space.
	 */
	public static void displayLoading(View view, boolean displayLoading) {
		if (displayLoading) {
			setViewVisible(view);
		} else {
			setViewGone(view);
		}
	}
}
