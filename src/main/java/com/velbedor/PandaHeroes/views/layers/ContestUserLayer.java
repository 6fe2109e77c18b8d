/*
 * Builds one row of the contest ranking list, with a background, black rank, name and score labels
 * and a challenge button, all scaled by the screen factors. setUserInfo fills the row from a rival
 * Player or blanks it when given null. When the scene state and the reward flag allow it,
 * setUserInfo may also pay a one-time coin reward for rank 1 to 3. Tapping the button runs
 * contestCallBack, which acts only while a ChallengeScene is running. It picks one dialog to place
 * under tag 48 of that scene: the refresh cooldown, the rival's info, or buying more contest
 * tries.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.pk.Player;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class ContestUserLayer extends CCLayer
{
    private CCLabel             rankLabel;
    private CCLabel             nameLabel;
    private CCLabel             scoreLabel;
    private CCMenuItemSprite    challengeButton;
    /**
     * Player last passed to setUserInfo; null means the row is empty, and the challenge callback
     * then only shows an alert.
     */
    private Player              rival;
    /**
     * Index given to the constructor; getIndex returns it and showContestInfo receives it as its
     * first argument.
     */
    private int                 type;

    public ContestUserLayer(int t)
    {
        super();
        type = t;
        // Each frame entry in the shared vs atlas map holds a rectangle string under "frame",
        // which is parsed into the source rect on the vs texture.
        CGRect rect = GeometryUtil.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames.get("contest_rival_back.png"))
                .get("frame")));
        CCSprite b = CCSprite.sprite(UITextureFactory.vsImage, rect);
        b.setAnchorPoint(0, 0);
        b.setPosition(0, 0);
        b.setScaleX(Constants.SCALE_X);
        b.setScaleY(Constants.SCALE_Y);
        addChild(b);

        // Placeholder text until setUserInfo runs; the bottom-centre anchor keeps the rank centred
        // on x = 28 design units whatever its digit count.
        rankLabel = CCLabel.makeLabel("00", "DroidSans", 20);
        rankLabel.setColor(ccColor3B.ccBLACK);
        rankLabel.setAnchorPoint(0.5f, 0);
        rankLabel.setPosition(28 * Constants.SCALE_X, 0);
        rankLabel.setScaleX(Constants.SCALE_X);
        rankLabel.setScaleY(Constants.SCALE_Y);
        addChild(rankLabel);

        nameLabel = CCLabel.makeLabel(" ", "DroidSans", 20);
        nameLabel.setColor(ccColor3B.ccBLACK);
        nameLabel.setPosition(130 * Constants.SCALE_X, 13 * Constants.SCALE_Y);
        nameLabel.setScaleX(Constants.SCALE_X);
        nameLabel.setScaleY(Constants.SCALE_Y);
        addChild(nameLabel);

        scoreLabel = CCLabel.makeLabel("00", "DroidSans", 20);
        scoreLabel.setColor(ccColor3B.ccBLACK);
        scoreLabel.setPosition(240 * Constants.SCALE_X, 13 * Constants.SCALE_Y);
        scoreLabel.setScaleX(Constants.SCALE_X);
        scoreLabel.setScaleY(Constants.SCALE_Y);
        addChild(scoreLabel);

        rect = GeometryUtil.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames
                .get("contest_challenge1.png")).get("frame")));
        CCSprite cs1 = CCSprite.sprite(UITextureFactory.vsImage, rect);

        rect = GeometryUtil.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames
                .get("contest_challenge1_s.png")).get("frame")));
        CCSprite cs2 = CCSprite.sprite(UITextureFactory.vsImage, rect);

        // The selector is found by name when the item fires, so renaming contestCallBack breaks
        // the button without any compile error.
        challengeButton = CCMenuItemSprite.item(cs1, cs2, this,
                "contestCallBack");
        challengeButton.setPosition(310 * Constants.SCALE_X, 15 * Constants.SCALE_Y);
        challengeButton.setScaleX(Constants.SCALE_X);
        challengeButton.setScaleY(Constants.SCALE_Y);

        CCMenu menu = CCMenu.menu(challengeButton);
        menu.setAnchorPoint(0, 0);
        menu.setPosition(0, 0);
        addChild(menu);
        // Set by hand because adding children does not change a layer's content size; the row is
        // 360 by 50 design units.
        this.setContentSize(360 * Constants.SCALE_X, 50 * Constants.SCALE_Y);
    }

    public final int getIndex()
    {
        return type;
    }

    public final void setUserInfo(String rank, String name, int score, Player p)
    {
        if (p != null)
        {
            // The save data decides whether rivals can be challenged at all; the button is both
            // disabled and hidden so it neither responds nor shows.
            if (GameSaveData.getInstance().isContestEnabled())

            {
                challengeButton.setIsEnabled(true);
                challengeButton.setVisible(true);
            }
            else
            {
                challengeButton.setIsEnabled(false);
                challengeButton.setVisible(false);
            }

            rival = p;
            rankLabel.setString(rank);
            nameLabel.setString(name);
            scoreLabel.setString(String.valueOf(score));
            // rank must be a decimal integer string; anything else makes Integer.valueOf throw
            // NumberFormatException before the reward check.
            int rankValue = Integer.valueOf(rank).intValue();
            if (Constants.sceneState == 3)
            {

                // The flag is cleared after paying, so only the first row filled at rank 1, 2 or 3
                // that matches this device is paid; for example, rank 2 adds 2000 coins and every
                // later row adds nothing.
                if (GameSaveData.getInstance().isRewardContestTop())
                {
                    switch (rankValue)
                    {
                    case 1:
                        // The match is by suffix: the device id must end with the Player's imei
                        // text.
                        if (Equipment.getInstance(Main.instance).getDeviceId()
                                .endsWith(p.getImei()))
                        {
                            GameSaveData.getInstance().addCoin(3000);
                            GameSaveData.getInstance().setRewardContestTop(false);
                        }
                        break;

                    case 2:
                        if (Equipment.getInstance(Main.instance).getDeviceId()
                                .endsWith(p.getImei()))
                        {
                            GameSaveData.getInstance().addCoin(2000);
                            GameSaveData.getInstance().setRewardContestTop(false);
                        }
                        break;

                    case 3:
                        if (Equipment.getInstance(Main.instance).getDeviceId()
                                .endsWith(p.getImei()))
                        {
                            GameSaveData.getInstance().addCoin(1000);
                            GameSaveData.getInstance().setRewardContestTop(false);
                        }
                        break;
                    }
                }
            }
        }
        else
        {
            // Space strings blank the labels but keep them in place; the button is hidden so an
            // empty row cannot be challenged.
            rival = null;
            rankLabel.setString("  ");
            nameLabel.setString("  ");
            scoreLabel.setString("  ");
            challengeButton.setIsEnabled(false);
            challengeButton.setVisible(false);
        }
    }

    public final CCMenuItemSprite getButton()
    {
        return challengeButton;
    }

    public void contestCallBack()
    {
        MusicMange.playEffect(MusicMange.clickSound);
        CCScene top = CCDirector.sharedDirector().getRunningScene();
        // The code below needs ChallengeScene methods, so under any other running scene a tap only
        // plays the click sound.
        if (top != null && top instanceof ChallengeScene)
        {
            if (rival == null)
            {
                ((ChallengeScene) top).showAlert("alertBg.png", Main.instance.getString(R.string.contest_empty), 2.0f, true);
                return;
            }

            // Built before the branches, so showContestInfo runs on every tap with a rival, even
            // when the cooldown or tries branch shows a different layer.
            CCLayer layer = ContestDialogLayer.getInstance().showContestInfo(
                    type, rival.getDisplayName(), rival.getAtk(),
                    rival.getDefense(), rival.getMaxHp(), rival.getMaxMp(),
                    rival);
            // The scene's menu is disabled before any dialog appears; of the branches here, only
            // the self-challenge one turns it back on.
            GameSaveData.getInstance().setNewPlayer(true);
            ((ChallengeScene) top).setMenuEnabled(false);
           
            if (((ChallengeScene) top).getRefreshCooldown() > 0) {

				// Removing tag 48 first keeps at most one of these dialogs on the scene; each is
				// added at z 12 under that same tag.
				top.removeChildByTag(48, true);
				top.addChild(ContestDialogLayer.getInstance()
						.showUseRefreshTimeLayer(), 12, 48);
			} else if (GameSaveData.getInstance().getContestTimes() > 0) {

                // a player may not challenge himself
                String imei = Equipment.getInstance(Main.instance).getDeviceId();
                String name = rival.getNickname();
                // The device id is compared with the rival's nickname, not its imei, and must
                // match exactly.
                if (imei.equals(name))
                {
                    ((ChallengeScene) top).showAlert("alertBg.png", Main.instance.getString(R.string.challenge_self), 2.0f, true);
                    ((ChallengeScene) top).setMenuEnabled(true);
                }
                else
                {

                top.removeChildByTag(48, true);
                top.addChild(layer, 12, 48);
                }
            }

            else
            {
                // No tries are left, so the dialog offering more contest times replaces the
                // challenge.
                top.removeChildByTag(48, true);
                top.addChild(ContestDialogLayer.getInstance()
                        .showAddContestTimesLayer(), 12, 48);
            }
        }

    }
}
