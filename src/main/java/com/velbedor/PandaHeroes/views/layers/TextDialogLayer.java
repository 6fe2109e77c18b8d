/*
 * Builds dialog layers that draw text centred on a scaled background image, with factories for a
 * fixed font, a caller-chosen font, a height that grows with the text, and a two-button menu.
 * Every factory creates a background sprite and a label sized from that background's unscaled
 * content. setupText serves the fixed-size variants, while createAutofitDialog measures the text
 * with an Android Paint to stretch the background vertically. setText later swaps the label text
 * without rebuilding.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;

import java.io.IOException;
import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public final class TextDialogLayer extends CCLayer {
    private CCSprite background;
    private CCLabel label;

    /**
     * Children are positioned around the layer's centre, so each factory places the background at
     * (0, 0).
     */
    protected TextDialogLayer() {
        super();
        this.setIsTouchEnabled(true);
        this.setAnchorPoint(0.5f, 0.5f);
    }

    /**
     * Uses a centred label with a 28-point font scaled by Constants.SCALE.
     */
    public static TextDialogLayer createDialog(String backgroundImage, String text, ccColor3B color) {
        TextDialogLayer dialog = new TextDialogLayer();
        float fontSize = 28.0f * Constants.SCALE;
        dialog.setupText(backgroundImage, text, color, CCLabel.TextAlignment.CENTER, fontSize);
        return dialog;
    }

    public static TextDialogLayer createSizedDialog(String backgroundImage, String text, ccColor3B color, float fontSize) {
        TextDialogLayer dialog = new TextDialogLayer();
        dialog.setupText(backgroundImage, text, color, CCLabel.TextAlignment.CENTER, fontSize);
        return dialog;
    }

    /**
     * Estimates how many rows the text needs and grows the background's Y scale when the estimated
     * label height exceeds the default inset height.
     */
    public static TextDialogLayer createAutofitDialog(String backgroundImage, String text, ccColor3B color, CCLabel.TextAlignment alignment, float fontSize, boolean autofit) {
        TextDialogLayer dialog = new TextDialogLayer();
        dialog.background = CCSprite.sprite(backgroundImage);
        dialog.background.setPosition(0f, 0f);
        dialog.background.setScaleX(Constants.SCALE_X);
        dialog.background.setScaleY(Constants.SCALE_Y);
        dialog.addChild(dialog.background);
        float textX;
        float textY;
        if(alignment == CCLabel.TextAlignment.CENTER) {
            textX = 0f;
            textY = 0f;
        }
        else {
            // Any alignment other than CENTER raises the label by 10 design units.
            textX = Constants.SCALE_X * 0f;
            textY = 10f * Constants.SCALE_Y;
        }

        // The label width is the background's unscaled content width minus 30, then scaled; the
        // minimum height is its content height minus 40, scaled.
        float labelWidth = (dialog.background.getContentSizeRef().width - 30f) * Constants.SCALE_X;
        float backgroundHeight = dialog.background.getContentSizeRef().height - 40f;
        float minLabelHeight = Constants.SCALE_Y * backgroundHeight;
        System.out.println("text autofit");
        Typeface typeface;
        try {
            // Opening and closing the asset first checks that it exists; an IOException falls back
            // to a system typeface with that family name and style 0.
            CCDirector.theApp.getAssets().open("DroidSans").close();
            typeface = Typeface.createFromAsset(CCDirector.theApp.getAssets(), "DroidSans");
        }
        catch(IOException e) {
            typeface = Typeface.create("DroidSans", 0);
            e.printStackTrace();
        }

        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        // Android reports ascent as a negative offset, so it is negated. For example, ascent 20.3
        // and descent 5.2 give lineHeight 25 and lineSpacing ceil(2.55) = 3.
        float ascent = -paint.ascent();
        float descent = paint.descent();
        int lineHeight = ((int)(ascent + descent));
        int lineSpacing = ((int)Math.ceil((descent + ascent) * 0.1f));
        float textWidth = paint.measureText(text);
        // estimate the row count, allowing three quarters of the label width per row
        int rows;
        // The divisor is the label width minus a quarter of it; with labelWidth 400 it is 300, so
        // a text width of 650 leaves a remainder of 50 and yields 3 rows.
        if(((int)textWidth) % (((int)labelWidth) - (((int)labelWidth) >> 2)) > 0) {
            rows = (((int)textWidth) / (((int)labelWidth) - (((int)labelWidth) >> 2))) + 1;
        }
        else {
            rows = ((int)textWidth) / (((int)labelWidth) - (((int)labelWidth) >> 2));
        }

        System.out.println("rows:" + rows);
        // The height adds one ascent on top of the row pitches; with 3 rows of pitch 28 and ascent
        // 20.3, it is 104.3 scaled by SCALE_Y.
        float labelHeight = (rows * (lineHeight + lineSpacing) + ascent) * Constants.SCALE_Y;
        if(labelHeight > minLabelHeight) {
            // The new scale makes the background's height equal the label height plus 56 scaled
            // design units, measured against its unscaled content height.
            float backgroundScaleY = (56f * Constants.SCALE_Y + labelHeight) / dialog.background.getContentSizeRef().height;
            dialog.background.setScaleY(backgroundScaleY);
        }
        else {
            labelHeight = minLabelHeight;
        }

        dialog.label = CCLabel.makeLabel(text, CGSize.make(labelWidth, labelHeight), alignment, "DroidSans", fontSize);
        dialog.label.setColor(color);
        dialog.label.setPosition(textX, textY);
        dialog.addChild(dialog.label);
        return dialog;
    }

    // each button array holds the normal frame, the selected frame and the selector name
    public static TextDialogLayer createMenuDialog(String backgroundImage, String text, ccColor3B color, CCNode target, String[] leftButton, String[] rightButton, CCLabel.TextAlignment alignment, float fontSize) {
        TextDialogLayer dialog = new TextDialogLayer();
        dialog.setupText(backgroundImage, text, color, alignment, fontSize);
        CGRect normalFrame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(leftButton[0])).get("frame"));
        CCSprite normalSprite = CCSprite.sprite(UITextureFactory.buttonImage, normalFrame);
        CGRect selectedFrame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(leftButton[1])).get("frame"));
        CCMenuItemImage leftItem = CCMenuItemImage.item(normalSprite, CCSprite.sprite(UITextureFactory.buttonImage, selectedFrame), target, leftButton[2]);
        // The buttons sit a quarter of the background width either side of the centre, with anchor
        // (0.5, 0) placing their bottom edges at the background's lower edge.
        leftItem.setPosition(-dialog.background.getContentSizeRef().width / 4f * Constants.SCALE_X, -dialog.background.getContentSizeRef().height / 2f * Constants.SCALE_Y);
        leftItem.setAnchorPoint(0.5f, 0f);
        leftItem.setScaleX(Constants.SCALE_X);
        leftItem.setScaleY(Constants.SCALE_Y);
        normalFrame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(rightButton[0])).get("frame"));
        normalSprite = CCSprite.sprite(UITextureFactory.buttonImage, normalFrame);
        selectedFrame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(rightButton[1])).get("frame"));
        CCMenuItemImage rightItem = CCMenuItemImage.item(normalSprite, CCSprite.sprite(UITextureFactory.buttonImage, selectedFrame), target, rightButton[2]);
        rightItem.setPosition(dialog.background.getContentSizeRef().width / 4f * Constants.SCALE_X, -dialog.background.getContentSizeRef().height / 2f * Constants.SCALE_Y);
        rightItem.setAnchorPoint(0.5f, 0f);
        rightItem.setScaleX(Constants.SCALE_X);
        rightItem.setScaleY(Constants.SCALE_Y);
        CCMenu menu = CCMenu.menu(leftItem, rightItem);
        // The menu stays at the origin so the item positions are relative to the dialog centre; z
        // 11 draws it above the background and the label.
        menu.setPosition(0f, 0f);
        dialog.addChild(menu, 11);
        return dialog;
    }

    private void setupText(String backgroundImage, String text, ccColor3B color, CCLabel.TextAlignment alignment, float fontSize) {
        float textY = 0f;
        float textX;
        this.background = CCSprite.sprite(backgroundImage);
        this.background.setPosition(0f, 0f);
        this.background.setScaleX(Constants.SCALE_X);
        this.background.setScaleY(Constants.SCALE_Y);
        this.addChild(this.background);
        if(alignment == CCLabel.TextAlignment.CENTER) {
            textX = 0f;
        }
        else {
            textX = Constants.SCALE_X * 0f;
            textY = 10f * Constants.SCALE_Y;
        }

        // The label box is the background's content size inset by 30 in width and 40 in height,
        // then scaled to the screen.
        CGSize labelSize = CGSize.make((this.background.getContentSizeRef().width - 30f) * Constants.SCALE_X, (this.background.getContentSizeRef().height - 40f) * Constants.SCALE_Y);
        this.label = CCLabel.makeLabel(text, labelSize, alignment, "DroidSans", fontSize);
        this.label.setColor(color);
        this.label.setPosition(textX, textY);
        this.addChild(this.label);
    }

    /**
     * Does nothing when no label exists, and leaves the label size and the background scale
     * unchanged.
     */
    public final void setText(String newText) {
        if (this.label != null){
            this.label.setString(newText);
        }

    }
}
