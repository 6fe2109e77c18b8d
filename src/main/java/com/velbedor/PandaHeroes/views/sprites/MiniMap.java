/*
 * Draws a minimap panel from the shared items and skills atlas, carrying one hero marker and nine
 * enemy markers that stay hidden until first positioned. updateHero and updateEnemy take positions
 * as ratios about the map centre, where -1 is the left or bottom edge, 0 the centre and 1 the
 * right or top edge, convert them to panel coordinates and show the marker. setEnemyCount hides
 * the markers beyond the current number of enemies.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;

import java.util.HashMap;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

public class MiniMap extends CCSprite {
	private CCSprite roleSprite;
	private CCSprite[] monsterSprites;
	/**
	 * Static fields read the atlas when the class loads, so UITextureFactory frames must be ready
	 * before MiniMap is first referenced.
	 */
	private static HashMap minimapData = (HashMap) UITextureFactory.itemsSkillsFrames
			.get("minimap.png");
	private static CGRect frameRect = GeometryUtil.CGRectFromString((String) minimapData.get("frame"));

	public MiniMap() {
		super(UITextureFactory.itemsSkillsImage, frameRect);

		this.setScaleX(Constants.SCALE_X);
		this.setScaleY(Constants.SCALE_Y);
		
		HashMap data = (HashMap) UITextureFactory.itemsSkillsFrames.get("minimap_role.jpg");
		CGRect rect = GeometryUtil.CGRectFromString((String) data.get("frame"));
		roleSprite = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
		roleSprite.setScale(Constants.SCALE);
		roleSprite.setPosition(0, 0);
		roleSprite.setVisible(false);
		addChild(roleSprite);

		// Fixed pool of nine markers, so updateEnemy indexes must lie in 0..8.
		monsterSprites = new CCSprite[9];
		for (int i = 0; i < 9; i++) {
			HashMap data1 = (HashMap) UITextureFactory.itemsSkillsFrames.get("minimap_monster.jpg");
			CGRect rect1 = GeometryUtil.CGRectFromString((String) data1.get("frame"));
			monsterSprites[i] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect1);
			monsterSprites[i].setScale(Constants.SCALE);
			monsterSprites[i].setPosition(0, 0);
			monsterSprites[i].setVisible(false);
			addChild(monsterSprites[i]);
		}
	}

	public final void updateHero(float ratioX, float ratioY) {
		roleSprite.setVisible(true);
		// Width 100 with ratioX 0.5 gives x = 50 * 1.5 = 75.
		roleSprite.setPosition(this.getContentSizeRef().width / 2
				* (1 + ratioX), this.getContentSizeRef().height / 2
				* (1 + ratioY));
	}

	public final void updateEnemy(float ratioX, float ratioY, int index) {
		monsterSprites[index].setVisible(true);
		monsterSprites[index].setPosition(this.getContentSizeRef().width / 2
				* (1 + ratioX), this.getContentSizeRef().height / 2
				* (1 + ratioY));
	}

	/**
	 * setEnemyCount(3) hides markers 3 to 8; lower markers become visible only through
	 * updateEnemy.
	 */
	public final void setEnemyCount(int index) {
		for (int i = index; i < monsterSprites.length; i++) {
			monsterSprites[i].setVisible(false);
		}
	}
}
