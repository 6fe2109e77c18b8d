/*
 * Shows a battle dialogue one line per touch: a background strip, the elder or panda portrait
 * chosen by speaker, and the spoken text. A single shared instance is built on the first request
 * and reused, and each request loads a conversation by id. Each touch advances dialogueIndex.
 * After the last line, the index returns to 0 and the battle HUD and battle layer are told to
 * resume and close the talk. An id with no conversation resumes the battle at once, without
 * showing any line.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.view.MotionEvent;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.TalkParser;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.busiManager.utl.Utils;
import com.velbedor.xmpanda.Main;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public final class TalkLayer extends CCLayer {
    /**
     * Created once by getInstance and reused for every later conversation.
     */
    private static TalkLayer instance;
    private CCSprite background;
    private int dialogueId;
    /**
     * The index of the line shown in the current conversation. It stays with the shared instance
     * across getInstance calls and returns to 0 only after the last line is passed.
     */
    private int dialogueIndex = 0;
    private CCSprite pandaSprite;
    private CCSprite elderSprite;
    private TalkParser.Conversation conversation;
    private CCLabel textLabel;

    private TalkLayer(int id) {
        // Each frame rectangle is read as a string from the game UI atlas map and parsed. The same
        // variable is reused for every sprite.
        CGRect textFrame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.gameuiFrames.get("talk_background.png")).get("frame"));
        this.background = CCSprite.sprite(UITextureFactory.gameuiImage, textFrame);
        this.background.setAnchorPoint(0.0F, 0.0F);
        this.background.setPosition(0.0F, 0.0F);
        this.background.setScaleX(Constants.SCALE_X);
        this.background.setScaleY(Constants.SCALE_Y);
        addChild(this.background);
        textFrame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.gameuiFrames.get("panda.png")).get("frame"));
        this.pandaSprite = CCSprite.sprite(UITextureFactory.gameuiImage, textFrame);
        this.pandaSprite.setAnchorPoint(0.0F, 0.0F);
        // The panda is drawn on the right at 622 design units, and the elder at the left edge.
        this.pandaSprite.setPosition(622.0F * Constants.SCALE_X, 0.0F * Constants.SCALE_Y);
        this.pandaSprite.setScaleX(Constants.SCALE_X);
        this.pandaSprite.setScaleY(Constants.SCALE_Y);
        this.pandaSprite.setVisible(false);
        // Z order 11 draws the portraits and the text above the background, which uses the default
        // order.
        addChild(this.pandaSprite, 11);
        textFrame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.gameuiFrames.get("elder.png")).get("frame"));
        this.elderSprite = CCSprite.sprite(UITextureFactory.gameuiImage, textFrame);
        this.elderSprite.setAnchorPoint(0.0F, 0.0F);
        this.elderSprite.setPosition(0.0F, 0.0F);
        this.elderSprite.setScaleX(Constants.SCALE_X);
        this.elderSprite.setScaleY(Constants.SCALE_Y);
        this.elderSprite.setVisible(false);
        addChild(this.elderSprite, 11);
        // Both the label box and the font size are scaled, so text wraps at the same design width
        // on any screen.
        this.textLabel = CCLabel.makeLabel("", CGSize.make(480.0F * Constants.SCALE_X, 120.0F * Constants.SCALE_Y), CCLabel.TextAlignment.LEFT, "DroidSans", 20.0F * Constants.SCALE);
        this.textLabel.setColor(ccColor3B.ccWHITE);
        this.textLabel.setAnchorPoint(0.0F, 0.0F);
        this.textLabel.setPosition(156.0F * Constants.SCALE_X, 0.0F * Constants.SCALE_Y);
        addChild(this.textLabel, 11);
        // This call comes last because loadDialogue sets the portrait visibility and the label
        // text created above.
        loadDialogue(id);
    }

    public static TalkLayer getInstance(int id) {
        // On the first call the id goes to the constructor. Later calls only reload the dialogue
        // on the existing instance.
        if (instance == null) {
            instance = new TalkLayer(id);
        } else {
            instance.loadDialogue(id);
        }
        return instance;
    }

    private void loadDialogue(int id) {
        this.dialogueId = id;
        if (TalkParser.hasConversation(id)) {
            this.conversation = TalkParser.getConversation(id);
            if (this.conversation != null) {
                // actorId 0 shows the elder and 1 shows the panda. Any other value leaves both
                // portraits as they were.
                switch (((TalkParser.Dialogue) this.conversation.dialogues.get(this.dialogueIndex)).actorId) {
                    case 0:
                        this.elderSprite.setVisible(true);
                        this.pandaSprite.setVisible(false);
                        break;
                    case 1:
                        this.elderSprite.setVisible(false);
                        this.pandaSprite.setVisible(true);
                        break;
                }
                // The speaker name and content are resource names resolved to string ids. For
                // example, the name "Elder" and the content "Hello" give "Elder:" on one line and
                // "Hello" on the next.
                this.textLabel.setString(Main.instance.getResources().getString(Utils.getResourceId(((TalkParser.Dialogue) this.conversation.dialogues.get(this.dialogueIndex)).actorName, "string")) + ":\n" + Main.instance.getResources().getString(Utils.getResourceId(((TalkParser.Dialogue) this.conversation.dialogues.get(this.dialogueIndex)).content, "string")));
            }

        } else {
            // The id has no conversation, so the battle is resumed and the talk closed without
            // showing anything.
            BattleHudLayer.getInstance().resumeBattle();
            BattleHudLayer.getInstance().closeTalk();
        }

    }

    @Override
    public final boolean ccTouchesBegan(MotionEvent event) {
        this.dialogueIndex += 1;
        if (this.dialogueIndex < this.conversation.dialogues.size()) {
            // Reloads the same id, which fetches the conversation again and shows the line at the
            // new index.
            loadDialogue(this.dialogueId);
        } else {
            // Reset so the next conversation starts at its first line.
            this.dialogueIndex = 0;
            BattleHudLayer.getInstance().resumeBattle();
            BattleHudLayer.getInstance().closeTalk();
            BattleLayer.getInstance().restoreState();
            BattleLayer.getInstance().setTalking(false);
        }
        // Returning true reports the touch as handled.
        return true;
    }
}
