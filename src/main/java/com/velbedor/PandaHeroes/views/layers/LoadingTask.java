/*
 * Moves a start-up loading sequence forward by one step on each call, using the layer's
 * progressStep counter to pick the step. Steps one to four load the effect animations, UI
 * textures, frame data and panda animations, raising the progress bar each time. The fifth step
 * sets the bar to 100 percent, stops the layer's "handleMsg" schedule and switches to the main
 * menu scene.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.UITextureFactory;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLResourceHelper;

final class LoadingTask
	implements GLResourceHelper.GLResorceTask
{
final LoadingLayer layer;

LoadingTask(LoadingLayer paramLoadingLayer)
{
	layer = paramLoadingLayer;
}

@Override
public final void perform(GL10 paramGL10)
{
	// The counter is raised before the switch, so a counter starting at 0 runs step 1 first, and
	// any value past 5 does nothing.
	layer.progressStep = (1 + layer.progressStep);
	switch (layer.progressStep)
	{
		case 1:
			layer.progressBar.setPercentage(25.0F);
			AnimateFactory.preloadEffects();
			break;
		case 2:
			layer.progressBar.setPercentage(48.0F);
			UITextureFactory.preloadTextures();
			break;
		case 3:
			layer.progressBar.setPercentage(62.0F);
			UITextureFactory.loadFrames();
			break;
		case 4:
			layer.progressBar.setPercentage(78.0F);
			AnimateFactory.preloadPandaActions();
			break;
		case 5:
			layer.progressBar.setPercentage(100.0F);
			// The handleMsg callback is stopped before the scene is replaced.
			layer.unschedule("handleMsg");
			CCDirector.sharedDirector().replaceScene(MainMenuLayer.createScene());
			break;
		default:
			break;
		}
	}
}
