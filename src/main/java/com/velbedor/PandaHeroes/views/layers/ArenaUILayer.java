/*
 * Builds and drives the heads-up display for a two-fighter PK match: backdrops, HP and MP bars,
 * names, avatars, skill slots and the ready/go intro. Fighter 0 from PkManager fills the left side
 * and fighter 1 the right, and updateBars keeps the bars and HP labels in step with the values
 * passed to it. On entering, the layer either shows its waiting overlay or tells that overlay to
 * hide. Hiding starts a chain: the ready sprite animates, cfGo runs the go sprite, and
 * cfPlayPkAnimation hands control to PkManager. A single static instance is shared through
 * createInstance and getInstance.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.util.Log;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.pk.Player;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.sprites.ProgressBar2;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public final class ArenaUILayer extends CCLayer {
    /**
     * Shared layer; createInstance always replaces it, while getInstance builds one only when none
     * exists yet.
     */
    public static ArenaUILayer instance;
    private int screenWidth;
    private int screenHeight;
    private long startTime;
    private ProgressBar2 playerHpBar;
    private ProgressBar2 enemyHpBar;
    private ProgressBar2 playerMpBar;
    private ProgressBar2 enemyMpBar;
    private com.velbedor.PandaHeroes.views.layers.PkWaitingLayer waitingLayer;
    /**
     * Left package-private so ArenaCountdownLayer can show it and run the ready sequence on it.
     */
    CCSprite readySprite;
    private CCSprite goSprite;
    private CCLabel playerHpLabel;
    private CCLabel enemyHpLabel;
    private TextDialogLayer dialog;
    private FinishLayer finishLayer;
    private static final float NAME_FONT_SIZE = 16.0f * Constants.SCALE;

    /**
     * Positions use a fixed design grid scaled by Constants.SCALE_X and SCALE_Y, so a value such
     * as 376f lands proportionally on any screen size.
     */
    private ArenaUILayer() {
        this.setIsTouchEnabled(true);
        this.setIsAccelerometerEnabled(false);
        this.setAnchorPoint(0.0f, 1.0f);
        CGSize winSize = CCDirector.sharedDirector().winSize();
        this.screenWidth = (int)winSize.width;
        this.screenHeight = (int)winSize.height;
        this.startTime = System.currentTimeMillis();
        HashMap frameInfo = ((HashMap)UITextureFactory.gameuiFrames.get("line_back.png"));
        CGRect frame = GeometryUtil.CGRectFromString(((String)frameInfo.get("frame")));
        CCSprite sprite = CCSprite.sprite(UITextureFactory.gameuiImage, frame);
        sprite.setAnchorPoint(0.0f, 0.0f);
        // The left backdrop strip sits at design y 376; the same frame is reused below, moved to x
        // 419 and flipped to mirror it on the right.
        sprite.setPosition(0.0f, 376f * Constants.SCALE_Y);
        sprite.setScaleX(Constants.SCALE_X);
        sprite.setScaleY(Constants.SCALE_Y);
        this.addChild(sprite, 11);
        frameInfo = ((HashMap)UITextureFactory.gameuiFrames.get("line_back.png"));
        frame = GeometryUtil.CGRectFromString(((String)frameInfo.get("frame")));
        sprite = CCSprite.sprite(UITextureFactory.gameuiImage, frame);
        sprite.setAnchorPoint(0.0f, 0.0f);
        sprite.setPosition(419f * Constants.SCALE_X, 376f * Constants.SCALE_Y);
        sprite.setScaleX(Constants.SCALE_X);
        sprite.setScaleY(Constants.SCALE_Y);
        sprite.setFlipX(true);
        this.addChild(sprite, 11);
        HashMap backFrameInfo = ((HashMap)UITextureFactory.gameuiFrames.get("blood_line_back.png"));
        frameInfo = ((HashMap)UITextureFactory.gameuiFrames.get("blood_line.png"));
        CGRect backFrame = GeometryUtil.CGRectFromString(((String)backFrameInfo.get("frame")));
        frame = GeometryUtil.CGRectFromString(((String)frameInfo.get("frame")));
        // Each bar takes a back frame and a fill frame from the same texture and starts full at
        // progress 1; the HP bars sit at y 446, above the MP bars at y 419.
        this.playerHpBar = new ProgressBar2(UITextureFactory.gameuiImage, backFrame, UITextureFactory.gameuiImage, frame, 62f * Constants.SCALE_X, 446f * Constants.SCALE_Y);
        this.playerHpBar.setProgress(1.f);
        this.addChild(this.playerHpBar, 12);
        this.enemyHpBar = new ProgressBar2(UITextureFactory.gameuiImage, backFrame, UITextureFactory.gameuiImage, frame, 550f * Constants.SCALE_X, 446f * Constants.SCALE_Y);
        this.enemyHpBar.setProgress(1.f);
        // The enemy bars get flipSprites, matching the flipX on the right-hand backdrop.
        this.enemyHpBar.flipSprites();
        this.addChild(this.enemyHpBar, 12);
        backFrame = GeometryUtil.CGRectFromString(((String)((HashMap)UITextureFactory.gameuiFrames.get("mana_line_back.png")).get("frame")));
        frame = GeometryUtil.CGRectFromString(((String)((HashMap)UITextureFactory.gameuiFrames.get("mana_line.png")).get("frame")));
        this.playerMpBar = new ProgressBar2(UITextureFactory.gameuiImage, backFrame, UITextureFactory.gameuiImage, frame, 62f * Constants.SCALE_X, 419f * Constants.SCALE_Y);
        this.playerMpBar.setProgress(1.f);
        this.addChild(this.playerMpBar, 12);
        this.enemyMpBar = new ProgressBar2(UITextureFactory.gameuiImage, backFrame, UITextureFactory.gameuiImage, frame, 550f * Constants.SCALE_X, 419f * Constants.SCALE_Y);
        this.enemyMpBar.setProgress(1.f);
        this.enemyMpBar.flipSprites();
        this.addChild(this.enemyMpBar, 12);
        PkManager.getInstance();
        // Fighter index 0 is the local player, the side labelled with the saved name from
        // GameSaveData.
        Player player = PkManager.getFighter(0);
        // The avatar frame is chosen by the fighter's skill type together with the prop count
        // stored at that same skill-type index.
        CGRect avatarFrame = GeometryUtil.CGRectFromString(((String)UITextureFactory.getWeaponFrame(player.getSkillType(), player.getPropCounts()[player.getSkillType()]).get("frame")));
        sprite = CCSprite.sprite(UITextureFactory.itemsSkillsImage, avatarFrame);
        sprite.setAnchorPoint(0.0f, 0.0f);
        sprite.setPosition(9f * Constants.SCALE_X, 396f * Constants.SCALE_Y);
        sprite.setScaleX(Constants.SCALE_X);
        sprite.setScaleY(Constants.SCALE_Y);
        this.addChild(sprite, 12);
        // The ready animation scales to 1.4 over one second, waits 0.1 s, hides the sprite, then
        // calls cfGo by name on this layer.
        CCSequence readySequence = CCSequence.actions(CCScaleTo.action(1f, 1.4f), CCDelayTime.action(0.1f),
                CCHide.action(), CCCallFunc.action(this, "cfGo"));
        // The overlay keeps this sequence and runs it only when its sendHideMessage fires, so the
        // intro waits for the end of the waiting phase.
        this.waitingLayer = new ArenaCountdownLayer(this, Constants.MASK_COLOR, readySequence);
        this.waitingLayer.setVisible(false);
        // Z order 14 places the overlay above the ready and go sprites (13) and the bars (12).
        this.addChild(this.waitingLayer, 14);
        CCLabel playerNameLabel = CCLabel.makeLabel(GameSaveData.getInstance().getMyName(), "DroidSans", NAME_FONT_SIZE);
        playerNameLabel.setColor(ccColor3B.ccWHITE);
        playerNameLabel.setAnchorPoint(0f, 0f);
        playerNameLabel.setPosition(84f * Constants.SCALE_X, 398f * Constants.SCALE_Y);
        this.addChild(playerNameLabel, 11);
        PkManager.getInstance();
        // The enemy name is right-aligned in a 150-wide box so it ends flush against the right
        // edge of the screen.
        CCLabel enemyNameLabel = CCLabel.makeLabel(PkManager.getFighter(1).getDisplayName(), CGSize.make(150f * Constants.SCALE_X, 18f * Constants.SCALE_Y), CCLabel.TextAlignment.RIGHT, "DroidSans", NAME_FONT_SIZE);
        enemyNameLabel.setColor(ccColor3B.ccWHITE);
        enemyNameLabel.setAnchorPoint(0.0f, 0.0f);
        enemyNameLabel.setPosition(560f * Constants.SCALE_X, 398f * Constants.SCALE_Y);
        this.addChild(enemyNameLabel, 11);
        MusicMange.loadMusic(MusicMange.PK_MUSIC);
        MusicMange.playMusic(MusicMange.PK_MUSIC);
        CGRect readyFrame = GeometryUtil.CGRectFromString(((String)((HashMap)UITextureFactory.vsFrames.get("ready.png")).get("frame")));
        this.readySprite = CCSprite.sprite(UITextureFactory.vsImage, readyFrame);
        // Centred on the layer's content size and kept invisible until ArenaCountdownLayer shows
        // it.
        this.readySprite.setPosition(this.getContentSizeRef().width / 2f, this.getContentSizeRef().height / 2f);
        this.readySprite.setVisible(false);
        this.addChild(this.readySprite, 13);
        CGRect goFrame = GeometryUtil.CGRectFromString(((String)((HashMap)UITextureFactory.vsFrames.get("go.png")).get("frame")));
        // Only built here; cfGo adds it to the layer when the ready animation ends.
        this.goSprite = CCSprite.sprite(UITextureFactory.vsImage, goFrame);
        this.goSprite.setPosition(this.getContentSizeRef().width / 2f, this.getContentSizeRef().height / 2f);
        HashMap skillBgInfo = ((HashMap)UITextureFactory.vsFrames.get("pkSkillBg.png"));
        frame = GeometryUtil.CGRectFromString(((String)skillBgInfo.get("frame")));
        sprite = CCSprite.sprite(UITextureFactory.vsImage, frame);
        sprite.setAnchorPoint(0.f, 0.f);
        sprite.setPosition(0f, 0f);
        sprite.setScaleX(Constants.SCALE_X);
        sprite.setScaleY(Constants.SCALE_Y);
        this.addChild(sprite, 12);
        skillBgInfo = ((HashMap)UITextureFactory.vsFrames.get("pkSkillBg.png"));
        CGRect skillBgFrame = GeometryUtil.CGRectFromString(((String)skillBgInfo.get("frame")));
        sprite = CCSprite.sprite(UITextureFactory.vsImage, skillBgFrame);
        sprite.setAnchorPoint(1.f, 0.f);
        // With anchor (1, 0) at design x 800, this copy's right edge meets the screen edge,
        // mirroring the copy anchored at the origin.
        sprite.setPosition(800f * Constants.SCALE_X, 0f);
        sprite.setFlipX(true);
        sprite.setScaleX(Constants.SCALE_X);
        sprite.setScaleY(Constants.SCALE_Y);
        this.addChild(sprite, 12);
        // The VIP badge appears only for a nonzero member type; z -1 draws it behind the layer's
        // other children.
        if(GameSaveData.getInstance().getMemberType() != 0) {
            CGRect vipFrame = GeometryUtil.CGRectFromString(((String)((HashMap)UITextureFactory.gameuiFrames.get("vip.png")).get("frame")));
            CCSprite vipSprite = CCSprite.sprite(UITextureFactory.gameuiImage, vipFrame);
            vipSprite.setPosition(50f * Constants.SCALE_X, 355f * Constants.SCALE_Y);
            vipSprite.setScaleX(Constants.SCALE_X);
            vipSprite.setScaleY(Constants.SCALE_Y);
            this.addChild(vipSprite, -1);
        }

        // Both HP labels start empty and are filled only by updateBars.
        this.playerHpLabel = CCLabel.makeLabel("", CGSize.make(120f * Constants.SCALE_X, 30f * Constants.SCALE_Y), CCLabel.TextAlignment.LEFT, "DroidSans", 20f * Constants.SCALE);
        this.playerHpLabel.setColor(ccColor3B.ccWHITE);
        this.playerHpLabel.setAnchorPoint(0.0f, 0.0f);
        this.playerHpLabel.setPosition(120f * Constants.SCALE_X, 440f * Constants.SCALE_Y);
        this.addChild(this.playerHpLabel, 12);
        this.enemyHpLabel = CCLabel.makeLabel("", CGSize.make(120f * Constants.SCALE_X, 30f * Constants.SCALE_Y), CCLabel.TextAlignment.LEFT, "DroidSans", 20f * Constants.SCALE);
        this.enemyHpLabel.setColor(ccColor3B.ccWHITE);
        this.enemyHpLabel.setAnchorPoint(0.0f, 0.0f);
        this.enemyHpLabel.setPosition(640f * Constants.SCALE_X, 440f * Constants.SCALE_Y);
        this.addChild(this.enemyHpLabel, 12);
    }

    public static ArenaUILayer createInstance() {
        ArenaUILayer.instance = new ArenaUILayer();
        return ArenaUILayer.instance;
    }

    public static ArenaUILayer getInstance() {
        if(ArenaUILayer.instance == null) {
            ArenaUILayer.instance = new ArenaUILayer();
        }

        return ArenaUILayer.instance;
    }

    /**
     * Stores the new HP and MP on the fighter first, then reads the ratios and HP back from it, so
     * the bars show whatever Player derives from those values. Index 0 updates the left widgets,
     * and any other index updates the right ones.
     */
    public final void updateBars(int playerIndex, int hp, int mp) {
        PkManager.getInstance();
        PkManager.getFighter(playerIndex).setCurrentHpMp(hp, mp);
        if(playerIndex == 0) {
            PkManager.getInstance();
            this.playerHpBar.setProgress(PkManager.getFighter(playerIndex).getHpRatio());
            PkManager.getInstance();
            this.playerMpBar.setProgress(PkManager.getFighter(playerIndex).getMpRatio());
            CCLabel hpLabel = this.playerHpLabel;
            PkManager.getInstance();
            // HP is shown as plain decimal text produced by string concatenation.
            hpLabel.setString("" + PkManager.getFighter(playerIndex).getHp());
        }
        else {
            PkManager.getInstance();
            this.enemyHpBar.setProgress(PkManager.getFighter(playerIndex).getHpRatio());
            PkManager.getInstance();
            this.enemyMpBar.setProgress(PkManager.getFighter(playerIndex).getMpRatio());
            CCLabel hpLabel = this.enemyHpLabel;
            PkManager.getInstance();
            hpLabel.setString("" + PkManager.getFighter(playerIndex).getHp());
        }
    }

    /**
     * Builds the enemy avatar, sets the attack mode of panda 1 to the enemy's skill type, and lays
     * out three skill slots for each fighter. It relies on PkManager already holding both
     * fighters.
     */
    public final void buildPlayerSprites() {
        PkManager.getInstance();
        Player enemy = PkManager.getFighter(1);
        CGRect avatarFrame = GeometryUtil.CGRectFromString(((String)UITextureFactory.getWeaponFrame(enemy.getSkillType(), enemy.getPropCounts()[enemy.getSkillType()]).get("frame")));
        CCSprite avatar = CCSprite.sprite(UITextureFactory.itemsSkillsImage, avatarFrame);
        avatar.setAnchorPoint(0.0f, 0.0f);
        avatar.setPosition(715f * Constants.SCALE_X, 396f * Constants.SCALE_Y);
        avatar.setScaleX(Constants.SCALE_X);
        avatar.setScaleY(Constants.SCALE_Y);
        // The avatar is added with tag 2.
        this.addChild(avatar, 12, 2);
        BattleLayer.getInstance().getPanda(1).setAttackMode(enemy.getSkillType());
        // skill slot positions, one row of three per side
        int[][][] slotPositions = new int[][][] {{{0, 4}, {80, 4}, {160, 4}}, {{564, 4}, {644, 4}, {724, 4}}};
        int side;
        for(side = 0; side < 2; ++side) {
            PkManager.getInstance();
            Player player = PkManager.getFighter(side);
            CCSprite[] skillSprites = new CCSprite[3];
            int[] skills = new int[3];
            int slot;
            for(slot = 0; slot < 3; ++slot) {
                skills[slot] = player.getSkills()[slot];
                // A negative skill id marks an empty slot, which shows the skill_back.png frame
                // instead of a skill icon.
                if(skills[slot] >= 0) {
                    player.getSkillType();
                    CGRect skillFrame = GeometryUtil.CGRectFromString(((String)UITextureFactory.getSkillFrame(player.getSkillType(), skills[slot]).get("frame")));
                    skillSprites[slot] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, skillFrame);
                }
                else {
                    HashMap emptyInfo = ((HashMap)UITextureFactory.gameuiFrames.get("skill_back.png"));
                    CGRect emptyFrame = GeometryUtil.CGRectFromString(((String)emptyInfo.get("frame")));
                    skillSprites[slot] = CCSprite.sprite(UITextureFactory.gameuiImage, emptyFrame);
                }

                skillSprites[slot].setAnchorPoint(0.f, 0.f);
                skillSprites[slot].setPosition(((float)slotPositions[side][slot][0]) * Constants.SCALE_X, ((float)slotPositions[side][slot][1]) * Constants.SCALE_Y);
                // The slot sprites use a uniform Constants.SCALE rather than separate X and Y
                // scales.
                skillSprites[slot].setScale(Constants.SCALE);
                this.addChild(skillSprites[slot], 12);
            }
        }
    }

    /**
     * Invoked by the CCCallFunc at the end of the ready sequence; the go sprite grows to 1.4,
     * waits 0.2 s, hides, then triggers cfPlayPkAnimation.
     */
    public final void cfGo() {
        this.addChild(this.goSprite, 13);
        CCSequence goSequence = CCSequence.actions(CCScaleTo.action(1f, 1.4f), CCDelayTime.action(0.2f),
                CCHide.action(), CCCallFunc.action(this, "cfPlayPkAnimation"));
        this.goSprite.runAction(goSequence);
    }

    /**
     * The last step of the intro chain, handing control to PkManager to play the match.
     */
    public final void cfPlayPkAnimation() {
        PkManager.getInstance();
        PkManager.playPkAnimation();
    }

    /**
     * Tag 0 marks the dialog child, so removing it first leaves at most one dialog on screen. The
     * dialog is built once and reused with new text on later calls, and removeDialog clears it 4
     * seconds later.
     */
    public final void showDialog() {
        PkManager.getInstance();
        String text = PkManager.getDialogText();
        this.removeChildByTag(0, true);
        if(this.dialog == null) {
            this.dialog = TextDialogLayer.createAutofitDialog("pkDialog.png", text, ccColor3B.ccWHITE, CCLabel.TextAlignment.LEFT, 22f * Constants.SCALE, true);
            this.dialog.setAnchorPoint(0.0f, 0.0f);
            this.dialog.setPosition(360f * Constants.SCALE_X, 300f * Constants.SCALE_Y);
        }
        else {
            this.dialog.setText(text);
        }

        this.addChild(this.dialog, 14, 0);
        this.schedule("removeDialog", 4f);
    }

    /**
     * A press is ignored while the hero is busy; otherwise the menu scene is pushed on top, so
     * this layer's scene stays on the stack.
     */
    public final void mainMenuCallBack() {
        if(!BattleLayer.getInstance().getHero().isBusy()) {
            MusicMange.playEffect(MusicMange.BUTTON_EFFECT);
            CCDirector.sharedDirector().pushScene(MenuScene.create(10));
        }
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        Log.v("aaaaa", "here is arenaUILayer onenter");
        // When the finish layer is a child, the match is over, so re-entering freezes this layer's
        // actions, touches and the battle.
        if(this.children_.contains(this.finishLayer)) {
            this.pauseSchedulerAndActions();
            this.setIsTouchEnabled(false);
            BattleLayer.getInstance().pauseGame();
        }

        // While PkManager is still waiting, the overlay keeps showing. Otherwise it is hidden and
        // sendHideMessage is called, which for ArenaCountdownLayer starts the ready/go intro.
        if(PkManager.getInstance().isWaiting()) {
            Log.v("aaaaa", "here is arenaUILayer onenter if");
            this.waitingLayer.showWaiting();
        }
        else {
            this.waitingLayer.setVisible(false);
            this.waitingLayer.sendHideMessage();
            Log.v("aaaaa", "here is arenaUILayer onenter else");
        }
    }

    /**
     * Unschedules itself so the 4-second timer set by showDialog fires only once, then removes the
     * tag-0 dialog with cleanup.
     */
    public final void removeDialog(float delta) {
        this.unschedule("removeDialog");
        this.removeChildByTag(0, true);
    }
}
