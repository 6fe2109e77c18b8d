/*
 * Builds a title bar in code with a vertically centered title text, a fixed-width clickable text
 * view at each side sharing one click listener, and a divider along the bottom. The left button
 * and the divider start GONE. setLeftButtonBackground reveals the left button, setDividerVisible
 * toggles the divider, and the remaining setters change the title text or color.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.ui.e;
import com.xiaomi.gamecenter.sdk.ui.f;
import com.xiaomi.gamecenter.sdk.ui.g;

public class TitleBar extends RelativeLayout {

    /**
     * Attached to both side views by initViews, so it is assigned before that call.
     */
    private View.OnClickListener clickListener;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView divider;

    public TitleBar(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                e.a(), LayoutParams.MATCH_PARENT));
        initViews();
    }

    private void initViews() {
        leftButton = new g(getContext());
        leftButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams leftButton_p = new RelativeLayout.LayoutParams(
                e.a(66),
                LayoutParams.MATCH_PARENT);
        leftButton_p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftButton_p.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(leftButton, leftButton_p);

        rightButton = new g(getContext());
        rightButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams rightButton_p = new RelativeLayout.LayoutParams(
                e.a(66),
                LayoutParams.MATCH_PARENT);
        rightButton_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightButton_p.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(rightButton, rightButton_p);

        titleView = new g(getContext());
        // This left inset spaces the title while the left button is hidden, and
        // setLeftButtonBackground clears it.
        titleView.setPadding(e.a(20), 0, 0, 0);
        titleView.setTextSize(e.b(26));
        titleView.setText(c.a().a(-1833654514));
        titleView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams titleView_p = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleView_p.addRule(RelativeLayout.RIGHT_OF, leftButton.hashCode());
        titleView_p.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(titleView, titleView_p);

        divider = new ImageView(getContext());
        divider.setVisibility(View.GONE);
        divider.setBackgroundDrawable(c.a().b(1331753731));
        RelativeLayout.LayoutParams divider_p = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        divider_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The top margin of 10 is in raw pixels, unlike the side margins, which go through e.a.
        divider_p.setMargins(e.a(20), 10, e.a(20), 0);
        this.addView(divider, divider_p);
    }

    /**
     * Returns the hashCode rather than getId(), and only the left button exposes such a value.
     */
    public int getLeftButtonId() {
        return leftButton.hashCode();
    }

    /**
     * The argument is looked up through c.a().a before reaching setText, instead of being passed
     * to setText as an Android resource id.
     */
    public void setTitle(int resId) {
        titleView.setText(c.a().a(resId));
    }

    /**
     * Both arguments go to f.a to build the background. Clearing the title padding lets the title
     * start right after the now visible button.
     */
    public void setLeftButtonBackground(int defaultDrawableId,
            int pressedDrawableId) {
        leftButton.setVisibility(View.VISIBLE);
        titleView.setPadding(0, 0, 0, 0);
        leftButton.setBackgroundDrawable(f.a(defaultDrawableId,
                pressedDrawableId));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no space at the bottom.
     */
    public void setDividerVisible(boolean visible) {
        if (visible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

}
