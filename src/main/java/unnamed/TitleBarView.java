/*
 * Builds a fixed-height bar in code with a title on the left and an arrow image on the right, both
 * vertically centered, plus a full-width image along the bottom edge. Callers set the title text,
 * show or hide the bottom image, and switch between highlighted and normal states, which changes
 * both the arrow drawable and the title color.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.ui.e;
import com.xiaomi.gamecenter.sdk.ui.g;

public class TitleBarView extends RelativeLayout
{
	private ImageView arrowView;
	private g titleView;
	private ImageView bottomImage;

	public TitleBarView(Context context) {
		super(context);
		// LinearLayout params, which take effect when the parent is a LinearLayout; the height
		// comes from e.a(90).
		setLayoutParams(new LinearLayout.LayoutParams(-1, e.a(90)));
		bottomImage = new ImageView(getContext());
		bottomImage.setBackgroundDrawable(c.a()
				.b(1331753731));
		RelativeLayout.LayoutParams bottomImgParams = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 12 is ALIGN_PARENT_BOTTOM.
		bottomImgParams.addRule(12);
		addView(bottomImage, bottomImgParams);

		titleView = new g(getContext());
		titleView.setTextSize(18);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
		// Rules 9 and 15 are ALIGN_PARENT_LEFT and CENTER_VERTICAL.
		titleParams.addRule(9);
		titleParams.addRule(15);
		addView(titleView, titleParams);

		// No drawable is set here, so the arrow shows nothing until setHighlighted is first
		// called.
		arrowView = new ImageView(getContext());
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(-2, -2);
		arrowParams.setMargins(0, e.a(30), e.a(20), e.a(30));
		// Rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL; the e.a(20) right margin
		// keeps the arrow off the edge.
		arrowParams.addRule(11);
		arrowParams.addRule(15);
		addView(arrowView, arrowParams);
	}

	/** Sets the title text from a string resource ID. */
	public void setTitleResource(int textResId) {
		titleView.setText(c.a().a(textResId));
	}

	/** Shows or hides the bottom image. */
	public void setBottomImageVisible(boolean visible) {
		if (visible) {
			bottomImage.setVisibility(0);
		} else {
			// 8 is GONE. No other child is positioned against this image, so hiding it does not
			// move the title or the arrow.
			bottomImage.setVisibility(8);
		}
	}

	/** Toggles highlighted state with arrow and text color. */
	public void setHighlighted(boolean highlighted) {
		// Each branch sets both the arrow drawable and the title color, so either call fully
		// replaces the other state.
		if (highlighted) {
			arrowView.setBackgroundDrawable(c.a().b(-1462713208));
			titleView.setTextColor(-30720);
		} else {
			arrowView.setBackgroundDrawable(c.a().b(534800849));
			titleView.setTextColor(-16777216);
		}
	}

}
