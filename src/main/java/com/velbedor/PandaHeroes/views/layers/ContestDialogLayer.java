/*
 * Shows one dialog panel at a time over the contest screen. The panels are an opponent summary
 * with Challenge and Cancel buttons, plus confirm, buy and success panels for refresh items and
 * contest items. Each show method first calls resetLayers, which strips the dialog back to its
 * full-screen background. It then builds its panel on first use, caches it in a field, and re-adds
 * that cached panel on every later call. Menu buttons call back into this one shared instance by
 * method name. The callbacks read and spend items and coins through GameSaveData and PkManager,
 * then either chain to another panel or detach the dialog from its parent. When the running scene
 * is a ChallengeScene, the callbacks toggle its menu, refresh its info or show its alerts;
 * otherwise they fall back to an Android Toast, and pendingPurchase carries the kind of a finished
 * purchase from the buy callback to the success panel's OK callback.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.widget.Toast;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.PlayerApiHandle;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.pk.Player;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

/**
 * The dialog closes itself through removeSelf, which uses parent_. So the instance must already be
 * a child of some node before any callback that closes it runs.
 */
public final class ContestDialogLayer extends CCLayer {

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call. Because of this, the panels cached in its fields survive from one dialog to the next.
     */
    public static ContestDialogLayer getInstance() {
        if (instance == null) {
            instance = new ContestDialogLayer();
        }
        return instance;
    }

