/*
 * Shows a short custom toast announcing a reward of num coins or diamonds, built from an inflated
 * layout with two bold text lines placed near the bottom of the screen.
 */
package com.ixvotec.util;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.tiles2.R;

public class RewardToast {
	public static void showRewardToast(Context context, int type, int num) {
		LayoutInflater inflate = LayoutInflater.from(context.getApplicationContext());
		View toastView = inflate.inflate(R.layout.toast_getgoldsucced, null);
		TextView topView = (TextView) toastView.findViewById(R.id.toast_toptextview);
		TextView bottomView = (TextView) toastView.findViewById(R.id.toast_bottomtextview);

		String topText = context.getResources().getString(R.string.installsuccess);
		topView.setText(topText);

		topView.getPaint().setFakeBoldText(true);
		bottomView.getPaint().setFakeBoldText(true);

		String typeText = context.getResources().getString(R.string.coins);
		// Only type 1 means diamonds; every other value, including 0, shows coins.
		if (type == 1)
			typeText = context.getResources().getString(R.string.diamonds);
		// toast_get is formatted with the amount and the currency word, then parsed as HTML so
		// markup in the string resource is rendered.
		String bottomText = context.getResources().getString(R.string.toast_get, num, typeText);
		bottomView.setText(Html.fromHtml(bottomText));
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM, 0, ActivityUtil.dpToPx(60));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}
}
