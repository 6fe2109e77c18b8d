/*
 * Runs as a GL resource task in two passes, counting its calls in the owning layer's pendingCount.
 * The first call preloads the enemy animations for the selected level and unloads every other
 * enemy set, so only one set stays loaded. The second call removes the waiting overlay, ends an
 * analytics timed event and replaces the running scene with a new gameplay scene. Calls after the
 * second do nothing.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.xmpanda.Main;
import com.umeng.analytics.MobclickAgent;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLResourceHelper;

final class LevelChooseTask
  implements GLResourceHelper.GLResorceTask
{
/**
 * The level-choice layer whose counter, selected level and wait overlay this task reads and
 * changes.
 */
final LevelChooseLayer layer;

LevelChooseTask(LevelChooseLayer p1)
{
this.layer = p1;
}

@Override
public final void perform(GL10 gl10)
{
// The counter is raised before the switch, so a counter starting at 0 takes case 1 on the first
// call and case 2 on the second.
this.layer.pendingCount = this.layer.pendingCount + 1;
switch (this.layer.pendingCount)
{
case 1 :
// selectedLevel 0 to 4 picks one enemy set. For example, level 4 loads both pikeman sets and
// unloads the other four, while any other value loads and unloads nothing.
switch (this.layer.selectedLevel)
{
case 0 :
AnimateFactory.preloadMonsterActions();
AnimateFactory.unloadNianSpiderActions();
AnimateFactory.unloadCorpseVampireActions();
AnimateFactory.unloadSnakeCorpseActions();
AnimateFactory.unloadPikemanActions();
AnimateFactory.unloadPikemanMoveActions();
break;

case 1 :
AnimateFactory.preloadNianSpiderActions();
AnimateFactory.unloadMonsterActions();
AnimateFactory.unloadCorpseVampireActions();
AnimateFactory.unloadSnakeCorpseActions();
AnimateFactory.unloadPikemanActions();
AnimateFactory.unloadPikemanMoveActions();
break;

case 2 :
AnimateFactory.preloadCorpseVampireActions();
AnimateFactory.unloadMonsterActions();
AnimateFactory.unloadNianSpiderActions();
AnimateFactory.unloadSnakeCorpseActions();
AnimateFactory.unloadPikemanActions();
AnimateFactory.unloadPikemanMoveActions();
break;

case 3 :
AnimateFactory.preloadSnakeCorpseActions();
AnimateFactory.unloadMonsterActions();
AnimateFactory.unloadNianSpiderActions();
AnimateFactory.unloadCorpseVampireActions();
AnimateFactory.unloadPikemanActions();
AnimateFactory.unloadPikemanMoveActions();
break;

case 4 :
AnimateFactory.preloadPikemanActions();
AnimateFactory.preloadPikemanMoveActions();
AnimateFactory.unloadMonsterActions();
AnimateFactory.unloadNianSpiderActions();
AnimateFactory.unloadCorpseVampireActions();
AnimateFactory.unloadSnakeCorpseActions();
break;

default :
break;
}
break;

case 2 :

// The overlay is taken off before the scene is replaced.
this.layer.waitLayer.removeSelf();
GamePlayScene gameplay = new GamePlayScene();
// A failure in the analytics call is only printed, so the scene switch below still runs.
try {
    MobclickAgent.onEventEnd(Main.instance, "0002");
} catch (Exception e) {
    e.printStackTrace();
}
CCDirector.sharedDirector().replaceScene(gameplay);
break;

default :
break;
}
}
}
