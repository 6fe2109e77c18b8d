/*
 * Lays out two buttons side by side in a full-width horizontal row, both wired to the one click
 * listener passed to the constructor. Each button has width 0 and weight 1, so they split the row
 * evenly. The flag picks between two layouts. True passes 77 to e.a for the height and leaves no
 * gap. False passes 66 and adds e.a(15) on each button's inner side. The id getters return each
 * button's hashCode().
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.xiaomi.gamecenter.sdk.ui.c;
import com.xiaomi.gamecenter.sdk.ui.e;

public class DualButtonBar extends LinearLayout {
    private c leftButton;
    private c rightButton;

    public DualButtonBar(Context context, OnClickListener onclicklistener1, boolean flag) {
        super(context);
        LayoutParams layoutparams;
        setLayoutParams(new LayoutParams(-1, -2));
        leftButton = new c(getContext(), onclicklistener1);
        leftButton.setTextSize(16F);
        leftButton.setTextColor(-16777216);
        leftButton.a(2107889898);
        if(flag)
        {
            layoutparams = new LayoutParams(0, e.a(77), 1.0F);
        } else
        {
            layoutparams = new LayoutParams(0, e.a(66), 1.0F);
            // The right margin on the left button and the left margin on the right button add up
            // to a gap of twice e.a(15) between them.
            layoutparams.rightMargin = e.a(15);
        }
        addView(leftButton, layoutparams);
        rightButton = new c(getContext(), onclicklistener1);
        rightButton.setTextSize(16F);
        rightButton.setTextColor(-16777216);
        rightButton.a(2108251894);
        LayoutParams layoutparams1;
        if(flag)
            layoutparams1 = new LayoutParams(0, e.a(77), 1.0F);
        else
        {
            layoutparams1 = new LayoutParams(0, e.a(66), 1.0F);
            layoutparams1.leftMargin = e.a(15);
        }
        addView(rightButton, layoutparams1);
    }
    public int getLeftButtonId()
    {
        return leftButton.hashCode();
    }
    public int getRightButtonId()
    {
        return rightButton.hashCode();
    }
}