    /**
     * Builds or refreshes the opponent summary and adds it below the background. The tag is stored
     * on contestInfoLayer and later read by startChallenge as the argument to startContest, so it
     * selects which contest begins. Only the value labels carry tags 0 to 4; the caption labels
     * never change, so they are not looked up. Example: luckRate 2.5 is shown as Math.round(100 +
     * 25) = 125.
     */
    public final CCLayer showContestInfo(int tag, String enemyName,
                                         float playerWinRate, float luckRate,
                                         float playerBodyStrength, float enemyBodyStrength, Player enemy) {
        // Clears whatever panel was showing, so this panel never overlaps another one.
        resetLayers();
        currentPlayer = enemy;
        // Builds the panel only the first time. Later calls take the else branch and only rewrite
        // the five tagged value labels.
        if (contestInfoLayer == null) {
            contestInfoLayer = CCLayer.node();
            contestInfoLayer.setIsTouchEnabled(true);
            contestInfoLayer.setTag(tag);
            // Anchor (0.5, 0) centres the name horizontally on x = 400 in design units. Every
            // position and scale in this class is a design coordinate multiplied by SCALE_X or
            // SCALE_Y to fit the screen.
            CCLabel label = CCLabel.makeLabel(enemyName, "DroidSans", 20f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0.5f, 0f);
            label.setPosition(Constants.SCALE_X * 400f, Constants.SCALE_Y * 300f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            // Tags 0 to 4 are how the reuse branch finds these labels with getChildByTag. If a tag
            // is renumbered here, the matching lookup below must change too.
            label.setTag(0);
            contestInfoLayer.addChild(label);

            label = CCLabel.makeLabel(Main.instance
                    .getString(R.string.WINNING_RATE_COUNT), "DroidSans", 18f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 255f, Constants.SCALE_Y * 250f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            contestInfoLayer.addChild(label);

            // Math.round on a float gives an int, so 63.5 is shown as "64" and no decimals appear.
            label = CCLabel.makeLabel(String.valueOf(Math.round(playerWinRate)), "DroidSans", 18f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 320f, Constants.SCALE_Y * 250f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            label.setTag(1);
            contestInfoLayer.addChild(label);

            label = CCLabel.makeLabel(Main.instance
                    .getString(R.string.LUCK), "DroidSans", 18f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 400f, Constants.SCALE_Y * 250f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            contestInfoLayer.addChild(label);

            // Luck is shown as 100 plus ten times luckRate, rounded. For example, 0.34 gives
            // 103.4, shown as "103". The same formula is repeated in the reuse branch, and the two
            // must stay in sync.
            label = CCLabel.makeLabel(String.valueOf(Math.round(100 + luckRate * 10)), "DroidSans", 18f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 470f, Constants.SCALE_Y * 250f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            label.setTag(2);
            contestInfoLayer.addChild(label);

            label = CCLabel.makeLabel(Main.instance
                    .getString(R.string.BODY_STRENGTH), "DroidSans", 18f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 255f, Constants.SCALE_Y * 210f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            contestInfoLayer.addChild(label);

            label = CCLabel.makeLabel(String.valueOf(Math.round(playerBodyStrength)), "DroidSans", 18f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 320f, Constants.SCALE_Y * 210f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            label.setTag(3);
            contestInfoLayer.addChild(label);

            label = CCLabel.makeLabel(Main.instance
                    .getString(R.string.ENERGY), "DroidSans", 18f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 400f, Constants.SCALE_Y * 210f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            contestInfoLayer.addChild(label);

            label = CCLabel.makeLabel(String.valueOf(Math.round(enemyBodyStrength)), "DroidSans", 18f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 470f, Constants.SCALE_Y * 210f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            label.setTag(4);
            contestInfoLayer.addChild(label);

            // Each image is cut from the shared vsImage texture. The rectangle comes from the
            // "frame" string stored under the frame name in vsFrames, parsed by
            // GeometryUtil.CGRectFromString.
            HashMap dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_challenge.png");
            CGRect rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite startSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_challenge_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite startSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            // The target and selector name are resolved by cocos2d-android through reflection when
            // the item is tapped. Renaming challengeCallBack would silently break this button
            // without a compile error, and the same holds for every callback name string in this
            // class.
            CCMenuItemImage startItem = CCMenuItemImage.item(startSprite, startSelectedSprite, ContestDialogLayer.this, "challengeCallBack");
            startItem.setAnchorPoint(0f, 0f);
            startItem.setPosition(Constants.SCALE_X * 260f, Constants.SCALE_Y * 150f);
            startItem.setScaleX(Constants.SCALE_X);
            startItem.setScaleY(Constants.SCALE_Y);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage cancelItem = CCMenuItemImage.item(cancelSprite, cancelSelectedSprite, ContestDialogLayer.this, "cancelCallBack");
            cancelItem.setAnchorPoint(0f, 0f);
            cancelItem.setPosition(Constants.SCALE_X * 396f, Constants.SCALE_Y * 150f);
            cancelItem.setScaleX(Constants.SCALE_X);
            cancelItem.setScaleY(Constants.SCALE_Y);
            // The menu sits at the origin, so each item's own scaled design position is its screen
            // position.
            CCMenu contestInfoMenu = CCMenu.menu(startItem, cancelItem);
            contestInfoMenu.setAnchorPoint(0f, 0f);
            contestInfoMenu.setPosition(0f, 0f);
            contestInfoLayer.addChild(contestInfoMenu);
        } else {
            // The tag must be updated on reuse as well, because startChallenge reads it to pick
            // the contest.
            contestInfoLayer.setTag(tag);
            CCLabel label = (CCLabel) contestInfoLayer.getChildByTag(0);
            label.setString(enemyName);
            label = (CCLabel) contestInfoLayer.getChildByTag(1);
            label.setString(String.valueOf(Math.round(playerWinRate)));
            label = (CCLabel) contestInfoLayer.getChildByTag(2);
            label.setString(String.valueOf(Math.round(100 + luckRate * 10)));
            label = (CCLabel) contestInfoLayer.getChildByTag(3);
            label.setString(String.valueOf(Math.round(playerBodyStrength)));
            label = (CCLabel) contestInfoLayer.getChildByTag(4);
            label.setString(String.valueOf(Math.round(enemyBodyStrength)));
        }
        // resetLayers has already detached the cached panel, so adding it again does not give it
        // two parents.
        addChild(contestInfoLayer);
        // Returns the dialog itself, not the panel, so the caller can add the whole dialog to a
        // scene.
        return this;
    }

    /**
     * The shared Cancel action for every two-button panel. It clears the new-player flag without
     * calling save, re-enables the scene menu that the buy panels disable, empties the dialog and
     * detaches it.
     */
    public final void cancelCallBack() {
        MusicMange.playEffect(MusicMange.buttonSound);
        GameSaveData.getInstance().setNewPlayer(false);
        if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
            ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).setMenuEnabled(true);
        }
        // Panels are cleared before the dialog is detached, so the next show starts from the
        // background alone.
        resetLayers();
        removeSelf();
    }

    /**
     * Plays the click sound and hands the real work to startChallenge.
     */
    public final void challengeCallBack() {
        MusicMange.playEffect(MusicMange.buttonSound);
        startChallenge();
    }

    /**
     * Offers contest items for CONTEST_PRICES[1] coins, the same price that
     * buyContestTimesCallBack charges. The scene menu is disabled while the panel is up. It is
     * re-enabled by Cancel, by a failed purchase, or by the success panel's OK.
     */
    public final CCLayer showBuyContestTimesLayer() {
        resetLayers();
        if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
            ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                    .setMenuEnabled(false);
        }
        if (buyContestTimesLayer == null) {
            buyContestTimesLayer = CCLayer.node();
            buyContestTimesLayer.setIsTouchEnabled(true);
            HashMap dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_tips_label.png");
            CGRect rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite backgroundSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            backgroundSprite.setAnchorPoint(0f, 0f);
            backgroundSprite.setPosition(Constants.SCALE_X * 340f, Constants.SCALE_Y * 296f);
            backgroundSprite.setScaleX(Constants.SCALE_X);
            backgroundSprite.setScaleY(Constants.SCALE_Y);
            buyContestTimesLayer.addChild(backgroundSprite);

            // The price is formatted into the localized text only when the panel is first built.
            // Because the panel is cached, a later change to CONTEST_PRICES would not show here,
            // but the callback would still charge the new value.
            CCLabel label = CCLabel.makeLabel(String
                            .format(Main.instance
                                    .getString(R.string.BUY_CONTEST_TIMES_CONTENT),
                                    Constants.CONTEST_PRICES[1]), CGSize.make(300f, 100f),
                    CCLabel.TextAlignment.CENTER, "DroidSans", 20f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 240f, Constants.SCALE_Y * 190f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            buyContestTimesLayer.addChild(label);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage okItem = CCMenuItemImage.item(okSprite, okSelectedSprite, ContestDialogLayer.this, "buyContestTimesCallBack");
            okItem.setAnchorPoint(0f, 0f);
            okItem.setPosition(Constants.SCALE_X * 260f, Constants.SCALE_Y * 150f);
            okItem.setScaleX(Constants.SCALE_X);
            okItem.setScaleY(Constants.SCALE_Y);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage cancelItem = CCMenuItemImage.item(cancelSprite, cancelSelectedSprite, ContestDialogLayer.this, "cancelCallBack");
            cancelItem.setAnchorPoint(0f, 0f);
            cancelItem.setPosition(Constants.SCALE_X * 396f, Constants.SCALE_Y * 150f);
            cancelItem.setScaleX(Constants.SCALE_X);
            cancelItem.setScaleY(Constants.SCALE_Y);
            CCMenu menu = CCMenu.menu(okItem, cancelItem);
            menu.setAnchorPoint(0f, 0f);
            menu.setPosition(0f, 0f);
            buyContestTimesLayer.addChild(menu);
        }
        addChild(buyContestTimesLayer);
        return this;
    }

    /**
     * Buys contest items if the coin balance covers CONTEST_PRICES[1]. Example: if the price were
     * 30 and the balance 50, item 22 is incremented, 30 coins are spent, the save is written, the
     * success panel opens and pendingPurchase becomes 2. With a balance of 20, the dialog closes
     * and a not-enough-coins message appears.
     */
    public final void buyContestTimesCallBack() {
        MusicMange.playEffect(MusicMange.buttonSound);
        // The check uses >=, so a balance exactly equal to the price is enough.
        if (GameSaveData.getInstance().getVcoin() >= Constants.CONTEST_PRICES[1]) {
            GameSaveData.getInstance().incrementContestItem(22);
            GameSaveData.getInstance().spendVcoin(Constants.CONTEST_PRICES[1]);
            // Saving after both the increment and the spend means both changes are persisted
            // together.
            GameSaveData.getInstance().save();
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).refreshContestInfo(true);
            }
            resetLayers();
            // The success panel is shown before pendingPurchase is set. This order is harmless
            // because the value is read only when that panel's OK is tapped.
            showBuySuccessLayer();
            pendingPurchase = 2;
        } else {
            // The failure path must re-enable the scene menu that showBuyContestTimesLayer
            // disabled.
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                        .setMenuEnabled(true);
            }
            // The dialog is closed first. The message then goes through the scene's alert if it is
            // a ChallengeScene, and through a Toast otherwise.
            resetLayers();
            removeSelf();
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                        .showAlert("alertBg.png", Main.instance
                                .getString(R.string.VCION_NOT_ENOUGH), 2f, true);
            } else {
                Toast.makeText(Main.instance, Main.instance.getString(R.string.VCION_NOT_ENOUGH), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A single-button confirmation that a purchase worked, with OK centred at x = 320. Only the
     * two buy callbacks open it. It does not touch the scene menu, which stays disabled from the
     * buy panel until buySuccessCallBack runs.
     */
    private CCLayer showBuySuccessLayer() {
        resetLayers();
        if (buySuccessLayer == null) {
            buySuccessLayer = CCLayer.node();
            buySuccessLayer.setIsTouchEnabled(true);
            HashMap dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_tips_label.png");
            CGRect rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite backgroundSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            backgroundSprite.setAnchorPoint(0f, 0f);
            backgroundSprite.setPosition(Constants.SCALE_X * 340f, Constants.SCALE_Y * 296f);
            backgroundSprite.setScaleX(Constants.SCALE_X);
            backgroundSprite.setScaleY(Constants.SCALE_Y);
            buySuccessLayer.addChild(backgroundSprite);

            CCLabel label = CCLabel.makeLabel(Main.instance
                    .getString(R.string.BUY_SUCCESS), CGSize
                    .make(300f, 100f), CCLabel.TextAlignment.CENTER, "DroidSans", 20f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 240f, Constants.SCALE_Y * 190f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            buySuccessLayer.addChild(label);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            // OK routes to buySuccessCallBack, which decides what happens next from
            // pendingPurchase.
            CCMenuItemImage okItem = CCMenuItemImage.item(okSprite, okSelectedSprite, ContestDialogLayer.this, "buySuccessCallBack");
            okItem.setAnchorPoint(0f, 0f);
            okItem.setPosition(Constants.SCALE_X * 320f, Constants.SCALE_Y * 150f);
            okItem.setScaleX(Constants.SCALE_X);
            okItem.setScaleY(Constants.SCALE_Y);
            CCMenu menu = CCMenu.menu(okItem);
            menu.setAnchorPoint(0f, 0f);
            menu.setPosition(0f, 0f);
            buySuccessLayer.addChild(menu);
        }
        addChild(buySuccessLayer);
        return this;
    }

    /**
     * Restores the scene menu and closes the dialog, then resumes the action the purchase was for.
     * A value of 1 calls the scene's useRefreshCallBack and 2 calls useTrialsCallBack. The value
     * is reset to 0 in either case, even when the scene is not a ChallengeScene, so a stale value
     * never fires twice.
     */
    public final void buySuccessCallBack() {
        if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
            ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                    .setMenuEnabled(true);
        }
        resetLayers();
        removeSelf();
        if (pendingPurchase == 1) {
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                        .useRefreshCallBack();
            }
            pendingPurchase = 0;
        } else if (pendingPurchase == 2) {
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                        .useTrialsCallBack();
            }
            pendingPurchase = 0;
        }
    }

    /**
     * Asks for confirmation before a refresh item is used. Unlike the buy panels, it leaves the
     * scene menu state as it is; OK goes to useRefreshTimeCallBack.
     */
    public final CCLayer showUseRefreshTimeLayer() {
        resetLayers();
        if (useRefreshTimeLayer == null) {
            useRefreshTimeLayer = CCLayer.node();
            useRefreshTimeLayer.setIsTouchEnabled(true);
            HashMap dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_tips_label.png");
            CGRect rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite backgroundSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            backgroundSprite.setAnchorPoint(0f, 0f);
            backgroundSprite.setPosition(Constants.SCALE_X * 340f, Constants.SCALE_Y * 296f);
            backgroundSprite.setScaleX(Constants.SCALE_X);
            backgroundSprite.setScaleY(Constants.SCALE_Y);
            useRefreshTimeLayer.addChild(backgroundSprite);

            CCLabel label = CCLabel.makeLabel(Main.instance
                    .getString(R.string.SURE_USE_REFRESH_TIME), CGSize.make(
                    300f, 100f), CCLabel.TextAlignment.CENTER, "DroidSans", 20f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 240f, Constants.SCALE_Y * 190f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            useRefreshTimeLayer.addChild(label);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage okItem = CCMenuItemImage.item(okSprite, okSelectedSprite, ContestDialogLayer.this, "useRefreshTimeCallBack");
            okItem.setAnchorPoint(0f, 0f);
            okItem.setPosition(Constants.SCALE_X * 260f, Constants.SCALE_Y * 150f);
            okItem.setScaleX(Constants.SCALE_X);
            okItem.setScaleY(Constants.SCALE_Y);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage cancelItem = CCMenuItemImage.item(cancelSprite, cancelSelectedSprite, ContestDialogLayer.this, "cancelCallBack");
            cancelItem.setAnchorPoint(0f, 0f);
            cancelItem.setPosition(Constants.SCALE_X * 396f, Constants.SCALE_Y * 150f);
            cancelItem.setScaleX(Constants.SCALE_X);
            cancelItem.setScaleY(Constants.SCALE_Y);
            CCMenu menu = CCMenu.menu(okItem, cancelItem);
            menu.setAnchorPoint(0f, 0f);
            menu.setPosition(0f, 0f);
            useRefreshTimeLayer.addChild(menu);
        }
        addChild(useRefreshTimeLayer);
        return this;
    }

    /**
     * Checks entry 0 of getContestItem and passes that same index to PkManager.useItem, so the
     * checked count and the used item stay paired. When the count is zero or below, the user is
     * moved straight to the buy panel.
     */
    public final void useRefreshTimeCallBack() {
        MusicMange.playEffect(MusicMange.buttonSound);
        if (GameSaveData.getInstance().getContestItem()[0] > 0) {
            // The scene's status layer is updated before the item is used, and only when a
            // ChallengeScene is running.
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).getStatusLayer().update();
            }
            PkManager.getInstance().useItem(0);
            resetLayers();
            removeSelf();
        } else {
            // showBuyRefreshTimeLayer clears the current panel itself, so no resetLayers call is
            // needed here.
            showBuyRefreshTimeLayer();
        }
    }

    /**
     * Offers refresh items for CONTEST_PRICES[0] coins and disables the scene menu until the flow
     * ends. It is opened when a refresh is requested with none in stock.
     */
    public final CCLayer showBuyRefreshTimeLayer() {
        resetLayers();
        if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
            ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                    .setMenuEnabled(false);
        }
        if (buyRefreshTimeLayer == null) {
            buyRefreshTimeLayer = CCLayer.node();
            buyRefreshTimeLayer.setIsTouchEnabled(true);
            HashMap dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_tips_label.png");
            CGRect rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite backgroundSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            backgroundSprite.setAnchorPoint(0f, 0f);
            backgroundSprite.setPosition(Constants.SCALE_X * 340f, Constants.SCALE_Y * 296f);
            backgroundSprite.setScaleX(Constants.SCALE_X);
            backgroundSprite.setScaleY(Constants.SCALE_Y);
            buyRefreshTimeLayer.addChild(backgroundSprite);

            // As with the contest-items panel, the price text is fixed when the panel is first
            // built and is not refreshed on reuse.
            CCLabel label = CCLabel.makeLabel(String
                            .format(Main.instance
                                    .getString(R.string.BUY_REFRESH_TIMES_CONTENT),
                                    Constants.CONTEST_PRICES[0]), CGSize
                    .make(300f, 100f), CCLabel.TextAlignment.CENTER, "DroidSans", 20f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 240f, Constants.SCALE_Y * 190f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            buyRefreshTimeLayer.addChild(label);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage okItem = CCMenuItemImage.item(okSprite, okSelectedSprite, ContestDialogLayer.this, "buyRefreshTimeCallBack");
            okItem.setAnchorPoint(0f, 0f);
            okItem.setPosition(Constants.SCALE_X * 260f, Constants.SCALE_Y * 150f);
            okItem.setScaleX(Constants.SCALE_X);
            okItem.setScaleY(Constants.SCALE_Y);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage cancelItem = CCMenuItemImage.item(cancelSprite, cancelSelectedSprite, ContestDialogLayer.this, "cancelCallBack");
            cancelItem.setAnchorPoint(0f, 0f);
            cancelItem.setPosition(Constants.SCALE_X * 396f, Constants.SCALE_Y * 150f);
            cancelItem.setScaleX(Constants.SCALE_X);
            cancelItem.setScaleY(Constants.SCALE_Y);
            CCMenu menu = CCMenu.menu(okItem, cancelItem);
            menu.setAnchorPoint(0f, 0f);
            menu.setPosition(0f, 0f);
            buyRefreshTimeLayer.addChild(menu);
        }
        addChild(buyRefreshTimeLayer);
        return this;
    }

    /**
     * Mirrors buyContestTimesCallBack, but uses price index 0 and increments item 21. On success
     * it sets pendingPurchase to 1, so the success panel's OK carries on with the scene's refresh
     * action.
     */
    public final void buyRefreshTimeCallBack() {
        MusicMange.playEffect(MusicMange.buttonSound);
        // The balance test uses the same price index that the panel displays and the spend below
        // charges.
        if (GameSaveData.getInstance().getVcoin() >= Constants.CONTEST_PRICES[0]) {
            GameSaveData.getInstance().incrementContestItem(21);
            GameSaveData.getInstance().spendVcoin(Constants.CONTEST_PRICES[0]);
            GameSaveData.getInstance().save();
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).refreshContestInfo(true);
            }
            resetLayers();
            showBuySuccessLayer();
            pendingPurchase = 1;
        } else {
            // A failed purchase re-enables the menu, closes the dialog and shows the
            // not-enough-coins message, just as the contest-items path does.
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                        .setMenuEnabled(true);
            }
            resetLayers();
            removeSelf();
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
                        .showAlert("alertBg.png", Main.instance
                                .getString(R.string.VCION_NOT_ENOUGH), 2f, true);
            } else {
                Toast.makeText(Main.instance, Main.instance.getString(R.string.VCION_NOT_ENOUGH), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks for confirmation before a contest item is used, with OK going to
     * addContestTimesCallBack. Like the refresh confirmation, it does not disable the scene menu.
     */
    public final CCLayer showAddContestTimesLayer() {
        resetLayers();
        if (addContestTimesLayer == null) {
            addContestTimesLayer = CCLayer.node();
            addContestTimesLayer.setIsTouchEnabled(true);
            HashMap dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_tips_label.png");
            CGRect rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite backgroundSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            backgroundSprite.setAnchorPoint(0f, 0f);
            backgroundSprite.setPosition(Constants.SCALE_X * 340f, Constants.SCALE_Y * 296f);
            backgroundSprite.setScaleX(Constants.SCALE_X);
            backgroundSprite.setScaleY(Constants.SCALE_Y);
            addContestTimesLayer.addChild(backgroundSprite);

            CCLabel label = CCLabel.makeLabel(Main.instance
                    .getString(R.string.SURE_PURCHASE), CGSize.make(300f,
                    100f), CCLabel.TextAlignment.CENTER, "DroidSans", 20f);
            label.setColor(ccColor3B.ccBLACK);
            label.setAnchorPoint(0f, 0f);
            label.setPosition(Constants.SCALE_X * 240f, Constants.SCALE_Y * 190f);
            label.setScaleX(Constants.SCALE_X);
            label.setScaleY(Constants.SCALE_Y);
            addContestTimesLayer.addChild(label);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_ok_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite okSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage okItem = CCMenuItemImage.item(okSprite, okSelectedSprite, ContestDialogLayer.this,
                    "addContestTimesCallBack");
            okItem.setAnchorPoint(0f, 0f);
            okItem.setPosition(Constants.SCALE_X * 260f, Constants.SCALE_Y * 150f);
            okItem.setScaleX(Constants.SCALE_X);
            okItem.setScaleY(Constants.SCALE_Y);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);

            dict = (HashMap) UITextureFactory.vsFrames
                    .get("contest_cancel_s.png");
            rect = GeometryUtil.CGRectFromString((String) dict
                    .get("frame"));
            CCSprite cancelSelectedSprite = CCSprite.sprite(
                    UITextureFactory.vsImage, rect);
            CCMenuItemImage cancelItem = CCMenuItemImage.item(cancelSprite, cancelSelectedSprite, ContestDialogLayer.this, "cancelCallBack");
            cancelItem.setAnchorPoint(0f, 0f);
            cancelItem.setPosition(Constants.SCALE_X * 396f, Constants.SCALE_Y * 150f);
            cancelItem.setScaleX(Constants.SCALE_X);
            cancelItem.setScaleY(Constants.SCALE_Y);
            // The menu is kept in a field as well as being added to the panel.
            addContestTimesMenu = CCMenu.menu(okItem, cancelItem);
            addContestTimesMenu.setAnchorPoint(0f, 0f);
            addContestTimesMenu.setPosition(0f, 0f);
            addContestTimesLayer.addChild(addContestTimesMenu);
        }
        addChild(addContestTimesLayer);
        return this;
    }

    /**
     * Checks entry 1 of getContestItem and uses item 1 when the count is above zero. Otherwise it
     * switches to the contest-items buy panel, which also disables the scene menu.
     */
    public final void addContestTimesCallBack() {
        MusicMange.playEffect(MusicMange.buttonSound);
        if (GameSaveData.getInstance().getContestItem()[1] > 0) {
            if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).getStatusLayer().update();
            }
            PkManager.getInstance().useItem(1);
            resetLayers();
            removeSelf();
        } else {
            resetLayers();
            showBuyContestTimesLayer();
        }
    }

    /**
     * Starts the contest chosen in showContestInfo. contestInfoLayer must have been built by an
     * earlier call, or getTag cannot be reached. startTask(0) runs before the network check, so it
     * is called even when the device is offline. When offline, a three-second alert or a Toast
     * appears and the opponent panel stays open.
     */
    public final void startChallenge() {
        PlayerApiHandle.getInstance().startTask(0);
        if (!Equipment.isNetworkAvailable(Main.instance)) {
            String msg = Main.instance.getString(R.string.NET_DISABLE);
            if ((CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene)) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).showAlert("alertBg.png", msg, 3f, true);
            } else {
                Toast.makeText(Main.instance, msg, Toast.LENGTH_LONG).show();
            }
        } else {
            // The returned instance is discarded; getFighter is then called through the class as a
            // static method.
            PkManager.getInstance();
            // clone gives fighter 0 its own copy of the saved int arrays, so changes made to the
            // fighter during the contest cannot alter the saved equipment or skills.
            PkManager.getFighter(0).setEquipment((int[]) GameSaveData.getInstance().getEquipment().clone(), GameSaveData.getInstance().getAttackType());
            PkManager.getInstance();
            PkManager.getFighter(0).setSkillType(GameSaveData.getInstance().getAttackType());
            PkManager.getInstance();
            PkManager.getFighter(0).setActiveSkills((int[]) GameSaveData.getInstance().getEquippedActiveSkills().clone());
            // The tag passed to showContestInfo is what picks the contest started here.
            PkManager.getInstance().startContest(contestInfoLayer.getTag());
            resetLayers();
            removeSelf();
        }
    }

    /**
     * removeChild with cleanup true also stops any actions or schedules on this node. The instance
     * and its cached panels stay in their fields for the next time the dialog is shown.
     */
    private void removeSelf() {
        parent_.removeChild(this, true);
    }

    /**
     * removeAllChildren detaches every child, including the background. The background is then
     * added back as the first child so any panel added later draws over it. The cached panels are
     * only detached, not dropped, so the show methods can add them again.
     */
    private void resetLayers() {
        removeAllChildren(true);
        this.addChild(backgroundSprite);
    }

    /**
     * Private so that instances come only from getInstance. It enables touch on the dialog and
     * adds a full-screen background at the origin, scaled to the screen.
     */
    private ContestDialogLayer() {
        setIsTouchEnabled(true);
        backgroundSprite = CCSprite.sprite("back/contest_dialog_back.png");
        backgroundSprite.setAnchorPoint(0f, 0f);
        backgroundSprite.setPosition(0f, 0f);
        backgroundSprite.setScaleX(Constants.SCALE_X);
        backgroundSprite.setScaleY(Constants.SCALE_Y);
        addChild(backgroundSprite);
    }

    /**
     * The shared instance returned by getInstance. Once set, it is never replaced.
     */
    private static ContestDialogLayer instance;

    /**
     * The full-screen backdrop that resetLayers re-adds each time it clears the dialog.
     */
    private CCSprite backgroundSprite;

    /**
     * Assigned when the add-contest-items panel is first built.
     */
    private CCMenu addContestTimesMenu;

    /**
     * Built on the first showContestInfo call. Its tag carries the contest number into
     * startChallenge.
     */
    private CCLayer contestInfoLayer;

    /**
     * Each panel field below stays null until its show method first runs. After that, the same
     * panel is reused for the life of the instance.
     */
    private CCLayer buyContestTimesLayer;

    private CCLayer buySuccessLayer;

    private CCLayer useRefreshTimeLayer;

    private CCLayer buyRefreshTimeLayer;

    private CCLayer addContestTimesLayer;

    /**
     * Set to the enemy passed to each showContestInfo call.
     */
    private Player currentPlayer;

    /**
     * Set by a successful buy callback, then read and reset to 0 in buySuccessCallBack. 0 means no
     * purchase is waiting to be followed up.
     */
    private int pendingPurchase = 0; // 1 refresh, 2 trials

}
