// Stand-in for the wearable support library's DismissOverlayView: an overlay, hidden until show(),
// that offers to leave ("Exit") and finishes its Activity when tapped. It can also show an intro
// text once (a preferences flag remembers it was shown); a tap on the intro hides it.
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {
	private static final String PREFS_NAME = "DismissOverlayView";
	private static final String KEY_INTRO_SHOWN = "introShown";

	private final TextView textView;
	private int introTextId = 0;
	private boolean showingIntro = false;

	public DismissOverlayView(Context context) {
		super(context);
		setBackgroundColor(0xCC000000);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTap();
			}
		});
	}

	public void setIntroText(int resId) {
		introTextId = resId;
	}

	public void showIntroIfNecessary() {
		if (introTextId == 0) {
			return;
		}
		SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_INTRO_SHOWN, false)) {
			return;
		}
		prefs.edit().putBoolean(KEY_INTRO_SHOWN, true).apply();
		showingIntro = true;
		textView.setText(introTextId);
		setVisibility(VISIBLE);
	}

	public void show() {
		showingIntro = false;
		textView.setText("Exit");
		setVisibility(VISIBLE);
	}

	private void onTap() {
		setVisibility(GONE);
		if (!showingIntro && getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
		showingIntro = false;
	}
}
